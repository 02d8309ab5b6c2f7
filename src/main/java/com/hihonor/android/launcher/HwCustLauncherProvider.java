package com.hihonor.android.launcher;

import android.content.Context;

import java.io.File;

/**
 * Hide some code for customization.
 */
public class HwCustLauncherProvider {

    /**
     * Gets the tme match card xml path.
     *
     * @param context the context
     * @param brandXmlPath the brand xml path
     * @param defaultXmlId the default xml id
     * @return the tme match card xml path
     */
    public File getTmeMatchCardXmlPath(Context context, String brandXmlPath, int defaultXmlId) {
        // The base always returns null for any input. A customizing subclass supplies the actual
        // file.
        return null;
    }

    /**
     * Gets the match virtual net xml path.
     *
     * @param context the context
     * @param xmlName the xml name
     * @param xmlResourceId the xml resource id
     * @return the match virtual net xml path
     */
    public File getMatchVirtualNetXmlPath(Context context,String xmlName, int xmlResourceId) {
        // The base always returns null whatever the name or resource id.
        return null;
    }

    /**
     * Delete workspace database.
     *
     * @param context the context
     * @param helper the helper
     */
    public void deleteWorkspaceDb(Context context, DatabaseHelper helper) {
        // DO NOTHING
    }

    /**
     * Changes the current workspace state in the database.
     *
     * @param context the context
     */
    public void changeWorkspaceCurrentStateInDb(Context context) {
        // DO NOTHING
    }
}
