/*
 * Implements the service interface through which launcher plugins call into the host. Most getters
 * create a host-side implementation on their first call and keep it in a public field, so later
 * calls return that same object. Five of them wrap the creation in a synchronized block on this
 * instance, using double-checked locking. The other methods are not cached. They either build a
 * new object per call, ask a host singleton, or act on the current Launcher activity. Some of
 * these do nothing, or fall back, when no suitable Launcher exists.
 */
package com.hihonor.android.plugin.service;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.card.view.StackViewHelper;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.plugin.service.Impl.PluginLauncherImpl;
import com.hihonor.android.plugin.service.Impl.PluginMaliciousAppImpl;
import com.hihonor.android.plugin.service.Impl.PluginMarkBitmapImpl;
import com.hihonor.android.plugin.service.Impl.PluginReportImpl;
import com.hihonor.android.plugin.service.Impl.PluginSettingsImpl;
import com.hihonor.android.plugin.service.Impl.PluginSystemTraceImpl;
import com.hihonor.android.plugin.service.Impl.PluginThreadImpl;
import com.hihonor.android.plugin.service.animation.LauncherAnimationImpl;
import com.hihonor.android.plugin.service.base.InteractionDisplayImpl;
import com.hihonor.android.plugin.service.base.LauncherStateImpl;
import com.hihonor.android.plugin.service.base.StackViewWidgetUpdateImpl;
import com.hihonor.android.plugin.service.base.WorkspaceImpl;
import com.hihonor.android.plugin.service.card.CardDynamicBlurImpl;
import com.hihonor.android.plugin.service.card.CardHelperImpl;
import com.hihonor.android.plugin.service.card.PluginCardStyleImpl;
import com.hihonor.android.plugin.service.database.DatabaseHelperImpl;
import com.hihonor.android.plugin.service.display.DisplayModeImpl;
import com.hihonor.android.plugin.service.folder.LauncherFolderImpl;
import com.hihonor.android.plugin.service.icon.LauncherIconImpl;
import com.hihonor.android.plugin.service.layout.LauncherLayoutImpl;
import com.hihonor.android.plugin.service.layout.PluginCellNumCalculatorImpl;
import com.hihonor.android.plugin.service.outside.OutsideImageBlurImpl;
import com.hihonor.android.plugin.service.outside.OutsideSupportServiceImpl;
import com.hihonor.android.plugin.service.talkback.TalkbackImpl;
import com.hihonor.android.plugin.service.theme.ThemeUtilImpl;
import com.hihonor.android.plugin.service.user.UserCompatImpl;
import com.hihonor.android.plugin.service.wallpaper.LauncherWallpaperImpl;
import com.hihonor.plugin.launcher.IInteractionDisplay;
import com.hihonor.plugin.launcher.ILauncher;
import com.hihonor.plugin.launcher.ILauncherService;
import com.hihonor.plugin.launcher.ILauncherState;
import com.hihonor.plugin.launcher.animation.ILauncherAnimation;
import com.hihonor.plugin.launcher.base.IWorkspace;
import com.hihonor.plugin.launcher.card.ICardHelper;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.plugin.launcher.card.ICardStyle;
import com.hihonor.plugin.launcher.cardstack.IStackViewWidgetUpdate;
import com.hihonor.plugin.launcher.database.IDatabaseHelper;
import com.hihonor.plugin.launcher.display.IDisplayMode;
import com.hihonor.plugin.launcher.dynamicblur.ICardBlurBackgroundUpdate;
import com.hihonor.plugin.launcher.dynamicblur.ICardDynamicBlur;
import com.hihonor.plugin.launcher.folder.ILauncherFolder;
import com.hihonor.plugin.launcher.icon.ILauncherIcon;
import com.hihonor.plugin.launcher.icon.IMaliciousApp;
import com.hihonor.plugin.launcher.icon.IMarkBitmap;
import com.hihonor.plugin.launcher.layout.ICellNumCalculator;
import com.hihonor.plugin.launcher.layout.ILauncherLayout;
import com.hihonor.plugin.launcher.location.ILocationViewManager;
import com.hihonor.plugin.launcher.longpress.ILongPressHelperProxy;
import com.hihonor.plugin.launcher.outside.IOutsideImageBlur;
import com.hihonor.plugin.launcher.outside.IOutsideLauncherLayout;
import com.hihonor.plugin.launcher.outside.IOutsideSupportCallback;
import com.hihonor.plugin.launcher.outside.IOutsideSupportService;
import com.hihonor.plugin.launcher.report.IReport;
import com.hihonor.plugin.launcher.settings.ISettings;
import com.hihonor.plugin.launcher.talkback.ITalkback;
import com.hihonor.plugin.launcher.theme.ITheme;
import com.hihonor.plugin.launcher.thread.IThreadHelper;
import com.hihonor.plugin.launcher.trace.ISystemTrace;
import com.hihonor.plugin.launcher.user.IUserCompat;
import com.hihonor.plugin.launcher.wallpaper.ILauncherWallpaper;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

