/*
 * Draws one launcher icon with its label and handles press feedback, download and newly-installed
 * animations, badges, screen-reader descriptions and growing into a short card. Data arrives
 * through the applyFromShortcutInfo variants, which build an icon drawable, install it as the top
 * compound drawable, set the label and tag, and apply the badge state; getInfo reads the info
 * field first and falls back to the tag. onTouchEvent drives a press cycle: down scales the view
 * and tints the icon, and up or cancel springs it back and clears the tint. Animations run on a
 * worker thread whose body is this view's run method, started through mAnimateRunnable and gated
 * by mHasPausedAnimate. The worker changes shared wave and offset fields and calls postInvalidate,
 * and draw and onDraw paint the current frame from those fields.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.android.launcher3.Alarm;
import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.launcher.ability.IViewSupportManualResize;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.SpringAnimationHelper;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormRemindHelper;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormSwipeDetector;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.HnBaseDownloadModel;
import com.hihonor.android.launcher.download.HnCloudBackupDownloadModel;
import com.hihonor.android.launcher.drawer.AllAppsRecyclerView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.graphics.IconPalette;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeActivity;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.monitor.LauncherMonitor;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IAppView;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.SwipeDetector;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.splitscreen.SplitScreenAppActivity;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.views.icon.IconViewBadgeAnimator;
import com.hihonor.android.launcher.views.icon.IconViewBadgeHelper;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.plugin.launcher.CancelAnimInterface;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * The view is its own Runnable, so every animation thread started by mAnimateRunnable runs run()
 * against this instance's fields. As an OnTouchListener it can swallow up and cancel events that
 * land outside the hot area. As IViewSupportManualResize it can turn into a short-card folder when
 * resized larger than one cell.
 */
