package com.android.quickstep.util;

public interface TaskVisualsChangeListener  {
}
