package com.hihonor.android.launcher.streetmode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.utils.ActivityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the street-mode dialer and SOS buttons from an item list. At most one dialer entry is
 * shown.
 */
public class StreetModeDisplayList {
    public Context mContext;

    public LauncherApplication mApp;

    public StreetModeBubbleTextView mTextViewDialer;

    public StreetModeBubbleTextView mTextViewSos;

    public StreetModeItemInfo mDialerInfo;

    public StreetModeDisplayList(Context context, StreetModeBubbleTextView textViewDialer,
            StreetModeBubbleTextView textViewSos) {
        mContext = context;
        mApp = LauncherApplication.getActiveInstance();
        mTextViewDialer = textViewDialer;
        mTextViewSos = textViewSos;
        // The listeners are installed once. They read mDialerInfo at click time, so a later list
        // changes the target without re-registering.
        intializeListeneres();
    }

    /**
     * 设置并展示数据列表.
     *
     * @param list is List<StreetModeItemInfo>
     */
    public void notifyByList(List<StreetModeItemInfo> list) {
        if (list == null) {
            return;
        }

        if (mTextViewDialer != null) {
            // Redraws the dialer view even when the list below binds nothing to it.
            mTextViewDialer.invalidate();
        }

        createCellLayoutList(list);
    }

    /**
     * 展示数据列表.
     *
     * @param list is List<StreetModeItemInfo>
     */
    public final void createCellLayoutList(List<StreetModeItemInfo> list) {
        boolean isExistSos = false;
        int number = 0;

        if (list == null || mTextViewSos == null || mTextViewDialer == null) {
            return;
        }

        // A single-item list can only yield a dialer, and the SOS view collapses to wrap_content
        // with weight 0. A single non-dialer item leaves the dialer untouched.
        if (list.size() == 1) {
            mTextViewSos.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            StreetModeItemInfo app = list.get(0);

            if (app != null && app.componentName != null) {
                if (app.componentName.getPackageName().equals("com.android.contacts")
                        || app.componentName.getPackageName().equals("com.hihonor.contacts")
                        || app.componentName.getPackageName().equals("com.google.android.dialer")) {
                    // mDialerInfo is not cleared for a non-dialer item, so an earlier value stays.
                    mDialerInfo = app;

                    mTextViewDialer.setVisibility(View.VISIBLE);
                    mTextViewDialer.applyFolderIconFromBubbleTextView(app, mApp.getStreetModeIconCache());
                }
            }
        } else {
            Map<String, StreetModeItemInfo> dialerInfoMap = new HashMap<>();
            for (StreetModeItemInfo app : list) {
                if (app != null && app.componentName != null) {
                    if (app.componentName.getPackageName().equals("com.android.contacts")
                            || app.componentName.getPackageName().equals("com.hihonor.contacts")
                            || app.componentName.getPackageName().equals("com.google.android.dialer")) {
                        // Counts dialer entries. Unless the default dialer decides below, the last
                        // one wins.
                        number++;
                        mDialerInfo = app;

                        // Keyed by package, so duplicate entries of one package keep the last.
                        dialerInfoMap.put(app.componentName.getPackageName(), app);
                    }

                    if (app.componentName.getPackageName().equals("com.hihonor.sos")) {
                        isExistSos = true;

                        mTextViewSos.setVisibility(View.VISIBLE);
                        mTextViewSos.applyFolderIconFromBubbleTextView(app, mApp.getStreetModeIconCache());
                    }
                }
            }

            // With several dialers, the system default is chosen. If the default is not in the
            // map, or the name is empty, the last entry is kept.
            if (number > 1) {
                String dialerPackageName = getDefaultDialerPkg(mContext);
                if (!TextUtils.isEmpty(dialerPackageName)) {
                    StreetModeItemInfo dialerInfo = dialerInfoMap.get(dialerPackageName);
                    if (dialerInfo != null) {
                        mDialerInfo = dialerInfo;
                    }
                }
            }

            // mDialerInfo may remain from an earlier list when this one has no dialer. The number
            // check stops it from being rebound.
            if (number > 0 && mDialerInfo != null) {
                mTextViewDialer.setVisibility(View.VISIBLE);
                mTextViewDialer.applyFolderIconFromBubbleTextView(mDialerInfo, mApp.getStreetModeIconCache());
            }

            // When no SOS entry exists, the SOS view collapses to wrap_content with weight 0. Its
            // visibility is left as it was.
            if (!isExistSos) {
                mTextViewSos.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            }
        }
    }

    /**
     * Looks up DefaultDialerManager.getDefaultDialerApplication by reflection and calls it as a
     * static method. Any reflection failure is logged and returns null.
     */
    public final String getDefaultDialerPkg(Context context) {
        String dialerPkg = null;
        try {
            ClassLoader cl = getClass().getClassLoader();
            if (cl != null) {
                Class<?> dialerManager = cl.loadClass("android.telecom.DefaultDialerManager");
                Method colDialer = dialerManager.getMethod("getDefaultDialerApplication", Context.class);
                dialerPkg = (String) colDialer.invoke(null, context);
            }
        } catch (ClassNotFoundException e) {
            Logger.info("StreetModeDisplayList ", "getDefaultDialerPkg Error: ClassNotFoundException .");
        } catch (NoSuchMethodException e) {
            Logger.info("StreetModeDisplayList ", "getDefaultDialerPkg Error: NoSuchMethodException .");
        } catch (IllegalAccessException e) {
            Logger.info("StreetModeDisplayList ", "getDefaultDialerPkg Error: IllegalAccessException .");
        } catch (IllegalArgumentException e) {
            Logger.info("StreetModeDisplayList ", "getDefaultDialerPkg Error: IllegalArgumentException .");
        } catch (InvocationTargetException e) {
            Logger.info("StreetModeDisplayList ", "getDefaultDialerPkg Error: InvocationTargetException .");
            e.printStackTrace();
        }
        return dialerPkg;
    }

    public final void intializeListeneres() {
        // Without a context no listeners are set, so neither view gets a click handler here.
        if (mContext == null) {
            return;
        }

        mTextViewDialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null until a list with a dialer has been bound.
                if (mDialerInfo == null) {
                    Logger.err("StreetModeDisplayList onItemClick mDialerInfo is null");
                    return;
                }
                boolean isSuc = ActivityUtil.startActivitySafely(mContext, mTextViewDialer, mDialerInfo.intent,
                        mDialerInfo);
                if (isSuc) {
                    Logger.info("StreetModeDisplayList onItemClick: start activity success when click the item");
                } else {
                    Logger.err("StreetModeDisplayList onItemClick: start activity failed when click the item");
                }
            }
        });

        mTextViewSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPackage limits this broadcast to the SOS package.
                Intent intent = new Intent("com.hihonor.streetmode.sos");
                intent.setPackage("com.hihonor.sos");
                Utilities.sendBroadcastForZone(mContext, intent, "hihonor.android.permission.EMERGENCY_ALERT");
            }
        });
    }
}
