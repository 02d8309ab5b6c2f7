package com.android.quickstep.views;

public class TaskView extends android.widget.FrameLayout {
}
