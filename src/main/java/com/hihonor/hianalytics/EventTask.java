package com.hihonor.hianalytics;

/**
 * A unit of SDK work run on the SDK's worker thread by EventExecutor.
 */
public interface EventTask extends Runnable {
}