/**
 * ILauncherService接口实现
 *
 */
public class LauncherServiceImpl implements ILauncherService {
    /**
     * The fields are public, so other code may assign them. Each getter returns whatever non-null
     * value its field already holds and creates an instance only while the field is null.
     */
    public ILauncherState mLauncherState;
    public ICardHelper mCardHelper;
    /**
     * Volatile, so that the double-checked getter below publishes a fully constructed object to
     * other threads.
     */
    public volatile ICardDynamicBlur mCardDynamicBlur;
    public volatile ICardBlurBackgroundUpdate mCardBlurBackgroundUpdate;
    public volatile IStackViewWidgetUpdate mWidgetUpdate;
    public IWorkspace mWorkspaceImpl;
    public volatile IInteractionDisplay mInteractionDisplay;
    public volatile IReport mReportUtil;
    public volatile IThreadHelper mThreadUtil;
    public volatile ISettings mSettingsUtil;
    public ICardRecoverManager mCardRecoverManager;
    public volatile ILauncher mLauncherUtil;
    public ILauncherLayout mLauncherLayout;
    public IDisplayMode mDisplayMode;
    public IDatabaseHelper mDatabaseHelper;
    public ILauncherIcon mLauncherIcon;
    public ILauncherFolder mLauncherFolder;
    public IUserCompat mUserCompat;
    public ILauncherAnimation mLauncherAnimation;
    public volatile IMaliciousApp mMaliciousAppUtil;
    public volatile IMarkBitmap mMarkBitmapUtil;
    public volatile ISystemTrace mSystemTraceUtil;
    public volatile ILauncherWallpaper mWallpaperUtil;
    public volatile ICardStyle mICardStyle;
    public volatile ITheme mITheme;
    public volatile ICellNumCalculator mICellNumCalculator;
    public ITalkback mTalkback;
    public IOutsideImageBlur mOutsideImageBlur;

    @Override
    public void pluginInvokeBaseTest() {
        // Has no effect beyond one info log line.
        Logger.info("LauncherServiceImpl", "pluginInvokeBaseTest");
    }

    @Override
    public ILauncherState getLauncherState() {
        // Created on the first call and cached. Later calls return the same instance unless the
        // field is reassigned.
        if (mLauncherState == null) {
            mLauncherState = new LauncherStateImpl();
        }
        return mLauncherState;
    }

    @Override
    public ICardHelper getCardHelper() {
        if (mCardHelper == null) {
            mCardHelper = new CardHelperImpl();
        }
        return mCardHelper;
    }

    @Override
    public IWorkspace getWorkspace() {
        // Same lazy pattern: one WorkspaceImpl, created on first use.
        if (mWorkspaceImpl == null) {
            mWorkspaceImpl = new WorkspaceImpl();
        }
        return mWorkspaceImpl;
    }

    @Override
    public ILongPressHelperProxy newLongPressHelper(final View view) {
        // Not cached: each call returns a new proxy, and each proxy wraps its own long-press
        // helper bound to the given view.
        return new PluginLongPressHelperProxy(view);
    }

    @Override
    public IReport getReportUtil() {
        // Created on first use. There is no lock here, unlike the synchronized getters further
        // down.
        if (mReportUtil == null) {
            mReportUtil = new PluginReportImpl();
        }
        return mReportUtil;
    }

    @Override
    public Context getContext() {
        // Returns the application instance rather than the Launcher activity, so it does not
        // depend on Launcher.getLauncher().
        return LauncherApplication.getActiveInstance();
    }

    @Override
    public IThreadHelper getThreadUtil() {
        if (mThreadUtil == null) {
            mThreadUtil = new PluginThreadImpl();
        }
        return mThreadUtil;
    }

