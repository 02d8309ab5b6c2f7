package com.android.quickstep.views;

public abstract class RecentsView<ACTIVITY_TYPE extends com.android.launcher3.statemanager.StatefulActivity<STATE_TYPE>, STATE_TYPE extends com.android.launcher3.statemanager.BaseState<STATE_TYPE>> extends com.android.launcher3.PagedView {
}
