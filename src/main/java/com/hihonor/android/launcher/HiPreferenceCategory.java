/*
 * Preference category header whose bound view is forced to a fixed height on every bind.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.ViewGroup;

/**
* HiPreferenceCategory
*
*/
public class HiPreferenceCategory extends PreferenceCategory {
    protected HiPreferenceCategory(Context context) {
        super(context);
    }

    /**
     * set view's height
     * @param view view
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // LayoutParams heights are raw pixels, so 26 is not scaled for screen density.
        params.height = 26;
        view.setLayoutParams(params);
    }
}