    @Override
    public void showToast(final String text, final int duration) {
        final Launcher launcher = Launcher.getLauncher();
        // With no Launcher activity, the toast is dropped silently. The application context is not
        // used instead.
        if (launcher == null) {
            return;
        }
        ToastUtil.showToast(launcher, text, duration);
    }

    @Override
    public Resources getResource() {
        // Prefers the Launcher activity's resources and falls back to the application's when
        // Launcher.getLauncher() returns null.
        if (Launcher.getLauncher() != null) {
            return Launcher.getLauncher().getResources();
        }
        return LauncherApplication.getActiveInstance().getResources();
    }

    @Override
    public void removeInScreen(final IAppWidgetInfo info, final View view) {
        // Only LauncherAppWidgetInfo can be passed on to StackViewHelper. Any other
        // IAppWidgetInfo, and null, is logged as an error and nothing is removed.
        if (info instanceof LauncherAppWidgetInfo) {
            StackViewHelper.removeInScreen(((LauncherAppWidgetInfo)info), view);
        } else {
            Logger.err("LauncherServiceImpl", "removeInScreen failed invalid class");
        }
    }

    @Override
    public ICardDynamicBlur getCardDynamicBlur() {
        if (mCardDynamicBlur == null) {
            // Double-checked locking. The unlocked read keeps the common path free of the lock,
            // and the second check under this object's monitor stops two threads from both
            // creating an instance. The volatile field makes the stored object fully visible.
            synchronized (this) {
                if (mCardDynamicBlur == null) {
                    mCardDynamicBlur = new CardDynamicBlurImpl();
                }
            }
        }
        return mCardDynamicBlur;
    }

    @Override
    public ICardBlurBackgroundUpdate getCardBlurBackgroundUpdate() {
        if (mCardBlurBackgroundUpdate == null) {
            synchronized (this) {
                if (mCardBlurBackgroundUpdate == null) {
                    // The field caches the helper's instance() rather than a new object. Every
                    // later call returns whatever instance() gave on the first call.
                    mCardBlurBackgroundUpdate = CardBlurBackgroundUpdateHelper.instance();
                }
            }
        }
        return mCardBlurBackgroundUpdate;
    }

    @Override
    public IStackViewWidgetUpdate getWidgetUpdate() {
        if (mWidgetUpdate == null) {
            // Created once on the first call and reused for every later widget update request.
            mWidgetUpdate = new StackViewWidgetUpdateImpl();
        }
        return mWidgetUpdate;
    }

    @Override
    public IInteractionDisplay getInteractionDisplay() {
        if (mInteractionDisplay == null) {
            mInteractionDisplay = new InteractionDisplayImpl();
        }
        return mInteractionDisplay;
    }

    @Override
    public void setMotionEventInWidgetArea(final boolean isMotionEventInWidgetArea) {
        final Launcher launcher = Launcher.getLauncher();
        // Only the HnLauncher subclass receives this flag. With a plain Launcher, or no Launcher
        // at all, the call is ignored.
        if (launcher instanceof HnLauncher) {
            ((HnLauncher)launcher).setMotionEventInWidgetArea(isMotionEventInWidgetArea);
        }
    }

    @Override
    public ISettings getSettingsUtil() {
        if (mSettingsUtil == null) {
            // Created on first use and then shared by all callers of this service.
            mSettingsUtil = new PluginSettingsImpl();
        }
        return mSettingsUtil;
    }

    @Override
    public IOutsideLauncherLayout getOutSideLauncherLayout() {
        // Not cached: each call asks the manager singleton for its current layout info.
        return OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo();
    }

    @Override
    public IOutsideSupportService fetchOutsideStackSupportService(IOutsideSupportCallback callback) {
        // A new service object per call, bound to the caller's callback. This class keeps no
        // reference to it.
        return new OutsideSupportServiceImpl(callback);
    }

    @Override
    public ILocationViewManager getLocationViewManager() {
        // Passes the current Launcher, which may be null, to the manager's getInstance. Nothing is
        // cached in this class.
        return LocationViewManager.getInstance(Launcher.getLauncher());
    }

    @Override
    public ILauncherLayout getLauncherLayout() {
        if (mLauncherLayout == null) {
            // Lazily created, like the other getters that have a backing field.
            mLauncherLayout = new LauncherLayoutImpl();
        }
        return mLauncherLayout;
    }

    @Override
    public IDisplayMode getDisplayMode() {
        if (mDisplayMode == null) {
            mDisplayMode = new DisplayModeImpl();
        }
        return mDisplayMode;
    }

