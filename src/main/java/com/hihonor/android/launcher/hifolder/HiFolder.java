/*
 * Shows a strip of recommended apps beneath an open launcher folder. It places itself at the
 * bottom of the window and asks CFClient for the bound folder's app list. It drops apps that are
 * already downloading or installing, then plays the open, close, fade and refresh animations. SDK
 * results are posted to mUiHandler, so filtering and view updates run in its handleMessage. Each
 * animation builder clears and refills the shared mAnimators list, which startAnimation then
 * plays, so one builder must not run between another builder and its start. bindInfo must supply
 * mInfo before opening; animateOpen registers the broadcast receivers and animateClose unregisters
 * them.
 */
package com.hihonor.android.launcher.hifolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FolderCloudButton;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.hifolder.recommendapplist.HiFolderViewUtil;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.popularapps.sdk.api.CFClient;
import com.hihonor.popularapps.sdk.api.bean.AppInfo;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.api.result.FolderAppInfoResult;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * HiFolder View.
 *
 */
public class HiFolder extends LinearLayout implements CloudFolder.Callbacks {
    /**
     * Animation states passed to startAnimation and kept by AnimatorListener; onAnimationEnd
     * switches on them to choose the next step, and ANIMATION_OPEN also restores full alpha when
     * it starts.
     */
    private static final int ANIMATION_OPEN = 1;

    private static final int ANIMATION_CLOSE = 2;

    private static final int ANIMATION_FADE_IN = 3;

    private static final int ANIMATION_FADE_OUT = 4;

    private static final int REFRESH_STATE = 5;

    private static final int REFRESH_FADE_OUT = 6;

    private static final int REFRESH_SETTINGS = 7;

    /**
     * Duration in milliseconds of both halves of the refresh cross-fade, the fade to 0.1 alpha and
     * the fade back to 1.
     */
    private static final int REFRESH_OUT_DURITION = 300;

    /**
     * Message codes for mUiHandler; they reuse the numbers of the animation states but are only
     * compared inside handleMessage.
     */
    private static final int MSG_REFRESH_BEGIN = 1;

    private static final int MSG_REFRESH_COMPLETE = 2;

    private final static int DEFAULT_RETRY_TIMES = 0;

    private static final int MSG_REFRESH_TIMEOUT = 3;

    private static final int MSG_SHOW_HIFOLDER = 4;

    /**
     * Durations in milliseconds; 300 divided by 3 gives the 100 ms open animation, and 200 is also
     * its start delay.
     */
    private static final long ANIMATION_SHORT_DULING = 200L;

    private static final long ANIMATION_LONG_DULING = 300L;

    private static final long ANIMATION_REFRESH_DULING = 700L;

    /**
     * Two full turns of the refresh button in each 700 ms refresh cycle.
     */
    private static final int FULL_CIRCLE_DEGREES = 720;

    /**
     * Ten seconds; initStatus waits this long before it forces a refresh to stop with no data.
     */
    private static final long DELAY_TIMEOUT = 10000;

    /**
     * Application context, assigned once in the constructor, so receivers are registered and
     * unregistered on the same object.
     */
    public Context mContext;

    public Launcher mLauncher;

    /**
     * Scratch list shared by every animation builder; each builder clears it before adding, so
     * anything added but not yet started is lost.
     */
    public List<Animator> mAnimators = new ArrayList<>(8);

    public FolderInfo mInfo;

    /**
     * Natural height of the container; it is also the distance the container slides in and out,
     * and part of the total height set in setBottomLocation.
     */
    public int mContainerHeight;

    public HwImageView mRefreshButton;

    public FolderCloudButton mHiFolderSwitch;

    public RelativeLayout mHiFolderHead;

    public HiFolderCustomizeContainer mHiFolderContainer;

    public HwTextView mMoreRecommendTips;

    public HwImageView mIndicatorScroll;

    public int mHeadHeight;

    public int mIndicatorHeight;

    public int mRetryTimes = DEFAULT_RETRY_TIMES;

    /**
     * Extra bottom gap subtracted from the y position when no multi-window is present.
     */
    public int mOffset;

    /**
     * Picks the path in handleStopRefresh: true stages the list and cross-fades, false applies the
     * data directly.
     */
    public boolean mIsRefreshAnimate = true;

    /**
     * The running refresh spin, kept so animateClose can end it.
     */
    public AnimatorSet mRefreshAnimSet = null;

    public boolean mIsOpening = false;

    /**
     * While false, the end of the open animation shows the buttons according to the app push
     * setting.
     */
    public boolean mIsConnected = false;

    public boolean mIsConnecting = false;

    /**
     * While true, each finished spin starts another, so the button keeps turning until a result or
     * a timeout arrives.
     */
    public boolean mIsRefreshing = false;

    /**
     * Reported by canClose; animateClose sets it back to true.
     */
    public boolean mIsFolderCanClose = true;

    /**
     * Filtered apps waiting for the fade-out to finish; REFRESH_FADE_OUT moves them into the
     * container.
     */
    public List<AppInfo> mAppList = new ArrayList<>(16);

    /**
     * The receivers stay null while unregistered; registerReceiver and animateOpen check for null,
     * so each is registered at most once per open.
     */
    public PolicyBroadcastReceiver mPolicyReceiver = null;

    public HiFolderEnableBroadcastReceiver mHiFolderEnableBroadcastReceiver = null;

    public AppRemoveReceiver mAppRemoveReceiver = null;

