package com.android.launcher3.uioverrides;

public class RecentsViewStateController  {
}
