/*
 * Stack adapter that adds nothing to HnManualStackViewAdapter and only passes the context to its
 * constructor.
 */
package com.hihonor.android.launcher.manualstack.view;

import android.content.Context;

import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewAdapter;

/**
 * 叠加态适配器
 *
 */
public class ManualStackAdapter extends HnManualStackViewAdapter {
    /**
     *  ManualStackAdapter构造方法
     *
     * @param context 上下文对象
     */
    public ManualStackAdapter(Context context) {
        super(context);
    }
}