    /**
     * A click does not request data here; it moves the container to its next page, spins the
     * button, and reports event 10 with the folder's app id when a folder is bound.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mHiFolderContainer.setDisplayNextPage();
            startRefreshAnimation();
            if (null != mInfo) {
                CloudManager.getInstance(mContext)
                        .reportEvent(10, mInfo.getAppId(), "");
            }
        }
    };

    /**
     * Runs every refresh step in order on one handler, whether it starts from a page change, an
     * SDK result or a timeout.
     */
    public Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_BEGIN: {
                    int type = msg.arg1;
                    handleStartRefresh(type);
                    break;
                }
                case MSG_REFRESH_COMPLETE: {
                    // A real result cancels the pending timeout, so the list is not cleared ten
                    // seconds later.
                    this.removeMessages(MSG_REFRESH_TIMEOUT);
                    // Any other object in msg.obj becomes null, which handleStopRefresh treats as
                    // an empty list.
                    FolderAppInfoResult result =
                            msg.obj instanceof FolderAppInfoResult ? (FolderAppInfoResult) msg.obj : null;
                    handleStopRefresh(result, msg.arg1);
                    break;
                }
                case MSG_REFRESH_TIMEOUT: {
                    // The timeout drops any late result still queued, then stops with no data;
                    // type 1 replays the container slide-in when the non-animated path is taken.
                    this.removeMessages(MSG_REFRESH_COMPLETE);
                    handleStopRefresh(null, 1);
                    break;
                }
                case MSG_SHOW_HIFOLDER: {
                    // Shows or hides the strip from the saved switch state that
                    // getHiFolderSwitchState has just stored.
                    hideShowHiFolder();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The folder's cloud button calls this to fade the refresh button, and when hiding also the
     * container, in or out.
     */
    public FolderCloudButton.FolderCloudButtonCallback mCallback =
            new FolderCloudButton.FolderCloudButtonCallback() {
                @Override
                public void setRefreshButtonVisibility(boolean show) {
                    startDisplayAnimation(show);
                }
            };

    /**
     * Created and started once in registerReceiver; it is not reset here.
     */
    public DetailDialogDismissListener mDetailDialogDismissListenner;

    /**
     * Listener for the detail dialog dismissal.
     */
    public class DialogDismissListener implements DetailDialogDismissListener.DialogDismissListener {
        /**
         * Dismissals of the detail dialog are ignored.
         */
        @Override
        public void onDismiss(String appId) {
            // do nothing
        }
    }

    /**
     * Monitor the changes in the user's privacy policy.
     */
    public class PolicyBroadcastReceiver extends BroadcastReceiver {
        /**
         * The receiver is registered for two actions, but only the notice action passes the check
         * below; the other is logged and dropped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == context) {
                return;
            }

            if (!"com.hihonor.popularapps.action.notice.OPERATE".equals(intent.getAction())) {
                Logger.info("HiFolder ", "not match broadcast");
                return;
            }
            boolean status;
            // If the extra is missing or cannot be read as a boolean, the stored HiFolder state is
            // used, so the current state is applied again.
            try {
                status =
                        intent.getBooleanExtra("notice_agree_status", Settings.getHiFolderState());
            } catch (ClassCastException e) {
                status = Settings.getHiFolderState();
                Logger.err("get policy state from broadcast error");
            }

            Logger.info("PolicyBroadcastReceiver status " + status);
            // Agreement marks the next showing as a first exposure. In a cloud folder, refusal
            // closes the folder when it has no installed apps, and otherwise refreshes its items.
            if (status) {
                setIsFirstExposure(true);
            } else {
                if (CloudFolderManager.isCloudFolder(mInfo)) {
                    boolean hasInstallingApp = ((CloudFolder) mInfo.getFolderIcon().getFolder()).hasInstalledApps();
                    handleCloudFolder(hasInstallingApp);
                }
            }
            // Both outcomes then pass through onUserAgree, which persists the status and shows or
            // hides the strip.
            onUserAgree(status);
        }
    }

    /**
     * Handles the download and removal broadcasts of recommended apps.
     */
    public class HiFolderEnableBroadcastReceiver extends BroadcastReceiver {
        /**
         * Removal and download actions are handled below; any other registered action matches
         * neither check and has no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == context) {
                return;
            }
            String action = intent.getAction();
            if ("com.hihonor.popularapps.service.removeservice.Receiver".equals(action)) {
                String packageName =
                        IntentDataUtils.getIntentStringExtra(intent, "packageName", "");
                // The app id is read but only the package name is used; an empty package name
                // skips the delete.
                String appId = IntentDataUtils.getIntentStringExtra(intent, "appId", "");
                if (!TextUtils.isEmpty(packageName)) {
                    CloudCutInfo.handleDeleteCloudApp(packageName);
                }
            }
            if ("com.hihonor.popularapps.service.downloadservice.Receiver".equals(action)) {
                String packageName =
                        IntentDataUtils.getIntentStringExtra(intent, "packageName", "");
                String dataSource =
                        IntentDataUtils.getIntentStringExtra(intent, "dataSource", "0");
                Logger.info("HiFolder ", "dataSource " + dataSource + " " + packageName);
                // A missing dataSource defaults to "0", so such a download updates the cloud item
                // list with "0" and "100"; "1" goes to the list-card download map, and any other
                // value is only logged.
                if ("0".equals(dataSource)) {
                    CloudFolderManager.getInstance().updateCloudCutInfoInList(packageName, "0", "100");
                } else if ("1".equals(dataSource)) {
                    CloudFolderManager.getInstance().addToListCardDownloadMap(packageName, "100");
                } else {
                    Logger.info("HiFolder ", "dataSource is empty ");
                }
            }
        }
    }

    /**
     * Removes a recommended app from the container when it is reported removed; only the first
     * item with a matching package name is removed.
     */
    public class AppRemoveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == context) {
                return;
            }
            String action = intent.getAction();
            Logger.info("HiFolder ", "AppRemoveReceiver action =" + action);
            if ("com.hihonor.popularapps.action.RECOMMEND_APP_REMOVE".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                Logger.info("HiFolder ", "AppRemoveReceiver packageName =" + packageName);
                if (mHiFolderContainer == null || TextUtils.isEmpty(packageName)) {
                    return;
                }
                List<AppInfo> appList = mHiFolderContainer.getAppList();
                if (appList == null) {
                    return;
                }
                for (int i = 0; i < appList.size(); i++) {
                    AppInfo appInfo = appList.get(i);
                    if (appInfo != null && packageName.equals(appInfo.getPackageName())) {
                        mHiFolderContainer.notifyItemRemoved(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns true when some entry in the idle app list of download mode 7 is a DownloadCutInfo of
     * item type 6 whose download app id matches the package and which is installing or
     * downloading; an app with no name always counts as not busy.
     */
    public final boolean checkIsDownloadOrInstall(AppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppName())) {
            return false;
        }

        for (ShortcutInfo info : DownloadCutManager.getInstance().getLauncherDownloadMode(7)
                .getAllIdleAppsList().data) {
            if (info == null || info.getItemType() != 6 || !(info instanceof DownloadCutInfo)) {
                continue;
            }
            DownloadCutInfo downloadAppInfo = (DownloadCutInfo) info;
            String pkgName = downloadAppInfo.getDownloadAppId();
            if (pkgName.equals(appInfo.getPackageName()) && (downloadAppInfo.isInstallStatus() ||
                    downloadAppInfo.isInDownloadstatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the UI handler for a result or a timeout. Only the first 20 positions are
     * considered, and busy apps among them are dropped. For example, 25 results with 3 busy apps
     * in the first 20 keep 17.
     */
    public final void handleStopRefresh(FolderAppInfoResult result, int type) {
        mIsRefreshing = false;
        List<AppInfo> appList = new ArrayList<>(16);
        if (result != null && result.getAppInfoList() != null) {
            //Data filtering
            for (int i = 0; i < result.getAppInfoList().size(); i++) {
                if (i < 20 && !checkIsDownloadOrInstall(result.getAppInfoList().get(i))) {
                    appList.add(result.getAppInfoList().get(i));
                }
            }
        }
        // Direct path: type 1 first slides and fades the container in, then the list is set;
        // isNewData is false when there is no result.
        if (!mIsRefreshAnimate) {
            if (type == 1) {
                startContainerAnimation();
            }
            boolean isNewData = result != null ? result.isNewData() : false;
            mHiFolderContainer.setAppData(appList, false, 0, isNewData);
        } else {
            // Animated path: the list is staged in mAnimList... mAppList, and the fade-out's end
            // listener applies it and fades back in.
            mAppList.clear();
            mAppList.addAll(appList);
            startFadeOutAnimation();
        }
        // Re-enables the button that getAppList disabled, on both paths and also after a timeout.
        mRefreshButton.setClickable(true);
    }

    /**
     * set is first exposure
     *
     * @param isFirstExposure result
     */
    public void setIsFirstExposure(boolean isFirstExposure) {
        // Only set here, to true when the policy broadcast reports agreement.
        mIsFirstExposure = isFirstExposure;
    }

    public boolean mIsFirstExposure = false;

    /**
     * Instantiates a new h i folder.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public HiFolder(Context context, AttributeSet attrs) {
        // The Launcher comes from the context when possible, otherwise from
        // Launcher.getLauncher().
        super(context, attrs);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        } else {
            mLauncher = Launcher.getLauncher();
        }
        mContext = context.getApplicationContext();
        // Without parameters from XML, default DragLayer parameters with a custom position are
        // installed, so setBottomLocation can set x and y and the casts elsewhere hold.
        if ((DragLayer.LayoutParams) getLayoutParams() == null) {
            DragLayer.LayoutParams lp =
                    new DragLayer.LayoutParams(DragLayer.LayoutParams.WRAP_CONTENT, DragLayer.LayoutParams.WRAP_CONTENT);
            lp.isCustomPosition = true;
            setLayoutParams(lp);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHiFolderContainer = findViewById(R.id.container);
        mRefreshButton = findViewById(R.id.button_refresh);
        mHiFolderSwitch = findViewById(R.id.hifolder_open_cloud_config);
        mHiFolderHead = findViewById(R.id.hi_folder_head);
        mOffset = mLauncher.getResources().getDimensionPixelSize(R.dimen.launcher_reserved_addfolderdialog_up_padding);

        mMoreRecommendTips = findViewById(R.id.hi_more_recommend);

        mIndicatorScroll = findViewById(R.id.hi_folder_down);
        // the refresh button's image and the more text's colour follow the wallpaper from the start,
        // before the head is measured
        setHiFolderColor();

        // With the switch GONE, getHiFolderSwitch returns null.
        mHiFolderSwitch.setVisibility(GONE);
        if (mHiFolderHead != null) {
            // measure(0, 0) passes UNSPECIFIED specs, so each part reports its natural height; the
            // three heights add up to the view height used in setBottomLocation.
            mHiFolderHead.measure(0, 0);
            mHeadHeight = mHiFolderHead.getMeasuredHeight();
            int padding = HiFolderViewUtil.calculateHiFolderHeadPadding();
            mHiFolderHead.setPadding(padding, 0, padding, 0);
        }
        if (mHiFolderContainer != null) {
            mHiFolderContainer.measure(0, 0);
            mContainerHeight = mHiFolderContainer.getMeasuredHeight();
            // A new page index removes any queued start, so quick page changes collapse into one
            // refresh for the latest page.
            mHiFolderContainer.setRefreshListener(pageIndex -> {
                mUiHandler.removeMessages(MSG_REFRESH_BEGIN);
                Message msg = mUiHandler.obtainMessage(MSG_REFRESH_BEGIN);
                msg.arg1 = pageIndex;
                mUiHandler.sendMessage(msg);
            });
        }
        if (mIndicatorScroll != null) {
            mIndicatorScroll.measure(0, 0);
            mIndicatorHeight = mIndicatorScroll.getMeasuredHeight();
        }

        if (mRefreshButton != null) {
            mRefreshButton.setOnClickListener(mClickListener);
            // The button stays unclickable until the first result reaches handleStopRefresh.
            mRefreshButton.setClickable(false);
        }
    }

    public final void getAppList(boolean showAnimation, int type) {
        // A cloud folder in landscape skips the fetch and leaves the button's clickable state as
        // it was.
        if (isCloudFolderInLandscape()) {
            return;
        }
        // Disabled until handleStopRefresh; without a bound folder icon no request is made and the
        // button stays disabled.
        mRefreshButton.setClickable(false);
        mIsRefreshAnimate = showAnimation;
        if (mInfo != null && mInfo.getFolderIcon() != null) {
            getTabAppData(type);
        }
    }

    public final void getTabAppData(int refreshState) {
        PendingResult<FolderAppInfoResult> iFolderResult;
        // The request is keyed by the folder's app id; if the SDK returns no pending result,
        // nothing happens and no timeout is set.
        iFolderResult = CFClient.getIFolder().getFolderAdvAppList(mInfo.getAppId());
        if (iFolderResult != null) {
            CommonResultCallback<FolderAppInfoResult> resultCallback =
                    result -> {
                        // Drops an earlier result still queued, so only the newest reaches
                        // handleStopRefresh.
                        mUiHandler.removeMessages(MSG_REFRESH_COMPLETE);
                        if (result.getCode() == 0 || result.getCode() == 1007) {
                            Message msg = mUiHandler.obtainMessage(MSG_REFRESH_COMPLETE, result);
                            // Page index 0 or 1 gives type 1, which slides the container in; index
                            // 2 or more gives type 2, which replaces the data in place.
                            if (refreshState <= 1) {
                                msg.arg1 = 1;
                            } else {
                                msg.arg1 = 2;
                            }
                            mUiHandler.sendMessage(msg);
                        } else {
                            // Any other code goes to initStatus, which may schedule the timeout.
                            initStatus(result.getCode());
                        }
                    };
            iFolderResult.setResultCallback(resultCallback);
        }
    }

    public final void initStatus(int code) {
        // Each listed code schedules MSG_REFRESH_TIMEOUT ten seconds later, which stops the
        // refresh with an empty list; any other code leaves the spin and the button as they are.
        switch (code) {
            case 1000:
            case 1001:
            case 1002:
            case 1006:
            case 1007:
            case 1010:
            case 1011:
                mUiHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, DELAY_TIMEOUT);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Query the HiFolder switch state, save it and show or hide the HiFolder accordingly.
     */
    private void getHiFolderSwitchState() {
        // A null result or code 0 is ignored. Code 4000 saves true and any other nonzero code
        // saves false, and the show or hide is then done on the UI handler.
        CFClient.getIUIAction().getAdvSwitch().setResultCallback(new CommonResultCallback<Result>() {
            @Override
            public void onResult(Result result) {
                if (result != null && result.getCode() != 0) {
                    boolean status = result.getCode() == 4000;
                    // save the HiFolder switch status
                    saveHiFolderStatus(status);
                    mUiHandler.sendEmptyMessage(MSG_SHOW_HIFOLDER);
                }
            }
        });
    }

    /**
     * handle the animation when refresh start
     */
    public final void handleStartRefresh(int type) {
        // The fetch runs with showAnimation false, so its result is applied directly instead of
        // cross-faded, and event 11 is reported first when a folder is bound.
        mIsRefreshing = true;
        if (null != mInfo) {
            CloudManager.getInstance(mContext).reportEvent(11, mInfo.getAppId(), "");
        }
        startRefreshAnimation();
        getAppList(false, type);
    }

    /**
     * set the hifolder container's location
     */
    public void setPosition() {
        setBottomLocation();
    }

    /**
     * set the view of refresh button/hifolderswitch visibility
     *
     * @param show  show or hide
     * @param alpha transparent
     */
    public void setButtonVisibility(boolean show, float alpha) {
        // A detached view is left alone. Hiding uses INVISIBLE so the layout keeps its space, and
        // alpha is set only when showing, so hiding keeps the previous alpha.
        if (getParent() == null) {
            return;
        }
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mHiFolderContainer.setVisibility(visibility);
        mRefreshButton.setVisibility(visibility);

        if (show) {
            mHiFolderContainer.setAlpha(alpha);
            mRefreshButton.setAlpha(alpha);
        }
    }

    public final void startContainerAnimation() {
        // container
        mAnimators.clear();
        // The container rises from its own height to 0 while fading in; startAnimation gets -1 for
        // duration and delay, so each animator keeps its 200 ms and starts at once, and the -1
        // state makes no follow-up.
        ObjectAnimator scrollYlAnimator =
                LauncherAnimUtils.ofFloat(mHiFolderContainer, "translationY", mContainerHeight, 0);
        scrollYlAnimator.setDuration(ANIMATION_SHORT_DULING);
        ObjectAnimator alphaAnimator = LauncherAnimUtils.ofFloat(mHiFolderContainer, "alpha", 0, 1);
        alphaAnimator.setDuration(ANIMATION_SHORT_DULING);

        scrollYlAnimator.setInterpolator(Curves.STANDARD);
        alphaAnimator.setInterpolator(Curves.STANDARD);

        mAnimators.add(scrollYlAnimator);
        mAnimators.add(alphaAnimator);
        startAnimation(-1, -1, -1);
    }

    /**
     * start switch the view of hifolder container / refresh button animation
     *
     * @param show show or hide the animation view
     */
    public void startDisplayAnimation(boolean show) {
        // Showing fades only the refresh button in; the container is made visible at alpha 0 and
        // appears when the fetched result slides it in. Hiding fades both out, and the end step
        // makes them invisible.
        mAnimators.clear();
        float start = show ? 0 : 1;
        float end = show ? 1 : 0;

        if (!show) {
            ObjectAnimator animator = LauncherAnimUtils.ofFloat(mHiFolderContainer, "alpha", start, end);
            animator.setInterpolator(Curves.STANDARD);
            mAnimators.add(animator);
        }

        ObjectAnimator animator = LauncherAnimUtils.ofFloat(mRefreshButton, "alpha", start, end);
        animator.setInterpolator(Curves.STANDARD);
        mAnimators.add(animator);

        if (show) {
            // Setting the button to alpha 0 first avoids a flash before the fade-in starts.
            setButtonVisibility(show, 0);
            getHiFolderAppList();
        }

        startAnimation(show ? ANIMATION_FADE_IN : ANIMATION_FADE_OUT, ANIMATION_LONG_DULING, -1L);
    }

    /**
     * whether the recommended app are being obtained.
     *
     * @return true/false
     */
    public boolean isConnecting() {
        return mIsConnecting;
    }

    // refresh button rotate
    public final void startRefreshAnimation() {
        // Builds its own set instead of calling startAnimation, so mRefreshAnimSet can be ended on
        // close; at its end REFRESH_STATE starts another 700 ms turn while mIsRefreshing is set.
        mAnimators.clear();

        ObjectAnimator refreshBtAnimator =
                LauncherAnimUtils.ofFloat(mRefreshButton, "rotation", 0, FULL_CIRCLE_DEGREES);

        refreshBtAnimator.setInterpolator(Curves.STANDARD);
        mAnimators.add(refreshBtAnimator);
        mRefreshAnimSet = LauncherAnimUtils.createAnimatorSet();
        mRefreshAnimSet.playTogether(mAnimators);
        mRefreshAnimSet.setDuration(ANIMATION_REFRESH_DULING);
        AnimatorListener listener = new AnimatorListener(REFRESH_STATE);
        mRefreshAnimSet.addListener(listener);
        mRefreshAnimSet.start();
    }

    /**
     * switch app list fade out animation;
     */
    public final void startFadeOutAnimation() {
        mAnimators.clear();
        // Fades to 0.1 rather than 0, so the old list stays faintly visible while it is swapped.
        ObjectAnimator fadeOut = LauncherAnimUtils.ofFloat(mHiFolderContainer, "alpha", 1.0f, 0.1f);
        fadeOut.setInterpolator(Curves.STANDARD);
        mAnimators.add(fadeOut);
        startAnimation(REFRESH_FADE_OUT, REFRESH_OUT_DURITION, -1);
    }

    /**
     * switch app list fade in animation;
     */
    public final void startFadeInAnimation() {
        mAnimators.clear();
        ObjectAnimator fadeIn = LauncherAnimUtils.ofFloat(mHiFolderContainer, "alpha", 0.1f, 1.0f);
        fadeIn.setInterpolator(Curves.STANDARD);
        mAnimators.add(fadeIn);
        // REFRESH_SETTINGS has no case in onAnimationEnd, so nothing follows the fade-in.
        startAnimation(REFRESH_SETTINGS, REFRESH_OUT_DURITION, -1);
    }

    /**
     * determine whether the hifolder view hidden under the current scene
     *
     * @return true if the hifolder view should be hidden
     */
    public boolean isHideMode() {
        // Hidden in edit mode, in landscape unless the folder is a continuity folder, when none of
        // the three folder features is enabled, or when the app is in a multi-minimized stack.
        boolean bcondition = mLauncher.isInEditMode();

        // when the hifolder feature is disabled, hide the hifolder app list
        boolean isfeatureenable = (ConfigSettings.isCloudFolderEnabled()) || (Settings.isContinuityFolderEnabled()
                || (Settings.isHnCouldFolderEnabled()));
        boolean bishorionalinfolder = (LauncherApplication.isScreenLandscape(mContext)
                && !ContinuityFolderManager.isContinuityFolder(mInfo));
        return bcondition || bishorionalinfolder || !isfeatureenable
                || LauncherApplication.getActiveInstance().isInMultiMinimizedStack();
    }

    /**
     * when animator open action
     */
    public void animateOpen() {
        // In hide mode the view is removed at once by closeComplete.
        if (isHideMode()) {
            closeComplete();
            return;
        }
        registerReceiver();
        setBottomLocation();
        // The tips start at alpha 0 and the buttons follow the push setting at alpha 0, so
        // animatorEffect's fades start from invisible.
        mMoreRecommendTips.setAlpha(0);
        boolean display = Settings.getAppPushState();
        setButtonVisibility(display, 0);
        animatorEffect();
        // The enable receiver is registered once per open and is dropped in animateClose; it
        // requires the sender to hold the given permission.
        if (mHiFolderEnableBroadcastReceiver == null) {
            mHiFolderEnableBroadcastReceiver = new HiFolderEnableBroadcastReceiver();
            IntentFilter hifolderBrdRecvFilter = new IntentFilter();
            hifolderBrdRecvFilter.addAction("com.hihonor.popularapps.action.HIFOLDER.RECOMMEND_SWITCH");
            hifolderBrdRecvFilter.addAction("com.hihonor.popularapps.service.downloadservice.Receiver");
            hifolderBrdRecvFilter.addAction("com.hihonor.popularapps.service.removeservice.Receiver");
            mContext.registerReceiver(mHiFolderEnableBroadcastReceiver, hifolderBrdRecvFilter,
                    "com.hihonor.popularapps.permission.ACCESS_HIFOLDER_BROADCAST", null, Context.RECEIVER_EXPORTED);
        }
        if (!ContinuityFolderManager.isContinuityFolder(mInfo)) {
            // Plays the fades that animatorEffect placed in mAnimators: 100 ms after a 200 ms
            // delay. Continuity folders skip them and hide the view.
            startAnimation(ANIMATION_OPEN, ANIMATION_LONG_DULING / 3, ANIMATION_SHORT_DULING);
        } else {
            // continuity folders hide the hifolder view
            setHiFolderVisibility(false);
        }
    }

    /**
     * Called when the privacy policy state changes.
     *
     * @param status true if the user agreed to the privacy policy
     */
    @Override
    public void onUserAgree(boolean status) {
        // save privacy policy status; the folder's push switch shows it
        saveAppPushStatus(status);
        // Updates the folder's cloud button. Agreement then asks the SDK for the switch state,
        // which arrives later; refusal saves the switch as off and hides the strip at once.
        mInfo.getFolderIcon().getFolder().setCloudButtonViewStatus(status);
        if (status) {
            getHiFolderSwitchState();
        } else {
            saveHiFolderStatus(false);
            hideShowHiFolder();
        }
    }

    public final void hideShowHiFolder() {
        // When enabled, the first page is fetched, provided push is also on; otherwise the view
        // becomes INVISIBLE. The buttons follow at full alpha either way.
        boolean hiFolderEnable = Settings.getHiFolderState();
        if (hiFolderEnable) {
            setVisibility(View.VISIBLE);
            getHiFolderAppList();
        } else {
            setVisibility(View.INVISIBLE);
        }
        setButtonVisibility(hiFolderEnable, 1);
    }

    // register broadcast
    public final void registerReceiver() {
        // Each member is created only while null, so calling this on every open registers nothing
        // twice; animateClose nulls the three receivers, but not the dialog listener.
        if (mDetailDialogDismissListenner == null) {
            mDetailDialogDismissListenner = new DetailDialogDismissListener();
            mDetailDialogDismissListenner.begin(new DialogDismissListener(), mContext);
        }

        if (mPolicyReceiver == null) {
            mPolicyReceiver = new PolicyBroadcastReceiver();
            IntentFilter policyBrdRecvFilter = new IntentFilter();
            policyBrdRecvFilter.addAction("com.hihonor.popularapps.service.privacy.click");
            policyBrdRecvFilter.addAction("com.hihonor.popularapps.action.notice.OPERATE");
            // Exported, but the sender must hold the given permission.
            mContext.registerReceiver(mPolicyReceiver, policyBrdRecvFilter,
                    "com.hihonor.popularapps.permission.ACCESS_HIFOLDER_BROADCAST", null, Context.RECEIVER_EXPORTED);
        }
        if (mAppRemoveReceiver == null) {
            mAppRemoveReceiver = new AppRemoveReceiver();
            IntentFilter appRemoveBrdRecvFilter = new IntentFilter();
            appRemoveBrdRecvFilter.addAction("com.hihonor.popularapps.action.RECOMMEND_APP_REMOVE");
            mContext.registerReceiver(mAppRemoveReceiver, appRemoveBrdRecvFilter);
        }
    }

    // refresh button & moretip alpha effects
    public final void animatorEffect() {
        // Only fills mAnimators with the button and tip fade-ins; the caller must start them.
        mAnimators.clear();
        ObjectAnimator animatorBtn = LauncherAnimUtils.ofFloat(mRefreshButton, "alpha", 0, 1);
        ObjectAnimator animatorTip = LauncherAnimUtils.ofFloat(mMoreRecommendTips, "alpha", 0, 1);

        animatorBtn.setInterpolator(Curves.STANDARD);
        animatorTip.setInterpolator(Curves.STANDARD);

        mAnimators.add(animatorBtn);
        mAnimators.add(animatorTip);
    }

    // place the view at the bottom of the window
    public final void setBottomLocation() {
        // Example: window 2400, container 600, head 120, indicator 40 gives y = 1640; with a
        // navigation height of 100 and an offset of 50, y = 1490. In multi-window y stays 1640 and
        // mHiFolderPointY keeps its old value.
        int windowHeight = mLauncher.getWindowHeigth();
        // subtract the view height from the window height; outside multi-window mode
        // the navigation bar height and offset are subtracted as well
        int y = windowHeight - (mContainerHeight + mHeadHeight + mIndicatorHeight);
        if (!LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            int navViewHeight =
                    ViewUtils.getQuickNavigationViewHeight(mLauncher.getQuickNaviView(), mLauncher.getMinNavigationBar());
            int paddingBottom = navViewHeight + mOffset;
            y -= paddingBottom;
            setHiFolderPointY(y);
        }

        int windowWidth = mLauncher.getWindowWidth();
        // This cast relies on the DragLayer parameters installed by the constructor or supplied by
        // the parent.
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        int padding = HiFolderViewUtil.calculateHiFolderHeadPadding();
        mHiFolderHead.setPadding(padding, 0, padding, 0);
        lp.width = windowWidth;
        lp.height = mContainerHeight + mHeadHeight + mIndicatorHeight;
        lp.x = 0;
        lp.y = y;
    }

    /**
     * Last y computed by setBottomLocation outside multi-window mode.
     */
    public int mHiFolderPointY = 0;

    /**
     * set the Y coordinate value of the hifolder view
     *
     * @param y HiFolderPointY value
     */
    public void setHiFolderPointY(int y) {
        mHiFolderPointY = y;
    }

    /**
     * get the Y coordinate value of the hifolder view
     *
     * @return mHiFolderPointY
     */
    public int getHiFolderPointY() {
        return mHiFolderPointY;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Copies the measured size into the layout parameters before the children are laid out.
        FrameLayout.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        lp.width = getMeasuredWidth();
        lp.height = getMeasuredHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * animator close action.
     *
     * @param needAnimation whether to animate the closing
     */
    public void animateClose(boolean needAnimation) {
        // Receivers are unregistered first and nulled, so the next animateOpen registers them
        // again.
        if (mPolicyReceiver != null) {
            mContext.unregisterReceiver(mPolicyReceiver);
            mPolicyReceiver = null;
        }
        if (mHiFolderEnableBroadcastReceiver != null) {
            mContext.unregisterReceiver(mHiFolderEnableBroadcastReceiver);
            mHiFolderEnableBroadcastReceiver = null;
        }
        if (mAppRemoveReceiver != null) {
            mContext.unregisterReceiver(mAppRemoveReceiver);
            mAppRemoveReceiver = null;
        }
        // respect hifolder switch keyWord
        if (Settings.getHiFolderState() && needAnimation) {
            // Plays only when the saved switch is on and animation is asked for: the container
            // drops by its height and everything fades over 200 ms, and the end step calls
            // closeComplete.
            mAnimators.clear();
            ObjectAnimator smallTrsAnim = LauncherAnimUtils.ofFloat(mHiFolderContainer, "translationY", 0, mContainerHeight);
            smallTrsAnim.setInterpolator(Curves.ACCELERATION);
            mAnimators.add(smallTrsAnim);

            ObjectAnimator smallAlphaAnim = LauncherAnimUtils.ofFloat(mHiFolderContainer, "alpha", 1, 0);
            smallAlphaAnim.setInterpolator(Curves.STANDARD);
            mAnimators.add(smallAlphaAnim);
            ObjectAnimator btAlphaAnim = LauncherAnimUtils.ofFloat(mRefreshButton, "alpha", 1, 0);
            ObjectAnimator tipAlphaAnim = LauncherAnimUtils.ofFloat(mMoreRecommendTips, "alpha", 1, 0);
            btAlphaAnim.setInterpolator(Curves.STANDARD);
            tipAlphaAnim.setInterpolator(Curves.STANDARD);

            mAnimators.add(btAlphaAnim);
            mAnimators.add(tipAlphaAnim);
            startAnimation(ANIMATION_CLOSE, ANIMATION_SHORT_DULING, -1);
        } else {
            // Otherwise the view goes transparent and is removed at once.
            setAlpha(0);
            closeComplete();
        }
        // Must be cleared before end(): ending the set fires its REFRESH_STATE listener, and with
        // the flag still true it would start a new spin.
        mIsRefreshing = false;
        if (mRefreshAnimSet != null && mRefreshAnimSet.isRunning()) {
            mRefreshAnimSet.end();
        }
        mRefreshAnimSet = null;

        if (mRefreshButton != null) {
            mRefreshButton.setClickable(false);
        }
        mIsFolderCanClose = true;
        if (mUiHandler != null) {
            // A pending timeout would otherwise fire after closing and set data on the closed
            // strip.
            mUiHandler.removeMessages(MSG_REFRESH_TIMEOUT);
        }
    }

    /**
     * Plays the current mAnimators together. A duration or delay of 0 or less keeps each
     * animator's own timing, and nextState selects the step that runs when the set ends.
     */
    public final void startAnimation(int nextState, long duration, long delay) {
        AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();
        animatorSet.playTogether(mAnimators);
        if (duration > 0) {
            animatorSet.setDuration(duration);
        }
        AnimatorListener listener = new AnimatorListener(nextState);
        animatorSet.addListener(listener);
        if (delay > 0) {
            animatorSet.setStartDelay(delay);
        }
        animatorSet.start();
    }

    public final void closeComplete() {
        if (mHiFolderContainer != null) {
            // Empties the container and its no-recommendation view so the next open starts with no
            // stale items.
            mHiFolderContainer.setAppData(null, true);
            mHiFolderContainer.clearNoRecommendView();
        }
        DragLayer dragLayer = (DragLayer) getParent();
        if (dragLayer != null) {
            // Scale is reset to 1 so the view is not reused at another scale.
            if (Float.compare(getScaleX(), 1f) != 0) {
                setScaleX(1f);
                setScaleY(1f);
            }
            // runOnUiThread runs at once on the UI thread and posts otherwise; the captured
            // dragLayer is the parent at the time of the call.
            mLauncher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dragLayer.removeView(HiFolder.this);
                }
            });
        }
    }

    /**
     * Runs the step tied to its id when an animation set starts or ends.
     */
    public class AnimatorListener extends AnimatorListenerAdapter {
        public int id;

        public AnimatorListener(int id) {
            super();
            this.id = id;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Alpha returns to 1 because the close path without animation leaves the view at alpha
            // 0.
            if (id == ANIMATION_OPEN) {
                mIsOpening = true;
                setAlpha(1f);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            switch (id) {
                case ANIMATION_OPEN:
                    // Cloud folders keep mIsOpening true and do not change the buttons here.
                    if (!CloudFolderManager.isCloudFolder(mInfo)) {
                        mIsOpening = false;
                        if (!mIsConnected) {
                            boolean display = Settings.getAppPushState();
                            setButtonVisibility(display, 1f);
                        }
                    }
                    break;
                case ANIMATION_CLOSE:
                    // After removal the layout parameters are set again for the next open.
                    closeComplete();
                    // reset the view location
                    setBottomLocation();
                    break;
                case ANIMATION_FADE_IN:
                    break;
                case ANIMATION_FADE_OUT:
                    // After a fade-out the container and button become invisible at full alpha,
                    // ready for a later fade-in from 0.
                    setButtonVisibility(false, 1);
                    break;
                case REFRESH_STATE:
                    if (mIsRefreshing) {
                        startRefreshAnimation();
                    }
                    break;
                case REFRESH_FADE_OUT:
                    // An empty result does not wipe a filled container: with nothing staged and 8
                    // items shown, the old items stay; with nothing staged and 0 items, the empty
                    // list is set. The fade-in runs either way.
                    if (!mAppList.isEmpty() || mHiFolderContainer.getItemCount() == 0) {
                        mHiFolderContainer.setAppData(mAppList, false);
                    }
                    startFadeInAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * set hifolder view count
     *
     * @return view count
     */
    public int getItemCount() {
        // Returns 0 before inflation has found the container.
        if (mHiFolderContainer == null) {
            return 0;
        }
        return mHiFolderContainer.getItemCount();
    }

    /**
     * Shows the container and loads the first page of recommended apps.
     **/
    public final void getHiFolderAppList() {
        // With push off nothing happens. Otherwise the container is shown at alpha 0 and page 1 is
        // fetched, so the result slides it in through startContainerAnimation.
        if (mHiFolderContainer == null || !Settings.getAppPushState()) {
            return;
        }
        mHiFolderContainer.setVisibility(View.VISIBLE);
        mHiFolderContainer.setAlpha(0);
        getAppList(false, 1);
    }

    public final void saveHiFolderStatus(Boolean status) {
        // Kept both in memory and in the persisted settings, under HIFOLDER_ENABLE here and
        // APP_PUSH_ENABLE below.
        Settings.setHiFolderEnable(status);
        LauncherApplication.getActiveInstance().getSettings().saveKey("HIFOLDER_ENABLE", status);
    }

    public final void saveAppPushStatus(Boolean status) {
        Settings.setAppPushEnable(status);
        LauncherApplication.getActiveInstance().getSettings().saveKey("APP_PUSH_ENABLE", status);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Binds the folder info and passes its app id to the container.
     *
     * @param info the folder info
     */
    public void bindInfo(final FolderInfo info) {
        // A null info clears mInfo but leaves the container's category as it was.
        mInfo = info;
        if (null != info) {
            String cat = info.getAppId();
            if (mHiFolderContainer != null) {
                mHiFolderContainer.setCat(cat);
            }
        }
    }

    /**
     * get FolderCloudButton
     */
    public FolderCloudButton getHiFolderSwitch() {
        // Each of these getters returns its view only while it is VISIBLE, and null otherwise.
        View view = mHiFolderSwitch;
        if ((view != null) && (view.getVisibility() == View.VISIBLE)) {
            return mHiFolderSwitch;
        } else {
            return null;
        }
    }

    /**
     * get more_recommend_tips TextView
     */
    public HwTextView getMoreRecommendTips() {
        TextView textView = mMoreRecommendTips;
        if ((textView != null) && (textView.getVisibility() == View.VISIBLE)) {
            return mMoreRecommendTips;
        } else {
            return null;
        }
    }

    /**
     * get HiFolderContainer
     */
    public View getHiFolderContainer() {
        View container = mHiFolderContainer;
        if ((container != null) && (container.getVisibility() == View.VISIBLE)) {
            return mHiFolderContainer.getContentView();
        } else {
            return null;
        }
    }

    /**
     * get HiFolderRefreshBtn
     */
    public HwImageView getHiFolderRefreshBtn() {
        View refresh = mRefreshButton;
        if ((refresh != null) && (refresh.getVisibility() == View.VISIBLE)) {
            return mRefreshButton;
        } else {
            return null;
        }
    }

    /**
     * if HIFolder not in switching progress
     *
     * @return if hifolder can be closed
     */
    public boolean canClose() {
        return mIsFolderCanClose;
    }

    /**
     * set the visibility of the hifolder view for continuity folders
     *
     * @param isVisible true to show, false to hide
     */
    public void setHiFolderVisibility(boolean isVisible) {
        // Only continuity folders are affected; other folders and a detached view are left
        // unchanged.
        if (getParent() == null) {
            return;
        }
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        if (ContinuityFolderManager.isContinuityFolder(mInfo)) {
            setVisibility(visibility);
            return;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch, so touches on the strip never reach the views beneath it.
        return true;
    }

    public final void handleCloudFolder(boolean hasInstalledApps) {
        // With no installed apps the whole folder closes with animation; otherwise the strip is
        // refreshed from the cloud folder's data.
        if (!hasInstalledApps) {
            mLauncher.closeFolder(true);
        } else {
            CloudFolderManager.getInstance().refreshItemsInHiFolder(
                    ((CloudFolder) mInfo.getFolderIcon().getFolder()).getAllCloudFolderData(), mInfo);
        }
    }

    /**
     * judge whether the winodws is cloudfolder and whether landscape
     *
     * @return cloudfolder landscape or not
     */
    public final boolean isCloudFolderInLandscape() {
        // Cloud folders in landscape skip fetching in getAppList.
        return CloudFolderManager.isCloudFolder(mInfo) && (LauncherApplication.isScreenLandscape(mContext));
    }

    /**
     * refresh appList color and more recommed text color
     */
    public void setHiFolderColor() {
        if (null != mHiFolderContainer) {
            // Rebinding the items lets them pick up the new colours. The tip colour and one of two
            // refresh drawables are chosen by the wallpaper text-colour flag.
            mHiFolderContainer.notifyDataSetChanged();
        }
        if (WallpaperResolver.isTextBlack()) {
            if (null != mMoreRecommendTips) {
                mMoreRecommendTips.setTextColor(TextColor.getDefaultBlackColor());
            }
            if (null != mRefreshButton) {
                mRefreshButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.hidowload_refresh_icon_white, null));
            }
        } else {
            if (null != mMoreRecommendTips) {
                mMoreRecommendTips.setTextColor(Color.WHITE);
            }
            if (null != mRefreshButton) {
                mRefreshButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.hidowload_refresh_icon, null));
            }
        }
    }

    /**
     * Rebuilds the pager and measures the container again. The head and indicator keep their last
     * measured heights. The view is then placed again, the refresh listener is installed on the
     * container, and the app id is passed to it through bindInfo.
     */
    public void relayoutSize() {
        mHiFolderContainer.addPager(HiFolder.this.getContext());
        mHiFolderContainer.measure(0, 0);
        mContainerHeight = mHiFolderContainer.getMeasuredHeight();
        mHeadHeight = mHiFolderHead.getMeasuredHeight();
        mIndicatorHeight = mIndicatorScroll.getMeasuredHeight();
        setBottomLocation();
        mHiFolderContainer.setRefreshListener(pageIndex -> {
            mUiHandler.removeMessages(MSG_REFRESH_BEGIN);
            Message msg = mUiHandler.obtainMessage(MSG_REFRESH_BEGIN);
            msg.arg1 = pageIndex;
            mUiHandler.sendMessage(msg);
        });
        bindInfo(mInfo);
    }

    /**
     * open detail page
     */
    public void openDetail() {

    }
}
