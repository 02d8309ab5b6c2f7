/*
 * Runs the simple UI's other-apps folder as an activity that registers itself with the application
 * on create and unregisters on destroy. bindAppsChanged rebuilds the workspace from
 * SimpleLauncherModel.sOtherApps, making pages on demand and one clickable cell per app.
 * reloadApps first has the model sort and arrange that list, then rebinds. A click starts the app
 * from the info tag the cell was bound with.
 */
package com.hihonor.android.launcher.simpleui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.ActivityUtil;

import java.util.ArrayList;

/**
 * The other-apps folder of the simple UI: an activity showing, page by page, the apps that are not
 * on the simple home (SimpleLauncherModel.sOtherApps), each launched by a click.
 */
public class SimpleFolder extends Activity implements SimpleLauncherModel.FolderCallbacks, View.OnClickListener {
    /**
     * The class name the simple layout's folder entry names.
     */
    public static final String CLASS_NAME = "com.hihonor.android.launcher.simpleui.SimpleFolder";

    private static final String TAG = "SimpleFolder ";

    /**
     * Apps whose screen lies outside 0 to 3 are left out of the folder.
     */
    private static final int MAX_SCREEN_COUNT = 4;

    private SimpleWorkspace mWorkspace;

    private SimpleQuickNavigation mQuickNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_launcher);
        mWorkspace = findViewById(R.id.simple_workspace);
        mQuickNavigation = findViewById(R.id.simple_quick_navigation);
        ((LauncherApplication) getApplication()).setSimpleFolder(this);
        // The folder binds at once, so its apps show as soon as it opens.
        bindAppsChanged();
    }

    @Override
    public void onDestroy() {
        ((LauncherApplication) getApplication()).destroySimpleFolder();
        super.onDestroy();
    }

    public SimpleWorkspace getWorkspace() {
        return mWorkspace;
    }

    public SimpleQuickNavigation getSimpleQuickNavigation() {
        return mQuickNavigation;
    }

    @Override
    public void reloadApps() {
        SimpleLauncherModel.sortAndArrangeFolderApps(SimpleLauncherModel.sOtherApps);
        bindAppsChanged();
    }

    /**
     * Lays the folder's apps out again at the pages and cells the model arranged.
     */
    @Override
    public void bindAppsChanged() {
        // Every page is dropped and rebuilt, so each call costs a full rebind.
        mWorkspace.removeAllViews();
        // The loop iterates a copy, so changes to the shared list during the loop leave it
        // unaffected.
        ArrayList<SimpleApplicationInfo> apps = new ArrayList<>(SimpleLauncherModel.sOtherApps);
        LayoutInflater inflater = LayoutInflater.from(this);
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.simple_workspace_padding_left);
        int width = res.getDimensionPixelSize(R.dimen.simple_cell_layout_width);
        int height = res.getDimensionPixelSize(R.dimen.simple_cell_layout_height);
        LauncherApplication app = (LauncherApplication) getApplication();
        for (SimpleApplicationInfo info : apps) {
            if (info.screen < 0 || info.screen >= MAX_SCREEN_COUNT) {
                continue;
            }
            // Pages are made until the app's screen index exists: an app on screen 2 of an empty
            // workspace adds three pages. The folder padding doubles as both the horizontal and
            // vertical cell gap.
            while (mWorkspace.getChildCount() <= info.screen) {
                SimpleCellLayout page = (SimpleCellLayout) inflater.inflate(R.layout.simple_screen, mWorkspace, false);
                page.setCellDimensions(width, height, padding, padding);
                mWorkspace.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            SimpleBubbleView view = (SimpleBubbleView) inflater.inflate(R.layout.simple_app, mWorkspace, false);
            info.getIcon(app.getSimpleIconCache());
            view.applyFromItemInfo(info);
            view.setOnClickListener(this);
            // Each app takes a single cell, a 1 by 1 span.
            mWorkspace.addViewInScreen(view, info.screen, info.cellX, info.cellY, 1, 1, true);
        }
        // The quick navigation is handed the folder only when at least one page was built, but it
        // is redrawn either way.
        if (mWorkspace.getChildCount() > 0) {
            mQuickNavigation.setSimpleFolder(this);
        }
        mQuickNavigation.invalidate();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof SimpleItemInfo) {
            SimpleItemInfo info = (SimpleItemInfo) tag;
            // A failed start is only logged.
            if (!ActivityUtil.startActivitySafely(this, view, info.intent, info)) {
                Logger.err(TAG, "onClick: start activity failed " + info);
            }
        }
    }
}
