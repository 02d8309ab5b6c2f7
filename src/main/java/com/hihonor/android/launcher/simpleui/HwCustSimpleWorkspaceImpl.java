/*
 * Drives an NSD feature on a workspace object that is reached only through reflection, as its
 * methods are called by name on the object passed in. checkNsd must run first. It reads the
 * sys.nsd.support property and, when that allows it, looks up six public methods on the object's
 * class, caches them in fields, and sets support to true only when all six resolve. The other
 * methods invoke those cached Methods on the same object. They return quietly on a null object and
 * log reflection failures instead of throwing. Scroll start, stop and adjust also require the
 * context to be a SimpleUILauncher.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwCustSimpleWorkspaceImpl extends HwCustSimpleWorkspace {
    private static final String TAG = "HnLauncher.HwCustSimpleWorkspaceImpl ";
    /**
     * Used only by isInSimpleUiLauncherMode; the workspace object is passed to each call and is
     * never stored.
     */
    private Context mContext = null;
    /**
     * These six fields stay null until checkNsd resolves them from the workspace object's class,
     * and several invoking methods check for null before calling.
     */
    private Method mAdjNsdMethod;
    private Method mEnableNsdSaveMethod;
    private Method mReleaseNsdMethod;
    private Method mResetSaveNsdMethod;
    private Method mStartNsdMethod;
    private Method mStopNsdMethod;

    public HwCustSimpleWorkspaceImpl(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void checkNsd(Object hwSimpleWorkspaceImpl) {
        if (hwSimpleWorkspaceImpl == null) {
            return;
        }
        int nsdSupport = SystemPropertiesEx.getInt("sys.nsd.support", 0);
        // Any bit above the two lowest makes the value count as 0: 1 stays 1 and 3 stays 3, but 5
        // (bit 2 set) becomes 0 and turns the feature off.
        int nsd = 0 != (nsdSupport & ~3) ? 0 : nsdSupport;
        // Only the lowest bit decides support: 1 and 3 continue, while 0 and 2 return here with
        // support off.
        if ((nsd & 1) != 1) {
            if (Logger.isLoggable(3)) {
                Logger.dbg(TAG + "checkNsd: mIsSupportNsd is " + isSupportNsd());
            }
            setIsSupportNsd(false);
            return;
        }
        try {
            Class<?> cls = hwSimpleWorkspaceImpl.getClass();
            // getMethod finds public methods, inherited ones included; the first missing name
            // throws, which leaves the fields after it unchanged.
            mReleaseNsdMethod = cls.getMethod("releaseNSD");
            mResetSaveNsdMethod = cls.getMethod("resetSaveNSD", new Class[]{int.class});
            mStartNsdMethod = cls.getMethod("startNsd", new Class[]{int.class});
            mStopNsdMethod = cls.getMethod("stopNsd");
            mAdjNsdMethod = cls.getMethod("adjNsd", new Class[]{String.class});
            mEnableNsdSaveMethod = cls.getMethod("enableNsdSave");
        } catch (NoSuchMethodException e) {
            Logger.err(TAG + "fail to check NSD method !");
        }
        // Support is true only when every one of the six lookups succeeded.
        if (null != mStartNsdMethod && null != mStopNsdMethod && null != mAdjNsdMethod && null != mReleaseNsdMethod
                && null != mEnableNsdSaveMethod && null != mResetSaveNsdMethod) {
            setIsSupportNsd(true);
        } else {
            setIsSupportNsd(false);
        }
        if (Logger.isLoggable(3)) {
            Logger.info(TAG + "checkNsd: mIsSupportNsd is " + isSupportNsd());
        }
    }

    @Override    
    public void startScrollNsd(Object hwSimpleWorkspaceImpl) {
        if (hwSimpleWorkspaceImpl == null) {
            return;
        }
        // The scroll calls do nothing outside the simple UI launcher.
        if (!isInSimpleUiLauncherMode()) {
            return;
        }
        // nsdProcessCase picks the action. Case 0 releases and turns support off; 1 hands the
        // saved reset page to resetSaveNSD and then clears it to 0; 2 invokes startNsd with
        // argument 2; 3 reinitialises the scene parameters and clears the package-changed flag.
        // Any other value does nothing.
        switch (HwCustSimpleUILauncher.nsdProcessCase()) {
            case 0:
                releaseNsdFunction(hwSimpleWorkspaceImpl);
                setIsSupportNsd(false);
                return;
            case 1:
                resetNsdSavePage(hwSimpleWorkspaceImpl, HwCustSimpleUILauncher.getResetSavePageInfo());
                // Set back to 0 once the saved page has been handed to resetSaveNSD.
                HwCustSimpleUILauncher.setResetSavePageInfo(0);
                return;
            case 2:
                try {
                    // An exception thrown inside startNsd arrives wrapped in
                    // InvocationTargetException and is only logged.
                    mStartNsdMethod.invoke(hwSimpleWorkspaceImpl, 2);
                } catch (IllegalAccessException e5) {
                    Logger.err(TAG + " " + "startScrollNsd meets illegal access");
                } catch (InvocationTargetException e6) {
                    Logger.err(TAG + " " + "startScrollNsd meets some invocation exception");
                }
                return;
            case 3:
                HwCustSimpleUILauncher.initNsdScenePara();
                HwCustSimpleLauncherModel.setIsNsdAppPackageChanged(false);
                return;
            default:
                return;
        }
    }

    @Override    
    public void stopScrollNsd(Object hwSimpleWorkspaceImpl) {
        if (hwSimpleWorkspaceImpl == null) {
            return;
        }
        if (!isInSimpleUiLauncherMode()) {
            return;
        }
        try {
            if (null == mStopNsdMethod) {
                Logger.err(TAG + "NSD method stop null!");
            } else {
                mStopNsdMethod.invoke(hwSimpleWorkspaceImpl);
            }
        } catch (IllegalAccessException e) {
            Logger.err(TAG + " " + "stopScrollNsd meets illegal access");
        } catch (InvocationTargetException e2) {
            Logger.err(TAG + " " + "stopScrollNsd meets some invocation exception");
        }
    }

    @Override    
    public void adjScrollNsd(Object hwSimpleWorkspaceImpl, int screenPos) {
        if (hwSimpleWorkspaceImpl == null) {
            return;
        }
        if (!isInSimpleUiLauncherMode()) {
            return;
        }
        try {
            if (null != mAdjNsdMethod) {
                // adjNsd takes a String, so the screen position is passed as its decimal text; for
                // example, 3 becomes "3".
                mAdjNsdMethod.invoke(hwSimpleWorkspaceImpl, Integer.toString(screenPos));
            }
        } catch (IllegalAccessException e) {
            Logger.err(TAG + " " + "adjScrollNsd meets illegal access");
        } catch (InvocationTargetException e2) {
            Logger.err(TAG + " " + "adjScrollNsd meets some invocation exception");
        }
    }

    @Override
    public void releaseNsdFunction(Object hwSimpleWorkspaceImpl) {
        if (hwSimpleWorkspaceImpl == null) {
            return;
        }
        // Support is turned off before the release call, so it stays off even when the method is
        // missing or the call fails.
        setIsSupportNsd(false);
        try {
            if (null != mReleaseNsdMethod) {
                mReleaseNsdMethod.invoke(hwSimpleWorkspaceImpl);
            }
        } catch (IllegalAccessException e) {
            Logger.err(TAG + " " + "releaseNsdFunction meets illegal access");
        } catch (InvocationTargetException e2) {
            Logger.err(TAG + " " + "releaseNsdFunction meets some invocation exception");
        }
    }

    @Override
    public void resetNsdSavePage(Object hwSimpleWorkspaceImpl, int newPageNo) {
        if (hwSimpleWorkspaceImpl == null) {
            return;
        }
        // Unlike the scroll calls, this method and enableNsdScrollSave skip the SimpleUILauncher
        // check and act whenever the method was resolved.
        try {
            if (null != mResetSaveNsdMethod) {
                mResetSaveNsdMethod.invoke(hwSimpleWorkspaceImpl, newPageNo);
            }
        } catch (IllegalAccessException e) {
            Logger.err(TAG + " " + "resetNsdSavePage meets illegal access");
        } catch (InvocationTargetException e2) {
            Logger.err(TAG + " " + "resetNsdSavePage meets some invocation exception");
        }
    }

    @Override
    public void enableNsdScrollSave(Object hwSimpleWorkspaceImpl) {
        if (hwSimpleWorkspaceImpl == null) {
            return;
        }
        try {
            if (null != mEnableNsdSaveMethod) {
                mEnableNsdSaveMethod.invoke(hwSimpleWorkspaceImpl);
            }
        } catch (IllegalAccessException e) {
            Logger.err(TAG + " " + "enableNsdScrollSave meets illegal access");
        } catch (InvocationTargetException e2) {
            Logger.err(TAG + " " + "enableNsdScrollSave meets some invocation exception");
        }
    }

    @Override    
    public boolean isInSimpleUiLauncherMode() {
        // True only when the constructor's context is a SimpleUILauncher instance.
        return mContext instanceof SimpleUILauncher;
    }

    @Override    
    public int nsdSaveProcess() {
        // Gives 1 only when all of these hold: not in touch mode, not in editor mode, loading
        // finished, NSD animation finished and the bubble view removed. Any other state gives 0.
        int nsd = 0;
        if (!isInTouchMode() && !HwCustSimpleUILauncher.isInEditorMode()
                && HwCustSimpleUILauncher.isFinishLoadLauncher() && isNsdAnimationFinish() && isBubbleViewEndRemoved()) {
            nsd = 1;
        }
        return nsd;
    }
}
