/*
 * Draws a launcher folder as a small grid of its first items inside a rounded background, and
 * handles drops, touches, badges, blur and resizing for that folder. initFolder binds a
 * FolderInfo, builds or reuses the Folder view and the card calculator, and links this icon to the
 * info; addListeners then registers it as an info listener, and initLayoutVars loads the grid
 * metrics. computeAllPreviewItemDrawingParams turns those metrics into an offset and scale per
 * slot, which dispatchDraw uses on every frame. While a folder is being created or destroyed, only
 * one animated item is drawn, and during a page snap a two-page strip slides under a clip. Drops
 * animate drag views into their slot and add the shortcuts to the FolderInfo and database when the
 * animation ends. Several metrics are static and shared by every icon, so the latest
 * initLayoutVars call and the dirty flag read by FolderRingAnimator decide them.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.ability.IDynamicBlurBackground;
import com.hihonor.android.launcher.ability.IViewSupportManualResize;
import com.hihonor.android.launcher.anim.RingAnimator;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimatorListenerAdapter;
import com.hihonor.android.launcher.animutils.SpringAnimationHelper;
import com.hihonor.android.launcher.badge.BadgeRenderer;
import com.hihonor.android.launcher.badge.FolderBadgeInfo;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderDragViewAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderIconAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderPreviewIconAnimation;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolder;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.folder.FolderInfoListener;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.folder.FolderViewHelper;
import com.hihonor.android.launcher.graphics.IconPalette;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.hifolder.HiFolderTools;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Implements the manual-resize contract so a 1x1 folder can grow into a card folder in place, and
 * the dynamic-blur contract so the preview background can be repainted for blur captures and drag
 * views.
 */