    @Override
    public ILauncherIcon getLauncherIcon() {
        if (mLauncherIcon == null) {
            mLauncherIcon = new LauncherIconImpl();
        }
        return mLauncherIcon;
    }

    @Override
    public ILauncherFolder getLauncherFolder() {
        // Created on the first call and returned unchanged afterwards.
        if (mLauncherFolder == null) {
            mLauncherFolder = new LauncherFolderImpl();
        }
        return mLauncherFolder;
    }

    @Override
    public IUserCompat getUserCompat() {
        if (mUserCompat == null) {
            mUserCompat = new UserCompatImpl();
        }
        return mUserCompat;
    }

    @Override
    public ILauncherAnimation getLauncherAnimation() {
        if (mLauncherAnimation == null) {
            mLauncherAnimation = new LauncherAnimationImpl();
        }
        return mLauncherAnimation;
    }

    @Override
    public IDatabaseHelper getDatabaseHelper() {
        if (mDatabaseHelper == null) {
            // One DatabaseHelperImpl per service object, created the first time a plugin asks for
            // it.
            mDatabaseHelper = new DatabaseHelperImpl();
        }
        return mDatabaseHelper;
    }

    @Override
    public ITalkback getTalkback() {
        if (mTalkback == null) {
            mTalkback = new TalkbackImpl();
        }
        return mTalkback;
    }

    @Override
    public IOutsideImageBlur getOutsideImageBlur() {
        if (mOutsideImageBlur == null) {
            // Created on first use and cached in its own field.
            mOutsideImageBlur = new OutsideImageBlurImpl();
        }
        return mOutsideImageBlur;
    }

    @Override
    public ICardRecoverManager getICardRecoverManager() {
        if (mCardRecoverManager == null) {
            // The host's CardRecoverManager implements the plugin interface directly, so no
            // separate adapter class is built here.
            mCardRecoverManager = new CardRecoverManager();
        }
        return mCardRecoverManager;
    }

    @Override
    public ILauncher getLauncherUtil() {
        if (mLauncherUtil == null) {
            // Created on first use. The field is volatile, but the check is not synchronized.
            mLauncherUtil = new PluginLauncherImpl();
        }
        return mLauncherUtil;
    }

    @Override
    public IMaliciousApp getMaliciousAppUtil() {
        if (mMaliciousAppUtil == null) {
            mMaliciousAppUtil = new PluginMaliciousAppImpl();
        }
        return mMaliciousAppUtil;
    }

    @Override
    public IMarkBitmap getMarkBitmapUtil() {
        if (mMarkBitmapUtil == null) {
            mMarkBitmapUtil = new PluginMarkBitmapImpl();
        }
        return mMarkBitmapUtil;
    }

    @Override
    public ISystemTrace getSystemTraceUtil() {
        if (mSystemTraceUtil == null) {
            // Created on first use and kept for later calls.
            mSystemTraceUtil = new PluginSystemTraceImpl();
        }
        return mSystemTraceUtil;
    }

    @Override
    public ILauncherWallpaper getWallpaperUtil() {
        if (mWallpaperUtil == null) {
            // Created on the first call and reused afterwards.
            mWallpaperUtil = new LauncherWallpaperImpl();
        }
        return mWallpaperUtil;
    }

    @Override
    public ICardStyle getCardStyleUtil() {
        if (mICardStyle == null) {
            // Double-checked locking on this instance, as in getCardDynamicBlur.
            synchronized (this) {
                if (mICardStyle == null) {
                    mICardStyle = new PluginCardStyleImpl();
                }
            }
        }
        return mICardStyle;
    }

    @Override
    public ITheme getThemeUtil() {
        if (mITheme == null) {
            // Same double-checked pattern. Only one ThemeUtilImpl is stored, even when the first
            // calls come from several threads.
            synchronized (this) {
                if (mITheme == null) {
                    mITheme = new ThemeUtilImpl();
                }
            }
        }
        return mITheme;
    }

    @Override
    public ICellNumCalculator getCellNumCalculatorUtil() {
        if (mICellNumCalculator == null) {
            // Same double-checked pattern for the cell-count calculator.
            synchronized (this) {
                if (mICellNumCalculator == null) {
                    mICellNumCalculator = new PluginCellNumCalculatorImpl();
                }
            }
        }
        return mICellNumCalculator;
    }
}
