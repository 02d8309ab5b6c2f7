package com.android.quickstep;

public class TopTaskTracker  {
}
