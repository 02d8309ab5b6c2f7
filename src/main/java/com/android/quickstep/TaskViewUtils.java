package com.android.quickstep;

public final class TaskViewUtils  {
}
