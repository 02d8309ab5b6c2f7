/*
 * Adapts a CapsuleData object to the plugin-facing CapsuleDataEx interface, so plugin code reads
 * capsule content through it. Each getter forwards to the wrapped object when it is present.
 * Without one, it returns null, or 0 for the brand color. The remote-views getter is resolved by
 * reflection on every call. Any failure on that path is logged and becomes a null result instead
 * of an exception.
 */
package com.hihonor.android.plugin.service.base;

import android.content.res.Resources;
import android.widget.RemoteViews;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.plugin.launcher.IInteractionDisplay;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CapsuleDataWrapper implements IInteractionDisplay.CapsuleDataEx {

    /**
     * May be null; every getter checks it first, so a wrapper built around null answers with empty
     * values rather than throwing.
     */
    public final CapsuleData mCapsuleData;

    public CapsuleDataWrapper(CapsuleData capsuleData) {
        mCapsuleData = capsuleData;
    }

    @Override
    public String[] getMainContent() {
        if (mCapsuleData != null) {
            return mCapsuleData.getMainContent();
        }
        return null;
    }

    @Override
    public String[] getSubContent() {
        if (mCapsuleData != null) {
            return mCapsuleData.getSubContent();
        }
        return null;
    }

    @Override
    public int getBrandColor() {
        if (mCapsuleData != null) {
            return mCapsuleData.getBrandColor();
        }
        return 0;
    }

    @Override
    public String getIcon() {
        if (mCapsuleData != null) {
            // The flag passed is the inverse of the dark-mode status: light mode passes true, dark
            // mode passes false.
            return mCapsuleData.getIcon(!CardCustomizeHelper.isDarkModeStatus());
        }
        return null;
    }

    @Override
    public RemoteViews getMainContentRemoteViews() {
        if (mCapsuleData != null) {
            try {
                Launcher launcher = Launcher.getLauncher();
                // Looked up by name on each call; if CapsuleData has no such public method,
                // getMethod throws NoSuchMethodException, which is logged below before returning
                // null.
                Method method = CapsuleData.class.getMethod("getMainContentRemoteViews");
                // getMethod never returns null, so the else branch runs when
                // Launcher.getLauncher() returns null, and then nothing is invoked.
                if (launcher != null && method != null) {
                    Object object = method.invoke(mCapsuleData);
                    // Any result that is not a RemoteViews, null included, is dropped, so callers
                    // only ever get a real RemoteViews or null.
                    if (object instanceof RemoteViews) {
                        Logger.info(
                                "CapsuleDataWrapper ", "getMainContentRemoteViews from CapsuleData");
                        return (RemoteViews) object;
                    } else {
                        return null;
                    }
                } else {
                    Logger.info("CapsuleDataWrapper ", "getMainContentRemoteViews method not exist.");
                    return null;
                }
            } catch (NoSuchMethodException e) {
                Logger.err("CapsuleDataWrapper ", "getMainContentRemoteViews no such method");
            } catch (SecurityException e) {
                Logger.err("CapsuleDataWrapper ", "getMainContentRemoteViews security exception");
            } catch (InvocationTargetException e) {
                Logger.err("CapsuleDataWrapper ", "getMainContentRemoteViews InvocationTargetException");
            } catch (IllegalAccessException e) {
                Logger.err("CapsuleDataWrapper ", "getMainContentRemoteViews IllegalAccessException");
            } catch (Resources.NotFoundException e) {
                Logger.err(
                        "CapsuleDataWrapper ", "getMainContentRemoteViews resource not found excepion");
            } catch (Exception e) {
                Logger.err(
                        "CapsuleDataWrapper ", "getMainContentRemoteViews error: " + e.getMessage());
            }
        }
        return null;
    }
}
