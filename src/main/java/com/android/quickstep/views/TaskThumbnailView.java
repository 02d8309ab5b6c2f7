package com.android.quickstep.views;

public class TaskThumbnailView extends android.view.View {
}
