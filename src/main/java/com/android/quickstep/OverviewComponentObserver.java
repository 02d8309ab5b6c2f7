package com.android.quickstep;

public class OverviewComponentObserver  {
}
