package com.android.quickstep.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.LauncherState;
import com.android.quickstep.util.SplitSelectStateController;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherActivityInterface;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;

/**
 * The recents view of the launcher.
 */
public abstract class LauncherRecentsView extends HnRecentsView<Launcher, LauncherState> {
    private SplitSelectStateController mSplitSelectStateController;

    private View mActionsView;

    public LauncherRecentsView(Context context) {
        this(context, null);
    }

    public LauncherRecentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherRecentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, HnLauncherActivityInterface.getInstance());
    }

    /**
     * Hands the view the parts it works with.
     *
     * @param actionsView the actions shown under the current task; may be null
     * @param splitController the controller of split screen selection
     */
    public void init(View actionsView, SplitSelectStateController splitController) {
        mActionsView = actionsView;
        mSplitSelectStateController = splitController;
    }
}
