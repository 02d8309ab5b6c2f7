/*
 * Exposes the launcher's workspace to plugin code through IWorkspace. Each call fetches the
 * launcher and its workspace again, so the class holds no state. Every method except getScale
 * checks both for null and falls back instead of throwing when either is missing: 0 for page and
 * padding queries, -1 for screen index and id lookups, 1.0f for the scale factor, false for
 * boolean queries, and nothing at all for void calls. Plugin code can therefore call any of these
 * before the launcher exists or after it is gone.
 */
package com.hihonor.android.plugin.service.base;

import android.view.View;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.hwtransition.HnTransition;
import com.hihonor.plugin.launcher.CancelAnimInterface;
import com.hihonor.plugin.launcher.IGridCell;
import com.hihonor.plugin.launcher.base.IWorkspace;

/*
* 与Launcher的Layout交互接口
* */
public class WorkspaceImpl implements IWorkspace {
    /**
     * Returns false without touching the cell when there is no launcher or workspace.
     */
    @Override
    public boolean addInScreen(View view, IGridCell cell) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return false;
        }
        // The workspace only accepts a GridCell, so any other IGridCell implementation is logged
        // and rejected before anything is added.
        if (!(cell instanceof GridCell)) {
            Logger.err("WorkspaceImpl", "addInScreen failed invalid class");
            return false;
        }
        boolean ret = launcher.getWorkspace().addInScreen(view, (GridCell) cell);
        // setCell runs whatever addInScreen returned, so the cell is bound to the view even when
        // the add reports false; that result is passed back unchanged.
        cell.setCell(view);
        return ret;
    }

    @Override
    public int getCurrentScreen() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return 0;
        }
        GridPagedWorkspace paged = launcher.getWorkspace();
        // Screen 0 is also the fallback, so a caller cannot tell a missing workspace from a real
        // first screen.
        if (paged == null) {
            return 0;
        }
        return paged.getCurrentScreen();
    }

    @Override
    public float getScale() {
        // Read from ManualStackHelper rather than the workspace, so this needs no launcher and has
        // no fallback branch.
        return ManualStackHelper.getScale();
    }

    @Override
    public int getDragBitmapPadding() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return 0;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return 0;
        }
        return workspace.getDragBitmapPadding();
    }

    @Override
    public int getCurrentPage() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return 0;
        }
        // The same 0 fallback as getCurrentScreen applies, here reading the index through the
        // workspace's PagedView type.
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            return 0;
        }
        return workspace.getCurrentPage();
    }

    @Override
    public boolean isPageTransitionType() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        HnTransition hnTransition = workspace.mHnTransition;
        if (hnTransition == null) {
            return false;
        }
        // Counts as page type only when the type string equals "Page" exactly; a missing
        // transition object, a null type or any other value gives false.
        return "Page".equals(hnTransition.getTransitionType());
    }

    @Override
    public int getNextPage() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return 0;
        }
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            return 0;
        }
        // The same 0 fallback as getCurrentPage applies when nothing is loaded.
        return workspace.getNextPage();
    }

    @Override
    public float getFinalScaleFactor() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            // A missing launcher or workspace yields 1.0f, the neutral factor, so a caller that
            // multiplies by it leaves sizes unchanged.
            return 1.0f;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return 1.0f;
        }

        return workspace.getFinalScaleFactor();
    }

    @Override
    public void findAndRemoveBlankScreens() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        GridPagedWorkspace paged = launcher.getWorkspace();
        if (paged == null) {
            return;
        }
        // The workspace decides which screens count as blank and removes them; without a workspace
        // the call does nothing.
        paged.findAndRemoveBlankScreens();
    }

    @Override
    public int getScreenIndexById(long id) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            // -1 is returned when there is no launcher or workspace, a value no real index can
            // take.
            return -1;
        }
        GridPagedWorkspace paged = launcher.getWorkspace();
        if (paged == null) {
            return -1;
        }
        return paged.getScreenIndexById(id);
    }

    @Override
    public long getCurrentScreenId() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return -1;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return -1;
        }
        // The id is resolved from the current page index, so it follows getCurrentPage rather than
        // getCurrentScreen; -1 stands for no launcher or workspace.
        return workspace.getScreenIdByIndex(workspace.getCurrentPage());
    }

    @Override
    public boolean registerAnimatingView(CancelAnimInterface iInterface) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        // A false result may come from the workspace itself or from a missing launcher or
        // workspace; callers cannot tell these cases apart.
        return workspace.registerAnimatingView(iInterface);
    }

    @Override
    public void unRegisterAnimatingView(CancelAnimInterface iInterface) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // Counterpart of registerAnimatingView; when the launcher or workspace is gone this does
        // nothing.
        workspace.unRegisterAnimatingView(iInterface);
    }
}
