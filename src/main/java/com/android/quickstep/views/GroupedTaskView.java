package com.android.quickstep.views;

public class GroupedTaskView extends TaskView {
}