public class FolderIcon extends LinearLayout implements FolderInfoListener, IViewSupportManualResize,
        IDynamicBlurBackground {
    public static final int FIRST_PAGE = 0;

    /**
     * Used as a snap direction flag in previewSnapPage and showPageSnapAni; the page actually
     * shown after snapping this way is computed from the item count, not taken from this value.
     */
    public static final int LAST_PAGE = 1;

    protected static final int CONSUMPTION_ANIMATION_DURATION = 300;

    /**
     * Duration in milliseconds of the reversed first-item animation that performDestroyAnimation
     * runs when a folder collapses.
     */
    protected static final int DISAPPEARANCE_CONSUMPTION_ANIMATION_DURATION = 200;

    /**
     * Capacity of one folder page, loaded from the device profile in initLayoutVars and shared by
     * every icon. It is the divisor that maps item counts and drop indexes to pages, so it must be
     * loaded before any drop, snap or preview math runs.
     */
    protected static int sPerPageMaxNum;

    /**
     * These keys name the groups, properties and parameters that updateAnimParam reads from the
     * animation scene to tune the card-folder drop animations.
     */
    private static final String DRAGICON = "dragIcon";

    private static final String TRANSLATE = "translate";

    private static final String BEYOND_ELEVEN_ICON = "beyondElevenIcon";

    private static final String TEN_ELEVEN_ICON = "tenAndElevenIcon";

    private static final String SCALE = "scale";

    private static final String ALPHA = "alpha";

    private static final String DRAGICON_DURATION = "duration";

    private static final String INTERPOLATOR = "interpolator";

    private static final String OVERSHOOTFACTOR = "overshootfactor";

    /**
     * Duration in milliseconds for the badge and unread pop-in, and for the neutral ring animation
     * on a pad hotseat.
     */
    private static final int DURATION = 200;

    // The degree to which the ring height grows when accepting drop.
    private static final float INNER_RING_GROWTH_FACTOR = 0.25f;

    // The degree to which the ring width grows when accepting drop.
    private static final float OUTER_RING_GROWTH_FACTOR = 0.2f;

    /**
     * Duration in milliseconds shared by the create-folder first-item animation and both ring
     * animations of FolderRingAnimator on most layouts.
     */
    private static final int FOLDER_FIRST_ITEM_ANIM_DURATION = 300;

    private static final int FOLDER_LAST_ITEM_ANIM_DURATION = 200;

    // Duration settings for dragIcon translate, scale and scale's overshootfactor
    private static float dragIconTransDuration = 250.0f;

    /**
     * These tuning values start as defaults and are replaced by updateAnimParam whenever the scene
     * supplies a value. Because they are static, every icon uses the most recently loaded values.
     */
    private static TimeInterpolator dragIconTransInterpolar = Curves.FRICTION_CURVES;

    private static float dragIconScaleDuration = 500.0f;

    private static float dragIconOvershootFactor = 1.2f;

    // Duration settings for beyondElevenIcon translate, scale and alpha
    private static float beyondElevenIconTransDuration = 400.0f;

    private static TimeInterpolator beyondElevenIconTransInterPolar = Curves.STANDARD;

    private static TimeInterpolator beyondElevenIconAlphaInterpolar = Curves.SHARP;

    private static float beyondElevenIconScaleDuration = 500.0f;

    private static float beyondElevenIconOvershootFactor = 1.2f;

    // Duration settings for tenAndElevenIcon translate, scale and alpha
    private static float tenAndElevenIconTransDuration = 250.0f;

    private static TimeInterpolator tenAndElevenIconTransInterPolar = Curves.FRICTION_CURVES;

    private static TimeInterpolator tenAndElevenIconScaleInterpolar = Curves.STANDARD;

    private static TimeInterpolator tenAndElevenIconAlphaInterPolar = Curves.STANDARD;

    /**
     * Reset from the current resources in each init call, so the most recently constructed icon
     * decides RTL handling for every icon.
     */
    private static boolean mIsSupportedRtl = false;

    private static final int INITIAL_ITEM_ANIMATION_DURATION = 200;

    /**
     * Duration in milliseconds of the label's click-release spring scale on the productivity dock.
     */
    private static final int POSITION_ANIMATION_DURATION = 250;

    private static final float OVERSHOOT_FACTOR = 1.2f;

    /**
     * Divides the integer preview-scale resource, so a resource value of 90 gives an edit scale of
     * 0.9.
     */
    private static final float SCALE_HUNDRED = 100.0f;

    // Minimum preview size relative to the icon size.
    private static final float PREVIEW_WITH_FACTOR = 0.86f;

    /**
     * Fraction of the baseline icon size used as the maximum perspective shift and as extra size
     * room when fitting the baseline icon into the preview.
     */
    private static final float PERSPECTIVE_SHIFT_FACTOR = 0.24f;

    /**
     * Set to PRESPECTIVE_SCALE_FACTOR in initLayoutVars; a slot at perspective depth 1 is drawn at
     * 1 minus this fraction of the baseline size.
     */
    private static float sPerspectiveScaleFactor;

    /**
     * Duration in milliseconds of the page snap, and also the delay before the dock layout is
     * reset after a drop into a dock folder.
     */
    private static final int SNAP_ANIMATING_DURATION = 500;

    private static final float SCALE_ZERO = 0.0f;

    /**
     * Start and end scales of the badge and unread pop-in animations: the mark grows from 0.2 to
     * full size.
     */
    private static final float SCALE_S = 0.2f;
    private static final float SCALE_E = 1.0f;

    /**
     * When a folder is destroyed, the background fade starts 150 ms into the first-item animation
     * and lasts 50 ms, so the background disappears before the item finishes moving.
     */
    private static final long DESTROY_FOLDER_BACKGROUND_ANIM_DELAY = 150L;

    private static final long DESTROY_FOLDER_BACKGROUND_ANIM_DURATION = 50L;

    private static final float PRESPECTIVE_SCALE_FACTOR = 0.35f;

    public static final int PARAMS_THREE = 3;

    private static final float PARAMETER_ONE = 1.0f;

    private static final float PARAMETER_TWO = 2.0f;

    /**
     * Scene name that updateAnimParam loads parameters from.
     */
    private static final String SCENE_NAME = "anim_launcher_add_icon_to_cardfolder";

    /**
     * Item key passed with the image-service content URI when an empty cloud or continuity folder
     * has no mask drawable to show.
     */
    private static final String URI_LEFT = "HWContinuityNoConnectDefaultIconAdaptMaskLauncherDisplayLeft";

    /**
     * Page-snap animator; it is kept so a running snap can be ended early by previewSnapPage or
     * drawDragPreview, which commits its end state.
     */
    private ValueAnimator mSnapPageAnim;

    protected Launcher mLauncher;

    // Badge info of the folder
    public FolderBadgeInfo mBadgeInfo = new FolderBadgeInfo();

    private static final String TAG = "FolderIcon";

    // preview item's number for folder icon
    protected int sNumItemsInPreview;

    /**
     * May be null when the folder factory returns nothing; the drawing and snap code returns early
     * or guards on it.
     */
    protected Folder mFolder;

    public BubbleTextView mFolderName;

    /**
     * Inflated once in initFolder for HiFolder-type infos and kept across rebinds.
     */
    HiFolder mHiFolder;

    // Underlying feature folder we are getting data
    protected FolderInfo mInfo;

    /**
     * Built or refreshed in initFolder from the info's spans and real shortcut count; card-folder
     * drop animations read normal-icon limits from it.
     */
    protected CardFolderCalculator mCalculator;

    // Folder's background drawing object
    private BubbleImageView mPreviewBackground;

    // Repository for folder preview picture drawing objects
    public PreviewItemDrawingParams mParams = new PreviewItemDrawingParams(0, 0, 0);

    // Page number of the folder preview picture currently displayed
    public int mPreviewDrawPage = FIRST_PAGE;

    // Whether it is in the animation process to close the folder
    public boolean mCloseFolderAnimDoing = false;

    /**
     * Recreated by addListeners; onDragEnter and onDragExit use it to grow and shrink the accept
     * ring.
     */
    protected FolderRingAnimator mFolderRingAnimator = null;

    private BadgeRenderer mBadgeRenderer;

    /**
     * True only while the animateFirstItem animator runs; dispatchDraw then draws mAnimParams
     * alone instead of the item grid.
     */
    boolean mAnimating = false;

    /**
     * Size that preview drawables are bounded to before the per-slot scale is applied, so slot
     * scale equals slot width divided by this value.
     */
    protected int mIntrinsicIconSize;

    /**
     * Current badge scale between 0 and 1, driven by BADGE_SCALE_PROPERTY; a nonzero value keeps
     * the badge drawn while it shrinks away.
     */
    private float mBadgeScale;

    /**
     * The baseline and space fields are cached by computePreviewDrawingParams and recomputed only
     * when the icon size or measured width changes.
     */
    private int mBaselineIconSize;

    private int mAvailableSpaceInPreview;

    /**
     * Starts at -1 so the first computePreviewDrawingParams call always recomputes the cached
     * metrics.
     */
    private int mTotalWidth = -1;

    /**
     * Offset of the preview square inside this view: horizontally centered, vertically at the top
     * padding.
     */
    protected int mPreviewOffsetX;

    protected int mPreviewOffsetY;

    private float mMaxPerspectiveShift;

    /**
     * At most one of the selected and unselected labels is set; the setters clear the other, and
     * drawSelectedLabel prefers the selected one.
     */
    private Drawable mSelectedLabel;

    private Drawable mUnSelectedLabel;

    /**
     * Offsets and scale of the single item animated by animateFirstItem; its drawable is cleared
     * when that animation ends.
     */
    private PreviewItemDrawingParams mAnimParams = new PreviewItemDrawingParams(0, 0, 0);

    // Page shown in the preview
    protected int mPreviewShowPage = FIRST_PAGE;

    /**
     * Pixel width of one preview slot, rounded; recomputed on every
     * computeAllPreviewItemDrawingParams call and used for drop targets and snap widths.
     */
    protected int mPreViewItemWidth = 0;

    /**
     * Non-static despite its prefix; the margin between the preview background edge and the item
     * grid.
     */
    protected int sPreviewEdgeMargin;

    /**
     * Gap between neighbouring slots; static, so the last initFolderIconSelfLayout call sets it
     * for all icons.
     */
    private static int sIconGapInPreview;

    /**
     * Rows per folder page; rows of later pages wrap modulo this value in
     * computeAllPreviewItemDrawingParams.
     */
    private static int sMaxCountYInFolder;

    /**
     * Slots per preview row; every column, row and RTL mirror computation divides or multiplies by
     * it.
     */
    private static int sFolderIconAllPreview;

    /**
     * Cached preview size without edge scaling, shared by all icons; zero means not yet computed.
     */
    private static int sPreviewSizeNotEdge;

    /**
     * Icon size that sPreviewSizeNotEdge was computed for; a different current icon size forces a
     * recompute.
     */
    private static int sPreviewSizeNotScaled;

    /**
     * Extra scale applied to drop targets when the workspace is in edit mode outside the hotseat.
     */
    private static float mEditScale = 1.0f;

    /**
     * Scale that fits the baseline icon into the available preview space; it is multiplied into
     * each slot's perspective scale.
     */
    private float mBaselineIconScale;

    // Scale of the unread number mark
    private float mUnreadScale = 1.0f;

    // Temporary variables to avoid calls to new
    private Point mTempSpaceForBadgeOffset = new Point();

    // Temporary variables to avoid calls to new
    private Rect mTempBounds = new Rect();

    /**
     * True while an unread scale animation runs; further unread updates are ignored until the
     * listener clears it, so animations do not overlap.
     */
    private boolean mIsDoingBadgeAni = false;

    /**
     * True between the start of folder creation and the moment the destination item is added;
     * while set, the background is hidden and one slot is kept free for multi-select drops.
     */
    private boolean mIsFolderCreating = false;

    /**
     * Touch slop loaded when attached; ACTION_MOVE cancels the long press once the finger leaves
     * the view's hot area widened by this amount.
     */
    private int mSlop;

    private static final String BADGE_SCALE_PROPERTY_NAME = "badgeScale";

    /**
     * Property to animate badgeScale.
     */
    private static final Property<FolderIcon, Float> BADGE_SCALE_PROPERTY =
            new Property<FolderIcon, Float>(float.class, BADGE_SCALE_PROPERTY_NAME) {
                @Override
                public Float get(FolderIcon object) {
                    return object.mBadgeScale;
                }

                @Override
                public void set(FolderIcon object, Float value) {
                    object.mBadgeScale = value;
                    // Without this invalidate, the animated value would change but the badge would
                    // only be repainted on an unrelated redraw.
                    object.invalidate();
                }
            };

    private static final String UN_READ_SCALE_PROPERTY_NAME = "unReadScale";

    /**
     * Public so other classes can animate the unread mark; like the badge property, its setter
     * invalidates on each frame.
     */
    public static final Property<FolderIcon, Float> UNREAD_SCALE_PROPERTY =
            new Property<FolderIcon, Float>(float.class, UN_READ_SCALE_PROPERTY_NAME) {

                @Override
                public Float get(FolderIcon object) {
                    return object.mUnreadScale;
                }

                @Override
                public void set(FolderIcon object, Float value) {
                    object.mUnreadScale = value;
                    object.invalidate();
                }
            };

    /**
     * Extra horizontal spacing removed from or added to the left offset when computing drag-layer
     * positions in a two-column edit layout.
     */
    private float mEditModeSpacing;

    /**
     * Tint applied to the preview background while pressed; SRC_ATOP colors only the pixels the
     * background already covers.
     */
    private PorterDuffColorFilter mPorterDuffColorFilter;

    private CheckLongPressHelper mLongPressHelper;

    /**
     * Last dynamic icon found among the drawn preview items; rechecked with its updater when the
     * window regains focus.
     */
    private DynamicIcon topDynamicIcon = null;

    public FolderIcon(Context context) {
        super(context);
        init();
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setHideMarkFlag(boolean hideMark) {
        this.mHideMark = hideMark;
    }

    /**
     * Shared constructor setup: long-press tracking, pressed tint, edit spacing and the static RTL
     * flag.
     */
    private void init() {
        mLongPressHelper = new CheckLongPressHelper(this);
        int colorFilter = getResources().getColor(R.color.folder_target_drag_hover_corlor_filter);
        mEditModeSpacing = getResources().getDimension(R.dimen.dock_navi_width_padding);
        mPorterDuffColorFilter = new PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        mIsSupportedRtl = RtlUtil.isRtl(getResources());
        // On the productivity dock, the default focus highlight is replaced by a dedicated
        // focused-background drawable.
        if (Settings.isProductivityDockEnable()) {
            setDefaultFocusHighlightEnabled(false);
            setBackgroundResource(R.drawable.item_focused_background);
        }
    }

    /**
     * The call order matters: initFolder sets mInfo and mLauncher, which addListeners and
     * setupBadgeInfo read, and initLayoutVars then loads the shared grid metrics that drawing
     * needs.
     */
    public static FolderIcon fromXml(int resId, Launcher launcher,
            ViewGroup group, FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.initFolder(launcher, folderInfo);
        icon.addListeners(false);
        icon.setupBadgeInfo();
        icon.initLayoutVars(launcher);
        return icon;
    }

    /**
     * Rechecks the top dynamic icon when the window gains focus.
     *
     * @param hasWindowFocus boolean
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.info(TAG, "onWindowFocusChanged hasWindowFocus=" + hasWindowFocus
                + ",topDynamicIcon=" + topDynamicIcon);
        // Only a dynamic icon that was drawn in the preview is checked; a folder that never drew
        // one has nothing to recheck.
        if (hasWindowFocus && topDynamicIcon != null) {
            topDynamicIcon.checkExistInUpdater();
        }
    }

    /**
     * Dynamic change size in pad.
     */
    public boolean relayoutFolder(boolean withAnim, boolean pureLandscapeToSmallFolder,
            boolean isHomeOnTop) {
        // Pure pads resize only for the landscape-to-small-folder case; foldables resize icons
        // that use the folder layout or are HiFolders; other devices resize whenever the folder
        // layout is used.
        boolean isNeedResize;
        if (Utilities.isPurePad()) {
            if (mLauncher != null && isUseFolderLayout() && pureLandscapeToSmallFolder) {
                isNeedResize = true;
            } else {
                isNeedResize = false;
            }
        } else if (FoldDeviceManager.isFoldable()) {
            if (mLauncher != null && (isUseFolderLayout() || isHiFolder())) {
                isNeedResize = true;
            } else {
                isNeedResize = false;
            }
        } else {
            isNeedResize = isUseFolderLayout();
        }
        Logger.info(TAG, "relayoutFolder isNeedResize " + isNeedResize
                + "; isHomeOnTop " + isHomeOnTop
                + "; mInfo " + mInfo);
        // When home is on top, only the icon is resized here; the true return tells the caller to
        // finish with afterRelayoutFolder, which performs the same folder and HiFolder resize.
        if (isNeedResize) {
            relayoutIcon(withAnim, true);
            if (!isHomeOnTop) {
                mFolder.relayoutSize(withAnim);
                if (isHiFolder()) {
                    mHiFolder.relayoutSize();
                }
            }
        } else {
            // Without a resize, the folder is re-bound to its existing info without the real-count
            // check, and badges are recomputed; card folders still relayout their icon.
            initFolder(mLauncher, this.mInfo, false);
            setupBadgeInfo();
            if (this instanceof CardFolder) {
                relayoutIcon(withAnim, false);
            }
        }

        // In portrait on full-screen or pad devices, the HiFolder is resized in every case, even
        // when the folder-layout branch above already resized it.
        if (isHiFolder()
                && DisplayRotationListener.isPortrait()
                && Utilities.isAllPadOrFullScreen()) {
            Logger.info(TAG, "relayoutFolder mHiFolder.relayoutSize ");
            mHiFolder.relayoutSize();
        }

        // Listeners and the ring animator are rebuilt, which marks the static sizes dirty, and
        // only then are the shared layout variables reloaded.
        addListeners(true);
        initLayoutVars(mLauncher);

        return isNeedResize && isHomeOnTop;
    }

    /**
     * reLayout Folder Icon and mFolder and mHiFolder.
     *
     * @param withAnim boolean
     */
    public void afterRelayoutFolder(boolean withAnim) {
        // With no folder, neither the folder nor the HiFolder is resized.
        if (mFolder == null) {
            return;
        }
        mFolder.relayoutSize(withAnim);
        if (isHiFolder()) {
            mHiFolder.relayoutSize();
        }
    }

    private boolean isUseFolderLayout() {
        // True when both info and folder exist and the app id is empty or names an app-advisor or
        // normal game folder; a folder with any other app id does not use the folder layout.
        return !(mInfo == null || mFolder == null || (!TextUtils.isEmpty(mInfo.getAppId())
                && !FolderManager.isAppAdvisiorFolder(mInfo.getAppId())
                && !FolderManager.isNormalGameFolder(mInfo.getAppId())));
    }

    /**
     * Relayout Folder Icon.
     *
     * @param withAnim boolean
     */
    public void relayoutIcon(boolean withAnim, boolean isUpdate) {
        if (mFolderName != null) {
            // Reassigning the same layout params after the text properties change makes the label
            // request a new layout.
            IconUtil.unifyTextViewProp(mFolderName, 1);
            MarginLayoutParams lpIcon = (MarginLayoutParams) mFolderName.getLayoutParams();
            mFolderName.setLayoutParams(lpIcon);
        }

        if (mPreviewBackground != null) {
            // The night-mode bits of the current configuration choose the background drawable
            // variant.
            int dir = LauncherApplication.getActiveInstance().getResources()
                    .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            MarginLayoutParams params = (MarginLayoutParams) mPreviewBackground.getLayoutParams();
            mPreviewBackground.setLayoutParams(params);

            Drawable drawable = FolderViewHelper.getPreviewBgDrawable(dir, mLauncher, this);
            mPreviewBackground.setImageDrawable(drawable);
        }
    }

    /**
     * add listeners when folderIcon.
     *
     * @param isUpdate boolean
     */
    public void addListeners(boolean isUpdate) {
        // On an update, this icon is removed as a listener before being added again, so it does
        // not receive each FolderInfo callback twice. The dirty flag makes the new ring animator
        // reload the preview size and padding.
        if (isUpdate && mFolderRingAnimator != null) {
            mInfo.removeListener(this);
            mFolderRingAnimator = null;
            setStaticValuesDirty(true);
        }
        // Created on every call, so the drag callbacks can rely on it after any addListeners call.
        mFolderRingAnimator = new FolderRingAnimator(mLauncher, this);
        mInfo.addListener(this);
    }

    public void initFolder(Launcher launcher, FolderInfo folderInfo) {
        // Short form with no replacement tag, no prebuilt folder, and the real-count check
        // enabled.
        initFolder(launcher, folderInfo, null, null, true);
    }

    /**
     * init folder.
     *
     * @param checkRealCount boolean
     */
    public void initFolder(Launcher launcher, FolderInfo folderInfo, boolean checkRealCount) {
        // Same as above, but the caller decides whether the real shortcut count is checked.
        initFolder(launcher, folderInfo, null, null, checkRealCount);
    }

    /**
     * init folder.
     *
     * @param launcher   launcher
     * @param folderInfo folder info
     * @param newInfo    newInfo
     * @param folder     folder object
     */
    public void initFolder(Launcher launcher,
            FolderInfo folderInfo, ShortcutInfo newInfo,
            Folder folder, boolean checkRealCount) {
        // Rebinds every view and helper to folderInfo. It may run again on an existing icon, so
        // the calculator and HiFolder are reused rather than rebuilt.
        TraceController.traceBegin("initFolder");
        mFolderName = findViewById(R.id.folder_icon_name);
        mInfo = folderInfo;

        // build calculator
        int itemType = folderInfo.getItemType();
        int spanX = folderInfo.getSpanX();
        int spanY = folderInfo.getSpanY();
        // The real shortcut count feeds the calculator; item type 15 is passed to the count helper
        // as a flag.
        int realItemCount = CardFolderUtils.getRealShortCutCount(
                folderInfo, itemType == 15,
                checkRealCount);
        // An existing calculator is refreshed in place, so other code that holds it sees the new
        // spans and count.
        if (mCalculator == null) {
            mCalculator = new CardFolderCalculator(spanX, spanY, realItemCount);
        } else {
            mCalculator.refreshData(spanX, spanY, realItemCount);
        }

        if (mFolderName != null) {
            CellNumCalculator.getInstance(launcher).setFolderIconSize(this);
            mFolderName.setText(folderInfo.mTitle);
            // Returning true consumes every touch on the label, so the label itself never reacts
            // to touches.
            mFolderName.setOnTouchListener((v, event) -> true);
            IconUtil.unifyTextViewProp(mFolderName, 1);
            MarginLayoutParams lp = (MarginLayoutParams) mFolderName.getLayoutParams();
            mFolderName.setLayoutParams(lp);
        }
        mPreviewBackground = findViewById(R.id.preview_background);
        // Layouts without a background view get a hidden, detached placeholder, so later calls on
        // mPreviewBackground do not need a null check.
        if (mPreviewBackground == null) {
            mPreviewBackground = new BubbleImageView(launcher);
            mPreviewBackground.setVisibility(View.GONE);
        } else {
            MarginLayoutParams layoutParams =
                    (MarginLayoutParams) mPreviewBackground.getLayoutParams();
            mPreviewBackground.setLayoutParams(layoutParams);

            Drawable drawable = FolderViewHelper
                    .getPreviewBgDrawable(LauncherApplication.getActiveInstance()
                    .getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK, launcher, this);
            mPreviewBackground.setImageDrawable(drawable);
        }
        // Refreshes the shared no-edge preview size before any slot geometry is computed.
        setPreviewSizeNotEdge(launcher);

        // A replacement ShortcutInfo, when given, becomes the view tag; setColorFilter then skips
        // tinting, because it only tints when the tag is a FolderInfo.
        setTag(newInfo != null ? newInfo : folderInfo);
        setOnClickListener(launcher);

        mPreviewBackground.setShortCutInfo(mInfo.getFolderShortcutList());

        // All listeners of the info are cleared before this icon is linked to it; addListeners
        // registers the icon as a listener afterwards.
        clearListenersOfFolderInfo();
        // With a replacement tag, the info keeps whatever icon it was already linked to.
        if (newInfo == null) {
            folderInfo.setFolderIcon(this);
        }
        mLauncher = launcher;
        mBadgeRenderer = CellNumCalculator.getInstance(launcher).getBadgeRenderer();

        // A prebuilt folder is used as is; otherwise item types 3 and 10 with continuity or cloud
        // app ids inflate their own layouts, and every other info goes through the type factory.
        if (folder == null) {
            if ((mInfo.mItemType == 3 || mInfo.mItemType == 10)
                    && ContinuityFolderManager
                    .isContinuityFolder(mInfo.getAppId())) {
                folder = (ContinuityFolder) LayoutInflater.from(mLauncher).inflate(
                        R.layout.user_folder_continuity, null);
            } else if ((mInfo.mItemType == 3 || mInfo.mItemType == 10)
                    && CloudFolderManager.isCloudFolder(mInfo.getAppId())) {
                folder = (CloudFolder) LayoutInflater.from(mLauncher).inflate(
                        R.layout.user_folder_cloud, null);
            } else {
                folder = Folder.fromXmlByType(mLauncher, mInfo.mItemType, mInfo.getAppId());
            }
            // The factory may return null; that null is stored in mFolder without further setup.
            if (folder != null) {
                folder.setDragController(mLauncher.getDragController());
                folder.setFolderIcon(this);
                folder.bind(mInfo);
                folder.setButtonVisibility(false);
            }
        }
        mFolder = folder;

        // HiFolder infos get their HiFolder inflated and positioned once; later rebinds keep the
        // existing instance.
        if (isHiFolder()) {
            if (mHiFolder == null) {
                HiFolder hiFolder = (HiFolder) LayoutInflater.from(mLauncher).inflate(
                        R.layout.hi_folder_layout, null, false);
                hiFolder.bindInfo(mInfo);
                hiFolder.setPosition();
                mHiFolder = hiFolder;
            }
        }
        TraceController.traceEnd();
    }

    /**
     * getter for calculator.
     *
     * @return CardFolderCalculator
     */
    public CardFolderCalculator getCalculator() {
        return mCalculator;
    }

    /**
     * setter for calculator.
     *
     * @param cardFolderCalculator CardFolderCalculator
     */
    public void setCalculator(CardFolderCalculator cardFolderCalculator) {
        this.mCalculator = cardFolderCalculator;
    }

    /**
     * Returns null when no info is bound; otherwise formats the title into the localized
     * folder-name pattern.
     */
    public CharSequence getFolderContentDescription() {
        FolderInfo info = getFolderInfo();
        if (info != null) {
            return String.format(Locale.ROOT,
                    mLauncher.getString(R.string.folder_name_format), info.mTitle);
        }
        return null;
    }

    /**
     * isHiFolder.
     *
     * @return whether this is a continuity or cloud folder
     */
    public boolean isHiFolder() {
        // Requires a bound info of item type 3 or 10, a continuity or cloud app id, and an app id
        // that is not an app-advisor folder.
        int itemType = mInfo.mItemType;
        return (itemType == 3 || itemType == 10)
                && (ContinuityFolderManager.isContinuityFolder(mInfo.mAppId)
                || CloudFolderManager.isCloudFolder(mInfo.getAppId()))
                && !FolderManager
                .isAppAdvisiorFolder(mInfo.getAppId());
    }

    public void clearListenersOfFolderInfo() {
        // Removes every listener of the shared info, not only this icon, so other views listening
        // on the same info must re-register.
        mInfo.clearListeners();
    }

    /**
     * Loads the grid metrics from the device profile. Most of them are static, so the last call
     * sets them for every icon.
     */
    public void initLayoutVars(Launcher launcher) {
        Resources res = launcher.getResources();

        initFolderIconSelfLayout(launcher);

        sMaxCountYInFolder = launcher.getDeviceProfile().getDeviceResource().getFolderCellMaxY();

        sPerPageMaxNum = launcher.getDeviceProfile().getDeviceResource().getFolderPerPageMaxNum();
        sPerspectiveScaleFactor = PRESPECTIVE_SCALE_FACTOR;
        sFolderIconAllPreview = launcher.getDeviceProfile().getDeviceResource().getFolderPerRowIconCount();

        // For example, an integer resource of 90 gives an edit scale of 0.9.
        mEditScale = res.getInteger(R.integer.config_folder_preview_scale_smaller)
                / SCALE_HUNDRED;

    }

    public void initFolderIconSelfLayout(Launcher launcher) {
        Resources res = launcher.getResources();

        // Margin and gap come from dimension resources, and the slot count from the device
        // profile; drawing uses these values without further checks.
        sPreviewEdgeMargin = res.getDimensionPixelSize(R.dimen.folder_preview_edge_margin);
        sIconGapInPreview = res.getDimensionPixelSize(R.dimen.folder_icon_gap_in_preview);

        sNumItemsInPreview = launcher
                .getDeviceProfile().getDeviceResource().getFolderItemsCountInPreview();
    }

    /**
     * Folder Background will not scale.
     *
     * @param launcher Launcher
     * @return sPreviewSizeNotEdge
     */
    public static int calculatePreviewSizeNotEdge(Launcher launcher) {
        // The cached size is reused while the icon size matches the size it was computed for;
        // clearStaticRes zeroes the cache to force a recompute.
        int iconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        if (sPreviewSizeNotEdge != 0 && sPreviewSizeNotScaled == iconSize) {
            return sPreviewSizeNotEdge;
        }
        // The mask is looked up in the theme first, then the theme's all-icon mask, then the
        // built-in mask resource.
        Drawable drawable = ResourcesEx.getThemeDrawableByName(
                launcher.getResources(), "icon_mask.png");
        if (drawable == null) {
            drawable = ResourcesEx.getThemeDrawableByName(
                    launcher.getResources(), "icon_mask_all.png");
            if (drawable == null) {
                drawable = launcher.getResources().getDrawable(R.drawable.icon_mask_launcher);
            }
        }

        BitmapDrawable scalePicDrawable = (BitmapDrawable) Utilities.scaleThemeDrawable(launcher, drawable);
        Bitmap bitmap = scalePicDrawable.getBitmap();

        Rect bitmapRectRead = IconBitmapUtils.getIconEffectiveVisibleArea(bitmap);
        sPreviewSizeNotScaled = iconSize;
        if (bitmapRectRead != null) {
            // The preview is never narrower than 86 percent of the icon: with a 144 px icon and a
            // 130 px visible mask width the result is 130; with a 100 px visible width it is 123.
            sPreviewSizeNotEdge = Math.max((int) (iconSize * PREVIEW_WITH_FACTOR),
                    bitmapRectRead.width());
        } else {
            // Without a measurable visible area, the full icon size is used.
            sPreviewSizeNotEdge = iconSize;
        }
        return sPreviewSizeNotEdge;
    }

    /**
     * Updates sPreviewSizeNotEdge.
     *
     * @param launcher Launcher
     */
    @SuppressLint("AvoidMax/Min")
    private static void setPreviewSizeNotEdge(Launcher launcher) {
        sPreviewSizeNotEdge = calculatePreviewSizeNotEdge(launcher);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Marks the shared sizes dirty so the next FolderRingAnimator reloads them after the view
        // is recreated.
        setStaticValuesDirty(true);
        return super.onSaveInstanceState();
    }

    /**
     * about this method.
     *
     * @return width of the preview background
     */
    public int getPreviewWidth() {
        // Zero until the background has been laid out, so badge and label positions computed
        // before layout collapse to a point.
        return mPreviewBackground.getWidth();
    }

    public Drawable getPreViewDrawable(View view) {
        // Compound drawables come in left, top, right, bottom order, so index 1 is the icon drawn
        // above the label.
        if (view instanceof HwTextView) {
            final HwTextView cardView = (HwTextView) view;
            final Drawable[] drawables = cardView.getCompoundDrawables();
            return drawables[1];
        }
        return null;
    }

    public void calculateIntrinsicIconSize(int intrinsicIconSize) {
        this.mIntrinsicIconSize = intrinsicIconSize;
    }

    /**
     * Set while a drop animation into this folder runs; previewSnapPage skips its snap back to the
     * first page while it is true.
     */
    private boolean mIsDropToFolder = false;

    public void setDropToFolder(boolean IsDropToFolder) {
        this.mIsDropToFolder = IsDropToFolder;
    }

    public boolean isDropToFolder() {
        return mIsDropToFolder;
    }

    /**
     * Snaps back only when another page is showing. The page drawn during the snap is the last
     * occupied page: 10 items with 9 per page give page (10 - 1) / 9 = 1.
     */
    public void startShowPageSnapAni() {
        if (mPreviewShowPage != FIRST_PAGE) {
            mPreviewDrawPage = (mFolder.getItemCount() - 1) / sPerPageMaxNum;
            showPageSnapAni(FIRST_PAGE);
        }
    }

    /**
     * checks whether the spans is valid during or end of resizing.
     *
     * @param spans Spans
     * @return true if the spans is valid
     */
    @Override
    public boolean isSpansValidDuringOrEndOfResizing(Spans spans) {
        // Null or invalid spans are rejected first, and a missing info makes every resize invalid.
        if (spans == null) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, spans is null");
            return false;
        }
        if (!spans.isValid()) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, spans is invalid");
            return false;
        }
        if (mInfo == null) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, mInfo is null");
            return false;
        }
        int spanX = mInfo.getSpanX();
        int spanY = mInfo.getSpanY();
        Spans oriSpans = new Spans(spanX, spanY);
        // Spans equal to the current ones are valid without further checks; changed spans must
        // also be a valid change and fit a card folder.
        if (!IViewSupportManualResize.isSpansChange(oriSpans, spans)) {
            return true;
        }
        if (!IViewSupportManualResize.isSpansChangeValid(oriSpans, spans)) {
            return false;
        }
        return CardFolderUtils.isSpansValidForCardFolder(spans);
    }

    /**
     * Dispatches the resize operation by comparing the new spans with a 1x1 folder.
     *
     * @param screenId int
     * @param newSpans Spans
     */
    @Override
    public void operations(int screenId, Spans newSpans) {
        // The new spans are compared with a 1x1 baseline, not with the current spans; a valid
        // larger size goes through the growth path.
        Spans oriSpans = new Spans(1, 1);
        if (IViewSupportManualResize.isSpansChange(oriSpans, newSpans)) {
            if (!IViewSupportManualResize.isSpansChangeValid(oriSpans, newSpans)) {
                Logger.err(TAG, "operations, isSpansChangeValid = false");
                return;
            }
            if (IViewSupportManualResize.isSizeLarger(oriSpans, newSpans)) {
                operationsSizeLarger(screenId, newSpans);
            } else {
                operationsSizeSmaller(screenId, newSpans);
            }
        } else {
            operationsSpansSame(screenId, newSpans);
        }
    }

    /**
     * operations to be done when spans are same.
     *
     * @param screenId int
     * @param newSpans newSpans
     */
    @Override
    public void operationsSpansSame(int screenId, Spans newSpans) {

    }

    /**
     * operations to be done when size is smaller.
     *
     * @param screenId int
     * @param newSpans newSpans
     */
    @Override
    public void operationsSizeSmaller(int screenId, Spans newSpans) {

    }

    /**
     * operations to be done when spans are different but type are same.
     *
     * @param screenId int
     * @param newSpans newSpans
     */
    @Override
    public void operationsSpansChangeButTypeSame(int screenId, Spans newSpans) {

    }

    /**
     * operations to be done when the view evolves to another type.
     *
     * @param screenId int
     * @param newSpans newSpans
     */
    @Override
    public void operationsEvolve(int screenId, Spans newSpans) {
        // Every evolve request turns this folder into a card folder.
        operationsEvolveToCardFolder(screenId, newSpans);
    }

    /**
     * operations to be done when the view degenerates to another type.
     *
     * @param screenId int
     * @param newSpans newSpans
     */
    @Override
    public void operationsDegenerate(int screenId, Spans newSpans) {

    }

    /**
     * operations to be done when spans are different and new size is larger.
     *
     * @param screenId int
     * @param newSpans newSpans
     */
    @Override
    public void operationsSizeLarger(int screenId, Spans newSpans) {
        // Growing a folder is handled by evolving it into a card folder.
        operationsEvolve(screenId, newSpans);
    }

    /**
     * The view evolved to CardFolder when size become larger.
     *
     * @param screenId int
     * @param newSpans Spans
     */
    public void operationsEvolveToCardFolder(int screenId, Spans newSpans) {
        // Swaps this icon for a card folder with the same info, in the same CellLayout. Each
        // missing dependency logs and returns before anything changes.
        if (mInfo == null) {
            Logger.err(TAG, "operationsEvolveToCardFolder, mInfo is null");
            return;
        }

        if (mLauncher == null) {
            Logger.err(TAG, "operationsEvolveToCardFolder, mLauncher is null");
            return;
        }

        CellLayout layout = mLauncher.getCellLayout(mInfo.getContainer(), mInfo.getScreenId());
        if (layout == null || layout.getShortcutsAndWidgets() == null) {
            Logger.err(TAG, "operationsEvolveToCardFolder, "
                    + "cellLayout or ShortcutAndWidgetContainer is null");
            return;
        }

        // Update data
        if (!updateItemInfoForCardFolder(screenId, newSpans)) {
            return;
        }

        // Construct view and GridCell
        CardFolder cardFolder = CardFolder.fromXml(R.layout.cardfolder_icon, mLauncher, layout,
                this.mInfo);
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "operationsEvolveToCardFolder, workspace is null");
            return;
        }

        Optional<GridCell> optional = ManualStackHelper.constructGridCellByItemInfo(mInfo);
        if (!optional.isPresent()) {
            return;
        }

        // This view is removed only after the grid cell was built. The card folder is then added
        // in its place, and the database is written only when the add succeeds.
        layout.removeView(this);
        GridCell gridCell = optional.get();
        gridCell.setCell(cardFolder);
        boolean isAddSuccess = workspace.addInScreen(gridCell);
        if (!isAddSuccess) {
            Logger.err(TAG, "operationsEvolveToCardFolder, isAddSuccess = false");
            return;
        }
        ModelWriter.updateItemInDatabase(mLauncher, mInfo);
        CardFolderUtils.updateResizeView(cardFolder);
    }

    private boolean updateItemInfoForCardFolder(int screenId, Spans newSpans) {
        if (mInfo == null) {
            Logger.err(TAG, "updateItemInfoForCardFolder, mInfo is null");
            return false;
        }

        // Asks the resize contract for the new top-left cell when growing from the current spans;
        // an empty result means the change is not applied.
        Optional<int[]> optional = IViewSupportManualResize.getCellInfoSizeLarger(
                screenId,
                mInfo.getCellX(),
                mInfo.getCellY(),
                new Spans(mInfo.getSpanX(),
                        mInfo.getSpanY()),
                newSpans);

        if (!optional.isPresent()) {
            return false;
        }

        int[] point = optional.get();
        // Item type 10 is stored together with the new cell and spans, and the minimum spans are
        // set equal to the new spans.
        mInfo.setItemType(10)
                .setCellX(point[0])
                .setCellY(point[1])
                .setSpanX(newSpans.getSpanX())
                .setSpanY(newSpans.getSpanY())
                .setMinSpanX(newSpans.getSpanX())
                .setMinSpanY(newSpans.getSpanY());
        return true;
    }

    // dynamic blur
    @Override
    public void updateBlurBackground() {
        Logger.info(TAG, "updateBlurBackground");
        // A blur refresh reloads the background drawable and gives the ring animator its own copy
        // of it.
        updatePreviewBackground();
    }

    @Override
    public void refreshViewBitmap(Canvas canvas) {
        // Draws this view into the blur capture canvas. When small-folder blur is supported, the
        // background switches to blur type 1 only for this draw and then back to type 2 for normal
        // display.
        if (canvas == null) {
            Logger.err(TAG, "refreshViewBitmap, canvas is null");
            return;
        }
        if (Utilities.isSupportSmallFolderDynamicBlur()) {
            if (mPreviewBackground == null) {
                Logger.err(TAG, "refreshViewBitmap, mPreviewBackground is null");
                return;
            }
            // update blur background
            mPreviewBackground.setBlurBackgroundType(1);
            draw(canvas);
            mPreviewBackground.setBlurBackgroundType(2);
        } else {
            draw(canvas);
        }
    }

    @Override
    public void trySettingDragViewBackgroundDynamicBlur(DragView dragView) {
        if (dragView == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, dragView is null");
            return;
        }
        if (!Utilities.isSupportSmallFolderDynamicBlur()) {
            Logger.info(TAG,
                    "trySettingDragViewBackgroundDynamicBlur, not support small folder dynamic blur"
            );
            return;
        }
        if (mPreviewBackground == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, mPreviewBackground is null");
            return;
        }
        Rect screenReact = mPreviewBackground.getDisplayRect();
        if (screenReact == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, displayRect is null");
            return;
        }

        // The drag view is centered on the background: a 160 px drag view over a 120 px background
        // shifts the rect by 20 px on each axis.
        int dw = (dragView.getInitWidth() - mPreviewBackground.getWidth()) / 2;
        int dh = (dragView.getInitHeight() - mPreviewBackground.getHeight()) / 2;
        Rect dragViewReact = new Rect(screenReact.left + dw, screenReact.top + dh,
                screenReact.right + dw, screenReact.bottom + dh);
        dragView.setIsBackgroundDynamicBlur(CardDynamicBlurUtils.viewDynamicBlur(
                dragView, dragViewReact, mPreviewBackground.getResRadius()));
    }

    /**
     * Accepts only item types 0, 1, 7, 16 or 6 while the folder is not full, never the folder's
     * own info, and nothing while the folder is open unless the workspace reports
     * isNotDeleteFolder.
     */
    public boolean willAcceptItem(ItemInfo item) {
        final int itemType = item.mItemType;

        if (!((itemType == 0
                || itemType == 1 || itemType == 7
                || itemType == 16 || itemType == 6)
                && !mFolder.isFull()) || item == mInfo
                || (mInfo.isOpened() && !mLauncher.getWorkspace().isNotDeleteFolder())) {
            return false;
        }

        return true;
    }

    public boolean acceptDrop(Object dragInfo) {
        final ItemInfo item = (ItemInfo) dragInfo;
        return willAcceptItem(item);
    }

    /**
     * Mirrors willAcceptItem but returns true only when the folder is full, so callers can react
     * to a drop on a full folder.
     */
    public boolean toAddFullFolder(Object dragInfo) {
        final ItemInfo item = (ItemInfo) dragInfo;
        final int itemType = item.mItemType;

        if (!((itemType == 0
                || itemType == 1
                || itemType == 7
                || itemType == 16
                || itemType == 6)
                && mFolder.isFull()) || item == mInfo
                || (mInfo.isOpened() && !mLauncher.getWorkspace().isNotDeleteFolder())) {
            return false;
        }

        return true;
    }

    /**
     * The info is updated first so listeners redraw. The item is then stored with the folder's id
     * as container and the item's own screen and cell.
     */
    public void addItem(ShortcutInfo item) {
        mInfo.add(item);
        ModelWriter.addOrUpdateItemInDatabase(mLauncher, item,
                new GridCell(mInfo.mId, item.getScreenId(), item.getCellX(), item.getCellY()));
        // Download placeholders also refresh the background's shortcut list and restart its
        // animation immediately.
        if (mPreviewBackground != null && item instanceof DownloadCutInfo) {
            mPreviewBackground.setShortCutInfo(mInfo.getFolderShortcutList());
            mPreviewBackground.startAnimate(0L);
        }
    }

    public void onDragEnter(Object dragInfo) {
        if (!willAcceptItem((ItemInfo) dragInfo)) {
            return;
        }

        final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) getLayoutParams();
        // A detached icon has no CellLayout to draw the accept ring in.
        if (getParent() == null) {
            return;
        }
        // The icon sits in a container inside the CellLayout, so the layout is the grandparent.
        final CellLayout cl = (CellLayout) getParent().getParent();

        mFolderRingAnimator.setCell(lp.cellX, lp.cellY);
        mFolderRingAnimator.setCellLayout(cl);
        mFolderRingAnimator.animateToAcceptState();
        cl.showFolderAccept(mFolderRingAnimator);
    }

    /**
     * perform create animation.
     *
     * @param dragView      dragView
     * @param toAddItemView toAddItemView
     * @param targetRect    targetRect
     * @param scaleRation   scaleRation
     */
    public void performCreateAnimation(final ShortcutInfo destInfo,
            View toAddItemView, final ShortcutInfo srcInfo,
            final DragView dragView, Rect targetRect, float scaleRation, Runnable endRun) {
        // Builds the destination icon's drawable rect, animates the dragged source into slot 1 via
        // onDrop, and at the same time shrinks the destination drawable into slot 0. The
        // destination item is added only when that first-item animation ends.
        Logger.info("FolderIcon FolderIcon performCreateAnimation.");
        if (toAddItemView == null) {
            return;
        }
        // Get the icon drawable of destView
        HwTextView cardView = (HwTextView) toAddItemView;
        Drawable drawable = cardView.getCompoundDrawables()[1];

        // Set the destRect to exclude the padding region
        int paddingTop = toAddItemView.getPaddingTop();
        // The bottom inset is the measured height left below the top padding and the drawable.
        int paddingBottom = toAddItemView.getMeasuredHeight() - paddingTop
                - drawable.getIntrinsicHeight();

        // Work on a copy of the target rect
        Rect destRect = new Rect(targetRect);
        // Keeps only the drawable's width, scaled: a 200 px view with a 128 px drawable at scale
        // 0.5 is inset by 18 px on each side.
        destRect.inset((int) ((toAddItemView.getMeasuredWidth() - drawable.getIntrinsicWidth())
                / PARAMETER_TWO * scaleRation), 0);
        destRect.top = (int) (destRect.top + paddingTop * scaleRation);
        destRect.bottom = (int) (destRect.bottom - paddingBottom * scaleRation);

        // Add src item to the folder first
        computePreviewDrawingParams(drawable);
        onDrop(srcInfo, dragView, destRect, 1, endRun);

        // Show the animation of moving iconView to folderIcon
        animateFirstItem(drawable, FOLDER_FIRST_ITEM_ANIM_DURATION, false, new Runnable() {
            @Override
            public void run() {
                if (mLauncher != null && mLauncher.getWorkspace() != null) {
                    mLauncher.getWorkspace().setDoFolderAnimation(false);
                }
                addItem(destInfo);
                setIsFolderCreating(false);
            }
        });
    }

    public void onDragExit(Object dragInfo) {
        // A null dragInfo always returns the ring to its natural state; items that would not have
        // been accepted leave the ring alone.
        if (dragInfo != null && !willAcceptItem((ItemInfo) dragInfo)) {
            return;
        }
        mFolderRingAnimator.animateToNaturalState();
    }

    private void onDrop(final ShortcutInfo item, DragView mDropView, Rect finalRect,
            int index, Runnable endRun) {
        // After starting the drop, the folder drop is reported with the index, event code 1022 and
        // a freshly generated view id.
        onDrop(item, mDropView, finalRect, index, endRun, false);
        String reportViewId = String.valueOf(View.generateViewId());
        CardReporterData.getInstance().reportFolder(index,
                1022, reportViewId);
    }

    /**
     * Returns an item from the folder to where it came from: back into the open folder's original
     * list, onto the desktop when its CellLayout is gone, or into the folder's grid cell as a new
     * view.
     */
    private void backToOrigPositionOnDrop(ShortcutInfo info) {
        if (mLauncher.getFolder(mInfo.mId) != null) {
            mInfo.addToOriginal(info);
        } else if (mLauncher.getWorkspace() == null) {
            Logger.warn(TAG, "launcher workspace is null");
        } else {
            CellLayout cellLayout = mLauncher.getCellLayout(mInfo.getContainer(),
                    mInfo.getScreenId());
            if (cellLayout == null) {
                Logger.info(() -> "FolderIcon "
                        + "add app to desktop, packageName:" + info.mPackageName);
                mLauncher.getWorkspace().addAppToDesktop(info, true);
            } else {
                // A dynamic icon is tried first; a regular shortcut view is created only when none
                // is made.
                View view = mLauncher.tryCreateDynamiIcon(info, false);
                if (view == null) {
                    view = mLauncher
                            .createShortcut(R.layout.application, cellLayout,
                                    info);
                }
                CellNumCalculator.getInstance(mLauncher).setBubbleTextSize((BubbleTextView) view);
                mLauncher.getWorkspace().addInScreen(view, mInfo.getGridCell());
            }
        }
    }

    /**
     * start drop.
     */
    private void onDrop(final ShortcutInfo item, DragView mDropView, Rect finalRect,
            int index, final Runnable endRun,
            final boolean backToOrigPosition) {
        // With a drag view, all item changes happen in the animator's end listener; without one,
        // the item is added or sent back at once.
        AnimatorSet animatorSet = new AnimatorSet();
        if (mDropView != null) {
            DragLayer dragLayer = mLauncher.getDragLayer();
            Rect from = mDropView.getCurrentLocation();
            // When the drag view has no tracked location, its rect relative to the drag layer is
            // measured instead.
            if (from == null) {
                from = new Rect();
                dragLayer.getViewRectRelativeToSelf(mDropView, from);
            }
            Rect to = finalRect;
            if (to == null) {
                // Set the dest Rect
                to = new Rect();
                Workspace workspace = mLauncher.getWorkspace();
                // Set cellLayout and this to it's final state to compute final animation locations
                if (getParent() != null) {
                    workspace.setFinalTransitionTransform((CellLayout) getParent().getParent());
                }
                float scaleX = getScaleX();
                float scaleY = getScaleY();
                setScaleX(1.0f);
                setScaleY(1.0f);
                getDescendantRect(dragLayer, to);
                // Finished computing final animation locations, restore current state
                setScaleX(scaleX);
                setScaleY(scaleY);
                if (getParent() != null) {
                    workspace.resetTransitionTransform((CellLayout) getParent().getParent());
                }
            }

            MutilSelectedIcons mutilSelectedIcons = mLauncher.getMutilSelectedIcons();
            List<MutilSelectedIcons.SelectedObject> getSelectedObjects = new ArrayList<>();
            // A copy is taken because the live selection is cleared when the animation starts, but
            // the end listener still needs these objects.
            getSelectedObjects.addAll(mutilSelectedIcons.getSelectedObjects());

            int size = getSelectedObjects.size();
            int dropInFolderCnt;
            // Multi-select drops: each selected drag view animates into the folder's rect until
            // the folder is full, and the rest fly back to their icons.
            if (size > 0) {
                // Make to to match from's size
                int scaleOffsetX = (from.width() - to.width()) / 2;
                int scaleOffsetY = (from.height() - to.height()) / 2;
                Rect originalDragViewRect = new Rect(to);
                to.offset(-scaleOffsetX, -scaleOffsetY);

                boolean isFull = false;
                dropInFolderCnt = mFolder.getRestVacant();
                // A folder still being created with no items keeps one slot free for the
                // destination item that performCreateAnimation adds later.
                if (mIsFolderCreating && mFolder.getItemCount() == 0) {
                    dropInFolderCnt -= 1;
                }
                // For example, 3 free slots and 5 selected icons make the drop full: 3 icons move
                // in and 2 go back.
                if (size > dropInFolderCnt) {
                    isFull = true;
                }

                if (!isFull) {
                    dropInFolderCnt = size;
                }

                // Drag views of the previous selection are forgotten; the animators below hold the
                // ones still in flight.
                mutilSelectedIcons.getDragViews().clear();
                // Same padding as MutilSelectedIcons
                Rect dragViewContainerRect = new Rect(from);
                dragViewContainerRect.inset(mutilSelectedIcons.getDragViewOffsetX(),
                        mutilSelectedIcons.getDragViewOffsetY());
                originalDragViewRect.offset(
                        -((dragViewContainerRect.width() - originalDragViewRect.width()) / 2),
                        -((dragViewContainerRect.height() - originalDragViewRect.height()) / 2));

                // Each accepted view shrinks to zero scale over 400 ms, starting 80 ms after the
                // previous one.
                for (int i = 0; i < dropInFolderCnt; i++) {
                    MutilSelectedIcons.SelectedObject object = getSelectedObjects.get(i);
                    DragView dragView = object.floatView;
                    DragLayer.AnimatorEntity entity = new DragLayer.AnimatorEntity();
                    entity.mDropView = dragView;
                    dragView.setAlpha(1.0f);
                    entity.mDropViewScale = dragView.getScaleX();
                    Animator a = dragLayer.animateView(entity,
                            dragViewContainerRect, originalDragViewRect, 1.0f, 0.0f,
                            400, Curves.STANDARD,
                            null, null, endRun, false, false);
                    a.setStartDelay(i * 80L);
                    animatorSet.playTogether(a);
                }

                if (isFull) {
                    Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                            mLauncher.getString(R.string.folders_name_full_add_some),
                            dropInFolderCnt, mInfo.mTitle, size - dropInFolderCnt));

                    // Animation indicate the remaining items can't be added to the folder
                    mutilSelectedIcons.addIconsToFloatingPanel(dropInFolderCnt, size);
                    // Overflow icons animate back to their source views, continuing the same 80 ms
                    // stagger after the accepted ones; each is removed from the selection's
                    // animator entities as it starts.
                    for (int i = dropInFolderCnt; i < size; i++) {
                        MutilSelectedIcons.SelectedObject object = getSelectedObjects.get(i);
                        final BubbleTextView iconView = object.iconView;
                        final DragView dragView = (DragView) object.floatView;
                        Animator a = dragLayer.animateViewIntoPosition(dragView, iconView,
                                400, null, null, from, false);
                        if (a != null) {
                            a.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    mLauncher.getMutilSelectedIcons().removeAnimatorEntity(dragView);
                                }
                            });
                            a.setStartDelay(i * 80L);
                            animatorSet.playTogether(a);
                        }
                    }
                    mutilSelectedIcons.showFloatingIconsPanel();
                } else {
                    Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                            mLauncher.getString(R.string.all_move_into_folder),
                            size, mInfo.mTitle));
                }

                // Allow the shake tip once the last drag view animation starts
                List<Animator> childAnimateList = animatorSet.getChildAnimations();
                Animator lastAnimator = null;
                if (childAnimateList != null && childAnimateList.size() > 0) {
                    lastAnimator = childAnimateList.get(childAnimateList.size() - 1);
                    lastAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mLauncher.getMutilSelectedIcons().setCanShowShakeTip(true);
                        }
                    });
                }
            } else {
                DragLayer.AnimatorEntity entity = new DragLayer.AnimatorEntity();
                entity.mDropView = mDropView;
                mDropView.setAlpha(1.0f);
                entity.mDropViewScale = mDropView.getScaleX();
                // Single drop: the drop index is mapped to a visible slot, and the target rect
                // becomes that slot's square inside the background.
                int showIndex = getAnimateIndexInFolderIcon(index);
                PreviewItemDrawingParams lastPos = computeAllPreviewItemDrawingParams(
                        showIndex, null, -1);

                float cellLayoutEditScale = 1.0f;

                // The edit-mode scale is applied only while editing and not in the hotseat, so the
                // target matches the scaled page.
                boolean isEditScale = mLauncher.isInEditMode() && getParent() != null
                        && !mLauncher.isHotseatLayout((CellLayout) getParent().getParent());

                if (isEditScale) {
                    cellLayoutEditScale = mEditScale;
                }

                int drawTop = Math.round(lastPos.transY * cellLayoutEditScale);
                int drawLeft = Math.round(lastPos.transX * cellLayoutEditScale);

                to.top += drawTop;
                to.left += drawLeft;
                to.bottom = to.top + Math.round(mPreViewItemWidth * cellLayoutEditScale);
                to.right = to.left + Math.round(mPreViewItemWidth * cellLayoutEditScale);

                // The target is re-centered to the source size, as in the multi-select case.
                int scaleOffsetX = (from.width() - to.width()) / 2;
                int scaleOffsetY = (from.height() - to.height()) / 2;
                to.offset(-scaleOffsetX, -scaleOffsetY);

                // Scale that shrinks the full-size drag icon to slot size: a 32 px slot with a 128
                // px icon gives 0.25, before the edit scale.
                float toScale = (float) mPreViewItemWidth / mIntrinsicIconSize
                        * cellLayoutEditScale;
                Animator dropAnim;
                ArrayList<Animator> dropAnimList = new ArrayList<Animator>();
                // Card folders pick an animation by the slot's position relative to the
                // calculator's normal-icon count: before it, exactly on it, or after it.
                if (this instanceof CardFolder) {
                    int maxNormalIconCount = mCalculator.getCardFolderMaxNormalIconCount();
                    entity.mIsToCardFolder = true;
                    entity.mCardFold = this;
                    // Normal icon
                    if (showIndex < maxNormalIconCount) {
                        dropAnim = dragLayer.animateView(entity, from, to,
                                getFinalAlpha(showIndex),
                                toScale, 400, null,
                                null,
                                null,
                                endRun, false, false);
                        dropAnimList.add(dropAnim);
                    }

                    // Icon right after the normal icons
                    if (showIndex == maxNormalIconCount) {
                        dropAnim = dragLayer.animateViewPosition(entity, from, to,
                                (int) dragIconTransDuration,
                                dragIconTransInterpolar,
                                null,
                                null,
                                endRun,
                                false,
                                false);
                        dropAnimList.add(dropAnim);

                        dropAnim = dragLayer.animateViewScale(entity, toScale,
                                (int) dragIconScaleDuration,
                                new OvershootInterpolator(dragIconOvershootFactor),
                                null,
                                endRun,
                                false,
                                false);
                        dropAnimList.add(dropAnim);
                        dropAnimList.addAll(new CardFolderPreviewIconAnimation().cardFolderPreviewIconAnim(
                                showIndex,
                                Math.round(mPreViewItemWidth * cellLayoutEditScale), to,
                                scaleOffsetX, cellLayoutEditScale, mCalculator));
                    }

                    // Icons beyond the normal icons
                    if (showIndex > maxNormalIconCount) {
                        if (getFolderInfo() == null) {
                            return;
                        }
                        List<ShortcutInfo> shortCutInfoList =
                                getFolderInfo().getFolderShortcutList();
                        int itemsSize = shortCutInfoList.size();
                        // The threshold is three past the normal-icon count. With at least that
                        // many shortcuts, position and scale run as two animators; below it, a
                        // combined drag-view animation plus per-icon card-folder animations are
                        // used.
                        int beyondByElevenIndex = maxNormalIconCount + PARAMS_THREE;
                        if (itemsSize >= beyondByElevenIndex) {
                            dropAnim = dragLayer.animateViewPosition(entity, from, to,
                                    (int) beyondElevenIconTransDuration,
                                    beyondElevenIconTransInterPolar,
                                    beyondElevenIconAlphaInterpolar,
                                    null,
                                    endRun,
                                    false,
                                    false);
                            dropAnimList.add(dropAnim);

                            dropAnim = dragLayer.animateDragViewScale(entity, toScale,
                                    (int) beyondElevenIconScaleDuration,
                                    new OvershootInterpolator(beyondElevenIconOvershootFactor),
                                    null,
                                    endRun,
                                    false,
                                    false);
                            dropAnimList.add(dropAnim);
                        } else {
                            dragLayer.animateDragView(dropAnimList, entity, from, to,
                                    toScale,
                                    (int) tenAndElevenIconTransDuration,
                                    tenAndElevenIconTransInterPolar,
                                    tenAndElevenIconScaleInterpolar,
                                    tenAndElevenIconAlphaInterPolar,
                                    null,
                                    endRun,
                                    false,
                                    false);
                            // The shortcuts at the threshold slots are recorded in the card-folder
                            // icon map, skipping indexes past the end of the list.
                            for (int j = maxNormalIconCount; j < beyondByElevenIndex; j++) {
                                if (j < shortCutInfoList.size()) {
                                    CardFolderIconAnimation.getInstance().getCardFolderIconMap()
                                            .put(j, shortCutInfoList.get(j));
                                }
                            }
                            int cardFolderIconSize =
                                    Math.round(mPreViewItemWidth * cellLayoutEditScale);
                            CardFolderDragViewAnimation.getInstance().cardFolderIconAnim(dropAnimList,
                                    showIndex,
                                    mLauncher,
                                    from,
                                    to,
                                    cardFolderIconSize,
                                    scaleOffsetX,
                                    entity.mDropView,
                                    entity.mDropViewPos,
                                    cellLayoutEditScale,
                                    mCalculator);
                        }
                    }

                } else {
                    // Ordinary folders use one combined move, scale and fade animation of 400 ms.
                    dropAnim = dragLayer.animateView(entity, from, to,
                            getFinalAlpha(showIndex),
                            toScale, 400, Curves.FRICTION_CURVES, null, null, endRun, false, false);
                    dropAnimList.add(dropAnim);
                }
                animatorSet.playTogether(dropAnimList);
                // A single drop leaves the selection empty, so this zero count is never used by
                // addItems.
                dropInFolderCnt = 0;
            }

            final List<MutilSelectedIcons.SelectedObject> objects = getSelectedObjects;
            final MutilSelectedIcons selectedIcons = mutilSelectedIcons;
            final int numMoved = dropInFolderCnt;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setDropToFolder(true);
                    selectedIcons.getSelectedObjects().clear();
                    selectedIcons.setAnimating(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mLauncher != null && mLauncher.getWorkspace() != null) {
                        mLauncher.getWorkspace().setDoFolderAnimation(false);
                    } else {
                        Logger.warn("FolderIcon onDrop onAnimationEnd : " + mLauncher);
                    }
                    // At the end, either the selected items, the returned item, or the single
                    // dropped item is added, in that order of precedence.
                    if (objects.size() > 0) {
                        addItems(objects, numMoved);
                    } else if (backToOrigPosition) {
                        backToOrigPositionOnDrop(item);
                    } else {
                        // The dropped item's cell is reset to -1, -1 before the plugin is notified
                        // and the item is added to the folder.
                        item.setCellX(-1).setCellY(-1);
                        PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                            @Override
                            public void accept(IPlugin.IAction action) {
                                action.onAdded(item, null, null,
                                        FolderIcon.this, false);
                            }
                        });
                        addItem(LauncherApplication.getLauncherPolicy().createNewItemIfNeeded(item));
                    }

                    // Once the selection is reset, an empty floating panel is hidden and
                    // multi-select mode ends, unless multi-choice mode is still active.
                    selectedIcons.resetStatus();
                    if (!mLauncher.isMultiChoiceMode()) {
                        FloatingIconsPanel panel = mLauncher.getFloatingIconsPanel();
                        View panelHostView = mLauncher.getFloatingPanelHostView();
                        if (panelHostView != null && panel != null && !panel.hasIcons()) {
                            if (panelHostView.getVisibility() == View.VISIBLE) {
                                panel.returnBackToLastView();
                            }
                            selectedIcons.setMutilSelectMode(false);
                        }
                    }
                    selectedIcons.setAnimating(false);
                    setDropToFolder(false);
                    // Adding items can change the page count, so the preview snaps back to the
                    // first page when another page was showing.
                    startShowPageSnapAni();
                }
            });
            animatorSet.start();
        } else if (backToOrigPosition) {
            backToOrigPositionOnDrop(item);
        } else {
            item.setCellX(-1).setCellY(-1);
            addItem(LauncherApplication.getLauncherPolicy().createNewItemIfNeeded(item));
        }

        // After a drop into the dock, the dock layout is rebuilt once the snap duration has
        // passed, so it does not disturb the running animation.
        Hotseat hotseat = mLauncher.getHotseat();
        boolean isInDock = mLauncher.getWorkspace().isCurrentDock();
        if (hotseat != null && isInDock) {
            if (hotseat.isResetDockLayout()) {
                mLauncher.getHotseat().setResetDockLayout(false);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reseatDockLayoutAfterAni();
                }
            }, SNAP_ANIMATING_DURATION);
        }
    }

    /**
     * Each parameter falls back to its current value when the scene returns null. An
     * invalid-parameter exception stops the reads that follow, keeping the values already read.
     */
    public static void updateAnimParam() {
        AnimScene scene;
        try {
            scene = new AnimScene(LauncherApplication.getActiveInstance(), SCENE_NAME);
            dragIconTransDuration = Optional.ofNullable((Float) scene.getParameter(DRAGICON,
                    TRANSLATE, DRAGICON_DURATION, AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(dragIconTransDuration);
            dragIconScaleDuration = Optional.ofNullable((Float) scene.getParameter(DRAGICON,
                    SCALE, DRAGICON_DURATION, AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(dragIconScaleDuration);
            dragIconOvershootFactor = Optional.ofNullable((Float) scene.getParameter(DRAGICON,
                    SCALE, OVERSHOOTFACTOR, AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(dragIconOvershootFactor);
            beyondElevenIconTransDuration = Optional.ofNullable((Float) scene.getParameter(
                    BEYOND_ELEVEN_ICON, TRANSLATE, DRAGICON_DURATION,
                    AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(beyondElevenIconTransDuration);
            tenAndElevenIconTransDuration = Optional.ofNullable((Float) scene.getParameter(
                    TEN_ELEVEN_ICON, TRANSLATE, DRAGICON_DURATION,
                    AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(tenAndElevenIconTransDuration);
            beyondElevenIconScaleDuration = Optional.ofNullable((Float) scene.getParameter(
                    BEYOND_ELEVEN_ICON, SCALE, DRAGICON_DURATION,
                    AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(beyondElevenIconScaleDuration);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }

    /**
     * Measures the preview background, not the whole icon, relative to the drag layer; with a null
     * drag layer the rect is left unchanged.
     */
    public void getDescendantRect(DragLayer dragLayer, Rect rect) {
        if (dragLayer == null) {
            Logger.warn(TAG, "getDescendantRect param is null");
        } else {
            dragLayer.getDescendantRectRelativeToSelf(getBackgroundView(), rect);
        }
    }

    /**
     * The index is reduced to one page first. With 9 preview slots, any later index lands in the
     * middle slot: 9 / 2 = 4.
     */
    public int getAnimateIndexInFolderIcon(int index) {
        int showIndex = index % sPerPageMaxNum;
        if (showIndex > sNumItemsInPreview - 1 && sNumItemsInPreview == 9) {
            showIndex = sNumItemsInPreview / 2;
        } else {
            // When the language of the massage directory is RTL, the index need to be changed.
            if (mIsSupportedRtl) {
                // In RTL each row is mirrored: with 3 slots per row, index 0 becomes 2, index 2
                // becomes 0, and index 4 becomes 4.
                int peerRow = showIndex / sFolderIconAllPreview;
                showIndex = (sFolderIconAllPreview - 1) - showIndex % sFolderIconAllPreview
                        + peerRow * sFolderIconAllPreview;
            }
        }
        Logger.info("FolderIcon ondrop index = " + showIndex);
        return showIndex;
    }

    /**
     * Adds at most numMoved items, so items that animated back because the folder was full stay
     * where they were.
     */
    private void addItems(List<MutilSelectedIcons.SelectedObject> dragInfo, int numMoved) {
        int size = dragInfo.size();
        if (size > 0) {
            int addCount = size > numMoved ? numMoved : size;

            List<IItemInfo> list = new ArrayList<>();
            for (int i = 0; i < addCount; i++) {
                ShortcutInfo info = (ShortcutInfo) dragInfo.get(i).iconView.getTag();
                info.setCellX(-1).setCellY(-1);
                addItem(info);
                list.add(info);
            }

            // The plugin is told about the whole batch once, after every item has been added.
            PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                @Override
                public void accept(IPlugin.IAction action) {
                    action.onAdded(list, null,
                            FolderIcon.this);
                }
            });
        }
    }

    public void onDrop(DropTarget.DragObject d) {
        // The default drop keeps the drag view for the animation and adds the item instead of
        // sending it back.
        onDrop(d, false, true);
    }

    /**
     * Drop.
     */
    public void onDrop(DropTarget.DragObject d, boolean backToOriginalPos, boolean useOrignalDragview) {
        if (d != null) {
            Object dragInfo = d.dragInfo;
            if (dragInfo instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) dragInfo;

                // The folder is notified before the animation starts.
                mFolder.notifyDrop();
                DragView dragView = null;
                if (useOrignalDragview) {
                    dragView = d.dragView;
                }
                if (backToOriginalPos) {
                    // The current shortcut count is used as the drop index, so the item animates
                    // to the slot after the existing items.
                    onDrop(info, dragView, null,
                            mInfo.getFolderShortcutCount(), null, true);
                } else {
                    onDrop(info, dragView, null,
                            mInfo.getFolderShortcutCount(), null, false);
                }
            }
        }
    }

    private void computePreviewDrawingParams(int scaledIntrinicSize, int measuredWidth) {
        // The cached metrics are recomputed only when the icon size or width changes. For example,
        // a 144 px preview with 8 px padding gives 128 px of space; (int)(64 * 1.8) = 115 over
        // (int)(100 * 1.24) = 124 gives a baseline scale of about 0.93 for a 100 px icon.
        if (mIntrinsicIconSize != scaledIntrinicSize || mTotalWidth != measuredWidth) {
            calculateIntrinsicIconSize(scaledIntrinicSize);
            mTotalWidth = measuredWidth;
            mAvailableSpaceInPreview = (FolderRingAnimator.sPreviewSize
                    - 2 * FolderRingAnimator.sPreviewPadding);
            mBaselineIconScale = (int) (mAvailableSpaceInPreview / PARAMETER_TWO * 1.8f)
                    * 1.0f
                    / (int) (mIntrinsicIconSize * (1.0f + PERSPECTIVE_SHIFT_FACTOR));
            mBaselineIconSize = (int) (mIntrinsicIconSize * mBaselineIconScale);
            mMaxPerspectiveShift = mBaselineIconSize * PERSPECTIVE_SHIFT_FACTOR;
        }

        // The offsets are refreshed on every call, because padding can change without a size
        // change.
        mPreviewOffsetX = (mTotalWidth - FolderRingAnimator.sPreviewSize) / 2;
        mPreviewOffsetY = getPaddingTop();
    }

    public void computePreviewDrawingParams(Drawable d) {
        // The size comes from the calculator's current icon size and this view's measured width.
        int iconSize = (int) CellNumCalculator.getInstance(mLauncher).getIconSize(true);
        computePreviewDrawingParams(iconSize, getMeasuredWidth());
    }

    private PreviewItemDrawingParams computePreviewItemDrawingParams(int index,
            PreviewItemDrawingParams params) {
        int total = sNumItemsInPreview;
        float scaleFactor;
        float transX;
        float transY;
        // Perspective depth runs from 0 for the first slot to 1 for the last: with 4 slots, index
        // 0 gives r = 0 and index 3 gives r = 1, and the scale then drops by
        // sPerspectiveScaleFactor times r.
        float r = PARAMETER_ONE - (total - index - 1) * PARAMETER_ONE / (total - 1);
        scaleFactor = PARAMETER_ONE - sPerspectiveScaleFactor * r;
        float scaledSize = scaleFactor * mBaselineIconSize;
        float scaleOffsetX = ((1 - scaleFactor) * mBaselineIconSize);
        float scaleOffsetY = r * mMaxPerspectiveShift;
        transY = (mAvailableSpaceInPreview - (scaledSize + scaleOffsetY + scaleOffsetX));
        transX = (scaleOffsetY + scaleOffsetX);
        scaleFactor *= mBaselineIconScale;
        if (params == null) {
            params = new PreviewItemDrawingParams(transX, transY, scaleFactor);
        } else {
            params.transX = transX;
            params.transY = transY;
            params.scale = scaleFactor;
        }
        return params;
    }

    private void drawPreviewItem(Canvas canvas, PreviewItemDrawingParams params,
            int originX, int originY) {
        // Uses the current snap state, so slots slide while a page snap runs.
        drawPreviewItem(canvas, params, originX, originY, mIsSnapAnim);
    }

    /**
     * Draws one slot's drawable translated to its offset and scaled, inside a save and restore so
     * no transform or clip leaks into later slots.
     */
    public void drawPreviewItem(Canvas canvas, PreviewItemDrawingParams params,
            int originX, int originY, boolean isSnapAnim) {
        canvas.save();
        float snapAnimShift = 0.0f;

        // Folder snap animation
        if (isSnapAnim) {
            processCanvasForSnapAnim(canvas, originX, originY);
            // Shifts by one full page strip: with a 4 px gap, 32 px slots, 3 slots per row and an
            // 8 px margin, (4 + 32) * 3 - 4 + 8 = 112 px times the snap value.
            float snapAnimWidth = (sIconGapInPreview + mPreViewItemWidth)
                    * sFolderIconAllPreview
                    - sIconGapInPreview + sPreviewEdgeMargin;
            snapAnimShift = mSnapAnimValue * snapAnimWidth;
        }
        // In RTL the strip slides the other way, so the next page comes in from the left.
        if (mIsSupportedRtl) {
            canvas.translate(params.transX + originX + snapAnimShift, params.transY + originY);
        } else {
            canvas.translate(params.transX + originX - snapAnimShift, params.transY + originY);
        }
        canvas.scale(params.scale, params.scale);

        Drawable d = params.drawable;
        if (d != null) {
            // The drawable is shared with the folder's item view, so its bounds and filtering are
            // restored after drawing.
            Rect bounds = d.copyBounds();
            d.setBounds(0, 0, mIntrinsicIconSize, mIntrinsicIconSize);
            d.setFilterBitmap(true);
            d.draw(canvas);
            d.setFilterBitmap(false);
            d.setBounds(bounds);

        }
        canvas.restore();
    }

    public void processCanvasForSnapAnim(Canvas canvas, int originX, int originY) {
        Rect clipSnapRect = new Rect();
        // Clips to the grid area inside the edge margin: a 144 px preview with a 120 px unscaled
        // size and an 8 px margin gives a 104 px square starting 20 px in.
        int previewSizeDiff = (FolderRingAnimator.sPreviewSize - sPreviewSizeNotEdge) / 2
                + sPreviewEdgeMargin;
        clipSnapRect.left = previewSizeDiff + originX;
        clipSnapRect.top = previewSizeDiff + originY;
        previewSizeDiff = sPreviewSizeNotEdge - sPreviewEdgeMargin * 2;
        clipSnapRect.right = clipSnapRect.left + previewSizeDiff;
        clipSnapRect.bottom = clipSnapRect.top + previewSizeDiff;
        canvas.clipRect(clipSnapRect);
    }

    public void drawCustomizeIcon(Canvas canvas) {
        Bitmap unReaderNum = getFolderUnReadNumBitmap();
        float unReaderScale = 0.0f;
        // Negative unread scales are drawn as 0.
        if (Float.compare(mUnreadScale, 0.0f) > 0) {
            unReaderScale = mUnreadScale;
        }
        BadgeUtils.BadgeIconInfo badgeIconInfo = new BadgeUtils.BadgeIconInfo().setScale(unReaderScale).setBitmap(
                unReaderNum);
        BadgeUtils.drawMarkOnTopWithScale(canvas, this, badgeIconInfo, getPreviewWidth(), true);

    }

    /**
     * Places slot index of a grid with sFolderIconAllPreview columns, centered in the preview.
     * count is the number of items drawn; a positive count enables RTL right-alignment of a
     * partial last row.
     */
    public PreviewItemDrawingParams computeAllPreviewItemDrawingParams(int index,
            PreviewItemDrawingParams params, int count) {
        // Icon space inside preview background
        int iconsPaddingInPreview = sIconGapInPreview;
        // Background's edge space
        int backgroundEdgeInPreview = sPreviewEdgeMargin;
        setPreviewSizeNotEdge(mLauncher);
        int paddingSum = (FolderRingAnimator.sPreviewSize - sPreviewSizeNotEdge) / 2;
        // For example, a 120 px size, an 8 px margin, a 4 px gap and 3 columns give (120 - 16 - 8)
        // / 3 = 32 px slots, and a 144 px preview adds (144 - 120) / 2 = 12 px of padding.
        float preViewItemWidthTemp = PARAMETER_ONE * (sPreviewSizeNotEdge - backgroundEdgeInPreview
                * PARAMETER_TWO - (sFolderIconAllPreview - 1) * iconsPaddingInPreview)
                / sFolderIconAllPreview;

        mPreViewItemWidth = Math.round(preViewItemWidthTemp);
        int showindex = index % sFolderIconAllPreview;
        // RTL right-aligns a short last row: with 3 columns and 5 items, index 3 is in row 1,
        // which has 2 items, so it moves 1 column over.
        if (mIsSupportedRtl && count > 0) {
            int totalPageIndex = (int) Math.ceil(((float) (index + 1)) / sFolderIconAllPreview) - 1;
            int lastAppIndex = count - totalPageIndex * sFolderIconAllPreview;
            int noAppIndex = sFolderIconAllPreview
                    - (lastAppIndex >= sFolderIconAllPreview
                    ? sFolderIconAllPreview :
                    lastAppIndex);
            showindex += noAppIndex;
        }
        int row = index / sFolderIconAllPreview;
        // Indexes past the visible slots belong to a later page placed to the right: with 9 per
        // page, 3 columns and 3 rows, index 9 goes to column 3 of row 0.
        if (index > sNumItemsInPreview - 1) {
            if (mIsSupportedRtl && count > 0) {
                showindex -= (index / sPerPageMaxNum) * sFolderIconAllPreview;
            } else {
                showindex += (index / sPerPageMaxNum) * sFolderIconAllPreview;
            }
            row = row % sMaxCountYInFolder;
        }

        // With the metrics above, index 4 is in row 1 and column 1: transY = 36 + 8 + 12 = 56, and
        // transX is the same.
        float transY = row * (iconsPaddingInPreview + mPreViewItemWidth)
                + backgroundEdgeInPreview + paddingSum;
        float transX;
        // Negative columns, which only occur in RTL page strips, leave out the edge margin.
        if (showindex < 0) {
            transX = showindex * (iconsPaddingInPreview + mPreViewItemWidth)
                    + paddingSum;
        } else {
            transX = showindex * (iconsPaddingInPreview + mPreViewItemWidth)
                    + backgroundEdgeInPreview + paddingSum;
        }

        // Later-page slots are shifted again so the second page starts one margin past the first
        // page's last gap.
        if (index > sNumItemsInPreview - 1) {
            if (mIsSupportedRtl && count > 0) {
                transX += sIconGapInPreview;
            } else {
                transX += backgroundEdgeInPreview - sIconGapInPreview;
            }
        }
        // Scale that shrinks the intrinsic-size drawable to slot width.
        float scaleFactor = mPreViewItemWidth / (mIntrinsicIconSize * PARAMETER_ONE);
        if (params == null) {
            params = new PreviewItemDrawingParams(transX, transY, scaleFactor);
        } else {
            params.transX = transX;
            params.transY = transY;
            params.scale = scaleFactor;
        }
        return params;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Only bound folders describe their shortcut count, unread count and title.
        if (getFolderInfo() != null) {
            Utilities.setContentDescriptionFolder(this, getFolderInfo()
                            .getFolderShortcutCount(),
                    getFolderInfo().getUnreadCount(), mLauncher,
                    getFolderInfo().getTitle());
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        TraceController.traceBegin("FolderIcon.dispatchDraw");
        // Child views draw first, so the preview items and marks are painted on top of the
        // background and label.
        super.dispatchDraw(canvas);
        dispatchDrawPreviewItem(canvas);
        TraceController.traceEnd();
    }

    /**
     * dra preview item of folderIcon.
     *
     * @param canvas Canvas
     */
    public void dispatchDrawPreviewItem(Canvas canvas) {
        // The label's text color is refreshed on every draw, before any early return.
        if (mFolderName != null) {
            mFolderName.changeTextColorIfNeeded();
        }

        if (mFolder == null) {
            return;
        }

        // Nothing is drawn over the background while the return-home or close-folder animation
        // runs.
        if (mReturnHomeAnimDoing) {
            return;
        }

        if (mCloseFolderAnimDoing) {
            return;
        }

        // Empty continuity or cloud folders show a placeholder image instead of items.
        if (isEmpty()) {
            drawEmptyIconInBackground(canvas);
            return;
        }

        // Don't draw if no item
        if (mFolder.getItemCount() == 0 && !mAnimating) {
            return;
        }

        List<View> items = mFolder.getItemsOfCurrentPage(false);
        // Metrics come from the animating drawable or the first item; when neither exists, the
        // previous metrics are kept.
        if (mAnimating) {
            computePreviewDrawingParams(mAnimParams.drawable);
        } else if (items.size() > 0) {
            computePreviewDrawingParams(((HwTextView) items.get(0)).getCompoundDrawables()[1]);
        } else {
            Logger.warn("FolderIcon"
                    + "items from mFolder.getItemsInReadingOrder has no content");
        }

        // Regular drawing shows the whole grid; while animating, only the moving first item is
        // drawn.
        if (!mAnimating) {
            drawAllPreviewItems(canvas, mPreviewOffsetX, mPreviewOffsetY);
        } else {
            drawPreviewItem(canvas, mAnimParams, mPreviewOffsetX, mPreviewOffsetY);
        }

        drawSelectedLabel(canvas);
        // draw mark on folderIcon
        if (!mHideMark) {
            if (Settings.getBadgeState()) {
                drawBadgeIfNecessary(canvas);
            } else {
                drawCustomizeIcon(canvas);
            }
        }
    }

    private boolean isEmpty() {
        // Empty here means no items and an app id of a continuity or cloud folder, as checked by
        // the managers' isContinuityFolder and isCloudFolder.
        return mFolder.getItemCount() == 0 && mFolder.getInfo() != null
                && (ContinuityFolderManager
                .isContinuityFolder(mFolder.getInfo().getAppId())
                || CloudFolderManager
                .isCloudFolder(mFolder.getInfo().getAppId()));
    }

    private void drawEmptyIconInBackground(Canvas canvas) {
        // Centers the placeholder horizontally at the top padding.
        int left = (getWidth() - mPreviewBackground.getWidth()) >> 1;
        int top = getPaddingTop();
        drawEmptyIconInBackground(canvas, left, top);
    }

    public void drawEmptyIconInBackground(Canvas canvas, int originX, int originY) {
        canvas.save();
        Launcher launcher = Launcher.getLauncher();
        // The mask drawable is used when present; otherwise cloud folders use the built-in empty
        // image at card icon size, and other folders load their image from the image service.
        Drawable drawable = launcher.getDrawable(R.drawable.continuity_empty_folder_mask);

        if (drawable == null) {
            if (CloudFolderManager.isCloudFolder(mFolder.getInfo().getAppId())) {
                Logger.info("FolderIcon"
                        + "isCloudFolder empty icon");
                int cloudFolderIconSize =
                        getResources().getDimensionPixelSize(R.dimen.cardfolder_icon_size);
                drawable = getResources().getDrawable(R.drawable.continuity_empty_folder);
                drawable.setBounds(0, 0, cloudFolderIconSize, cloudFolderIconSize);
            } else {
                byte[] imageByte = IconBitmapUtils.getImageFromDownloadUrl(
                        LauncherApplication.getActiveInstance(),
                        "content://com.hihonor.hifolder.imageservice.CONTENT_URI/item/", URI_LEFT);
                drawable = HiFolderTools.getDrawableFromByteByOriginStyle(
                        LauncherApplication.getActiveInstance(), imageByte);
            }
        }

        // The placeholder is half the background width and centered: a 120 px background draws a
        // 60 px image 30 px in.
        int width = mPreviewBackground.getWidth();
        int drawSize = width >> 1;
        width -= drawSize;
        int drawLeft = (width >> 1) + originX;
        int drawTop = (width >> 1) + originY;
        Bitmap bitmap = IconBitmapUtils.drawableToBitmap(drawable);
        Drawable newD = new FastBitmapDrawable(bitmap);
        Rect bounds = newD.copyBounds();
        newD.setBounds(drawLeft, drawTop, drawLeft + drawSize, drawTop + drawSize);
        newD.setFilterBitmap(true);
        newD.draw(canvas);
        newD.setFilterBitmap(false);
        newD.setBounds(bounds);
        canvas.restore();
    }

    public void drawBadgeIfNecessary(Canvas canvas) {
        // Default badge position: the background's top-left corner, without the renderer's own
        // offset.
        drawBadgeIfNecessary(canvas, getPreviewBackgroundOffsetX(), getPaddingTop(),
                false);
    }

    /**
     * draw mark on folderIcon.
     *
     * @param canvas         Canvas
     * @param originX        int
     * @param originY        int
     * @param isSupportBadge boolean 支持的话，将用mBadgeRenderer的dotgetoffset绘制，否则用参数进行绘制
     */
    public void drawBadgeIfNecessary(Canvas canvas, int originX, int originY, boolean isSupportBadge) {
        if (canvas == null) {
            Logger.warn(TAG, "drawBadgeIfNecessary canvas is null");
            return;
        }
        // The badge is drawn while the folder has a badge or while mBadgeScale is above 0, so a
        // shrinking badge stays visible until its animation ends.
        if ((mBadgeInfo != null && mBadgeInfo.hasBadge(getFolderInfo(), mLauncher))
                || mBadgeScale > 0) {
            getIconBounds(mTempBounds, originX, originY);
            if (isSupportBadge) {
                // isSupportBadge positions the badge by the renderer's offset; otherwise the given
                // origin is used.
                mTempSpaceForBadgeOffset.set(mBadgeRenderer.getOffset(), mBadgeRenderer.getOffset());
            } else {
                mTempSpaceForBadgeOffset.set(originX, originY);
            }

            final float scale = mBadgeScale > 0 ? mBadgeScale : 0f;
            IconPalette palette = IconPalette.getFolderBadgePalette(getResources());
            mBadgeRenderer.setBadgeScale(scale);
            mBadgeRenderer.draw(canvas, palette, mBadgeInfo, mTempBounds, mTempSpaceForBadgeOffset,
                    this);
        }
    }

    public void getIconBounds(Rect outBounds) {
        getIconBounds(outBounds, getPreviewBackgroundOffsetX(), getPaddingTop());
    }

    private void getIconBounds(Rect outBounds, int originX, int originY) {
        // The bounds form a square the width of the background.
        int previewSize = getPreviewWidth();
        outBounds.set(originX, originY, originX + previewSize, originY + previewSize);
    }

    private int getPreviewBackgroundOffsetX() {
        return (getWidth() - mPreviewBackground.getWidth()) >> 1;
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    private Bitmap getLabelBitmapFromDrawable(Drawable d) {
        Bitmap bitmap = null;
        if (d == null) {
            return null;
        }
        // A BitmapDrawable gives its own bitmap; any other drawable is rendered into a new ARGB
        // bitmap of its intrinsic size.
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();

        } else {
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }
        return bitmap;
    }

    public void drawSelectedLabel(Canvas canvas) {
        Bitmap bitmap = null;
        if (mSelectedLabel != null) {
            bitmap = getLabelBitmapFromDrawable(mSelectedLabel);
        } else if (mUnSelectedLabel != null) {
            bitmap = getLabelBitmapFromDrawable(mUnSelectedLabel);
        }
        if (bitmap == null) {
            return;
        }

        // Falls back to 0.317 when the scale resource is missing or cannot be parsed.
        float scaleValue = 0.317f;
        try {
            scaleValue = DataProcessUtil.string2Float(
                    getResources().getString(R.dimen.unreadnum_infosign_scale),
                    scaleValue);
        } catch (Exception ex) {
            Logger.warn(TAG, "drawSelectedLabel throw exception");
        }

        int labelSize = (int) (Utilities.getBigIconSize() * scaleValue);
        Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, labelSize, labelSize, true);
        BadgeUtils.drawMarkOnTop(canvas, this, mBitmap, getPreviewWidth(), false);
        // createScaledBitmap may return the source itself when no scaling is needed, and recycling
        // that would destroy the label drawable's bitmap.
        if (mBitmap != bitmap) {
            mBitmap.recycle();
        }
    }

    public void setSelectedStatus(Drawable labelDrawable) {
        // Setting one label clears the other, so at most one is drawn.
        mSelectedLabel = labelDrawable;
        mUnSelectedLabel = null;
        invalidate();
    }

    public void setUnSelectedStatus(Drawable labelDrawable) {
        mUnSelectedLabel = labelDrawable;
        mSelectedLabel = null;
        invalidate();
    }

    /**
     * Animates the first item into its preview position, or back out when the folder is destroyed.
     *
     * @param d Drawable
     */
    public void animateFirstItem(Drawable d, int duration, boolean destroyFolder, final Runnable endRun) {
        computePreviewDrawingParams(d);
        // The end state is slot 0 of a one-item folder, reached from full size at offset 0.
        final PreviewItemDrawingParams finalParams = computeAllPreviewItemDrawingParams(0, null, 1);
        mAnimParams.drawable = d;
        ValueAnimator va;
        AnimatorSet animatorSet = new AnimatorSet();
        // Destroying runs the same path in reverse, from 1 to 0, while the background fades out
        // after its delay.
        if (destroyFolder) {
            va = ValueAnimator.ofFloat(1, 0);
            va.setDuration(duration);
            ObjectAnimator objectAnimator = LauncherAnimUtils.ofFloat(mPreviewBackground, ALPHA,
                    new float[]{SCALE_E, 0.0f});
            objectAnimator.setDuration(DESTROY_FOLDER_BACKGROUND_ANIM_DURATION);
            objectAnimator.setInterpolator(Curves.LINEAR);
            objectAnimator.setStartDelay(DESTROY_FOLDER_BACKGROUND_ANIM_DELAY);
            animatorSet.playTogether(va, objectAnimator);
        } else {
            va = ValueAnimator.ofFloat(0, 1);
            va.setDuration(duration);
            animatorSet.playTogether(va);
        }
        va.setInterpolator(Curves.STANDARD);
        Logger.info("FolderIcon animateFirstItem:"
                + finalParams.toString() + " isDestroyFolder:" + destroyFolder);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // Interpolates from scale 1 at offset 0 toward the final slot: at 50 percent a
                // final scale of 0.25 gives 0.625.
                mAnimParams.scale = 1
                        + (finalParams.scale - 1) * percent;
                mAnimParams.transX = (finalParams.transX * percent);
                mAnimParams.transY = (finalParams.transY * percent);
                invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info("FolderIcon animateFirstItem: anim start");
                // While set, dispatchDraw draws only this moving item.
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("FolderIcon animateFirstItem: anim end");
                // The end runnable runs before the flag clears, so items it adds are drawn on the
                // next frame as the full grid.
                if (endRun != null) {
                    endRun.run();
                }
                mAnimating = false;
                mAnimParams.drawable = null;
            }
        });
        animatorSet.start();
    }

    /**
     * setTextVisible.
     *
     * @param visible boolean
     */
    public void setTextVisible(boolean visible) {
        if (visible) {
            // Hidden text keeps its space (INVISIBLE), so the icon layout does not shift.
            mFolderName.setVisibility(View.VISIBLE);
        } else {
            mFolderName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * getTextVisible.
     *
     * @return boolean
     */
    public boolean getTextVisible() {
        return mFolderName != null && mFolderName.getVisibility() == View.VISIBLE;
    }

    /**
     * Dispatch onItemsChanged.
     */
    @Override
    public void onItemsChanged() {
        // The background's shortcut list is refreshed as well, because it draws from its own copy.
        invalidate();
        requestLayout();
        // Redraw the preview
        mPreviewBackground.setShortCutInfo(mInfo.getFolderShortcutList());
    }

    /**
     * updateAddMarkIconInfo.
     *
     * @param shortcutInfo ShortcutInfo
     */
    private void updateAddMarkIconInfo(ShortcutInfo shortcutInfo) {
        // In badge mode, the item's badge is added to the folder's badge and the scale animates on
        // a change; otherwise the unread mark is updated without animation.
        if (Settings.getBadgeState()) {
            boolean preHasBadge = mBadgeInfo.hasBadge(getFolderInfo(), mLauncher);
            mBadgeInfo.addBadgeInfo(mLauncher.getPopupDataProvider()
                    .getBadgeInfoForItem(shortcutInfo));
            updateBadgeScale(preHasBadge, mBadgeInfo.hasBadge(getFolderInfo(), mLauncher));
        } else {
            updateUnReadScale(false);
        }
    }

    /**
     * update mark.
     */
    public void updateMarkIconInfo() {
        updateMarkIconInfo(false);
    }

    /**
     * updateMarkIconInfo.
     *
     * @param isAnim 是否执行动效
     */
    public void updateMarkIconInfo(boolean isAnim) {
        if (Settings.getBadgeState()) {
            // Badge mode only resyncs the badge scale; unread mode may animate when asked.
            updateCurObjBadgeScale();
        } else {
            updateUnReadScale(isAnim);
        }
    }

    /**
     * updateMarkIconInfo.
     *
     * @param shortcutInfo ShortcutInfo
     * @param isAdd        boolean
     */
    public void updateMarkIconInfo(ShortcutInfo shortcutInfo, boolean isAdd) {
        if (Settings.getBadgeState()) {
            // Adds or subtracts the item's badge in badge mode; unread mode updates without
            // animation.
            updateCurObjBadgeScale(shortcutInfo, isAdd);
        } else {
            updateUnReadScale(false);
        }
    }

    /**
     * updateCurObjBadgeScale.
     */
    public void updateCurObjBadgeScale() {
        if (mBadgeInfo == null) {
            return;
        }
        boolean isCurBadge = mBadgeInfo.hasBadge(mInfo, mLauncher);
        // Passing the same state twice sets the scale directly, without animation.
        updateBadgeScale(isCurBadge, isCurBadge);
    }

    /**
     * updateCurObjBadgeScale.
     *
     * @param shortcutInfo ShortcutInfo
     * @param isAdd        boolean
     */
    public void updateCurObjBadgeScale(ShortcutInfo shortcutInfo, boolean isAdd) {
        if (mBadgeInfo == null) {
            return;
        }
        // The state before the change is captured so updateBadgeScale can animate only a real
        // appearance or disappearance.
        boolean preHasBadge = mBadgeInfo.hasBadge(getFolderInfo(), mLauncher);

        // Without a popup data provider, the badge is left unchanged and only the scale is
        // resynced.
        if (mLauncher != null && mLauncher.getPopupDataProvider() != null) {
            if (isAdd) {
                mBadgeInfo.addBadgeInfo(mLauncher.getPopupDataProvider()
                        .getBadgeInfoForItem(shortcutInfo));
            } else {
                mBadgeInfo.subtractBadgeInfo(mLauncher.getPopupDataProvider()
                        .getBadgeInfoForItem(shortcutInfo));
            }
        }
        updateBadgeScale(preHasBadge, mBadgeInfo.hasBadge(getFolderInfo(),
                mLauncher));
    }

    /**
     * dispatch onAdd.
     *
     * @param shortcutInfo ShortcutInfo
     */
    @Override
    public void onAdd(ShortcutInfo shortcutInfo) {
        // Adding an item updates its mark contribution and then redraws and relayouts the preview.
        updateMarkIconInfo(shortcutInfo, true);
        invalidate();
        requestLayout();
    }

    @Override
    public void onAddToOriPosition(ShortcutInfo info) {
        // Items returned to their original place are counted like additions for marks.
        updateMarkIconInfo(info, true);
        invalidate();
        requestLayout();
    }

    /**
     * updateRemoveMarkIconInfo.
     *
     * @param item ShortcutInfo
     */
    private void updateRemoveMarkIconInfo(ShortcutInfo item) {
        // Mirrors updateAddMarkIconInfo but subtracts the item's badge.
        if (Settings.getBadgeState()) {
            boolean preHasBadge = mBadgeInfo.hasBadge(getFolderInfo(), mLauncher);
            mBadgeInfo.subtractBadgeInfo(mLauncher.getPopupDataProvider().getBadgeInfoForItem(item));
            updateBadgeScale(preHasBadge, mBadgeInfo.hasBadge(getFolderInfo(), mLauncher));
        } else {
            updateUnReadScale(false);
        }
    }

    /**
     * onRemoveSdCardApps.
     *
     * @param infos List
     */
    @Override
    public void onRemoveSdCardApps(final List<ShortcutInfo> infos) {
        invalidate();
        requestLayout();
    }

    /**
     * dispatch onRemove.
     *
     * @param shortcutInfo ShortcutInfo
     */
    @Override
    public void onRemove(ShortcutInfo shortcutInfo) {
        // Removal subtracts the item's mark contribution before redrawing.
        updateMarkIconInfo(shortcutInfo, false);
        invalidate();
        requestLayout();
    }

    /**
     * dispatch onTitleChanged.
     *
     * @param title CharSequence
     */
    @Override
    public void onTitleChanged(CharSequence title) {
        // The content description is rebuilt with the new title and the current unread count.
        mFolderName.setText(title.toString());
        int count = mInfo.getUnreadCount();
        if (getFolderInfo() != null) {
            Utilities.setContentDescriptionFolder(this,
                    getFolderInfo().getFolderShortcutCount(), count, getContext(), title);
        }
    }

    public BubbleImageView getPreviewBackground() {
        return mPreviewBackground;
    }

    /**
     * updatePreviewBackground.
     */
    public void updatePreviewBackground() {
        if (mPreviewBackground == null) {
            return;
        }
        int dir = LauncherApplication.getActiveInstance().getResources()
                .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Drawable drawable = FolderViewHelper.getPreviewBgDrawable(dir, mLauncher, this);
        // A null drawable keeps the old image, but the ring animator is still told about it and
        // keeps its own previous copy.
        if (drawable != null) {
            mPreviewBackground.setImageDrawable(drawable);
        }

        if (null != mFolderRingAnimator) {
            mFolderRingAnimator.setInnerRingDrawable(drawable);
        }
    }

    public View getBackgroundView() {
        return mPreviewBackground;
    }

    public Bitmap createFolderIconBitmap(View view, int intrinsicIconSize,
            int scaleIconSize, Launcher launcher, float iconScale) {
        // Renders this folder's drag preview into a bitmap of the given size, shifted by half of
        // iconScale on each axis; non-folder views or a null launcher get a blank bitmap of the
        // same size.
        if (view instanceof FolderIcon && launcher != null) {
            Bitmap scaleIcon = Bitmap.createBitmap(intrinsicIconSize, scaleIconSize,
                    Bitmap.Config.ARGB_8888);

            Canvas folderIconCanvas = new Canvas(scaleIcon);
            folderIconCanvas.setDrawFilter(
                    new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Rect bounds = new Rect();
            view.getDrawingRect(bounds);
            bounds.set(0, 0, intrinsicIconSize, scaleIconSize);
            folderIconCanvas.translate(iconScale / PARAMETER_TWO, iconScale / PARAMETER_TWO);
            ((FolderIcon) view).drawDragPreview(folderIconCanvas, 0, 0);
            // Detaching the bitmap from the canvas leaves the returned bitmap free of further
            // canvas use.
            folderIconCanvas.setBitmap(null);
            return scaleIcon;
        }
        return Bitmap.createBitmap(intrinsicIconSize, scaleIconSize, Bitmap.Config.ARGB_8888);
    }

    public void updateFolder(ShortcutInfo shortcut) {
        mFolder.updateShortcuts(shortcut);
        // The redraw is posted 100 ms later instead of happening immediately.
        postInvalidateDelayed(100);
    }

    public void updateFolder(String parentTag, String tag) {
        mFolder.updateShortcuts(parentTag, tag);
    }

    public void updateFolder(boolean removeFlag, ShortcutInfo shortcut) {
        mFolder.updateShortcuts(removeFlag, shortcut);
    }

    public void updateFolder(String title) {
        if (mFolder == null) {
            Logger.info(TAG, " folder is null");
            return;
        }
        mFolder.updateShortcutsTitle(title);
    }

    private void reseatDockLayoutAfterAni() {
        // Rebuilds the dock grid for its current child count: one row in portrait, one column in
        // landscape, followed by fresh dock cells.
        Hotseat hotseat = mLauncher.getHotseat();
        if (hotseat != null) {
            CellLayout cellLayout = hotseat.getLayout();
            int count = hotseat.getLayoutChildCount();
            boolean isLand = mLauncher.isLand();
            mLauncher.getWorkspace().resetDockLayout(cellLayout, count, isLand);
            if (!isLand) {
                cellLayout.setGridSize(count, 1, true);
            } else {
                cellLayout.setGridSize(1, count, true);
            }
            cellLayout.makeDockCellsForView(count, true, isLand);
        }
    }

    @Override
    public void onItemUpdate(ShortcutInfo item) {
        invalidate();
        requestLayout();
    }

    /**
     * Starts true so the first FolderRingAnimator loads the shared preview size and padding.
     */
    private static boolean sStaticValuesDirty = true;

    public static void setStaticValuesDirty(boolean dirty) {
        sStaticValuesDirty = dirty;
    }

    public static boolean getStaticValuesDirty() {
        return sStaticValuesDirty;
    }

    /**
     * Delegates to the folder when one is bound.
     */
    public void forgetDragIcon() {
        if (mFolder != null) {
            mFolder.forgetDragIcon();
        }
    }

    /**
     * Drives the grow and shrink of the accept ring drawn by the CellLayout while an item hovers
     * over a folder; the ring's size is derived from the shared no-edge preview size.
     */
    public static class FolderRingAnimator implements RingAnimator {

        /**
         * Shared preview size and padding, -1 until the first ring animator loads them while the
         * dirty flag is set; computePreviewDrawingParams reads both.
         */
        static int sPreviewSize = -1;

        static int sPreviewPadding = -1;

        public int mCellX;

        public int mCellY;

        protected int mSpanX;

        protected int mSpanY;

        protected CellLayout mCellLayout;

        protected float mInnerRingHeight;

        protected float mInnerRingWidth;

        private Drawable mSharedInnerRingDrawable;

        private FolderIcon mFolderIcon;

        protected ValueAnimator mNeutralAnimator;

        protected ValueAnimator mAcceptAnimator;

        public FolderRingAnimator(Launcher launcher, FolderIcon folderIcon) {
            mSpanX = 1;
            mSpanY = 1;
            mFolderIcon = folderIcon;
            Resources res = launcher.getResources();
            // Reload the static values when they are marked dirty
            if (FolderIcon.getStaticValuesDirty()) {
                sPreviewSize = (int) CellNumCalculator
                        .getInstance(LauncherApplication.getActiveInstance()).getIconSize(true);
                sPreviewPadding = res.getDimensionPixelSize(R.dimen.folder_preview_padding);
                FolderIcon.setStaticValuesDirty(false);
            }
            // Initialize inner ring, copy drawables
            final int dir = LauncherApplication.getActiveInstance().getResources()
                    .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            Drawable innerRingDrawable = FolderViewHelper.getPreviewBgDrawable(dir, launcher,
                    folderIcon);
            // The ring gets its own mutated copy, so changing the ring drawable does not affect
            // the background that shares its constant state.
            if (innerRingDrawable != null && innerRingDrawable.getConstantState() != null) {
                mSharedInnerRingDrawable = innerRingDrawable
                        .getConstantState().newDrawable().mutate();
            }
        }

        public static void clearStaticRes() {
            // Zeroing the cached sizes and marking them dirty makes the next calculation and the
            // next ring animator reload everything.
            sPreviewSizeNotEdge = 0;
            sPreviewSizeNotScaled = 0;
            setStaticValuesDirty(true);
        }

        @Override
        public void animateToAcceptState() {
            // A running shrink is cancelled so the two animators never fight over the ring size.
            if (mNeutralAnimator != null) {
                mNeutralAnimator.cancel();
            }
            mAcceptAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAcceptAnimator.setDuration(FOLDER_FIRST_ITEM_ANIM_DURATION);
            mAcceptAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float percent = (Float) valueAnimator.getAnimatedValue();
                    // The width grows to 1.2 and the height to 1.25 times the no-edge preview
                    // size: 120 px becomes 144 by 150 px at the end.
                    mInnerRingWidth =
                            (SCALE_E + FolderIcon.OUTER_RING_GROWTH_FACTOR * percent)
                            * FolderIcon.sPreviewSizeNotEdge;
                    mInnerRingHeight =
                            (SCALE_E + INNER_RING_GROWTH_FACTOR * percent)
                            * FolderIcon.sPreviewSizeNotEdge;
                    if (mCellLayout != null) {
                        mCellLayout.invalidate();
                    }
                }
            });

            mAcceptAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mFolderIcon != null) {
                        // The real background is hidden while the ring stands in for it; for
                        // container -101 with the reflection dock, the view's background drawable
                        // is removed as well.
                        mFolderIcon.mPreviewBackground.setVisibility(View.INVISIBLE);
                        if (mFolderIcon.mInfo.getContainer() == -101L
                                && Settings.isUseReflectionDock()) {
                            mFolderIcon.setBackgroundDrawable(null);
                        }
                    }
                }
            });
            mAcceptAnimator.start();
        }

        @Override
        public void animateToNaturalState() {
            // A running grow is cancelled, and the ring shrinks from its fully grown size back to
            // the plain preview size.
            if (null != mAcceptAnimator) {
                mAcceptAnimator.cancel();
            }

            mNeutralAnimator = ValueAnimator.ofFloat(SCALE_ZERO, SCALE_E);
            // A pad hotseat uses the shorter 200 ms duration.
            if (Utilities.isPurePad() && mCellLayout != null && mCellLayout.isHotseat()) {
                mNeutralAnimator.setDuration(DURATION);
            } else {
                mNeutralAnimator.setDuration(FOLDER_FIRST_ITEM_ANIM_DURATION);
            }
            mNeutralAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float percent = (Float) valueAnimator.getAnimatedValue();
                    mInnerRingWidth = (OUTER_RING_GROWTH_FACTOR * (SCALE_E - percent) +
                            SCALE_E) * sPreviewSizeNotEdge;
                    mInnerRingHeight = (INNER_RING_GROWTH_FACTOR * (SCALE_E - percent) +
                            SCALE_E) * sPreviewSizeNotEdge;
                    if (mCellLayout != null) {
                        mCellLayout.invalidate();
                    }
                }
            });

            mNeutralAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (mFolderIcon != null) {
                        mFolderIcon.mPreviewBackground.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Logger.info(TAG, "animateToNaturalState: onAnimationEnd");
                    if (mCellLayout != null) {
                        // At the end the layout stops drawing this ring and the background shows
                        // again; for container -101 with the reflection dock, the inverted
                        // shortcut is added back.
                        mCellLayout.hideFolderAccept(FolderRingAnimator.this);
                    }
                    if (mFolderIcon != null) {
                        mFolderIcon.mPreviewBackground.setVisibility(View.VISIBLE);
                        if (mFolderIcon.mInfo.getContainer() == -101L
                                && Settings.isUseReflectionDock()) {
                            mFolderIcon.mLauncher.getWorkspace().
                                    addInvertedshortcut(mFolderIcon, true);
                        }
                    }
                }
            });
            mNeutralAnimator.start();
        }

        public void setCell(int x, int y) {
            mCellX = x;
            mCellY = y;
        }

        public void setCellLayout(CellLayout layout) {
            // Moving to a different layout clears the rings drawn in the previous one.
            if (mCellLayout != layout && mCellLayout != null) {
                mCellLayout.clearFolderOuterRings();
                mCellLayout.invalidate();
            }
            mCellLayout = layout;
        }

        @Override
        public int getRingWidth(int padding) {
            // The ring size is truncated to whole pixels before the padding is added.
            return (int) mInnerRingWidth + padding;
        }

        @Override
        public int getRingHeight(int padding) {
            return (int) mInnerRingHeight + padding;
        }

        @Override
        public int getPreviewSize() {
            return sPreviewSize;
        }

        @Override
        public Drawable getInnerRingDrawable() {
            return mSharedInnerRingDrawable;
        }

        /**
         * setInnerRingDrawable.
         *
         * @param drawable Drawable
         */
        public void setInnerRingDrawable(Drawable drawable) {
            if (drawable != null && drawable.getConstantState() != null) {
                // A drawable without constant state is ignored, and the previous copy stays in
                // use.
                mSharedInnerRingDrawable = drawable
                        .getConstantState().newDrawable().mutate();
            }
        }

    }

    /**
     * Mutable per-slot geometry: offsets from the preview origin, the scale applied to the
     * intrinsic-size drawable, and the drawable to draw.
     */
    public static class PreviewItemDrawingParams {
        public Drawable drawable;

        public float transX;

        public float transY;

        public float scale;

        public PreviewItemDrawingParams(float mTransX, float mTransY, float mScale) {
            this.transX = mTransX;
            this.transY = mTransY;
            this.scale = mScale;
        }

        @Override
        public String toString() {
            return String.format(Locale.ROOT, "transX:%s, transY:%s, scale:%s", transX, transY, scale);
        }
    }

    private void cancelDownLongPress() {
        // When a freeform window covers the launcher and this window lacks focus, only the tint
        // and the helper's long press are cleared, and the view's own long press is left alone.
        if (MultiWindow.isSupport()) {
            if (!hasWindowFocus()) {
                ActivityManagerWrapper instance = ActivityManagerWrapper.getInstance();
                if (MultiWindow.isRunningTaskFreedom(instance
                        .getRunningTask(false))) {
                    Logger.info(TAG, "when touch folder, freedom window is over launcher");
                    setColorFilter(false);
                    mLongPressHelper.cancelLongPress();
                    return;
                }
            }
        }
        cancelLongPress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base class handles the touch first; this switch only adds long-press tracking and
        // pressed tinting, so the base result is returned unchanged.
        boolean result = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any pending long press is cancelled before a new one is posted, so only one
                // check is active per press.
                cancelDownLongPress();
                mLongPressHelper.postCheckForLongPress(UiUtil.getLongPressTimeout());
                setPressed(true);
                if (this instanceof CardFolder) {
                    CardFolder cardFolder = (CardFolder) this;
                    // Card folders tint at the touch point; plain folders tint the whole
                    // background.
                    cardFolder.setColorFilter(true, ev.getRawX(), ev.getRawY());
                } else {
                    setColorFilter(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the hot area, widened by the touch slop, cancels the long press but
                // keeps the tint until the finger lifts.
                if (!ViewUtils.isPointInHotArea(
                        this,
                        getLeft() + ev.getX(),
                        getTop() + ev.getY(),
                        mSlop,
                        ev)) {
                    mLongPressHelper.cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // clear color filter
                setColorFilter(false);
                mLongPressHelper.cancelLongPress();
                // On the productivity dock, the label springs back to full scale when released.
                if (Settings.isProductivityDockEnable()) {
                    BubbleTextView bubbleTextView = findViewById(R.id.folder_icon_name);
                    SpringAnimationHelper.clickForScaleAnim(bubbleTextView, bubbleTextView.getScaleX(),
                            SCALE_E, POSITION_ANIMATION_DURATION);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * icon setColorFilter.
     *
     * @param isPressed pressed state
     */
    public void setColorFilter(final boolean isPressed) {
        // Disabled items never get the pressed tint.
        if (getTag() instanceof ItemInfo && ((ItemInfo) getTag()).isDisabled()) {
            return;
        }
        // The tint is applied on the UI thread to the background of the icon linked to the tag's
        // info.
        mLauncher.runOnUiThread(() -> {
            if (getTag() instanceof FolderInfo) {
                FolderInfo info = (FolderInfo) getTag();
                PorterDuffColorFilter filter = (isPressed ? mPorterDuffColorFilter : null);
                info.getFolderIcon().mPreviewBackground.setColorFilter(filter);
                invalidate();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // Cancelling the long press also clears the pressed tint and the helper's own pending
        // check.
        setColorFilter(false);
        mLongPressHelper.cancelLongPress();
    }

    /**
     * setupBadgeInfo for badge info.
     */
    public void setupBadgeInfo() {
        if (mBadgeInfo == null) {
            return;
        }
        // A fresh badge is built and initialized from the info, the scale animates between the old
        // and new states, and only then does it replace mBadgeInfo.
        FolderBadgeInfo newBadgeInfo = constructMatchBadgeInfo();
        newBadgeInfo.initData(getFolderInfo(), mLauncher);
        updateBadgeScale(mBadgeInfo.hasBadge(getFolderInfo(), mLauncher),
                newBadgeInfo.hasBadge(mInfo, mLauncher));
        mBadgeInfo = newBadgeInfo;
    }

    /**
     * constructMatchBadgeInfo for badge info.
     *
     * @return FolderBadgeInfo
     */
    public FolderBadgeInfo constructMatchBadgeInfo() {
        // Subclasses can override this factory to supply a different badge type.
        return new FolderBadgeInfo();
    }

    /**
     * update badge scale.
     *
     * @param wasBadged boolean
     * @param isBadged  boolean
     */
    public void updateBadgeScale(boolean wasBadged, boolean isBadged) {
        float newBadgeScale = isBadged ?
                SCALE_E : SCALE_ZERO;
        // Animate when a badge is first added or when its is removed.
        if (wasBadged ^ isBadged && isShown() && !Settings.isLiteDevice()) {
            Logger.info(TAG,
                    "updateBadgeScale, !Settings.isLiteDevice(), isBadged = " + isBadged);
            if (Float.compare(newBadgeScale, SCALE_E) == 0) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, BADGE_SCALE_PROPERTY,
                        SCALE_S, SCALE_E);
                objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                objectAnimator.setDuration(DURATION).start();
            } else {
                // Removal animates from the current scale down to 0.
                ObjectAnimator.ofFloat(this, BADGE_SCALE_PROPERTY, newBadgeScale).start();
            }
        } else {
            // Directly change the badge size.
            mBadgeScale = newBadgeScale;
            invalidate();
        }
    }

    /**
     * update unread scale.
     *
     * @param infos List
     */
    public void updateUnReadScale(List<ShortcutInfo> infos) {
        if (mInfo != null && infos != null) {
            for (final ShortcutInfo info : infos) {
                // Only items whose container is this folder trigger an animated update; the
                // running-animation guard drops repeated triggers.
                if (info.getContainer() == mInfo.mId) {
                    updateUnReadScale(true);
                }
            }
        } else {
            Logger.err("FolderIconupdateUnReadScale.mInfo:"
                    + mInfo + " infos:" + infos);
        }
    }

    /**
     * updateUnReadScale.
     *
     * @param isAnim 是否执行动效
     */
    public void updateUnReadScale(boolean isAnim) {
        if (mInfo == null) {
            return;
        }
        if (mIsDoingBadgeAni) {
            Logger.info("FolderIcon updateUnReadScale mIsDoingBadgeAni is true!");
            return;
        }
        int unReadNum = mInfo.getUnreadCount();
        // Without animation, or on lite devices, the mark simply shows when the unread count is
        // positive and hides otherwise.
        if (!isAnim || Settings.isLiteDevice()) {
            if (unReadNum <= 0) {
                mUnreadScale = SCALE_ZERO;
            } else {
                mUnreadScale = SCALE_E;
            }
            invalidate();
        } else {
            int previousUnreadCount = mInfo.getLastUnreadCount();
            ObjectAnimator objectAnimator = null;
            // The mark animates only when the count crosses zero: 0 to positive grows from 0.2,
            // positive to 0 shrinks to 0; any other change jumps to the final scale.
            if (previousUnreadCount == 0 && unReadNum > 0) {
                objectAnimator = ObjectAnimator.ofFloat(this, UNREAD_SCALE_PROPERTY, SCALE_S,
                        SCALE_E);
                objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                objectAnimator.setDuration(DURATION);

            } else if (previousUnreadCount > 0 && unReadNum == 0) {
                objectAnimator = ObjectAnimator
                        .ofFloat(this, UNREAD_SCALE_PROPERTY, SCALE_E, SCALE_ZERO)
                        .setDuration(DURATION);
            } else {
                if (unReadNum <= 0) {
                    mUnreadScale = SCALE_ZERO;
                } else {
                    mUnreadScale = SCALE_E;
                }
                invalidate();
            }
            if (objectAnimator != null) {
                objectAnimator.addListener(
                        new LauncherAnimatorListenerAdapter(() -> mIsDoingBadgeAni = false) {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                mIsDoingBadgeAni = true;
                            }
                        });
                objectAnimator.start();
            }
        }
    }

    public Bitmap getFolderPreviewIcon() {
        if (mPreviewBackground == null) {
            Logger.warn("FolderIcon getFolderPreviewIcon folderIcon not init ! ");
            return null;
        }
        // Returns null before layout or with no background; otherwise draws the background and the
        // first page's items at origin 0.
        int width = mPreviewBackground.getWidth();
        int height = mPreviewBackground.getHeight();
        if (width == 0 || height == 0) {
            Logger.warn("FolderIcon drawable error , parms is illegal! ");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPreviewBackground.draw(canvas);

        ArrayList<View> items = mFolder.getFolderWorkspace().getItemsInFolderPage(FIRST_PAGE, false);
        int drawNum;
        // At most one page of items gets slot geometry, and only the visible slots are drawn.
        if (items.size() < sPerPageMaxNum) {
            drawNum = items.size();
        } else {
            drawNum = sPerPageMaxNum;
        }
        for (int i = 0; i < drawNum; i++) {
            View v = items.get(i);
            Drawable d = ((HwTextView) v).getCompoundDrawables()[1];
            mParams = computeAllPreviewItemDrawingParams(i, mParams, drawNum);
            mParams.drawable = d;
            if (i <= sNumItemsInPreview - 1) {
                drawPreviewItem(canvas, mParams, 0, 0, false);
            }
        }
        return bitmap;
    }

    private void showReturnHomeFolderMark(boolean isAnim) {
        // On lite devices or without animation, the marks just reappear at their current scales on
        // the next draw.
        if (Settings.isLiteDevice() || !isAnim) {
            invalidate();
            return;
        }
        ObjectAnimator objectAnimator = null;
        // With animation, a present badge or a positive unread count grows from 0.2 to full size.
        if (Settings.getBadgeState()) {
            if (mBadgeInfo != null) {
                boolean isCurBadge = mBadgeInfo.hasBadge(getFolderInfo(), mLauncher);
                if (isCurBadge) {
                    objectAnimator = ObjectAnimator.ofFloat(this, BADGE_SCALE_PROPERTY, SCALE_S,
                            SCALE_E);

                }
            }
        } else {
            int unReadNum = 0;
            if (mInfo != null) {
                unReadNum = mInfo.getUnreadCount();
            }
            if (unReadNum > 0) {
                objectAnimator = ObjectAnimator.ofFloat(this, UNREAD_SCALE_PROPERTY, SCALE_S,
                        SCALE_E);
            }
        }
        if (objectAnimator != null) {
            objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            objectAnimator.setDuration(DURATION).start();
        } else {
            invalidate();
        }
    }

    /**
     * setReturnHomeIsDoing.
     * While the return-home animation runs, the preview background and marks are hidden.
     *
     * @param flag boolean
     */
    public void setReturnHomeIsDoing(boolean flag) {
        setReturnHomeIsDoing(flag, true);
    }

    /**
     * setReturnHomeIsDoing.
     * While the return-home animation runs, the preview background and marks are hidden.
     *
     * @param flag   boolean
     * @param isAnim 是否执行动画
     */
    public void setReturnHomeIsDoing(boolean flag, boolean isAnim) {
        Logger.info("FolderIcon setReturnHomeIsDoing flag:" + flag
                + " mReturnHomeAnimDoing:" + mReturnHomeAnimDoing);
        // Repeated calls with the same flag do nothing, so the mark animation is not restarted.
        if (mReturnHomeAnimDoing == flag) {
            return;
        }

        mReturnHomeAnimDoing = flag;
        // Starting hides the marks and the background; dispatchDraw also stops drawing the items
        // while the flag is set.
        if (flag) {
            setHideMarkFlag(true);
            mPreviewBackground.setVisibility(View.INVISIBLE);
        } else {
            Logger.info("FolderIcon setReturnHomeIsDoing folderIcon alpha="
                    + getAlpha() + ",scale=" + getScaleX());
            // Ending keeps the marks hidden while scale and alpha are reset to 1, then unhides
            // them and replays the mark animation.
            setHideMarkFlag(true);
            mPreviewBackground.setVisibility(View.VISIBLE);
            if (Float.compare(getScaleX(), SCALE_E) != 0) {
                setScaleX(SCALE_E);
                setScaleY(SCALE_E);
            }

            setAlpha(SCALE_E);
            setHideMarkFlag(false);
            showReturnHomeFolderMark(isAnim);
        }
    }

    /**
     * performDestroyAnimation.
     *
     * @param preview Drawable
     * @param onCompleteRunnable Runnable
     */
    public void performDestroyAnimation(Drawable preview, Runnable onCompleteRunnable) {
        // The preview drawable runs the first-item animation backwards while the background fades
        // out.
        animateFirstItem(preview, DISAPPEARANCE_CONSUMPTION_ANIMATION_DURATION,
                true, onCompleteRunnable);
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    public void updateDownloadProgress() {
        if (mPreviewBackground == null) {
            Logger.warn(TAG, "mPreviewBackground is null");
            return;
        }
        mPreviewBackground.notifyDownloading();
    }

    public int getBadgeOffset() {
        // Only a folder that currently shows a badge reports the renderer's offset; all others
        // report 0.
        if (mBadgeRenderer != null && mBadgeInfo != null && mBadgeInfo.hasBadge(getFolderInfo(), mLauncher)) {
            return mBadgeRenderer.getOffset();
        }
        return 0;
    }

    public boolean isFolderChangeable() {
        // Launcher type 5 is the only type that cannot change folders.
        return Settings.getLauncherType() != 5;
    }

    /**
     * Judge if is a continuity folder and the item count equal zero.
     * Used for adjust uninstall layer whether be visible.
     *
     * @return boolean
     */
    public boolean isEmptyContinuityFolder() {
        // True for a bound info whose app id is a continuity or cloud folder id, checked with the
        // managers' isContinuityFolderId and isCloudFolderId, and whose contents are empty.
        return mInfo != null && (ContinuityFolderManager
                .isContinuityFolderId(mInfo.getAppId())
                || CloudFolderManager
                .isCloudFolderId(mInfo.getAppId()))
                        && mInfo.mContents.isEmpty();
    }

    public void createOwnAnimator(FolderAnimationHelper animationHelper, Rect from) {
        if (mFolder == null || animationHelper == null) {
            return;
        }

        // The helper is reset to the start rect before the card-folder open animation begins.
        animationHelper.resetFolderInfo(from);
        CardFolderAnimation.getInstance().openCardFolder(mLauncher, this);
    }

    public void animateClosed(boolean isClick) {
        if (mFolder != null) {
            // A click closes with the animated return; any other close returns without animation.
            if (isClick) {
                CardFolderAnimation.getInstance().backToCardFolder(mLauncher, mFolder);
            } else {
                CardFolderAnimation.getInstance().backToCardFolderWithNoAnimation(mLauncher, mFolder);
            }
        }
    }

    public int getNumItemsInPreview() {
        return sNumItemsInPreview;
    }

    /**
     * Get preview edge margin.
     *
     * @return int
     */
    public int getPreviewEdgeMargin() {
        return sPreviewEdgeMargin;
    }

    /**
     * Get folder icon view width.
     *
     * @return int
     */
    public int getTotalWidth() {
        return mTotalWidth;
    }

    /**
     * Get number of items per row.
     *
     * @return int
     */
    public int getFolderIconAllPreview() {
        return sFolderIconAllPreview;
    }

    /**
     * Get the location of folder in launcher.
     *
     * @param scale    float
     * @return RectF
     */
    public RectF getRectInDragLayer(float scale) {
        // Square rect of the background in drag-layer coordinates, scaled; both sides use the
        // background width.
        PointF point = getLeftAndTopInDragLayer(scale);
        float inDragLayerX = point.x;
        float inDragLayerY = point.y;
        inDragLayerX += mPreviewOffsetX * scale;
        inDragLayerY += mPreviewOffsetY * scale;
        return new RectF(inDragLayerX, inDragLayerY,
                inDragLayerX + scale * mPreviewBackground.getWidth(),
                inDragLayerY + scale * mPreviewBackground.getWidth());
    }

    public PointF getLeftAndTopInDragLayer(float scale) {
        float pointX = 0.0f;
        float pointY = 0.0f;
        View child = this;
        Launcher launcher = Launcher.getLauncher();
        // Without a launcher, workspace or current drop layout, the origin is returned.
        if (launcher == null || launcher.getWorkspace() == null) {
            return new PointF(0.0f, 0.0f);
        }
        View pageIndicator = launcher.getWorkspace().getCurrentDropLayout();
        if (pageIndicator == null) {
            return new PointF(0.0f, 0.0f);
        }
        // For container -101, the offsets are summed up through the parents until the DragLayer,
        // without scaling.
        if (mInfo.getContainer() == -101L) {
            while (!(child instanceof DragLayer)) {
                pointY += child.getTop();
                pointX += child.getLeft();
                ViewParent viewParent = child.getParent();
                if (!(viewParent instanceof View)) {
                    break;
                }
                child = (View) viewParent;
            }
        } else {
            // Other containers sum offsets up to the workspace cell layout, then apply the page
            // scale around the window center. For a 1080 px window at scale 0.9, the left edge
            // gains (1080 * 0.1) / 2 = 54 px.
            boolean isEditScale = Float.compare(scale, 1.0f) != 0;
            View inDragLayerView = child;
            float eachTabWidth = 0.0f;
            float different = 0.0f;
            while (!(inDragLayerView instanceof WorkspaceCellLayout)) {
                different += inDragLayerView.getTop();
                eachTabWidth += inDragLayerView.getLeft();
                ViewParent viewParent = inDragLayerView.getParent();
                if (!(viewParent instanceof View)) {
                    break;
                }
                inDragLayerView = (View) viewParent;
            }

            float windowWidth = launcher.getWindowWidth();
            float mFourCornersOffsetX = (LayoutUtil.isTwoColumnLayout() && isEditScale
                    ? windowWidth * (1 - scale) - mEditModeSpacing
                    : windowWidth * (1 - scale)) / PARAMETER_TWO;
            // Extra offset for an unscaled folder on the right screen of a two column layout
            float rightScreenOffset = 0.0f;
            // In a two-column layout, a folder on the right screen adds half the scaled window
            // plus the edit spacing when scaled, or half the screen width when not scaled.
            if (LayoutUtil.isTwoColumnLayout()) {
                Object tag = getTag();
                if (tag instanceof FolderInfo) {
                    if (LayoutUtil.isCurrentRightScreen(((FolderInfo) tag).getScreenId(),
                            mIsSupportedRtl)) {
                        if (isEditScale) {
                            mFourCornersOffsetX +=
                                    (windowWidth / PARAMETER_TWO * scale) + mEditModeSpacing;
                        } else {
                            rightScreenOffset = ViewUtils.getScreenWidth() / PARAMETER_TWO;
                        }
                    }
                }

            }
            pointX = (eachTabWidth + rightScreenOffset) * scale + mFourCornersOffsetX;
            pointY = different * scale + pageIndicator.getY();
        }
        return new PointF(pointX, pointY);
    }

    /**
     * Get folder per page max num.
     *
     * @return int
     */
    public static int getPerPageMaxNum() {
        return sPerPageMaxNum;
    }

    /**
     * Up there,  need maximum display icon count.
     *
     * @return int
     */
    public int getPreviewMaxNormalIconCount() {
        return sNumItemsInPreview;
    }

    /**
     * Get maximum icon count need to be preview.
     *
     * @return int
     */
    public int getPreviewMaxAllIconCount() {
        return sNumItemsInPreview;
    }

    public List<ShortcutInfo> getReallyPreviewInfoList() {
        if (mInfo == null) {
            Logger.err(TAG, "getReallyPreviewInfoList, mInfo is null");
            return Collections.emptyList();
        }

        // Empty info, an empty list, or a missing folder or workspace all yield an empty list.
        List<ShortcutInfo> shortcutInfoList = mInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "getReallyPreviewInfoList, shortcutInfoList is empty");
            return Collections.emptyList();
        }

        if (mFolder == null) {
            Logger.err(TAG, "getReallyPreviewInfoList, mFolder is null");
            return Collections.emptyList();
        }

        PagedView folderWorkspace = mFolder.getFolderWorkspace();
        if (folderWorkspace == null) {
            Logger.err(TAG, "getReallyPreviewInfoList, folderWorkspace is null");
            return Collections.emptyList();
        }

        // The list is sorted before copying, so the preview follows the folder's ordering.
        CardFolderUtils.sortFolderShortcuts(shortcutInfoList);
        List<ShortcutInfo> tempShortcutInfoList = new CopyOnWriteArrayList<>(
                shortcutInfoList);

        int totalPageCount = folderWorkspace.getPageCount();
        int currentPage = folderWorkspace.getCurrentPage();
        // RTL pages count from the other end: page 0 of 3 becomes page 2.
        if (RtlUtil.isRtl(getResources())) {
            currentPage = totalPageCount - 1 - currentPage;
        }
        int index = currentPage * sPerPageMaxNum;
        int total = tempShortcutInfoList.size();
        // Takes the visible slots starting at the current page: page 1 with 9 per page and 4 slots
        // covers indexes 9 to 12, cut at the list size.
        int max = Math.min(sNumItemsInPreview + index, total);
        List<ShortcutInfo> result = new CopyOnWriteArrayList<>();
        for (int i = index; i < max; i++) {
            result.add(tempShortcutInfoList.get(i));
        }
        return result;
    }

    public List<ShortcutInfo> getInfoListByCurrentPage() {
        return Collections.emptyList();
    }

    public int getDrawPreviewEndIndex(int totalCount) {
        // Drawing stops at one page even when more items are on the current preview page.
        return Math.min(totalCount, sPerPageMaxNum);
    }

    public int getDrawPreviewStartIndex() {
        return 0;
    }

    public void drawAllPreviewItems(Canvas canvas) {
        // Draws the grid at origin 0 for callers outside dispatchDraw, refreshing the metrics
        // first as dispatchDraw does.
        if (mFolder == null || mAnimParams == null) {
            return;
        }
        boolean animating = mAnimating;
        List<View> items = mFolder.getItemsOfCurrentPage(false);
        if (animating) {
            computePreviewDrawingParams(mAnimParams.drawable);
        } else if (items.size() > 0) {
            computePreviewDrawingParams(((HwTextView) items.get(0)).getCompoundDrawables()[1]);
        } else {
            Logger.warn("FolderIcon"
                    + "items from mFolder.getItemsInReadingOrder has no content");
        }
        drawAllPreviewItems(canvas, 0, 0);
    }

    public void drawAllPreviewItems(Canvas canvas, int offsetX, int offsetY) {
        int currentItemCount = mFolder.getItemCount();
        // The two-page strip is drawn only while snapping and when the folder holds at least a
        // full page, since the threshold is one below the page size.
        if (mIsSnapAnim && currentItemCount > getMinItemCountForSnapAnim()) {
            drawPageSnapAnim(canvas);
        } else {
            // Draw items
            ArrayList<View> items = mFolder
                    .getFolderWorkspace()
                    .getItemsInFolderPage(mPreviewShowPage, false);
            int totalCount = items.size();
            int endIndex = getDrawPreviewEndIndex(totalCount);
            int startIndex = getDrawPreviewStartIndex();
            for (int i = startIndex; i < endIndex; i++) {
                Drawable d = getPreViewDrawable((HwTextView) items.get(i));
                // The number of drawn items is passed as the count, so RTL right-aligns a short
                // last row.
                mParams = computeAllPreviewItemDrawingParams(i, mParams, endIndex);
                mParams.drawable = d;

                if (items.get(i) instanceof BubbleTextView) {
                    BubbleTextView itemView = (BubbleTextView) items.get(i);
                    if (itemView.getTag() instanceof ShortcutInfo
                            && itemView instanceof DynamicIcon) {
                        // The last dynamic icon among the drawn items is remembered for the
                        // window-focus recheck.
                        topDynamicIcon = (DynamicIcon) itemView;
                        Logger.info("FolderIcon", "topDynamicIcon:" +
                                topDynamicIcon.getShortcutInfoTag());
                    }
                }

                // Only slots inside the visible range are painted, although geometry is computed
                // for every index.
                if (i <= sNumItemsInPreview + startIndex - 1) {
                    drawPreviewItem(canvas, mParams, offsetX, offsetY);
                }
            }
        }
    }

    public Bitmap getFolderUnReadNumBitmap() {
        // Renders the info's current unread count into a mark bitmap.
        int unreadCount = mInfo.getUnreadCount();
        return Utilities.getFolderNumIcon(getContext(), unreadCount);
    }

    public Folder getFolder() {
        return mFolder;
    }

    public HiFolder getHiFolder() {
        return mHiFolder;
    }

    public int getMinItemCountForSnapAnim() {
        // One below a page, so a snap needs at least a full page of items.
        return sPerPageMaxNum - 1;
    }

    /**
     * True while mSnapPageAnim runs; drawing then uses the two-page strip and shifts every slot by
     * the snap value.
     */
    private boolean mIsSnapAnim = false;

    /**
     * Snap progress from 0 to 1, reversed when snapping to the first page, multiplied by the page
     * strip width in drawPreviewItem.
     */
    private float mSnapAnimValue = 0.0f;

    private void drawPageSnapAnim(Canvas canvas) {
        // Appends the snap page's items after the first page, so their indexes fall into the
        // later-page branch of the slot geometry and sit one strip to the right.
        List<View> fpItems = getFirstPageItemsForSnapAnim();
        // Append the items of the page being snapped from
        if (mPreviewDrawPage > 0) {
            int addFromIndex = mPreviewDrawPage;
            ArrayList<View> secondPage =
                    mFolder.getFolderWorkspace().getItemsInFolderPage(addFromIndex, false);
            int totalSize = secondPage.size();
            for (int index = 0; index < totalSize; index++) {
                fpItems.add(secondPage.get(index));
            }
        }

        int totalCount2 = fpItems.size();
        for (int i = 0; i < totalCount2; i++) {
            Drawable d = getPreViewDrawable((HwTextView) fpItems.get(i));
            mParams = computeAllPreviewItemDrawingParams(i, mParams, totalCount2);
            mParams.drawable = d;
            drawPreviewItem(canvas, mParams, mPreviewOffsetX, mPreviewOffsetY);
        }
    }

    public List<View> getFirstPageItemsForSnapAnim() {
        return mFolder.getFolderWorkspace().getItemsInFolderPage(FIRST_PAGE, false);
    }

    public void previewSnapPage(int snapTo, boolean needSnap) {
        // A running snap is ended first, so its end listener commits the page it was heading to.
        if (mIsSnapAnim) {
            mSnapPageAnim.end();
        }
        if (snapTo == FolderIcon.LAST_PAGE) {
            if (mFolder != null && !mFolder.isFull()) {
                // Snapping forward targets the page where the next item goes: 9 items with 9 per
                // page give page 1. A full folder is not snapped.
                mPreviewDrawPage = mFolder.getItemCount() / sPerPageMaxNum;
                if (needSnap) {
                    showPageSnapAni(snapTo);
                } else {
                    setPreviewShowPage(mPreviewDrawPage);
                    invalidate();
                }
            }
        } else if (mFolder != null && mPreviewShowPage != FolderIcon.FIRST_PAGE && !mIsDropToFolder) {
            mPreviewDrawPage = mFolder.getItemCount() / sPerPageMaxNum;
            if (needSnap) {
                showPageSnapAni(snapTo);
            } else {
                setPreviewShowPage(FolderIcon.FIRST_PAGE);
                invalidate();
            }
        }
    }

    /**
     * Does the draw work.
     *
     * @param page int The localized Folder page that actually show the icon
     */
    public void setPreviewShowPage(int page) {
        mPreviewShowPage = page;
    }

    /**
     * Show page animation of activityIcon.
     *
     * @param page int Set the state after end to the correct page
     */
    public void showPageSnapAni(int page) {
        showPageSnapAni(page, true);
    }

    public void showPageSnapAni(final int page, boolean needAni) {
        int itemCount = mFolder.getItemCount();
        // With less than one page of items, the first page is shown without animation.
        if (itemCount < sPerPageMaxNum) {
            mPreviewShowPage = FIRST_PAGE;
            invalidate();
            return;
        }

        mSnapPageAnim = ValueAnimator.ofFloat(0, 1);
        // Without animation the duration is 0, so the end listener still sets the final page.
        mSnapPageAnim.setDuration(needAni ? SNAP_ANIMATING_DURATION : 0);
        com.hihonor.hwtransition.interpolator.CubicBezierInterpolator ip =
                new com.hihonor.hwtransition.interpolator.CubicBezierInterpolator(0.57f, 0.51f, 0.09f, 0.99f);
        mSnapPageAnim.setInterpolator(ip);
        mSnapPageAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                mIsSnapAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                mIsSnapAnim = false;
                // The final page is the first page or the page given by the item count, matching
                // the page drawn during the snap.
                if (page == FolderIcon.FIRST_PAGE) {
                    mPreviewShowPage = FolderIcon.FIRST_PAGE;
                } else {
                    mPreviewShowPage = mFolder.getItemCount()
                            / sPerPageMaxNum;
                }
            }
        });
        mSnapPageAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSnapAnimValue = (float) animation.getAnimatedValue();
                if (page == FolderIcon.FIRST_PAGE) {
                    // Toward the first page the value runs from 1 to 0, so the strip slides back.
                    mSnapAnimValue = 1.0f - mSnapAnimValue;
                }
                invalidate();
            }
        });
        mSnapPageAnim.start();
    }

    // Whether the return-home animation is running
    private boolean mReturnHomeAnimDoing = false;

    /**
     * Hides the badge and unread mark in dispatchDraw; setReturnHomeIsDoing toggles it around the
     * return animation.
     */
    protected boolean mHideMark = false;

    /**
     * Set the flag for the state of creating the folder.
     *
     * @param isFolderCreating boolean
     */
    public void setIsFolderCreating(boolean isFolderCreating) {
        // The background is hidden while a folder is being created and shown again once it is
        // done; with no background only the flag changes.
        mIsFolderCreating = isFolderCreating;
        if (mPreviewBackground == null) {
            return;
        }
        if (mIsFolderCreating) {
            mPreviewBackground.setVisibility(INVISIBLE);
        } else {
            mPreviewBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Determine whether the folder is being created.
     *
     * @return boolean
     */
    public boolean getIsFolderCreating() {
        return mIsFolderCreating;
    }

    /**
     * Draw draging view to show moving.
     *
     * @param canvas draging view's canvas.
     * @param offsetX x origin of the drawn items.
     * @param offsetY y origin of the drawn items.
     */
    public void drawDragPreview(Canvas canvas, int offsetX, int offsetY) {
        // Draws the background first, ends any snap so the grid is drawn at rest, then draws
        // either the empty placeholder or all preview items at the given origin.
        mPreviewBackground.draw(canvas);
        // End the snapping animation if it is running.
        if (mIsSnapAnim) {
            mSnapPageAnim.end();
        }
        if (isEmpty()) {
            drawEmptyIconInBackground(canvas, offsetX, offsetY);
        } else {
            drawAllPreviewItems(canvas, offsetX, offsetY);
        }
    }

    public void bindCardFolderWorkspace(FolderInfo folderInfo, boolean isUpdate) {
    }

    /**
     * Drop animations end fully opaque here for every slot.
     */
    public float getFinalAlpha(int initShowIndex) {
        return PARAMETER_ONE;
    }

    @Override
    public void onStartRefresh() {
    }

    @Override
    public void onStopRefresh() {
    }
}
