package com.android.quickstep.inputconsumers;

public class OverviewInputConsumer  {
}
