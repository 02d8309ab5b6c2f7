package com.android.quickstep.inputconsumers;

public class OverviewWithoutFocusInputConsumer  {
}
