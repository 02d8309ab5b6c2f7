package com.hihonor.android.launcher.model.strategy.restapp;

/**
 *  Specify the model of rest applications loading.
 *
 */
public enum ItemDistributionPolicy {
    /**
     * Reordering these constants changes their ordinal() values and compareTo results.
     */
    WORKSPACE,
    FOLDER_WORK,
    PARTICULAR_POSITION,
}
