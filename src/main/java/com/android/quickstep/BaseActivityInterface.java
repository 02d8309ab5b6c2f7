package com.android.quickstep;

public abstract class BaseActivityInterface<STATE_TYPE extends com.android.launcher3.statemanager.BaseState<STATE_TYPE>, ACTIVITY_TYPE extends com.android.launcher3.statemanager.StatefulActivity<STATE_TYPE>>  {
}