public class BubbleTextView extends HwTextView implements Runnable,
        View.OnTouchListener, AllAppsRecyclerView.FastScrollFocusableView,
        Launcher.OnResumeCallback, IAppView, IViewSupportManualResize {
    /**
     * Duration of the spring that returns the icon to full scale on release or cancel; press-down
     * uses sMaxClickAnimationDuration, which starts at this value but can be changed.
     */
    public static final int MAX_CLICK_ANIMATION_DURATION = 250;
    static final float PADDING_VERTICAL = 3.0f;
    /**
     * Set on the canvas at the start of onDraw so the scaled icon bitmap and text are drawn with
     * anti-aliasing and bitmap filtering.
     */
    private static final PaintFlagsDrawFilter PAINT_FLAGS = new PaintFlagsDrawFilter(0, Paint
            .ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * If a down event reaches this view more than this many milliseconds after its own down time,
     * the delay is reported to LauncherMonitor.
     */
    private static final int DOWN_TIMEOUT = 100;
    private static final float CLICK_SCALE_THRESHOLD = 0.9f;
    /**
     * Sentinel meaning "use the default": initDownloadPara falls back to the full icon height or
     * the computed wave height, and the private setIcon leaves the drawable bounds untouched.
     */
    private static final int ICON_SIZE_NUMBER = -1;
    private static final int FAST_SCROLL_FOCUS_FADE_IN_DURATION = 175;
    private static final int FAST_SCROLL_FOCUS_FADE_OUT_DURATION = 125;
    /**
     * Scale at full fast-scroll focus; setFastScrollFocus maps a fraction f to 1 + 0.15 * f, so f
     * = 0.5 gives 1.075 on both axes.
     */
    private static final float FAST_SCROLL_FOCUS_MAX_SCALE = 1.15f;
    private static final int FAST_SCROLL_FOCUS_MODE_NONE = 0;
    private static final int FAST_SCROLL_FOCUS_MODE_SCALE_ICON = 1;
    private static final int PI_DIVISOR = 2;
    /**
     * Long-press timeout used instead of the system value when the parent is a DeepShortcutView,
     * so long press fires sooner inside shortcut popups.
     */
    private static final int SHORT_PRESS_TIMEOUT = 300;
    private static final int FAST_SCROLL_MODE = 1;
    /**
     * Target scale of the press-down spring; it is static, so a change affects every icon.
     */
    public static float sClickScaleThreshold = 0.9f;
    protected static final String TAG = "BubbleTextView ";
    private static final int TALKBACK_HOVER_EVENT_DELAYED = 200;
    public static int sMaxClickAnimationDuration = MAX_CLICK_ANIMATION_DURATION;
    /**
     * Shared by all instances and rebuilt by each instance's init from the same colour resource;
     * clickColorFilter applies it to the icon while pressed.
     */
    private static PorterDuffColorFilter porterDuffColorFilter;
    private static int sColorFilter;
    /**
     * Static paints are shared by every icon; their xfermode is set just before drawing and reset
     * to null afterwards so the next user starts clean.
     */
    private static Paint sPaint = new Paint();
    private static Paint sWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tint used for restricted apps while student mode is on; cancelColorFilter and
     * setStudentModeIconFilter reapply it instead of clearing the icon's filter.
     */
    private static PorterDuffColorFilter sStudentModeColorFilter;
    /**
     * Set when a tint is applied to the icon; drawableStateChanged uses it to know that a tint has
     * to be removed once the press ends.
     */
    private boolean mHasSetColorFilter;
    private Drawable mBackground;
    private Launcher mLauncher;
    private boolean mIsInDialog;
    /**
     * Keeps the press tint after the finger lifts; drawableStateChanged will not clear it while
     * this is set, and only setStayPressed(false) or onLauncherResume clears it.
     */
    private boolean mIsStayPressed;
    private CheckLongPressHelper mLongPressHelper;
    /**
     * Set by setFrame when the view moves or resizes, so the next draw recomputes the background
     * bounds once.
     */
    private boolean mHasBackgroundSizeChanged;
    /**
     * Primary source for getInfo; when it is null the tag is used, so code that only calls setTag
     * still sees its info through getInfo.
     */
    protected ShortcutInfo info;
    protected Drawable mIcon;
    private Drawable mUnSelectedLabel;
    private Drawable mSelectedLabel;
    private boolean mHasDrawSelectedLabel;
    /**
     * While set, draw paints only the shrinking or growing icon snapshot from mIconBitmap at
     * mRemoveAnimationProgress instead of the normal view.
     */
    private boolean mNeedDoRemoveAnimation = false;
    private float mRemoveAnimationProgress = 0;
    private Bitmap mIconBitmap = null;
    private boolean mNeedShadow = true;
    private boolean mIsThemeSetTextColor = false;
    /**
     * Offset of the new-app highlight bitmap relative to the icon's top-left corner; the worker
     * thread moves it and animateForNewApp draws it.
     */
    private int mAnimateTranslateX = 0;
    private int mAnimateTranslateY = 0;
    /**
     * Size of the new-app highlight bitmap, read lazily in startAnimate; one eighteenth of each is
     * the step per animation frame.
     */
    private int mIconWidth = 0;
    private int mIconHeight = 0;
    /**
     * Completed sweeps of the new-app highlight; startAnimate refuses to start once it reaches 3,
     * and the worker stops and clears the database flag after the third round.
     */
    private int mAnimateCount = 0;
    /**
     * Pacing counters: the worker increments mSyncNumOfThread per step and animateForNewApp
     * increments mSyncNumOfAnimate per frame, so the worker can wait briefly when drawing falls
     * behind.
     */
    private int mSyncNumOfThread = 0;
    private int mSyncNumOfAnimate = 0;
    private float mWaveHeight = 80;
    private float mWaveWidth = 200;
    /**
     * Horizontal position of the wave's left edge; it starts one wave width left of the icon and
     * advances by each step length.
     */
    private float mLeftSide;
    private float mMoveLen;
    /**
     * Control and end points of the download wave, alternating end point, control point, end
     * point, and so on; rebuilt by initDownloadPara and shifted by calculateDownloadWave.
     */
    private List<PointF> mPointsList;
    private Thread mAnimateThread = null;
    /**
     * True when no animation is wanted. startAnimate and startDownloadThread only act while it is
     * true and clear it; the worker loop ends once it becomes true again.
     */
    private boolean mHasPausedAnimate = true;
    /**
     * Main-looper handler used to post delayed starts, so a pending start can be replaced or
     * removed with removeCallbacks.
     */
    private Handler mAnimateHanlder = new Handler(Looper.getMainLooper());
    /**
     * True from thread start until run() returns; it stops mAnimateRunnable from starting a second
     * worker and lets startDownloadThread defer the install broadcast to the running worker.
     */
    private boolean mIsThreadIsRunning = false;
    private boolean mIsAlreadyDraw = false;
    /**
     * Set once the install-success broadcast has been sent; it blocks further broadcasts and stops
     * animateForDownload from drawing the wave.
     */
    private boolean mIsHasInstalled = false;
    private boolean mIsSuggestionApp = false;
    /**
     * Starts a worker only when none is running; a refused start is retried at the end of run() if
     * the pause flag was cleared meanwhile.
     */
    private Runnable mAnimateRunnable = () -> {
        if (mAnimateThread != null && mIsThreadIsRunning) {
            Logger.warn(TAG + "Animate already started");
        } else {
            mAnimateThread = new Thread(this);
            mAnimateThread.setName("new_app_animate");
            mIsThreadIsRunning = true;
            mAnimateThread.start();
            Logger.info(TAG + "mAnimateThread start");
        }
    };
    /**
     * Remembers that a start method turned on a hardware layer, so animateForNewApp can switch it
     * off again after the final round.
     */
    private boolean mNeedToShutHardwareAfterAnimate = false;
    private Paint mPaint;
    /**
     * Only cancelled on release or on leaving the hot area; nothing in this view sets it.
     */
    private final Alarm mAlarm = new Alarm();
    /**
     * Touch slop used to widen the hot area; it stays 0 until the first onAttachedToWindow.
     */
    private int mSlop;
    private boolean mIsSplitScreen = false;
    private boolean mIsBadgeNeedHide = false;
    private float mSplitScreenIconScale;
    /**
     * While set, applyCompoundDrawables ignores icon updates for dynamic icons.
     */
    private boolean mIsSuspend = false;
    /**
     * Reset to false after up and cancel; on cancel, when set, the rotation helper's return-home
     * interruption is undone first.
     */
    private boolean mIsInterruptLandscapeAnim = false;
    /**
     * When false, onTouchEvent still runs the TextView handling but skips the press animation,
     * tint, long-press and swipe handling.
     */
    private boolean mIsTouchEventEnable = true;
    private IconViewBadgeHelper mBadgeHelper;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Y coordinate of the wave surface inside the icon, so a smaller value means a fuller icon; it
     * equals mIconSize when the download is empty.
     */
    private float mLevelLine;
    /**
     * Greatest distance the wave surface can rise, from IconViewAnimateHelper; progress
     * percentages are scaled by it.
     */
    private float mMaxDownloadLevelline;
    private int mIconSize;
    /**
     * Package of the shortcut, filled in by isDrawLine and only used for logging.
     */
    private String pkgName;
    /**
     * Set once the swipe-card hint has been appended to the content description, so drawLine and
     * setDescription do not append it twice.
     */
    private boolean cardReadInit = false;
    private boolean mIsPreviewIconSize = false;
    private AbilityFormRemindHelper mAbilityFormRemindHelper;
    private boolean mFastScrollFocused;
    private float mFastScrollFocusFraction;
    private ObjectAnimator mFastScrollFocusAnimator;
    /**
     * Wraps the release spring so the workspace can end it early; see BubbleCancelAnimInterface.
     */
    private BubbleCancelAnimInterface mCancelScaleAnim = new BubbleCancelAnimInterface();
    private boolean mIsFoldDeviceDecoScreen = false;
    private Path mWavePath;
    private Animator mClickAnimator;
    private AbilityFormSwipeDetector mDetector;
    private AbsRecommendHostView mYoYoRecommendHostView;

    /**
     * Resolves the icon size, the label shadow switch and the hosting launcher before init,
     * because init sizes the wave from mIconSize.
     */
    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView,
                defStyle, 0);
        // Attribute index 1 of the styleable gives the icon size; without it the calculator's
        // current icon size is used.
        mIconSize = typedArray.getDimensionPixelSize(1,
                (int) CellNumCalculator.getInstance(getContext()).getIconSize(true));
        typedArray.recycle();
        // Reads getId, which the View superclass has already taken from the layout attributes, to
        // decide whether the label needs a shadow.
        getShadowEnable(attrs);
        // Launcher stays null when the view is inflated outside the launcher activity, and many
        // methods then skip their launcher-dependent work.
        Context launcherContext = convertContext(context);
        if (launcherContext instanceof Launcher) {
            mLauncher = (Launcher) launcherContext;
        }
        init();
    }

    public BubbleTextView(Context context) {
        this(context, null, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Used by most logic in this view; applyFromShortcutInfo(ShortcutInfo) only sets the tag, so
     * until the field is set the tag supplies the info.
     */
    public ShortcutInfo getInfo() {
        if (info != null) {
            return info;
        }
        Object tag = getTag();
        if (tag instanceof ShortcutInfo) {
            return (ShortcutInfo) tag;
        }
        return null;
    }

    public void setParentLayout(AbsRecommendHostView parentLayout) {
        mYoYoRecommendHostView = parentLayout;
    }

    public AbsRecommendHostView getParentLayout() {
        return mYoYoRecommendHostView;
    }

    public ShortcutInfo getShortcutInfoTag() {
        Object tag = getTag();
        if (tag instanceof ShortcutInfo) {
            return (ShortcutInfo) tag;
        }
        return null;
    }

    public ItemInfo getItemInfoTag() {
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            return (ItemInfo) tag;
        }
        return null;
    }

    public void setNeedHideBadge(boolean isNeedHide) {
        mIsBadgeNeedHide = isNeedHide;
    }

    public boolean isBadgeNeedHide() {
        return mIsBadgeNeedHide;
    }

    /**
     * Selected and unselected labels are mutually exclusive: setting a selected label clears the
     * unselected one, and a null drawable also clears the drawn flag.
     */
    public void setSelectedLabel(Drawable drawable) {
        mSelectedLabel = drawable;
        mHasDrawSelectedLabel = drawable != null;
        mUnSelectedLabel = null;
    }

    public boolean hasSelectedLabel() {
        return mHasDrawSelectedLabel && mSelectedLabel != null;
    }

    public boolean hasUnSelectedLabel() {
        return mUnSelectedLabel != null;
    }

    /**
     * Also clears the selected label and its drawn flag, so hasSelectedLabel becomes false.
     */
    public void setUnSelectedLabel(Drawable drawable) {
        mUnSelectedLabel = drawable;
        mSelectedLabel = null;
        mHasDrawSelectedLabel = false;
    }

    @Override
    public void setHasDrawSelectedLabel(boolean hasDrawSelectedLabel) {
        mHasDrawSelectedLabel = hasDrawSelectedLabel;
    }

    /**
     * Vector drawables, including the UI kit's vector type, are rasterised; a bitmap drawable
     * returns its own bitmap; any other type returns null.
     */
    public Bitmap getSelectedLabelBitmap() {
        if (mSelectedLabel instanceof VectorDrawable
                || (mSelectedLabel instanceof HnIconVectorDrawable)) {
            return DrawableUtil.changeVectorDrawableToBitmap(mSelectedLabel);
        } else if (mSelectedLabel instanceof BitmapDrawable) {
            return ((BitmapDrawable) mSelectedLabel).getBitmap();
        }
        return null;
    }

    /**
     * Only platform VectorDrawable and BitmapDrawable are handled here; any other type returns
     * null.
     */
    public Bitmap getUnSelectedLabelBitmap() {
        if (mUnSelectedLabel instanceof VectorDrawable) {
            return DrawableUtil.changeVectorDrawableToBitmap(mUnSelectedLabel);
        } else if (mUnSelectedLabel instanceof BitmapDrawable) {
            return ((BitmapDrawable) mUnSelectedLabel).getBitmap();
        }
        return null;
    }

    /**
     * Initializes the wave parameters of the download animation.
     * @param currentDownLevelline  Download part level
     * @param waveHeight Handling animation wave height
     */
    private void initDownloadPara(int currentDownLevelline, int waveHeight) {
        // Rebuilds the wave for an icon of mIconSize square. A level of -1 puts the surface at the
        // bottom, an empty icon; a waveHeight other than -1 changes only the amplitude passed to
        // the point builder, while mWaveHeight keeps the computed value. With waveHeight 0, as
        // animateForDownload passes for a paused download, the wave is drawn flat.
        mPointsList.clear();
        mViewHeight = mIconSize;
        mViewWidth = mViewHeight;
        float tempHeight = IconViewAnimateHelper.getNewAppWaveHeight(mViewHeight);
        mWaveHeight = tempHeight;
        if (currentDownLevelline != ICON_SIZE_NUMBER) {
            mLevelLine = currentDownLevelline;
        } else {
            mLevelLine = mViewHeight;
        }
        if (waveHeight != ICON_SIZE_NUMBER) {
            tempHeight = waveHeight;
        }
        mWaveWidth = IconViewAnimateHelper.getNewAppWaveWidth(mViewWidth);
        // The wave starts one full width left of the icon, so shifting it right by up to one width
        // still covers the whole icon.
        mLeftSide = -mWaveWidth;
        IconViewAnimateHelper.createNewAppWavePoints(mPointsList, mViewWidth, mWaveWidth, tempHeight,
                mLevelLine);
    }

    /**
     * Builds the paints, the shared colour filters and the wave state; it runs once from the
     * constructor, after mIconSize is known.
     */
    private void init() {
        mLongPressHelper = new CheckLongPressHelper(this);
        mBackground = getBackground();
        Resources resources = getContext().getResources();
        int color = resources.getColor(2131099723);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        setFadingEdgeLength(0);
        sColorFilter = resources.getColor(2131100155);
        porterDuffColorFilter = new PorterDuffColorFilter(sColorFilter, PorterDuff.Mode.SRC_ATOP);
        sStudentModeColorFilter = new PorterDuffColorFilter(resources
                .getColor(2131101488), PorterDuff.Mode.SRC_ATOP);
        // A theme colour other than -1 makes setTextViewColor and changeTextColorIfNeeded keep the
        // theme's text colour unless a live wallpaper is in use.
        mIsThemeSetTextColor = resources
                .getColor(2131101633) != -1;
        setShadowLayer(0f, 0f, 0f, 0);
        // Looks up the ellipsize mode by name; valueOf throws IllegalArgumentException if the
        // platform enum has no such constant.
        setEllipsize(TextUtils.TruncateAt.valueOf("END_SMALL"));
        // Must exist before initDownloadPara, which clears and refills it.
        mPointsList = new ArrayList<>(8);
        initDownloadPara(ICON_SIZE_NUMBER, ICON_SIZE_NUMBER);
        mWavePath = new Path();
        mMaxDownloadLevelline = IconViewAnimateHelper.getLevelLineUpLimit(mIconSize);
        mBadgeHelper = new IconViewBadgeHelper(this);
        pkgName = new String();
    }

    /**
     * Labels are hidden for container -101; every other container shows the title after
     * UiUtil.getReplaceText.
     */
    private void setShortcutTitle(String title, ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            Logger.warn("while setShortcutTitle , info return null!");
            return;
        }
        setDescriptionForBubbleText(shortcutInfo);
        if (shortcutInfo.getContainer() != -101L) {
            setText(UiUtil.getReplaceText(title));
        } else {
            setText("");
        }
    }

    /**
     * Uses the bitmap already stored on the info, with no icon cache lookup, and sets only the
     * tag. reloadIcon relies on this after storing a freshly loaded bitmap.
     */
    public void applyFromShortcutInfo(@NonNull ShortcutInfo info) {
        if (info == null) {
            return;
        }
        Bitmap icon = info.mIcon;
        applyIconAndLabel(icon, info);
        setTag(info);
        applyBadgeState(info, false);
    }

    /**
     * Picks the bitmap by item type: type 6 takes the download icon when the info is a
     * DownloadCutInfo, or null otherwise; type 1 in a managed profile that is not an app icon gets
     * a work badge; everything else comes from the icon cache. The result is zoomed to the big
     * icon size.
     */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        if (info == null || iconCache == null) {
            Logger.warn(TAG, "applyFromShortcutInfo() bad args");
            return;
        }
        Bitmap b;
        if (info.mItemType == 6) {
            b = info instanceof DownloadCutInfo ? ((DownloadCutInfo) info).getDownloadIcon() : null;
        } else if (info.mItemType == 1
                && WorkUtilities.isManagedProfile(info.mUser) && !Utilities.isAppIcon(info.intent)) {
            b = WorkUtilities.addBadgeForIcon(getContext(), iconCache, info);
        } else {
            b = info.getIcon(iconCache);
        }
        FastBitmapDrawable iconDrawable = Utilities
                .createIconDrawable(IconBitmapUtils.zoomIfNeed(b, Utilities.getBigIconSize()));
        if (info.isDisabled()) {
            iconDrawable.setDisableState(info);
        }
        // The icon must be set before applyBadgeState, which returns early unless mIcon is a
        // FastBitmapDrawable.
        setIcon(iconDrawable);
        setShortcutText(info);
        setTag(info);
        applyBadgeState(info, false);
        this.info = info;
        if (info.getContainer() > 0) {
            // In Folder
            IconUtil.unifyTextViewProp(this, 2);
        } else {
            // In Desktop
            IconUtil.unifyTextViewProp(this, 0);
        }
        // Runs after setTag because initDetector reads the shortcut from the tag.
        initDetector();
    }

    /**
     * Refreshes only the icon from the current tag, optionally inverted when o2oIsEnable is set;
     * the label is left alone. The text properties are reset even when the tag is not a
     * ShortcutInfo.
     */
    public void applyFromShortcutInfo(IconCache iconCache, boolean o2oIsEnable) {
        Object tag = getTag();
        if (tag != null && tag instanceof ShortcutInfo) {
            final ShortcutInfo info = (ShortcutInfo) tag;
            Bitmap b;
            if (info.mItemType == 6) {
                b = (info instanceof DownloadCutInfo) ? ((DownloadCutInfo) info).getDownloadIcon() : null;
            } else if (info.mItemType == 16) {
                b = info.getIcon();
            } else {
                b = info.getIcon(iconCache);
            }
            if (o2oIsEnable) {
                b = Utilities.createInvertedBitmap(b, this.getContext(), false);
            }
            FastBitmapDrawable iconDrawable = Utilities
                    .createIconDrawable(IconBitmapUtils.zoomIfNeed(b, Utilities.getBigIconSize()));
            if (info.isDisabled()) {
                iconDrawable.setDisableState(info);
            }
            setIcon(iconDrawable);
            applyBadgeState(info, false);
        }
        IconUtil.unifyTextViewProp(this, 0);
    }

    /**
     * Builds or retunes the swipe detector for ability forms; only launcher type 1 uses it. Icons
     * in container -100 on rows 0 and 1 get a shorter distance (7.41 mm), a wider slope limit and
     * a shorter maximum duration than other icons (8.64 mm).
     */
    public void initDetector() {
        if (Settings.getLauncherType() != 1) {
            return;
        }
        ItemInfo tag = getShortcutInfoTag();
        if (tag == null) {
            Logger.warn(TAG, "initDetector shortcutInfoTag is null, just return.");
            return;
        }

        int cellY = tag.getCellY();
        boolean isAppsOrDockAndTopRow = tag.getContainer() == -100L
                && (cellY == 0 || cellY == 1);
        float swipeDistance;
        float maxSwipeDuration;
        double slope;
        if (isAppsOrDockAndTopRow) {
            swipeDistance = LayoutUtil.mmToPx(getContext(), 7.41f);
            // The slope is measured from the horizontal: pi/2 minus 30 degrees is 60 degrees
            // (about 1.047 rad), while the other case gives 70 degrees (about 1.222 rad).
            slope = Math.PI / PI_DIVISOR - Math.toRadians(30);
            maxSwipeDuration = 1.7f;
        } else {
            swipeDistance = LayoutUtil.mmToPx(getContext(), 8.64f);
            slope = Math.PI / PI_DIVISOR - Math.toRadians(20);
            maxSwipeDuration = 1.9f;
        }

        // The detector is created once and afterwards only updated, so any touch state it holds
        // survives a re-apply.
        if (mDetector == null) {
            mDetector = new AbilityFormSwipeDetector(this, swipeDistance, maxSwipeDuration, slope);
        } else {
            mDetector.updateDetectorParam(swipeDistance, maxSwipeDuration, slope);
        }
    }

    private void setShortcutText(ShortcutInfo info) {
        setDescriptionForBubbleText(info);
        if (info.getContainer() != -101L) {
            setText(UiUtil.getReplaceText(info.getTitle()));
        } else {
            setText("");
        }
    }

    /**
     * Refreshes icon and label once a download finishes; unlike applyFromShortcutInfo it does not
     * zoom the bitmap or apply the badge state.
     */
    public void setIconTitleAfterDownload(ShortcutInfo info, IconCache iconCache) {
        if (info == null) {
            return;
        }
        Bitmap bm;
        if (info.mItemType == 6) {
            bm = info instanceof DownloadCutInfo ? ((DownloadCutInfo) info).getDownloadIcon() : null;
        } else {
            bm = info.getIcon(iconCache);
        }
        FastBitmapDrawable d = Utilities.createIconDrawable(bm);
        if (info.isDisabled()) {
            d.setDisableState(info);
        }
        setIcon(d);
        if (info.getTitle() == null) {
            setShortcutTitle("", info);
        } else {
            setShortcutTitle(info.getTitle().toString(), info);
            // On the main thread this replaces the description that setShortcutTitle just built
            // from the title and unread count with the plain title.
            setContentDescription(info.getTitle());
        }
        setTag(info);
        this.info = info;
        IconUtil.unifyTextViewProp(this, 0);
    }

    /**
     * Only flags the change; draw recomputes the background bounds lazily on the next frame.
     */
    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        if (getLeft() != left || getRight() != right || getTop() != top || getBottom() != bottom) {
            mHasBackgroundSizeChanged = true;
        }
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        return who == mBackground || super.verifyDrawable(who);
    }

    /**
     * Once the view is neither pressed nor held pressed, the press tint is removed;
     * cancelColorFilter puts the student-mode tint back when it applies.
     */
    @Override
    public void drawableStateChanged() {
        if (!isPressed() && !mIsStayPressed && (mHasSetColorFilter || isNeedSetStudentIcon())) {
            mHasSetColorFilter = false;
            cancelColorFilter();
        }
        Drawable background = mBackground;
        if (background != null && background.isStateful()) {
            background.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    /**
     * Returns true, meaning consume, when the raw touch point lies outside the view's hot area
     * widened by mSlop.
     */
    private boolean consumeActionUp(View view, MotionEvent event) {
        if (ViewUtils.isPointInHotArea(view, event.getRawX(), event.getRawY(), mSlop, event)) {
            return false;
        }
        return true;
    }

    /**
     * Shared release path for up, cancel and listener-consumed events: alarm and long press are
     * cancelled first, then the tint is cleared unless the recommend host is showing a long click.
     * The event's edge flags are stored in the tag under bubble_text_tag_edge.
     */
    private void handleActionUp(MotionEvent event) {
        cancelAlarm();
        cancelLongPress();
        if (mYoYoRecommendHostView == null || !mYoYoRecommendHostView.isLongClicked()) {
            cancelColorFilter();
        }
        if (!isPressed()) {
            invalidate();
        }
        handleActionForAbilityForm(event);
        setTag(R.id.bubble_text_tag_edge, event.getEdgeFlags());
        // A visible swipe-card view means this touch opened a card rather than an app, so any
        // prepared launch animation is dropped.
        if (AbilityFormManager.getInstance().isShowSwipeCardView()) {
            abortPreStartAnim("show swipe card");
        }
    }

    /**
     * When the launcher window lacks focus in multi-window and a freeform task is on top, only the
     * helper's pending check is cancelled and the platform long-press state is left as is.
     */
    private void cancelDownLongPress() {
        if (MultiWindow.isSupport() && !hasWindowFocus()) {
            if (MultiWindow.isRunningTaskFreedom(ActivityManagerWrapper
                    .getInstance().getRunningTask(false))) {
                Logger.info("BubbleTextView ", "when touch bubble text view, freedom window is over launcher");
                mLongPressHelper.cancelLongPress();
            } else {
                cancelLongPress();
            }
        } else {
            cancelLongPress();
        }
    }

    /**
     * Press-start sequence: prepare the launch animation, record the open position on deco
     * screens, reset then post the long-press check, then press, tint, focus and scale. The scale
     * is skipped when a selected label is shown.
     */
    private void handleTouchEventDown(MotionEvent event) {
        preparePreStartAnim();
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            OutsideLauncherManager.getInstance().setOpenPosition(this);
        }
        cancelDownLongPress();
        mLongPressHelper.postCheckForLongPress(getPressTimeout());
        setPressed(true);
        clickColorFilter();
        requestFocus();
        if (!hasSelectedLabel()) {
            doScaleAnim();
        }
        // Delivery delay of this down event; for example a down time of 1000 ms seen at 1150 ms
        // gives 150, which exceeds DOWN_TIMEOUT and is reported.
        int downDuration = (int) (SystemClock.uptimeMillis() - event.getDownTime());
        if (downDuration > DOWN_TIMEOUT) {
            LauncherMonitor.reportIconDownTimeOut(downDuration);
        }
        // Called on every down, even when no launcher is attached, with the current info, which
        // may be null.
        ActivityUtil.reclaimOnDownEvent(mLauncher, getInfo());
        ActivityUtil.preloadAppliacationIfNeed(mLauncher, getInfo());
    }

    /**
     * When a drag-view animation has started, the scale snaps back to 1 with no spring. Otherwise
     * item type 9 springs the launcher's capsule hand-off view and other items spring this view.
     */
    private void handleTouchEventCancel(MotionEvent event) {
        if (mClickAnimator != null) {
            mClickAnimator.cancel();
        }
        if (LauncherAnimUtils.getIsDragViewAnimStart()) {
            this.setScaleX(1.0f);
            this.setScaleY(1.0f);
        } else {
            ItemInfo itemInfo = getItemInfoTag();
            if (itemInfo != null && itemInfo.getItemType() == 9) {
                if (mLauncher != null && mLauncher.getCapsuleHandOffView() != null) {
                    SpringAnimationHelper.clickForScaleAnim(mLauncher.getCapsuleHandOffView(),
                            mLauncher.getCapsuleHandOffView()
                                    .getScaleX(), 1.0f, MAX_CLICK_ANIMATION_DURATION);
                }
            } else {
                SpringAnimationHelper.clickForScaleAnim(this, getScaleX(),
                        1.0f, MAX_CLICK_ANIMATION_DURATION);
            }
        }
        handleActionUp(event);
        // Undoes the rotation helper's interruption and state request only when this touch set the
        // interrupt flag, then resets the flag.
        if (mIsInterruptLandscapeAnim) {
            if (mLauncher != null) {
                mLauncher.getRotationHelper().setIsInterruptReturnHomeAnim(false);
                mLauncher.getRotationHelper().setCurrentStateRequest(0);
            }
        }
        mIsInterruptLandscapeAnim = false;
        // when action cancel, anim is aborted
        abortPreStartAnim("cancel event");
    }

    /**
     * Leaving the hot area, measured in parent coordinates as left or top plus the local x or y,
     * cancels a pending long press; the event still reaches the swipe detector. The result is
     * always false and is ignored by the caller.
     */
    private boolean handleTouchEventMove(MotionEvent event) {
        if (!ViewUtils.isPointInHotArea(this, (float) getLeft() + event.getX(),
                (float) getTop() + event.getY(), mSlop, event)) {
            cancelAlarm();
            cancelLongPress();
        }
        handleActionForAbilityForm(event);
        return false;
    }

    private void handleActionForAbilityForm(MotionEvent event) {
        // Icons inside a card folder never reach the swipe detector.
        if (CardFolderUtils.isInCardFolder(this)) {
            return;
        }
        if (mDetector != null) {
            mDetector.onTouchEvent(event);
        } else {
            Logger.info(TAG, "handleActionUp, abilityFormSwipeDetector null." + this);
        }
    }

    /**
     * Consumes up and cancel events outside the hot area after running the release path; every
     * other event returns false so normal handling continues.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (consumeActionUp(view, event)) {
                handleActionUp(event);
                return true;
            }
        }
        return false;
    }

    /**
     * view touch event
     *
     * @param event event
     * @return touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The TextView handling runs first and its result is always returned, so clicks and long
        // clicks still work when the extra handling below is switched off.
        boolean touchEvent = super.onTouchEvent(event);
        if (!mIsTouchEventEnable) {
            return touchEvent;
        }
        int action = event.getAction();
        if (action != MotionEvent.ACTION_MOVE) {
            String touchLog;
            // Logs the label unless the info says the title must not be shown, in which case the
            // package name is logged instead.
            boolean needShowTitle = info == null ? true : info.needShowTitle(info.getInfoPackageName());
            touchLog = needShowTitle ? " title = " + getText() :
                    " package = " + info.getInfoPackageName();
            Logger.info(TAG, "onTouchEvent:" + touchLog + " action = " + action);
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (mClickAnimator != null) {
                    mClickAnimator.cancel();
                }
                ItemInfo itemInfo = getItemInfoTag();
                if (itemInfo != null && itemInfo.getItemType() == 9) {
                    if (mLauncher != null && mLauncher.getCapsuleHandOffView() != null) {
                        SpringAnimationHelper.clickForScaleAnim(mLauncher.getCapsuleHandOffView(),
                                mLauncher.getCapsuleHandOffView().getScaleX(), 1.0f,
                                MAX_CLICK_ANIMATION_DURATION);
                    }
                } else {
                    // Registering the release spring with the workspace lets an app launch end it
                    // at once through cancelAnimating.
                    mCancelScaleAnim.setAnimator(SpringAnimationHelper.clickForScaleAnim(this,
                            getScaleX(), 1.0f, MAX_CLICK_ANIMATION_DURATION));
                    mCancelScaleAnim.registerAnimatingView();
                }
                handleActionUp(event);
                mIsInterruptLandscapeAnim = false;
                break;
            case MotionEvent.ACTION_DOWN:
                handleTouchEventDown(event);
                handleActionForAbilityForm(event);
                // After the detector sees the down event, its scroll condition is set to 1 with
                // false.
                SwipeDetector swipeDetector = mDetector;
                if (swipeDetector != null) {
                    swipeDetector.setDetectableScrollConditions(1, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handleTouchEventCancel(event);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:
                handleTouchEventMove(event);
                break;
            default:
                break;
        }
        return touchEvent;
    }

    /**
     * Both helpers do nothing without a launcher or its pre-start controller; prepare runs on each
     * down, and abort runs on cancel or when a swipe card appears.
     */
    private void preparePreStartAnim() {
        PreStartAnimController controller = mLauncher == null ? null : mLauncher.getPreStartAnimController();
        if (controller != null) {
            controller.preparePreStartAnimIfPossible(mLauncher, this);
        }
    }

    private void abortPreStartAnim(String reason) {
        PreStartAnimController controller = mLauncher == null ? null : mLauncher.getPreStartAnimController();
        if (controller != null) {
            controller.abortPreStartAnim(reason);
        }
    }

    /**
     * Obtain a scaled animation
     */
    public void doScaleAnim() {
        ItemInfo itemInfo = getItemInfoTag();
        if (itemInfo != null && itemInfo.getItemType() == 9) {
            if (mLauncher != null && mLauncher.getCapsuleHandOffView() != null) {
                mClickAnimator = SpringAnimationHelper.clickForScaleAnim(mLauncher.getCapsuleHandOffView(),
                        1.0f, sClickScaleThreshold, sMaxClickAnimationDuration);
            }
        } else {
            mClickAnimator = SpringAnimationHelper.clickForScaleAnim(this,
                    1.0f, sClickScaleThreshold, sMaxClickAnimationDuration);
        }
        // Clearing this flag makes a later cancel spring the scale back instead of snapping it to
        // 1.
        LauncherAnimUtils.setIsDragViewAnimStart(false);
    }

    private int getPressTimeout() {
        if (getParent() instanceof DeepShortcutView) {
            return SHORT_PRESS_TIMEOUT;
        }
        return UiUtil.getLongPressTimeout();
    }

    private void cancelAlarm() {
        if (alarmPending()) {
            mAlarm.cancelAlarm();
        }
    }

    private boolean alarmPending() {
        return mAlarm.alarmPending();
    }

    /**
     * Also cancels the helper's pending check; without this a long press could still fire after
     * the platform's own cancel.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    /**
     * in resume, setStayPressed(false)
     */
    public void onLauncherResume() {
        setStayPressed(false);
    }

    /**
     * when touched down setStayPressed(true)
     *
     * @param isStayPressed  Whether to Keep selected state
     */
    public void setStayPressed(boolean isStayPressed) {
        mIsStayPressed = isStayPressed;
        if (!isStayPressed) {
            cancelColorFilter();
        }
    }

    /**
     * Disabled items keep their filter. Otherwise the student-mode tint is applied when the item
     * is a restricted app in student mode, and the icon filter is cleared in all other cases.
     * postInvalidate is used so the redraw request is valid from any thread.
     */
    @Override
    public void cancelColorFilter() {
        if (getTag() instanceof ItemInfo && ((ItemInfo) getTag()).isDisabled()) {
            return;
        }
        boolean isSetPader = setIconColorFilter(sStudentModeColorFilter,
                isNeedSetStudentIcon());
        if (isSetPader) {
            postInvalidate();
        }
    }

    /**
     * invalidate after set ColorFilter
     */
    private void clickColorFilter() {
        if (getTag() instanceof ItemInfo && ((ItemInfo) getTag()).isDisabled()) {
            return;
        }
        boolean isSetPader = setIconColorFilter(porterDuffColorFilter, true);
        if (isSetPader) {
            invalidate();
        }
    }

    /**
     * judge currnt app is need shadow or not
     *
     * @return true if App must to shadow; otherwise false
     */
    private boolean isNeedSetStudentIcon() {
        ShortcutInfo itemInfo = getShortcutInfoTag();
        return ((itemInfo != null) && (RestrictedAppUtilities.isStudentMode()
                && itemInfo.isRetrictedApp == 1));
    }

    /**
     * used to set compound drawable color filter
     *
     * @param requestSet just set color filter to icon
     */
    public void setStudentModeIconFilter(boolean requestSet) {
        boolean isNeedSetFilter = isNeedSetStudentIcon();
        if (!(requestSet || isNeedSetFilter)) {
            return;
        }
        setIconColorFilter(sStudentModeColorFilter, isNeedSetFilter);
    }

    /**
     * set icon ColorFilter
     *
     * @param filter  specify ColorFilter
     * @param isSet   judge set filter or to clear filter
     * @return true if the top compound drawable exists; otherwise false
     */
    private boolean setIconColorFilter(ColorFilter filter, boolean isSet) {
        Drawable[] arrCompounds = getCompoundDrawables();
        if (arrCompounds != null && arrCompounds.length > 1 && arrCompounds[1] != null) {
            if (isSet) {
                mHasSetColorFilter = true;
                arrCompounds[1].setColorFilter(filter);
            } else {
                arrCompounds[1].clearColorFilter();
            }
            return true;
        }
        return false;
    }

    /**
     * The remove animation replaces all normal drawing. Otherwise the background bounds are
     * refreshed if the frame changed, the label colour is updated, and super draws the text and
     * icon. Draw also restarts new-app and download animations; those start methods return at once
     * while an animation already runs.
     */
    public void draw(@NonNull Canvas canvas) {
        if (mNeedDoRemoveAnimation) {
            doBubbleRemoveAnimation(canvas);
            return;
        }
        final Drawable background = mBackground;
        if (background != null) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();

            if (mHasBackgroundSizeChanged) {
                if (Settings.isProductivityDockEnable()) {
                    // With the productivity dock enabled, the background bounds are set empty.
                    background.setBounds(0, 0, 0, 0);
                } else {
                    background.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
                }
                mHasBackgroundSizeChanged = false;
            }

            // Only a scrolled view draws the background here, shifted by the scroll so it stays
            // aligned with the view.
            if ((scrollX | scrollY) != 0) {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
        changeTextColorIfNeeded();
        super.draw(canvas);

        if (isNewApp()) {
            startAnimate(1500);
        }
        if (isDownload()) {
            startDownloadThread(0);
        }
        // The badge setting flag picks the full badge, otherwise the unread mark; nothing is drawn
        // while the badge is hidden.
        if (!mIsBadgeNeedHide) {
            if (Settings.getBadgeStateFlag()) {
                mBadgeHelper.drawBadgeIfNecessary(canvas);
            } else {
                mBadgeHelper.drawUnReadMark(canvas);
            }
        } else {
            Logger.err(TAG, "draw: mIsBadgeNeedHide is false, " + this);
        }
    }

    /**
     * Centres the icon horizontally below the top padding; for example a width of 200 and an icon
     * of 144 give an x offset of (200 - 144) >> 1 = 28.
     */
    public void getIconBounds(Rect rct) {
        getIconBounds(rct, (getWidth() - mIconSize) >> 1, getPaddingTop());
    }

    /**
     * getIconBound
     *
     * @param rct     rect
     * @param offsetX x coordinate
     * @param offsetY y coordinate
     */
    public void getIconBounds(Rect rct, int offsetX, int offsetY) {
        // A null rect is ignored; otherwise it is set to an mIconSize square at the given offset.
        if (rct == null) {
            return;
        }
        rct.set(offsetX, offsetY, offsetX + mIconSize, offsetY + mIconSize);
    }

    /**
     * set icon Drawable
     *
     * @param drawable icon Drawable
     * @return icon Drawable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Drawable setIcon(Drawable drawable) {
        return setIcon(drawable, mIconSize);
    }

    /**
     * set the Icon of the set
     *
     * @param icon     The icon to be set
     * @param iconSize The size of the icon
     */
    private Drawable setIcon(Drawable icon, int iconSize) {
        mIcon = icon;
        if (iconSize != ICON_SIZE_NUMBER) {
            mIcon.setBounds(0, 0, iconSize, iconSize);
        }
        applyCompoundDrawables(mIcon);
        return icon;
    }

    /**
     * The icon goes in the top slot; while dynamic-icon updates are suspended, dynamic icons keep
     * the drawable they already show.
     */
    public void applyCompoundDrawables(Drawable mIcon) {
        if (this.mIsSuspend && DynamicIconManager.isDynamicIcon(getInfo())) {
            Logger.info(TAG, "suspend dynamic icon update when is opening");
            return;
        }
        setCompoundDrawables(null, mIcon, null, null);
    }

    /**
     * set the color of the text view
     *
     * @param color   The color to be set
     */
    public void setTextViewColor(TextColor color) {
        if (mIsThemeSetTextColor && mLauncher != null
                && !mLauncher.getLauncherWallpaperManager().isLiveWallpaper()) {
            Logger.warn(TAG, " setTextViewColor mIsThemeSetTextColor return");
            return;
        }
        if (color == null) {
            return;
        }
        if ((!mNeedShadow) && (mLauncher != null)
                && (!mLauncher.getLauncherWallpaperManager().isLiveWallpaper())) {
            setTextColor(WallpaperResolver.isTextBlack() ? Color.BLACK : Color.WHITE);
            Logger.warn(TAG, " setTextViewColor no need shadow");
            return;
        }

        if (getCurrentTextColor() != color.getTextColor()
                || getShadowRadius() != color.getShadowRadius()
                || getShadowColor() != color.getShadowColor()) {
            if (WallpaperUtil.isWallpaperDimAmountEnabled()) {
                color = WallpaperResolver.isTextBlack() ? TextColor.COLOR_TYPE_ONE
                    : TextColor.COLOR_TYPE_THREE;
            }
            setTextColor(color.getTextColor());
            setShadowLayer(color.getShadowRadius(), color.getShadowDx(),
                    color.getShadowDy(), color.getShadowColor());
        }
    }

    /**
     * Overlays are drawn after the text and icon in a fixed order: download wave and pause icon,
     * screen-reader hint refresh, badge marks and remind line, and finally the new-app highlight
     * on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(PAINT_FLAGS);
        super.onDraw(canvas);
        if (isDownload()) {
            // Download the animation draw
            animateForDownload(canvas);
            maybeDrawPauseIcon(canvas);
        }
        if (cardReadInit && TalkBackUtils.isTalkbackEnabled()) {
            handleContentDescription(Launcher.getLauncher());
        }
        if (!mIsBadgeNeedHide) {
            mBadgeHelper.drawBottomMarkContainer(canvas);
            mBadgeHelper.drawSelectedLabel(canvas);
            mBadgeHelper.drawLiveFolderUpdate(canvas);
            mBadgeHelper.drawLiveFolderDownload(canvas);
            drawLine(canvas);
        } else {
            if (CardFolderAnimUtils.isOpenCloseAnimDoing()) {
                drawLine(canvas);
            }
        }
        animateForNewApp(canvas);
    }

    /**
     * In edit mode the card hint is stripped from the description; otherwise it is inserted right
     * after the title once. For a description "Mail, 3 new" with title "Mail" and hint H, the
     * result is "MailH, 3 new".
     */
    private void handleContentDescription(Launcher launcher) {
        if (launcher == null || getContentDescription() == null) {
            return;
        }
        String desc = String.valueOf(getContentDescription());
        String ab = launcher.getString(2131820761);
        if (launcher.isInEditMode()) {
            if (desc.contains(ab)) {
                desc = desc.replace(ab, "");
            }
        } else {
            ItemInfo info = getInfo();
            if (info == null || info.getTitle() == null) {
                return;
            }
            CharSequence tile = info.getTitle();
            if (!desc.contains(ab)) {
                desc = desc.replace(tile, tile + ab);
            }
        }
        setContentDescription(desc);
    }

    /**
     * The remind line helper is created lazily and repositioned on every frame. The content
     * description gets the card hint only once, guarded by cardReadInit.
     */
    private void drawLine(Canvas canvas) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (isDrawLine(launcher, false)) {
            if (mAbilityFormRemindHelper == null) {
                mAbilityFormRemindHelper = new AbilityFormRemindHelper(this);
            }
            mAbilityFormRemindHelper.initRemindLinePosition(mIsPreviewIconSize);
            mAbilityFormRemindHelper.drawRemindLine(canvas);
        }
        if (!cardReadInit && isDrawLine(launcher, true)) {
            CharSequence desc = getContentDescription();
            if (desc == null && getInfo() != null) {
                desc = getInfo().getTitle();
            }
            desc = desc + getContext().getString(2131820761);
            Logger.info("add description：" + "pkgName " + pkgName + "  description:" + desc);
            setContentDescription(desc);
            cardReadInit = true;
        }
    }

    /**
     * Passes only on launcher type 1, for items with a component that are not types 7 or 1,
     * outside edit mode and the landscape back-home animation, directly in a shortcut container
     * and not in a card folder or recommend host. The package must also have a swipe card. The
     * description case needs nothing more, but the line also needs the horizontal-bar setting.
     * Records pkgName as a side effect.
     */
    private boolean isDrawLine(Launcher launcher, boolean isContentDescription) {
        if (Settings.getLauncherType() != 1) {
            return false;
        }
        ShortcutInfo info = getInfo();
        if (info == null || info.getComponent() == null
                || info.getItemType() == 7
                    || info.getItemType() == 1) {
            return false;
        }
        pkgName = info.getComponent().getPackageName();
        if (launcher == null || launcher.isInEditMode()
                || LauncherAnimUtils.isLandscapeBackHomeAnimDoing()) {
           return false;
        }
        if (mYoYoRecommendHostView != null) {
            return false;
        }
        if (!(getParent() instanceof ShortcutAndWidgetContainer)) {
            return false;
        }
        if (CardFolderUtils.isInCardFolder(this)) {
            return false;
        }
        if (CardstyleHolders.getSwipeCardMgr().hasSwipeCard(pkgName)) {
            if (isContentDescription) {
                return true;
            }
            return Settings.getFaSettingsHorizontalBarCheckSharePre();
        }
        return false;
    }

    public Bitmap getLiveDownloadIcon() {
        return mBadgeHelper.getLiveDownloadIcon();
    }

    /**
     * Clickability is decided by setClickStatus from the status held before this call, then the
     * new title and status are stored, the label is refreshed and the wave animation is started.
     */
    public void setDownloadStatusAndTitle(int status, String title) {
        if (getDownloadInfo() == null) {
            Logger.warn("while setDownloadStatusAndTitle getDownloadInfo return null!");
            return;
        }
        setClickStatus();
        getDownloadInfo().setTitle(title);
        getDownloadInfo().setDownloadStatus(status);
        setShortcutText(getDownloadInfo());
        startDownloadThread(0);
    }

    public void changeTextColorIfNeeded() {
        if (getParent() instanceof ShortcutAndWidgetContainer
                && getParent().getParent() instanceof FolderCellLayout) {
            // Folder icon and title color
            setTextColor(Color.WHITE);
            return;
        }
        if (mIsThemeSetTextColor && mLauncher != null
                && !mLauncher.getLauncherWallpaperManager().isLiveWallpaper()) {
            Logger.warn(TAG, " setTextViewColor mIsThemeSetTextColor return");
            return;
        }
        if (!(getParent() instanceof ShortcutAndWidgetContainer) && !(getParent() instanceof FolderIcon)) {
            return;
        }
        int cellX = 0;
        int cellY = 0;
        long sCellLayoutId = 0;
        boolean isNormalItem = (info != null && mLauncher != null)
                && (info.getContainer() == -100L || info.getContainer() == -101L);
        if (isNormalItem) {
            cellX = info.getCellX();
            cellY = info.getCellY();
            sCellLayoutId = info.getContainer();
        } else if (getParent() instanceof FolderIcon
                && ((FolderIcon) getParent()).getFolderInfo() != null) {
            cellX = ((FolderIcon) getParent()).getFolderInfo().getCellX();
            cellY = ((FolderIcon) getParent()).getFolderInfo().getCellY();
            sCellLayoutId = ((FolderIcon) getParent()).getFolderInfo().getContainer();
        } else {
            if (mIsPreviewIconSize) {
                int textColor = WallpaperResolver.isTextBlackWithoutEditMode() ? Color.BLACK : Color.WHITE;
                setTextColor(textColor);
            } else {
                setTextColor(WallpaperResolver.isTextBlack() ? Color.BLACK : Color.WHITE);
            }
            return;
        }
        if (mLauncher != null && mLauncher.getLauncherWallpaperManager() != null) {
            TextColor textColor = mLauncher.getLauncherWallpaperManager()
                    .getTextColor(cellX, cellY, sCellLayoutId);
            setTextViewColor(textColor);
        }
    }

    /**
     * Statuses 1, 4, 11 and 12 make the icon clickable; otherwise app types 1, 7, 5, 8 and 3 make
     * it not clickable. Any other combination leaves clickability unchanged.
     */
    private void setClickStatus() {
        if (getDownloadInfo() == null) {
            return;
        }
        int downloadStatus = getDownloadInfo().getDownloadStatus();
        if (downloadStatus == 1
                || downloadStatus == 4
                || downloadStatus == 11
                || downloadStatus == 12) {
            setClickable(true);
        } else if (getDownloadInfo().getDownloadAppType() == 1
                || getDownloadInfo().getDownloadAppType() == 7
                || getDownloadInfo().getDownloadAppType() == 5
                || getDownloadInfo().getDownloadAppType() == 8
                || getDownloadInfo().getDownloadAppType() == 3) {
            setClickable(false);
        }
    }

    /**
     * Falls back to 1 when no download info exists.
     */
    public int getDownloadStatus() {
        if (getDownloadInfo() == null) {
            return 1;
        }
        return getDownloadInfo().getDownloadStatus();
    }

    /**
     * Sets the current level directly from a 0..1 progress: with an icon of 144, a maximum rise of
     * 120 and 0.25, the level becomes 144 - 30 = 114.
     */
    public void setBasicLevelLine(float percent) {
        if (getDownloadInfo() == null) {
            return;
        }
        getDownloadInfo().setDownloadCurrentLevelLine(mIconSize - (mMaxDownloadLevelline * percent));
    }

    /**
     * Sets the target level that the worker moves the wave towards. Progress above 1 is clamped
     * and disables clicks; status 11 targets 0, the top edge, and statuses 2 and 10 target the
     * full rise. For example 144 - 120 * 0.5 = 84 for 50 percent.
     */
    public void setDownloadPercentAndLevelLine(float percent) {
        if (getDownloadInfo() == null) {
            Logger.warn("while setDownloadPercentAndLevelLine getDownloadInfo return null!");
            return;
        }
        if (Float.compare(percent, 1.0f) > 0) {
            setClickable(false);
            percent = 1.0f;
        }

        float tempCenter = mIconSize - (mMaxDownloadLevelline * percent);
        if (getDownloadInfo().getDownloadStatus() == 11) {
            tempCenter = 0;
        }
        if (getDownloadInfo().getDownloadStatus() == 2
                || getDownloadInfo().getDownloadStatus() == 10) {
            tempCenter = mIconSize - mMaxDownloadLevelline;
        }
        getDownloadInfo().setDownloadLastModifiedLevelline(tempCenter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBackground != null) {
            mBackground.setCallback(this);
        }
        // Touch slop is read here, so it is 0 before the first attach.
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBackground != null) {
            mBackground.setCallback(null);
        }
        // Only removes a pending start and sets the pause flag; a running worker notices the flag
        // on its next step and exits.
        stopAnimate();
    }

    /**
     * SetTextVisibility
     *
     * @param visible The text visibility
     */
    @Override
    public void setTextVisibility(boolean visible) {
        // Visible text means not dropped, so the flag is inverted before reaching setDropedName.
        setDropedName(!visible);
    }

    @Override
    public void setDropedName(boolean isDroped) {
        if (isDroped) {
            setText("");
        } else {
            info = getInfo();
            setText(UiUtil.getReplaceText(info.getTitle()));
        }
        setDescriptionForBubbleText(info);
    }

    /**
     * Shadow support depends on the layout id: workspace ids, folder ids and the folder-add id
     * each follow their own setting, add icons never have one, and any other id defaults to no
     * shadow.
     */
    private void getShadowEnable(AttributeSet attrs) {
        boolean shadowSwitch = false;
        switch (getId()) {
            case R.id.default_shortcut:// Workspace Text aplication
            case R.id.rotation_workspace_default_application:
            case R.id.xSpace_default_shortcut:// workspace blur layer dock Recommended Apps view
            case R.id.default_folder_shortcut:// Workspace folder The default folder icon
            case R.id.rotation_workspace_default_folder:
                shadowSwitch = Settings.isSupportWorkspaceApptextShadow();
                break;
            case R.id.folder_shortcut:// Stack shortcut icon
            case R.id.xSpace_default_folder:// workspace blur layer dock Recommended folder icon
            case R.id.title:
                shadowSwitch = Settings.isSupportFolderApptextShadow();
                break;
            case R.id.add_app_icon:
            case R.id.add_folder_icon:
                shadowSwitch = false;
                break;
            case R.id.folder_add:
                shadowSwitch = Settings.isSupportFolderAddApptextShadow();
                break;
            default:
                break;
        }
        mNeedShadow = shadowSwitch;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isNewApp() || isDownload()) {
            if (!hasWindowFocus) {
                stopAnimate();
            } else if (isNewApp()) {
                startAnimate(1500);
            } else if (isDownload()) {
                startDownloadThread(1500);
            }
        }
    }

    /**
     * Restarts or stops the animation when the workspace page changes.
     *
     * @param oldPage page shown before the switch
     * @param newPage page shown after the switch
     */
    public void onPageSwitch(int oldPage, int newPage) {
        if (!isNewApp() && !isDownload()) {
            return;
        }
        ItemInfo info = getInfo();
        if (info == null) {
            return;
        }
        boolean isOnScreenItem = info.getContainer() == -101L || info.getContainer() == -100L
                || info.getContainer() > 0L;
        if (!isOnScreenItem) {
            return;
        }
        int screenIndex = info.getContainer() == -100L
                ? LauncherModel.getBgScreenOrder().indexOf(info.getScreenId()) : (int) info.getScreenId();
        if (newPage == screenIndex) {
            if (oldPage != newPage) {
                if (isNewApp()) {
                    startAnimate(500);
                } else if (isDownload()) {
                    startDownloadThread(500);
                } else {
                    Logger.info(TAG, "onPageSwitch do nothing");
                }
            }
        } else {
            stopAnimate();
        }
    }

    /**
     * Animations are allowed outside edit mode for containers -101 and -102 on any page, and for
     * other containers only on the current screen. An icon inside a card folder uses the folder's
     * page.
     */
    private boolean shouldAnimate(ShortcutInfo info) {
        if (info == null) {
            return false;
        }
        if (isEditMode(getContext())) {
            return false;
        }
        if (info.getContainer() != -101L && info.getContainer() != -102L) {
            int screenIndex = (int) info.getScreenId();
            if (info.getContainer() == -100L) {
                screenIndex = LauncherModel.getBgScreenOrder().indexOf(info.getScreenId());
            }
            if (CardFolderUtils.isInCardFolder(this) && CardFolderUtils.getCardFolderFromView(this) != null) {
                FolderIcon cardFolder = CardFolderUtils.getCardFolderFromView(this);
                screenIndex = LauncherModel.getBgScreenOrder().indexOf(cardFolder.getInfo().getScreenId());
            }
            if (!LayoutUtil.isInCurrentScreen(screenIndex)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Guarded by the pause flag, the three-round limit and shouldAnimate. It turns on a hardware
     * layer for the animation and records this view in the launcher's download set, then resets
     * the highlight to its start corner and the pacing counters. A zero or negative delay starts
     * the worker at once; otherwise any pending start is replaced.
     */
    public void startAnimate(long timeDelayed) {
        if (!mHasPausedAnimate) {
            return;
        }
        if (mAnimateCount >= 3) {
            return;
        }
        if (!shouldAnimate(getInfo())) {
            return;
        }
        if (getLayerType() != View.LAYER_TYPE_HARDWARE) {
            mNeedToShutHardwareAfterAnimate = true;
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (mLauncher != null) {
                mLauncher.getDownLoadSet().add(this);
            }
        }

        mHasPausedAnimate = false;
        if (mIconWidth == 0 || mIconHeight == 0) {
            Bitmap bitmap = LauncherIconManager.getNewAppAnimateIcon();
            if (bitmap != null) {
                mIconWidth = bitmap.getWidth();
                mIconHeight = bitmap.getHeight();
            }
        }
        // With a 180 px highlight, each step is 10 px and the start offset is (100, -100): up and
        // right of the icon's top-left.
        resetNewInstallAppAnimation(mIconWidth / 18, mIconHeight / 18);
        mSyncNumOfThread = 0;
        mSyncNumOfAnimate = 0;
        Logger.info(TAG + "startAnimate() timeDelayed =" + timeDelayed);
        if (timeDelayed <= 0) {
            mAnimateRunnable.run();
        } else {
            mAnimateHanlder.removeCallbacks(mAnimateRunnable);
            mAnimateHanlder.postDelayed(mAnimateRunnable, timeDelayed);
        }
    }

    /**
     * Stop the thread that is animating
     */
    @Override
    public void stopAnimate() {
        mAnimateHanlder.removeCallbacks(mAnimateRunnable);
        mHasPausedAnimate = true;
    }

    /**
     * The wave continues only while not paused, not dragging or touching, not in edit mode, not
     * locating a view, with a status other than 0 and 4, and on an animatable page.
     */
    private boolean checkCurrentDownloadStatus(DownloadCutInfo info) {
        if (mHasPausedAnimate) {
            return false;
        }
        if (isMoving(getContext()) || isEditMode(getContext()) || isLocationApp(getContext())) {
            return false;
        }
        if (info == null) {
            return false;
        }
        return info.getDownloadStatus() != 0
                && info.getDownloadStatus() != 4
                && shouldAnimate(info);
    }

    /**
     * A level at or above the top edge is clamped to 0; at status 11 this also flattens the wave.
     * The wave's left edge advances by the step, and the helper shifts the points and re-levels
     * them.
     */
    private void calculateDownloadWave(DownloadCutInfo info, float step) {
        float tempWaveHeight = mWaveHeight;

        if (info.getDownloadCurrentLevelLine() <= 0) {
            info.setDownloadCurrentLevelLine(0);
            if (info.getDownloadStatus() == 11) {
                tempWaveHeight = 0;
            }
        }

        mLeftSide += step;
        IconViewAnimateHelper.updateNewAppWavePoints(
                mPointsList, info.getDownloadCurrentLevelLine(), tempWaveHeight, step);
    }

    /**
     * do download animation
     *
     * @param forcePause flags
     */
    private boolean doDownloadAnimation(DownloadCutInfo info, boolean forcePause) {
        if (!checkCurrentDownloadStatus(info)) {
            mHasPausedAnimate = true;
            postInvalidate();
            return true;
        }

        float touchLen = 1.7f;
        if (info.getDownloadStatus() == 11) {
            if (info.getDownloadCurrentLevelLine() > info.getDownloadLastModifiedLevelline()) {
                info.setDownloadCurrentLevelLine(info.getDownloadCurrentLevelLine() - 0.5f);
            }
            touchLen = 1.7f;
        } else {
            if (info.getDownloadStatus() == 4) {
                info.setDownloadCurrentLevelLine(info.getDownloadLastModifiedLevelline());
                touchLen = 1.0f;
            } else {
                if (info.getDownloadCurrentLevelLine() > info.getDownloadLastModifiedLevelline()) {
                    info.setDownloadCurrentLevelLine(info.getDownloadCurrentLevelLine() - 0.1f);
                } else if (info.getDownloadCurrentLevelLine() < info.getDownloadLastModifiedLevelline()) {
                    info.setDownloadCurrentLevelLine(info.getDownloadLastModifiedLevelline());
                }
                touchLen = 1.7f;
            }
        }

        mMoveLen += touchLen;
        calculateDownloadWave(info, touchLen);

        // After the wave has moved a full width the points are laid out again, which keeps the
        // wave repeating without gaps.
        if (mMoveLen >= mWaveWidth) {
            mMoveLen = 0;
            resetPoints();
        }

        postInvalidate();

        // Stops once a status-11 download has reached the top; a forced pause still draws this one
        // frame before stopping.
        if ((info.getDownloadCurrentLevelLine() == 0
                && info.getDownloadStatus() == 11) || forcePause) {
            // Download validation is complete or the animation is forced to pause
            mHasPausedAnimate = true;
            return true;
        }
        try {
            TimeUnit.MILLISECONDS.sleep(10);
        } catch (InterruptedException e) {
            Logger.info("BubbleTextView ", "DownloadAnimation sleep interrupted.");
        }

        return false;
    }

    /**
     * Puts the highlight one step beyond the icon's top-right half; for 180 px and a step of 10
     * that is x = 100, y = -100.
     */
    private void resetNewInstallAppAnimation(int stepX, int stepY) {
        mAnimateTranslateX = (mIconWidth / 2) + stepX;
        mAnimateTranslateY = -(mIconHeight / 2) - stepY;
    }

    /**
     * Each step moves the highlight left and down, so it sweeps diagonally from top-right to
     * bottom-left across the icon.
     */
    private void stepNewInstallAppAnimation(int stepX, int stepY) {
        mAnimateTranslateX -= stepX;
        mAnimateTranslateY += stepY;
    }

    /**
     * Counts a finished sweep; the third returns true. Otherwise it makes one more step, redraws,
     * waits two seconds and puts the highlight back at its start.
     */
    private boolean finishOneRoundNewInstallAppAnimation(int stepX, int stepY)
            throws InterruptedException {
        mAnimateCount++;
        if (mAnimateCount > 2) {
            return true;
        }

        stepNewInstallAppAnimation(stepX, stepY);
        postInvalidate();
        TimeUnit.MILLISECONDS.sleep(2000);
        resetNewInstallAppAnimation(stepX, stepY);

        return false;
    }

    /**
     * If the worker is ahead of drawing, it waits up to three 10 ms slices for a frame,
     * invalidating before giving up; otherwise it waits 20 ms before the next step.
     */
    private void intervalNewInstallAppAnimation() throws InterruptedException {
        if (mSyncNumOfThread > mSyncNumOfAnimate) {
            int syncCount = 0;
            while (mSyncNumOfThread > mSyncNumOfAnimate) {
                if (mHasPausedAnimate) {
                    postInvalidate();
                    break;
                }
                syncCount++;
                if (syncCount > 2) {
                    postInvalidate();
                    break;
                }
                TimeUnit.MILLISECONDS.sleep(10);
            }
        } else {
            TimeUnit.MILLISECONDS.sleep(20);
        }
    }

    /**
     * One step of the new-app sweep; returning true ends the worker. After three rounds the
     * new-app flag is cleared in the database. Dragging, edit mode, locating or folder animation
     * pause the sweep, and so does a paused launcher for continuity or cloud new apps.
     */
    private boolean doNewInstallAppAnimation() {
        if (mHasPausedAnimate) {
            postInvalidate();
            return true;
        }

        if (mAnimateCount > 2) {
            mHasPausedAnimate = true;
            clearNewAppIndicateInDb();
            postInvalidate();
            return true;
        }
        if (isMoving(getContext()) || isEditMode(getContext())
                || isLocationApp(getContext()) || isFolderAnimRunning()) {
            mHasPausedAnimate = true;
            postInvalidate();
            return true;
        }

        if (isPause(getContext())
                && (ContinuityFolderManager.getInstance().isAnimateForContinuityNewApp(getInfo())
                || CloudFolderManager.getInstance().isAnimateForCloudNewApp(getInfo()))) {
            mHasPausedAnimate = true;
            return true;
        }
        mSyncNumOfThread++;
        postInvalidate();

        int stepX = mIconWidth / 18;
        int stepY = mIconHeight / 18;
        try {
            stepNewInstallAppAnimation(stepX, stepY);
            // A round ends when the highlight has left the clip: with 180 px and steps of 10, x
            // goes 100, 90, ... and first drops below -90 after 20 steps, at -100.
            boolean animateXCorrectState = mAnimateTranslateX < -mIconWidth / 2;
            boolean animateYCorrectState = mAnimateTranslateY > mIconHeight / 2;
            boolean animateCorrectState = animateXCorrectState || animateYCorrectState;
            if (animateCorrectState) {
                if (finishOneRoundNewInstallAppAnimation(stepX, stepY)) {
                    mHasPausedAnimate = true;
                    clearNewAppIndicateInDb();
                    postInvalidate();
                    return true;
                }
            } else {
                intervalNewInstallAppAnimation();
            }
        } catch (InterruptedException e) {
            Logger.warn(TAG, "NewInstallAppAnimation. sleep interrupted.");
        }
        return false;
    }

    /**
     * Worker loop: each pass picks the download wave when the icon is downloading, or a
     * low-frequency stub app with status 5 needs a forced pause, then the new-app sweep, and exits
     * when neither applies. When the icon is visible on exit, the install broadcast is attempted;
     * it only sends at status 11.
     */
    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            DownloadCutInfo downloadInfo = getDownloadInfo();
            boolean forcePause = downloadInfo != null
                    && LowFrequencyAppManager.getInstance().isStubApp(getContext(), downloadInfo.componentName)
                    && downloadInfo.getDownloadStatus() == 5;
            if (isDownload() || forcePause) {
                if (doDownloadAnimation(downloadInfo, forcePause)) {
                    break;
                }
            } else if (isNewApp()) {
                if (doNewInstallAppAnimation()) {
                    break;
                }
            } else {
                break;
            }
        }
        mIsThreadIsRunning = false;
        // A start that was refused while this worker was exiting leaves the pause flag cleared, so
        // the start is retried on the main looper.
        if (!mHasPausedAnimate && (isNewApp() || isDownload())) {
            mAnimateHanlder.post(mAnimateRunnable);
        }
        if (getVisibility() == View.VISIBLE) {
            sendInstallSuccessBroadCast();
        }
    }
    /**
     * Not drawn for installed, non-download or located icons. While no worker runs, status 0
     * resets the wave to an empty icon, and status 4 rebuilds it flat at the current level.
     */
    private void animateForDownload(Canvas canvas) {
        if (!isDownload() || isLocationApp(getContext())
                || mIsHasInstalled) {
            return;
        }
        if (getDownloadInfo() == null) {
            return;
        }
        if (getDownloadInfo().getDownloadStatus() == 0
                && !mIsThreadIsRunning) {
            initDownloadPara(ICON_SIZE_NUMBER, ICON_SIZE_NUMBER);
        }
        if (getDownloadInfo().getDownloadStatus() == 4
                && !mIsThreadIsRunning) {
            float currentLevel = getDownloadInfo().getDownloadCurrentLevelLine();
            initDownloadPara((int) currentLevel, 0);
        }

        IconViewAnimateHelper.drawWaveAnimate(this, mIconSize, canvas, mPointsList, mLeftSide);
    }

    /**
     * Only for paused downloads (status 4). The path runs through the wave points as quadratic
     * curves over pairs (1,2), (3,4) and so on, then up to the top edge, and is filled with
     * SRC_ATOP so it only covers opaque icon pixels; the pause bitmap is drawn over it. With nine
     * points, the curves end at points 2, 4, 6 and 8 and i stops at 8.
     */
    private void maybeDrawPauseIcon(Canvas canvas) {
        if (getDownloadInfo().getDownloadStatus() == 4) {
            canvas.save();
            mWavePath.reset();
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            final int offsetX = (getWidth() - mIconSize) / 2;
            final int offsetY = getPaddingTop();
            canvas.translate(scrollX + offsetX, scrollY + offsetY);
            canvas.clipRect(0, 0, mIconSize, mIconSize);
            canvas.translate(0, 0);
            int color = getContext().getResources().getColor(2131099723);
            sWavePaint.setFilterBitmap(false);
            sWavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            sWavePaint.setColor(color);
            mWavePath.moveTo(mPointsList.get(0).x, mPointsList.get(0).y);
            int maxIndex = mPointsList.size() - 2;
            int i = 0;
            for (; i < maxIndex; i += 2) {
                mWavePath.quadTo(mPointsList.get(i + 1).x, mPointsList.get(i + 1).y, mPointsList.get(i + 2).x,
                        mPointsList.get(i + 2).y);
            }
            mWavePath.lineTo(mPointsList.get(i).x, 0);
            mWavePath.lineTo(mLeftSide, 0);
            mWavePath.close();
            canvas.drawPath(mWavePath, sWavePaint);
            if (getDownloadInfo().getDownloadStatus() == 4) {
                CardFolderCalculator cardFolderCalculator = CardFolderUtils.getCardFolderCalculator(this);
                Bitmap bitmap2 = cardFolderCalculator != null
                        ? LauncherIconManager.getCardFolderDownloadPauseIcon(cardFolderCalculator)
                        : LauncherIconManager.getDownloadPauseIcon();
                canvas.drawBitmap(bitmap2, 0, 0, sWavePaint);
                canvas.restore();
            }
            sWavePaint.setXfermode(null);
        }
    }

    /**
     * Each frame of the sweep counts towards pacing and draws the highlight clipped to the icon at
     * the worker's current offset. Once the sweep is over and all rounds are done, the hardware
     * layer is switched off on a posted call and the view leaves the launcher's download set.
     */
    public void animateForNewApp(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (isNewApp() && !mHasPausedAnimate && !isLocationApp(getContext())
                && !isFolderAnimRunning()) {
            mSyncNumOfAnimate++;

            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            final int offsetY = getPaddingTop();

            final int offsetX = (getWidth() - mIconSize) / 2;
            canvas.save();
            canvas.translate(scrollX + offsetX, scrollY + offsetY);
            canvas.clipRect(0, 0, mIconSize, mIconSize);
            canvas.translate(mAnimateTranslateX, mAnimateTranslateY);
            sPaint.setFilterBitmap(false);
            sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(LauncherIconManager.getNewAppAnimateIcon(), 0, 0, sPaint);
            sPaint.setXfermode(null);
            canvas.restore();
        } else if (mNeedToShutHardwareAfterAnimate && mAnimateCount > 2) {
            mNeedToShutHardwareAfterAnimate = false;
            post(() -> setLayerType(View.LAYER_TYPE_NONE, null));
            if (mLauncher != null && !mLauncher.getDownLoadSet().isEmpty()) {
                mLauncher.getDownLoadSet().remove(this);
            }
        }
    }

    /**
     * @return local latest installed app flag
     */
    public boolean isNewApp() {
        // True when the info carries the new-installed flag set to 1; clearNewAppIndicateInDb
        // resets it.
        ItemInfo info = getInfo();
        return info != null && info.mIsNewInstalled == 1;
    }

    public boolean isDownload() {
        // Needs both a DownloadCutInfo and item type 6.
        ItemInfo info = getInfo();
        return info != null && (info instanceof DownloadCutInfo)
                && info.mItemType == 6;
    }

    /**
     * Determine if the current workspace is moving status for download
     * animation processing
     */

    private boolean isMoving(Context context) {
        final Context convertContext = convertContext(context);
        if (convertContext instanceof Launcher) {
            final Launcher launcher = (Launcher) convertContext;
            final DragController mDragController = launcher
                    .getDragController();
            final Workspace workspace = launcher.getWorkspace();
            if (mDragController != null && workspace != null) {
                return mDragController.isDragging() || workspace.isTouchActive();
            } else if (workspace != null) {
                return workspace.isTouchActive();
            } else if (mDragController != null) {
                return mDragController.isDragging();
            }
            return false;
        }
        return true;
    }

    /**
     * Also true outside the launcher, for the same reason as isMoving.
     */
    private boolean isEditMode(Context context) {
        final Context convertContext = convertContext(context);
        if (convertContext instanceof Launcher) {
            final Launcher launcher = (Launcher) convertContext;
            final GridPagedWorkspace workspace = launcher.getWorkspace();
            return workspace != null
                    && (workspace.getState() == GridPagedWorkspace.State.EDIT_MODE);
        }
        return true;
    }

    /**
     * Whether the launcher is paused.
     */
    private boolean isPause(Context context) {
        final Context convertContext = convertContext(context);
        if (convertContext instanceof Launcher) {
            final Launcher launcher = (Launcher) convertContext;
            return launcher.getPauseStatus();
        }
        return false;
    }

    private int getCurrentScreen(Context context) {
        final Context convertContext = convertContext(context);
        if (convertContext instanceof Launcher) {
            final Launcher launcher = (Launcher) convertContext;
            return ViewUtils.getCurrentFocusedWorkspaceScreen(launcher
                    .getWorkspace());
        }
        return -2;
    }

    /**
     * Clear the flag of app has downloaded and new installed in database.
     */
    private void clearNewAppIndicateInDb() {
        final ItemInfo info = getInfo();
        final ContentValues values = new ContentValues();
        if (info != null) {
            info.mIsNewInstalled = 0;
            values.put("isNewInstalled", 0);
            ModelWriter.updateItemInDatabaseHelper(getContext(), values, info,
                    "updateIsNewInstalled");
        }
    }

    private boolean isLocationApp(Context context) {
        final Context convertContext = convertContext(context);
        if (convertContext instanceof Launcher) {
            final Launcher launcher = (Launcher) convertContext;
            return launcher.isLocatingView();
        }
        return false;
    }

    /**
     * resetPoints
     */
    private void resetPoints() {
        final int pointSize = mPointsList.size();
        mLeftSide = -mWaveWidth;
        for (int i = 0; i < pointSize; i++) {
            PointF point = mPointsList.get(i);
            point.x = (i * mWaveWidth / 4.0f) - mWaveWidth;
        }
    }

    /**
     * Starts the download wave animation, or sends the install success
     * broadcast when no animation is needed.
     *
     * @param timeDeplayed The duration of the delay
     */
    public void startDownloadThread(long timeDeplayed) {
        if (!(isDownload() && mHasPausedAnimate) || mIsHasInstalled
                || getDownloadInfo() == null) {
            if (!mIsThreadIsRunning) {
                sendInstallSuccessBroadCast();
            }
            return;
        }
        if (mLauncher != null) {
            mLauncher.getDownLoadSet().add(this);
        }
        if (getLayerType() != View.LAYER_TYPE_HARDWARE) {
            mNeedToShutHardwareAfterAnimate = true;
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (getDownloadInfo().getDownloadStatus() == 0
                || getDownloadInfo().getDownloadStatus() == 4) {
            getDownloadInfo().setDownloadCurrentLevelLine(
                    getDownloadInfo().getDownloadLastModifiedLevelline());
        } else if (shouldAnimate(getDownloadInfo())) {
            mIsAlreadyDraw = true;
            mHasPausedAnimate = false;
            if (timeDeplayed <= 0) {
                mAnimateRunnable.run();
            } else {
                mAnimateHanlder.removeCallbacks(mAnimateRunnable);
                mAnimateHanlder.postDelayed(mAnimateRunnable, timeDeplayed);
            }
        } else {
            sendInstallSuccessBroadCast();
        }
    }

    private boolean isFolderAnimRunning() {
        ItemInfo tag = getInfo();
        if (tag != null && tag.getContainer() > 0) {
            return FolderManager.getInstance().isFolderAnimating();
        }
        return false;
    }

    /**
     * send broadcast to notify download completion
     */
    private synchronized void sendInstallSuccessBroadCast() {
        DownloadCutInfo info = getDownloadInfo();
        if (info != null && getDownloadInfo().getDownloadStatus() == 11
                && !mIsHasInstalled) {
            mIsHasInstalled = true;
            if (info.getDownloadAppType() == 3) {
                HnCloudBackupDownloadModel.sendDownloadStatusBroadCast(getContext(),
                        13,
                        info.getDownloadAppId(), info.mUser);
            } else {
                HnBaseDownloadModel.sendDownloadStatusBroadCast(getContext(),
                        15,
                        info.getDownloadAppId(), info.mUser, info.getDownloadAppType());
            }
        }
    }

    public void setInfo(ShortcutInfo info) {
        this.info = info;
    }

    /**
     * Same lookup order as getInfo; a warning is logged on every miss, and draw paths call this
     * often.
     */
    public DownloadCutInfo getDownloadInfo() {
        if (info != null && info instanceof DownloadCutInfo) {
            return (DownloadCutInfo) info;
        }
        Object tag = getTag();
        if (tag != null && (tag instanceof DownloadCutInfo)) {
            return (DownloadCutInfo) tag;
        }
        Logger.warn("getDownloadInfo return null!");
        return null;
    }

    /**
     * Setter behind the "fastScrollFocus" property that ObjectAnimator animates in
     * setFastScrollFocused; the fraction also scales the view.
     */
    public void setFastScrollFocus(float focusFraction) {
        mFastScrollFocusFraction = focusFraction;
        float scaleFactor = 1f + (FAST_SCROLL_FOCUS_MAX_SCALE - 1f) * focusFraction;
        this.setScaleX(scaleFactor);
        this.setScaleY(scaleFactor);
    }

    public float getFastScrollFocus() {
        return mFastScrollFocusFraction;
    }

    /**
     * Acts only when the focus state changes. The animated path fades in with deceleration over
     * 175 ms and out with acceleration over 125 ms, cancelling any earlier animator first.
     */
    @Override
    public void setFastScrollFocused(boolean focused, boolean animated) {
        if (mFastScrollFocused != focused) {
            mFastScrollFocused = focused;
            final float endValue = focused ? 1f : 0f;
            if (animated) {
                if (mFastScrollFocusAnimator != null) {
                    mFastScrollFocusAnimator.cancel();
                }
                mFastScrollFocusAnimator = ObjectAnimator.ofFloat(this, "fastScrollFocus", endValue);
                if (focused) {
                    mFastScrollFocusAnimator.setInterpolator(new DecelerateInterpolator());
                } else {
                    mFastScrollFocusAnimator.setInterpolator(new AccelerateInterpolator());
                }
                mFastScrollFocusAnimator.setDuration(focused
                        ? FAST_SCROLL_FOCUS_FADE_IN_DURATION
                        : FAST_SCROLL_FOCUS_FADE_OUT_DURATION);
                mFastScrollFocusAnimator.start();
            } else {
                // The non-animated path cancels any running animator and applies the end scale at
                // once.
                if (mFastScrollFocusAnimator != null) {
                    mFastScrollFocusAnimator.cancel();
                }
                setFastScrollFocus(endValue);
            }
        }
    }

    /**
     * update ShortCut Icon
     */
    public void updateAdaptiveIcon() {
        LauncherModel.getWorker().post(() -> {
            if (info != null) {
                info.loadAdaptiveIconIfNeed();
                setTag(info);
            }
        });
    }

    /**
     * judge next spans valid or not
     * @param spans new spans
     * @return true if valid; otherwise false
     */
    @Override
    public boolean isSpansValidDuringOrEndOfResizing(Spans spans) {
        if (spans == null) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, spans is null");
            return false;
        }
        if (!spans.isValid()) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, spans is invalid");
            return false;
        }
        if (info == null) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, info is null");
            return false;
        }
        int width = info.getSpanX();
        int height = info.getSpanY();
        Spans previousSpans = new Spans(width, height);
        if (!IViewSupportManualResize.isSpansChange(previousSpans, spans)) {
            return true;
        }

        return IViewSupportManualResize.isSpansChangeValid(previousSpans, spans)
            && CardFolderUtils.isSpansValidForShortCard(spans);
    }

    @Override
    public void operationsSpansSame(int type, Spans spans) {
    }

    @Override
    public void operationsSpansChangeButTypeSame(int type, Spans spans) {
    }

    /**
     * Always compares against 1x1, not the current spans: larger becomes a short card, smaller
     * does nothing, and an invalid change is only logged.
     */
    @Override
    public void operations(int type, Spans spans) {
        Spans previousSpans = new Spans(1, 1);
        if (IViewSupportManualResize.isSpansChange(previousSpans, spans)) {
            if (!IViewSupportManualResize.isSpansChangeValid(previousSpans, spans)) {
                Logger.err(TAG, "operations, isSpansChangeValid = false");
            } else if (IViewSupportManualResize.isSizeLarger(previousSpans, spans)) {
                operationsSizeLarger(type, spans);
            } else {
                operationsSizeSmaller(type, spans);
            }
        } else {
            operationsSpansSame(type, spans);
        }
    }

    @Override
    public void operationsSizeSmaller(int type, Spans spans) {
    }

    @Override
    public void operationsSizeLarger(int type, Spans spans) {
        operationsEvolve(type, spans);
    }

    @Override
    public void operationsEvolve(int type, Spans spans) {
        operationsEvolveToShortCard(type, spans);
    }

    @Override
    public void operationsDegenerate(int type, Spans spans) {

    }

    /**
     * Operations evolve to ShortCard
     *
     * @param type evolve type
     * @param spans next spans
     */
    public void operationsEvolveToShortCard(int type, Spans spans) {
        if (info == null) {
            Logger.err(TAG, "operationsEvolveToShortCard, info is null");
            return;
        }
        if (mLauncher == null) {
            Logger.err(TAG, "operationsEvolveToShortCard, mLauncher is null");
            return;
        }
        CellLayout cellLayout = mLauncher.getCellLayout(
                info.getContainer(), info.getScreenId());
        if (cellLayout == null || cellLayout.getShortcutsAndWidgets() == null) {
            Logger.err(TAG, "operationsEvolveToShortCard, cellLayout "
                    + "or ShortcutAndWidgetContainer is null");
            return;
        }

        Optional<FolderInfo> optionalFolderInfo = prepareItemInfoForShortCard(type, spans);
        if (!optionalFolderInfo.isPresent()) {
            return;
        }
        FolderInfo folderInfo = optionalFolderInfo.get();
        FolderIcon folderIcon = CardFolder.fromXml(
                2131492935, mLauncher, cellLayout, folderInfo);
        folderIcon.setIsFolderCreating(true);

        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "operationsEvolveToShortCard, workspace is null");
            return;
        }
        Optional<GridCell> optionalCell =
                ManualStackHelper.constructGridCellByItemInfo(folderInfo);
        if (!optionalCell.isPresent()) {
            return;
        }
        cellLayout.removeView(this);
        GridCell cell = optionalCell.get();
        cell.setCell(folderIcon);
        boolean isAddSuccess = workspace.addInScreen(cell);
        if (isAddSuccess) {
            CardFolderUtils.updateFolderInfoInDatabase(folderInfo);
            FolderManager.bindFolder(folderInfo);
            CardFolderUtils.updateResizeView(folderIcon);
        } else {
            Logger.err(TAG, "operationsEvolveToShortCard, isAddSuccess = false");
        }
    }

    /**
     * Creates a folder info of item type 15 in container -100 on the same screen, at the cell
     * computed for the larger size. Its current and minimum spans both equal the new spans, and
     * this shortcut is its only item. It returns empty when the cell cannot be computed or the
     * size update fails.
     */
    private Optional<FolderInfo> prepareItemInfoForShortCard(int type, Spans spans) {
        if (info == null) {
            Logger.err(TAG, "prepareItemInfoForShortCard, info is null");
            return Optional.empty();
        }
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        Spans previousSpans = new Spans(info.getSpanX(), info.getSpanY());

        Optional<int[]> cellInfoOptional =
                IViewSupportManualResize.getCellInfoSizeLarger(type, cellX, cellY, previousSpans, spans);
        if (!cellInfoOptional.isPresent()) {
            return Optional.empty();
        }
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setTitle(info.getTitle());
        int[] cellInfo = cellInfoOptional.get();
        folderInfo.setContainer(-100L)
                .setScreenId(info.getScreenId())
                .setItemType(15)
                .setCellX(cellInfo[0])
                .setCellY(cellInfo[1])
                .setSpanX(spans.getSpanX())
                .setSpanY(spans.getSpanY())
                .setMinSpanX(spans.getSpanX())
                .setMinSpanY(spans.getSpanY());
        folderInfo.onlyAddShortcutInfo(info);

        boolean isUpdateSuccess = CardFolderUtils.updateFolderInfoForShortCardSizeChanged(
                folderInfo, previousSpans, spans);
        if (!isUpdateSuccess) {
            return Optional.empty();
        }
        CardFolderUtils.updateAllShortcutInfoForShortCard(folderInfo);
        return Optional.of(folderInfo);
    }

    public void setSplitScreen(boolean splitScreen) {
        mIsSplitScreen = splitScreen;
    }

    public boolean isSplitScreen() {
        return mIsSplitScreen;
    }

    public void setSplitScreenIconScale(float scaleNum) {
        mSplitScreenIconScale = scaleNum;
    }

    public float getSplitScreenIconScale() {
        return mSplitScreenIconScale;
    }

    /**
     * getIcon
     * @return icon drawable
     */
    public Drawable getIcon() {
        return mIcon;
    }

    public IconViewBadgeHelper getBadgeHelper() {
        return mBadgeHelper;
    }

    public void forceHideBadge(boolean isNeedHide) {
        mBadgeHelper.forceHideBadge(isNeedHide);
    }

    public IconPalette getBadgePalette() {
        return mBadgeHelper.getBadgePalette();
    }

    private void applyIconAndLabel(Bitmap b1, ShortcutInfo info) {
        FastBitmapDrawable iconDrawable = new FastBitmapDrawable(b1);
        iconDrawable.setIsDisabled(info.isDisabled());
        setIcon(iconDrawable);
        String title = info.getTitle() != null ? info.getTitle().toString() : "";
        setShortcutTitle(title, info);
        setDescriptionForBubbleText(info);
    }

    /**
     * applyBadgeState
     *
     * @param item shortcutitem
     * @param reloadFromDb whether reloadFromDb
     */
    public void applyBadgeState(ItemInfo item, boolean reloadFromDb) {
        // Skipped without a launcher, its popup data provider or an item, and also when the icon
        // is not a FastBitmapDrawable.
        if (mLauncher == null || mLauncher.getPopupDataProvider() == null || item == null) {
            return;
        }
        if (!(mIcon instanceof FastBitmapDrawable)) {
            return;
        }
        mBadgeHelper.applyBadgeState(mLauncher.getPopupDataProvider(), item, reloadFromDb);
    }

    /**
     * apply Unread Badge
     *
     * @param animate whether animate
     * @param scaler badge scaler
     */
    public void applyUnreadState(boolean animate, float scaler) {
        // Also needs the info to carry an unread number bitmap; otherwise nothing changes.
        if (mLauncher == null) {
            return;
        }
        if (!(mIcon instanceof FastBitmapDrawable)) {
            return;
        }
        ShortcutInfo info = this.info;
        if (info == null || info.mUnReadNumBitmap == null) {
            return;
        }
        mBadgeHelper.applyUnreadState(animate, scaler);
    }

    /**
     * Shows the badge and bottom mark with animation, or invalidates when no animation runs
     */
    private void showBadgeAndBottomWithAnim() {
        if (mLauncher == null) {
            return;
        }
        if (!(mIcon instanceof FastBitmapDrawable)) {
            invalidate();
            return;
        }
        if (!IconViewBadgeAnimator.showBadgeAndBottomWithAnim(this, mBadgeHelper.getBadgeInfo(),
                info)) {
            invalidate();
        }
    }

    private void showUnreadAndBottomWithAnim() {
        if (mLauncher == null) {
            return;
        }
        if (!(mIcon instanceof FastBitmapDrawable)) {
            invalidate();
            return;
        }
        if (!IconViewBadgeAnimator.showUnreadAndBottomWithAnim(this, info)) {
            invalidate();
        }
    }

    /**
     * The badge setting picks between the badge animation and the unread animation.
     */
    public void showBubbleTextAllMarkWithAnim() {
        if (Settings.getBadgeState()) {
            showBadgeAndBottomWithAnim();
        } else {
            showUnreadAndBottomWithAnim();
        }
    }

    /**
     * On lite devices only invalidate, otherwise call showBubbleTextAllMarkWithAnim
     */
    public void showBubbleTextAllMark() {
        if (Settings.isLiteDevice()) {
            invalidate();
        } else {
            showBubbleTextAllMarkWithAnim();
        }
    }

    @Override
    public String toString() {
        String str = super.toString();
        if (info != null) {
            str += ", BubbleTextView: " + info.toString();
        }
        return str;
    }

    /**
     * judge current item is supported multi mode or not
     *
     * @return multi mode is supported or not
     */
    public boolean isMultiModeSupported() {
        // Only item types 0, 1, 7 and 16 qualify; without info the answer is false.
        if (info == null) {
            return false;
        }
        return info.mItemType == 0
                || info.mItemType == 1
                || info.mItemType == 7
                || info.mItemType == 16;
    }

    /**
     *
     * get Icon size
     * @return Icon size
     */
    public int getIconSize() {
        return mIconSize;
    }

    public void setIconSize(int mIconSize) {
        this.mIconSize = mIconSize;
    }

    /**
     * The new size is stored before the info check, so later setIcon calls use it even when no
     * icon is rebuilt here. Type 16 takes the icon held by the info instead of the icon cache.
     */
    @Override
    public void requestIconSizeChange(int iconSize) {
        if (iconSize == mIconSize) {
            return;
        }
        Logger.ii(TAG, "iconSizeChange：" + getAppName() + " old:" + mIconSize + ",new:" + iconSize);
        mIconSize = iconSize;
        IconCache iconCache = ((LauncherApplication) getContext()
                .getApplicationContext()).getIconCache();
        ShortcutInfo itemInfo = getInfo();
        if (itemInfo == null) {
            return;
        }
        FastBitmapDrawable iconDrawable;
        if (itemInfo.mItemType == 16) {
            iconDrawable = Utilities.createIconDrawable(itemInfo.getIcon());
        } else {
            iconDrawable = Utilities.createIconDrawable(itemInfo.getIcon(iconCache));
        }
        if (itemInfo.isDisabled()) {
            iconDrawable.setDisableState(itemInfo);
        }
        setIcon(iconDrawable);
    }

    /**
     * re load badge
     */
    public void reloadBadgeBitmap() {
        if (!FoldDeviceManager.isFoldable()) {
            return;
        }
        ShortcutInfo info = getInfo();
        int badgeNum;
        if (info == null) {
            return;
        }
        badgeNum = info.getUnreadCount();
        if (badgeNum == 0) {
            return;
        }
        if (info.getUnReadNumBitmap() == null || info.getUnReadNumBitmap().isRecycled()) {
            return;
        }
        long start = System.currentTimeMillis();
        info.setUnReadNumBitmap(null);
        Bitmap bitmap = Utilities.getNum(mLauncher, badgeNum);
        if (LauncherLayoutManager.ENABLE_DEBUG) {
            Logger.info("BubbleTextView reload badge bitmap cost:" + (System.currentTimeMillis() - start));
        }
        info.setUnReadNumBitmap(bitmap);
    }

    /**
     * re load icon
     *
     * @param iconCache icon cache manager
     */
    public void reloadIcon(IconCache iconCache) {
        ShortcutInfo info = getInfo();
        Launcher launcher = Launcher.getLauncher();
        if (info == null) {
            return;
        }
        if (info.getItemType() == 7) {
            return;
        }
        if (info.getItemType() == 1
                && (ThemedIconUtils.isThemedIconDisabled() || !(launcher instanceof DrawerLauncher))) {
            return;
        }
        if (iconCache == null) {
            return;
        }
        if (isDownload()) {
            return;
        }
        ComponentName componentName = info.getComponent();
        if (componentName != null && RestrictedAppUtilities
                .checkIsRestricted(componentName.getPackageName())) {
            return;
        }
        Bitmap bitmap = null;
        if (info.getItemType() == 16) {
            CombinationShortcutInfo ctsInfo = (CombinationShortcutInfo) info;
            bitmap = LauncherIcons.getCombinationBitmapWithBg(ctsInfo, mLauncher);
            if (bitmap == null) {
                return;
            }
        } else {
            Bitmap bitmapTemp = iconCache.getIcon(info.getIntent(), info.getUser());
            if (bitmapTemp == null) {
                return;
            }
            if (bitmapTemp.equals(iconCache.getDefaultIcon(info.getUser()))) {
                Logger.dbg(TAG, "Reload icon meet default icon:" + info);
                return;
            }
            bitmap = bitmapTemp;
        }
        info.setIcon(bitmap);
        info.setAdaptiveIcon(null);
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Executors.MAIN_EXECUTOR.execute(() -> applyFromShortcutInfo(info));
        } else {
            applyFromShortcutInfo(info);
        }

    }

    /**
     * start Remove Animation
     */
    public void startRemoveAnimation() {
        mNeedDoRemoveAnimation = true;
        if (mIcon != null) {
            mIconBitmap = GraphicUtil.drawableToBitmap(mIcon);
        }
    }

    /**
     * setRemoveAnimationProgress
     * @param progress progress
     */
    public void setRemoveAnimationProgress(float progress) {
        mRemoveAnimationProgress = progress;
        if (mNeedDoRemoveAnimation) {
            postInvalidate();
        }
    }

    /**
     * do Bubble Remove Animation
     * @param canvas canvas
     */
    public void doBubbleRemoveAnimation(final Canvas canvas) {
        if (mIconBitmap == null || canvas == null) {
            Logger.err("BubbleTextView  Pre-condition fail, not do remove animation");
            mNeedDoRemoveAnimation = false;
            return;
        }
        canvas.save();
        float offectXTemp = (getWidth() - mIconSize * mRemoveAnimationProgress) / 2f;
        float offsetYTemp = mIconSize * (1 - mRemoveAnimationProgress) / 2f;
        final int offectX = (int) (getScrollX() + offectXTemp);
        final int offsetY = (int) (getScrollY() + getPaddingTop() + offsetYTemp);
        canvas.translate(offectX, offsetY);
        Paint paint = new Paint();
        paint.setAlpha((int) (mRemoveAnimationProgress * 255));
        RectF dst = new RectF(0, 0, mIconSize * mRemoveAnimationProgress,
                mIconSize * mRemoveAnimationProgress);
        canvas.drawBitmap(mIconBitmap, null, dst, paint);
        canvas.restore();
    }

    /**
     *  set visible with badge anim
     */
    public void setVisibileWithBadgeAnimation() {
        setVisibility(View.VISIBLE);
        Logger.info(TAG + " setVisibleWithBadgeAnimation:" + toString());
        showUnreadAndBottomWithAnim();
    }

    /**
     * Whether this icon was recently added, according to its cell layout params.
     * @return whether the icon was recently added
     */
    public boolean isDockRecent() {
        // Reads the recent-add flag from CellLayout layout params; any other params give false.
        ViewGroup.LayoutParams generateDefaultLayoutParams = getLayoutParams();
        return (generateDefaultLayoutParams instanceof CellLayout.LayoutParams
                && ((CellLayout.LayoutParams) generateDefaultLayoutParams).isRecentAdd);
    }

    public void setDynamicIconSuspendUpdate(boolean isSuspend) {
        this.mIsSuspend = isSuspend;
    }

    /**
     * isAlreadyDraw
     * @return isAlreadyDraw
     */

    public boolean isAlreadyDraw() {
        return mIsAlreadyDraw;
    }

    public boolean isSuggestionApp() {
        return mIsSuggestionApp;
    }

    public void setIsSuggestionApp(boolean isSuggestionApp) {
        mIsSuggestionApp = isSuggestionApp;
    }

    /**
     * set selected label
     * @param dr selected label
     */
    public void setSelectedLabelDrawable(Drawable dr) {
        mSelectedLabel = dr;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only with the productivity dock, in launcher type 4, while the app list is visible and
        // focus comes from the keyboard: gaining focus syncs list focus, dismisses hover and sets
        // the focus background, and losing it sets the plain background.
        if (!Settings.isProductivityDockEnable()) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            return;
        }
        boolean isProductivityMode = Settings.getLauncherType() == 4;
        DrawerLauncher drawerLauncher = mLauncher instanceof DrawerLauncher
                ? (DrawerLauncher) mLauncher : null;
        if (isProductivityMode && drawerLauncher != null && drawerLauncher.isAppsViewVisible()
                && ProductivityDeskFocusHelper.isKeyboardEvent()) {
            if (focused) {
                AllAppsListFocusHelper.dismissAllAppsBackground();
                AllAppsListFocusHelper.syncFocusView(this);
                LauncherGenericMotionListener.getInstance(mLauncher).dismissHover();
                setBackground(mLauncher.getDrawable(2131232772));
            } else {
                setBackgroundResource(2131100158);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * A download's app name is prefixed to the title; a missing info or title gives an empty
     * string.
     */
    public String getAppName() {
        ShortcutInfo shortcutInfo = getInfo();
        String appname = "";
        if (shortcutInfo == null || shortcutInfo.getTitle() == null) {
            Logger.warn("BubbleTextView ", "getAppName shortcutInfo:" + shortcutInfo);
            return appname;
        }
        appname = shortcutInfo.getTitle().toString();
        DownloadCutInfo downloadCutInfo = getDownloadInfo();
        if (downloadCutInfo == null) {
            return appname;
        }
        String downloadAppname = downloadCutInfo.getDownloadAppName();
        if (!TextUtils.isEmpty(downloadAppname)) {
            appname = downloadAppname + appname;
        }
        return appname;
    }

    /**
     * Builds the description from the title, prefixed with a download's app name, plus the unread
     * count; off the main thread the update is posted to the view.
     */
    public void setDescriptionForBubbleText(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null || shortcutInfo.getTitle() == null) {
            Logger.warn("BubbleTextView ", "setDescriptionForBubbleText shortcutInfo is null");
            return;
        }
        String descriptionTitle = shortcutInfo.getTitle().toString();
        if (shortcutInfo instanceof DownloadCutInfo) {
            String downloadAppname = ((DownloadCutInfo) shortcutInfo).getDownloadAppName();
            if (!TextUtils.isEmpty(downloadAppname)) {
                descriptionTitle = downloadAppname + descriptionTitle;
            }
        }
        final int unReadNum = shortcutInfo.getUnreadCount();
        boolean isMainThread = Looper.getMainLooper().getThread().getId()
                == Thread.currentThread().getId();
        if (isMainThread) {
            setDescription(descriptionTitle, unReadNum);
        } else { // Not on the main thread: post to it
            final String title = descriptionTitle;
            post(new Runnable() {
                @Override
                public void run() {
                    BubbleTextView.this.setDescription(title, unReadNum);
                }
            });
        }
    }

    /**
     * Appends the card hint once card reading has been set up and the title lacks it, then uses a
     * plural resource when there are unread items.
     */
    private void setDescription(String title, int unreadNum) {
        String defaultDesc = getContext().getString(2131820761);
        if (cardReadInit && title != null && !title.contains(defaultDesc)) {
            title = title + defaultDesc;
            Logger.info(TAG, "setDescription: " + title);
        }
        if (unreadNum > 0) {
            setContentDescription(getContext().getResources().getQuantityString(
                    2131689484, unreadNum, title, unreadNum));
        } else {
            setContentDescription(title);
        }
    }

    public void setTouchEventEnable(boolean clickable) {
        mIsTouchEventEnable = clickable;
    }

    public void setIsPreviewIconSize(boolean isPreviewIconSize) {
        mIsPreviewIconSize = isPreviewIconSize;
    }

    /**
     * True only for a swipe-card package while a theme text colour applies and no live wallpaper
     * is set.
     */
    public boolean changeTextLineIfNeeded() {
        ShortcutInfo shortcutInfo = getInfo();
        if (shortcutInfo == null || shortcutInfo.getComponent() == null) {
            return false;
        }

        boolean hasSwipeCard = CardstyleHolders.getSwipeCardMgr()
                .hasSwipeCard(shortcutInfo.getComponent().getPackageName());
        return hasSwipeCard && mIsThemeSetTextColor && mLauncher != null
                && !mLauncher.getLauncherWallpaperManager().isLiveWallpaper();
    }

    /**
     * The launcher, split-screen and icon-size preview activities are returned unchanged. Other
     * wrappers are unwrapped one level, so a theme wrapper around the launcher yields the
     * launcher, but a wrapper two levels deep does not.
     */
    private Context convertContext(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        if ((context instanceof SplitScreenAppActivity)) {
            return (SplitScreenAppActivity) context;
        }
        if (context instanceof PreviewIconSizeActivity) {
            return context;
        }
        if (context instanceof ContextThemeWrapper) {
            return ((ContextThemeWrapper) context).getBaseContext();
        }
        if (context instanceof ContextWrapper) {
            return ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public boolean stateOfColorFilter() {
        return mHasSetColorFilter;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applyFromInfo(IItemInfo iteminfo) {
        if (!(iteminfo instanceof ShortcutInfo)) {
            return;
        }
        // Only ShortcutInfo items are applied, using the shared icon cache.
        this.applyFromShortcutInfo((ShortcutInfo) iteminfo, IconCache.getInstace());
    }

    @Override
    public void clearInfo() {
        this.setInfo(null);
    }

    public void setFoldDeviceDecoScreen(boolean isFoldDeviceDecoScreen) {
        mIsFoldDeviceDecoScreen = isFoldDeviceDecoScreen;
    }

    public boolean getFoldDeviceDecoScreen() {
        return mIsFoldDeviceDecoScreen;
    }

    @Override
    public void callUpdateIocn() {
    }

    public interface BubbleTextShadowHandler {
        void setPressedIcon(BubbleTextView icon, Bitmap background);
    }

    /**
     * Holds the release spring while the workspace tracks it. When the spring ends normally the
     * listener unregisters it, and cancelAnimating lets the workspace end it at once.
     */
    public class BubbleCancelAnimInterface implements CancelAnimInterface {
        public Animator mScalingAnimator = null;
        public AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                unRegisterAnimatingView();
            }
        };

        @Override
        public boolean registerAnimatingView() {
            if (mLauncher == null) {
                return false;
            }
            Workspace workspace = mLauncher.getWorkspace();
            if (workspace != null) {
                Logger.info(TAG + "registerAnimatingView");
                return workspace.registerAnimatingView(this);
            }
            return false;
        }

        @Override
        public void unRegisterAnimatingView() {
            if (mLauncher == null) {
                return;
            }
            Workspace workspace = mLauncher.getWorkspace();
            if (workspace != null) {
                Logger.info(TAG + "unRegisterAnimatingView");
                workspace.unRegisterAnimatingView(this);
            }
            mScalingAnimator = null;
        }

        @Override
        public void cancelAnimating() {
            if (mScalingAnimator != null) {
                Logger.info(TAG + "cancel animator with app launch.");
                // The listener is removed before end(), so ending here does not also run
                // unRegisterAnimatingView.
                mScalingAnimator.removeListener(mAnimatorListenerAdapter);
                mScalingAnimator.end();
                mScalingAnimator = null;
            }
        }

        public final void setAnimator(Animator animator) {
            // Keeps the first animator only; a second one is ignored until the held spring ends
            // and is cleared.
            if (mScalingAnimator == null && animator != null) {
                mScalingAnimator = animator;
                animator.addListener(mAnimatorListenerAdapter);
            }
        }
    }
}
