/*
 * Draws an app window snapshot clipped to a rounded rectangle, with a background fill underneath
 * and the app icon fading in, for launcher transition animations between an app window, its icon
 * and the recents screen. Callers push per-frame state (scene type, cut rect, progress, icon
 * scale) through setters, then call setRoundRect, setRadius and one of the setSnapshotAlpha
 * variants to derive the rectangle, corner radii and alpha that onDraw reads. onDraw paints the
 * background, then the icon, then either one snapshot or two split-screen snapshots through
 * BitmapShaders built by setClipImageInfoList. The scene strings "return_home", "gesture_up" and
 * "back_recent" choose between plain and G2 rounded drawing and between radius and alpha rules.
 * Static fields such as sDrawCount and sInitRadius are shared by every instance.
 */
package com.hihonor.android.launcher.quickstep.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.RoundImageViewObserver;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

/**
 * 该类主要用于绘制带有圆角的View.
 */
public class RoundImageView extends HwImageView {
    /**
     * Square corners, used by setRadius on its first call when low-performance animation is
     * needed; setRadius then stores this shared array itself in mRadius, which stays intact
     * because the class only ever replaces mRadius and hands out clones.
     */
    public static final float[] NO_RADIUS = new float[]{0.0f, 0.0f};
    public Paint mBackgroundPaint = new Paint();
    public Paint mIconPaint = new Paint();
    /**
     * Rectangle in view coordinates that the snapshot and background are drawn into; onMeasure
     * fills it with the full view size only while it is empty, and setRoundRect,
     * setReturnIconRoundRectF and setMultiRect read or overwrite it per frame.
     */
    public RectF mRoundRect = new RectF();
    public RectF mBackGroundRect = new RectF();
    /**
     * Where the split bar bitmap is stretched to; computed by setMultiRect and drawn by
     * drawDragLine.
     */
    public RectF mDragLineRect = new RectF();
    /**
     * Region of the first split window inside mRoundRect; mSecCutRoundRect below is the second
     * one, and each is the clip for one drawRoundRect call.
     */
    public RectF mPriCutRoundRect = new RectF();
    public RectF mSecCutRoundRect = new RectF();
    /**
     * Scratch rect for drawRoundRect, which lets MultiWindow.setOverrideRect adjust a copy without
     * touching the cut rects.
     */
    public RectF mTmpRect = new RectF();
    public RectF mCutRect = new RectF();
    public Rect mIconSrcRect = new Rect();
    public RectF mIconDesRectF = new RectF();
    public Bitmap mIconBitmap;
    public Paint mIconForegroundPaint;
    public Paint mIconBackgroundPaint;
    public int mIconSize;
    /**
     * Landscape variant of mRoundRect, built with axes swapped; setRoundRect returns it instead of
     * mRoundRect in landscape on devices that are neither pad nor full screen.
     */
    public RectF mRoundRectLand = new RectF();
    public boolean mIsReturnToIcon;
    public int mScreenHeight;
    public int mScreenWidth;
    public float mIconHeight;
    public float mIconWidth;
    /**
     * Snapshot opacity from 0 to 1, turned into a 0 to 255 paint alpha by truncation, so 0.5 gives
     * 127; several setSnapshotAlpha branches only ever lower it through getMinValue.
     */
    public float mAlpha = 1.0f;
    /**
     * Animation progress; setValues keeps the old value when handed a negative one, and
     * setIconDesRectF and setSnapshotAlpha read it.
     */
    public float mProgress;
    public float mRealProgress;
    public float mIconScale;
    /**
     * Transparent border on each side of the icon, in the same units as mIconWidth and
     * mIconHeight; the visible icon is mIconWidth minus twice this value.
     */
    public int mIconTransparentWidth;
    public static int sDragLineColor;
    public static float sInitRadius = 0.0f;
    public static int sDragLineWidth;
    public static int sDragLineHeight;
    public static int sDrawCount;
    public static float sDeviationCutIcon;
    public int mPaintDragLineAlpha;
    public float mMaxHeight;
    public float mMaxWidth;
    /**
     * Two entries, horizontal radius then vertical radius; the G2 drawing paths only read index 0.
     */
    public float[] mRadius;
    public boolean mIsMultiWindows;
    public String mSceneType;
    /**
     * Top edge of the gesture crop, used as the starting vertical inset when the rect shrinks
     * toward the icon.
     */
    public float mGestureCutHeight;
    /**
     * Only the five-argument constructor sets this to true, so the first-call branch of setRadius
     * runs once per such instance.
     */
    public boolean isFirstSetRadius;
    /**
     * Scale thresholds for the icon fade: setSnapshotAlpha fades between mAlphaStartValue and
     * mAlphaEndValue, and getCutPercent also uses the start value.
     */
    public float mAlphaStartValue;
    public float mAlphaEndValue;
    /**
     * Running minimum of percentageH across getCutPercent calls; it starts at 1.0f and nothing in
     * this class raises it again.
     */
    public float firstPercent = 1.0f;
    public Interpolator mAwayInterpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(),
            R.interpolator.translucence_interpolator);
    public Interpolator mBackInterpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(),
            34078893);
    public Bitmap splitBarBitMap;
    public RoundImageViewObserver mViewObserver;
    public RectF mDisplayRectF;
    /**
     * When true, drawIcon draws the plain icon bitmap instead of the separate adaptive background
     * and foreground layers.
     */
    public boolean mIsNeedAnimIsolate = Settings.isLiteDevice() || RoPropConstant.LOW_PERF_ANIM
            || !RoPropConstant.ENABLE_APP_LAUNCH_ANIMATION;
    /**
     * Scale values used instead of the view's own scale when the surface-control drawing path is
     * active; see getRoundImageViewScaleX and getRoundImageViewScaleY.
     */
    public float scaleX;
    public float scaleY;
    /**
     * Snapshot entries: one for a single window, two for split screen; onDraw,
     * setClipImageInfoList and clearClipImageInfoList all read this field.
     */
    public volatile List<ClipImageInfo> mClipImageInfoList;

    static {
        // Runs once when the class loads, so these sizes come from the application resources at
        // that moment; only sInitRadius can be refreshed later, through refreshInitRaius.
        Resources resources = LauncherApplication.getActiveInstance().getResources();
        sDragLineWidth = resources.getDimensionPixelSize(2131167344);
        sDragLineHeight = resources.getDimensionPixelSize(2131167343);
        sInitRadius = RoundCornerProcessUtil.getWindowCornerRadius(resources);
        // Converts 1.39 dp to pixels for the vertical icon correction in setIconDesRectF.
        sDeviationCutIcon = LayoutUtil.pxFromDp(1.39F, resources.getDisplayMetrics());
    }

    /**
     * 构造带参函数，根据Context初始化数据
     *
     * @param context 上下文
     * @param iconTransparentWidth 图标透明框宽度
     * @param iconWidth 图标的宽度
     * @param iconHeight 图标的高度
     * @param isReturnToIcon 是否是返回到icon的过程
     */
    public RoundImageView(Context context, int iconTransparentWidth, int iconWidth, int iconHeight,
            boolean isReturnToIcon) {
        super(context);
        mRadius = new float[] {sInitRadius, sInitRadius};
        mDisplayRectF = new RectF();
        // sDragLineColor is static, so every construction overwrites it for all instances; the
        // next line keeps its top eight bits, the alpha, so 0x80FFFFFF gives 128.
        sDragLineColor = getResources().getColor(R.color.split_line_background_color);
        mBackgroundPaint.setAntiAlias(true);
        mIconPaint.setAntiAlias(true);
        mPaintDragLineAlpha = sDragLineColor >>> 24;
        this.mIconWidth = iconWidth;
        this.mIconHeight = iconHeight;
        this.mIconTransparentWidth = iconTransparentWidth;
        this.mIsReturnToIcon = isReturnToIcon;
        mBackgroundPaint.setColor(Color.WHITE);
        // sDrawCount is static and shared by every instance. This constructor and
        // setClipImageInfoList reset it to 0. onDraw increments it, so the shader matrices in
        // drawSingleWindow and calculateTranslate are set only on the first frame after either
        // runs and are reused on later frames.
        sDrawCount = 0;
        isFirstSetRadius = true;
        // Fade thresholds default to the shared animation constants; setAlphaStartValue and
        // setAlphaEndValue can override them per view.
        mAlphaStartValue = AnimConstants.sAlphaStartValue;
        mAlphaEndValue = AnimConstants.sAlphaEndValueIcon;
    }

    /**
     * 构造带参函数，根据mContext初始化数据
     *
     * @param context 上下文
     */
    public RoundImageView(Context context) {
        super(context);
        // Unlike the five-argument constructor, this one leaves sDrawCount, isFirstSetRadius, the
        // fade thresholds and the icon sizes at their defaults, so setValues and the alpha setters
        // must supply them before the return-to-icon math is used.
        mRadius = new float[] {sInitRadius, sInitRadius};
        mDisplayRectF = new RectF();
    }

    /**
     * 设置白色背景的画笔颜色
     *
     * @param color 颜色
     */
    public void setBackGroundPaintColor(int color) {
        // Only the color's RGB lasts: drawBackground overwrites the paint alpha from mAlpha on
        // every frame, and multi-window drawing switches it to black.
        mBackgroundPaint.setColor(color);
    }

    /**
     * 获取View初始化的角度圆角
     *
     * @return 返回设置的角度圆角
     */
    public static float getInitRadius() {
        return sInitRadius;
    }

    /**
     * 刷新角度圆角
     *
     * @param context 上下文
     */
    public static void refreshInitRaius(Context context) {
        // Changes the radius only for arrays built afterwards; any instance's existing mRadius
        // keeps its old values until setRadius or setCornerRadius runs again.
        sInitRadius = RoundCornerProcessUtil.getWindowCornerRadius(context);
    }

    /**
     * 初始化Drawable，根据Drawable去更新画笔
     *
     * @param icon 传入的Drawable图标
     */
    public void setAdaptiveIcon(AdaptiveIconDrawable icon) {
        // A null icon leaves any earlier adaptive paints in place.
        if (icon == null) {
            return;
        }

        Drawable bgIcon = icon.getBackground();
        if (bgIcon == null) {
            Logger.warn("RoundImageView ", "Set adaptiveIcon failed. None background.");
            // A missing layer becomes transparent, so both paints exist and drawIcon can take the
            // layered path.
            bgIcon = new ColorDrawable(Color.TRANSPARENT);
        }
        Drawable fgIcon = icon.getForeground();
        if (fgIcon == null) {
            Logger.warn("RoundImageView ", "Set adaptiveIcon failed. None foreground.");
            fgIcon = new ColorDrawable(Color.TRANSPARENT);
        }
        // The intrinsic width is the square size for both layer bitmaps and the divisor in
        // drawIconBackground and drawIconForeground; it must be positive, since
        // Bitmap.createBitmap rejects a non-positive size.
        mIconSize = icon.getIntrinsicWidth();
        mIconForegroundPaint = getPaint(fgIcon, mIconSize);
        mIconBackgroundPaint = getPaint(bgIcon, mIconSize);
        Logger.info("RoundImageView ", "Set adaptiveIcon success.");
    }

    /**
     * 设置状态为绘制多窗口
     *
     * @param isMultiWindows 是否是多窗口
     */
    public void setIsMultiWindows(boolean isMultiWindows) {
        // setClipImageInfoList branches on this flag to decide whether to sort, build the split
        // bar and create one shader per window, so it has to be set before the list is.
        mIsMultiWindows = isMultiWindows;
    }

    /**
     * 设置图标透明框的宽度，图标宽度，图标高度，设置是否图标返回动画的过程的状态
     *
     * @param iconTransparentWidth 图标透明框的宽度
     * @param iconWidth 图标的宽度
     * @param iconHeight 图标的高度
     * @param isReturnToIcon 是否返回动画的状态
     */
    public void setValues(int iconTransparentWidth, int iconWidth, int iconHeight, boolean isReturnToIcon) {
        // No checks here; setIconDesRectF and setRadius divide by values derived from these, and
        // isValuesLegal guards the return-to-icon rect against zero sizes.
        this.mIconTransparentWidth = iconTransparentWidth;
        this.mIconWidth = iconWidth;
        this.mIconHeight = iconHeight;
        this.mIsReturnToIcon = isReturnToIcon;
    }

    /**
     * 设置截图剪切的矩形尺寸，动画的进度，动画的场景，控件显示的矩形
     *
     * @param cutRect 截图剪切的矩形尺寸
     * @param displayRectF 控件显示的矩形
     * @param progress 动画的进度
     * @param sceneType 动画的场景
     */
    public void setValues(RectF cutRect, RectF displayRectF, float progress, String sceneType) {
        // Stores the caller's rect objects themselves, so later changes the caller makes to them
        // show up in this view's drawing.
        this.mCutRect = cutRect;
        // A negative progress keeps the previous value; Float.compare also counts -0.0f as below
        // 0, so setValues(rect, rect, -0.0f, scene) leaves mProgress unchanged.
        this.mProgress = Float.compare(progress, 0) < 0 ? mProgress : progress;
        this.mSceneType = sceneType;
        this.mDisplayRectF = displayRectF;
    }

    /**
     * 设置显示的矩形
     *
     * @param dRectF 显示的矩形
     */
    public void setDisplayRectF(RectF dRectF) {
        // Stored by reference; processBitmapScale reads its size and position when the
        // single-window shader matrix is built.
        this.mDisplayRectF = dRectF;
    }

    /**
     * 根据封装类的截图数据设置截图
     *
     * @param bm 封装类的截图数据
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        Logger.info(() -> "RoundImageView  setImageBitmap bm:" + bm);
        // Single-window drawing needs this drawable, because onDraw returns early when getDrawable
        // is null, and drawSingleWindow starts from the image matrix this bitmap produces.
        super.setImageBitmap(bm);
    }

    /**
     * 判断当前控件是否可以进行截图
     *
     * @return 判断当前控件是否可以进行截图
     */
    public boolean isClipImageInfoListValid() {
        // Valid means non-null, non-empty and free of null entries; onDraw draws no snapshot
        // otherwise.
        if (mClipImageInfoList == null || mClipImageInfoList.isEmpty()) {
            return false;
        }

        for (ClipImageInfo info : mClipImageInfoList) {
            if (info == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * 按windowingMode给窗口列表排序
     */
    public final void sortClipImageInfo() {
        // Only for exactly two entries that both have thumbnail data: they are swapped so the
        // lower windowingMode comes first, so modes 4 and 3 become 3 and 4. It assumes the list is
        // non-null.
        if (mIsMultiWindows && mClipImageInfoList.size() == 2) {
            if (mClipImageInfoList.get(0).getThumbnailData() != null
                    && mClipImageInfoList.get(1).getThumbnailData() != null) {
                if (mClipImageInfoList.get(0).getThumbnailData().windowingMode
                        > mClipImageInfoList.get(1).getThumbnailData().windowingMode) {
                    ClipImageInfo firstClipImage = mClipImageInfoList.get(0);
                    ClipImageInfo secondClipImage = mClipImageInfoList.get(1);
                    mClipImageInfoList.set(0, secondClipImage);
                    mClipImageInfoList.set(1, firstClipImage);
                }
            }
        }
    }

    /**
     * 设置截图列表
     *
     * @param clipImageInfoList 截图列表
     */
    public void setClipImageInfoList(List<ClipImageInfo> clipImageInfoList) {
        this.mClipImageInfoList = clipImageInfoList;
        sDrawCount = 0;
        // With an invalid list the shaders are not built and onDraw skips the snapshot.
        if (isClipImageInfoListValid()) {
            if (!mIsMultiWindows) {
                setImageBitmap(mClipImageInfoList.get(0).getBitmap());
                createBitmapShader(mClipImageInfoList.get(0));
            } else {
                // Sorting first fixes which window is index 0, and both the split bar orientation
                // and the later per-index drawing depend on that order.
                sortClipImageInfo();
                setSplitBarBitMap();
                for (ClipImageInfo clipImageInfo: mClipImageInfoList) {
                    createBitmapShader(clipImageInfo);
                }
            }
        }
    }

    public final void setSplitBarBitMap() {
        if (mIsMultiWindows && mClipImageInfoList.size() == 2) {
            // If the second window's bounds start at x = 0, the windows are taken as stacked top
            // and bottom and the horizontal bar drawable is used; otherwise they are side by side
            // and the vertical one is used.
            int index = (mClipImageInfoList.get(1).getBounds().left == 0) ? 1 : 0;
            splitBarBitMap = GraphicUtil.drawableToBitmap(
                    getContext().getDrawable(index != 0 ? R.drawable.bg_split_line_horizontal
                            : R.drawable.bg_split_line_vertical));
        }
    }

    /**
     * 清除截图列表
     */
    public void clearClipImageInfoList() {
        // Each entry releases its own data through clearClipImageInfo before the list is dropped;
        // the split bar bitmap is recycled and nulled, which drawDragLine checks before drawing.
        if (mClipImageInfoList != null) {
            for (ClipImageInfo clipImageInfo: mClipImageInfoList) {
                if (clipImageInfo != null) {
                    clipImageInfo.clearClipImageInfo();
                }
            }
        }
        mClipImageInfoList = null;
        if (splitBarBitMap != null) {
            splitBarBitMap.recycle();
            splitBarBitMap = null;
        }
    }

    /**
     * 根据截图创建BitmapShader
     *
     * @param cImageInfo 截图数据
     */
    public final void createBitmapShader(ClipImageInfo cImageInfo) {
        // The shader is cleared first, so if it cannot be rebuilt the entry keeps a null shader,
        // and onDraw then skips the snapshot for the whole list.
        cImageInfo.setBitmapShader(null);
        Bitmap bitmap = cImageInfo.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.warn("RoundImageView ", " createBitmapShader bitmap is null.");
            Drawable drawable = getDrawable();
            // Fallback for a missing or recycled bitmap: the view's current drawable is rendered
            // into a bitmap the size of the measured view, which needs onMeasure or setScreenSize
            // to have set a positive size.
            boolean valid = mScreenWidth > 0 && mScreenHeight > 0;
            if (drawable != null && valid) {
                Bitmap outputBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                drawable.setBounds(0, 0, mScreenWidth, mScreenHeight);
                drawable.draw(canvas);
                cImageInfo.setBitmapShader(
                        new BitmapShader(outputBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            return;
        }
        cImageInfo.setBitmapShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A fresh Paint for each entry keeps every window's shader and alpha separate.
        cImageInfo.setPaint(new Paint());
    }

    /**
     * 绘制单指后台的截图展示到控件上
     *
     * @param canvas 画布
     * @param radius 圆角
     */
    public final void drawSingleWindow(Canvas canvas, float[] radius) {
        // Called only from onDraw after the list and its shaders have been checked.
        ClipImageInfo cImageInfo = mClipImageInfoList.get(0);
        Paint tmpPaint = cImageInfo.getPaint();
        int bitmapWidth = cImageInfo.getBitmapWidth();
        int bitmapHeight = cImageInfo.getBitmapHeight();
        // The local matrix is rebuilt only on the first frame after a reset of sDrawCount and only
        // when the bitmap has a real size; later frames reuse it.
        if (sDrawCount == 1 && bitmapWidth > 0 && bitmapHeight > 0) {
            float[] imageMatrixValues = new float[9];
            // Starts from the view's image matrix and lets processBitmapScale replace its scale
            // and, where positive, its translation.
            getImageMatrix().getValues(imageMatrixValues);
            processBitmapScale(bitmapWidth, bitmapHeight, imageMatrixValues);
            Matrix imageMatrix = new Matrix();
            imageMatrix.setValues(imageMatrixValues);
            cImageInfo.getBitmapShader().setLocalMatrix(imageMatrix);
            Logger.info("RoundImageView  bitmap is smaller, use getImageMatrix() for mBitmapShader:"
                    + getImageMatrix() + " imageMatrix:" + imageMatrix + " mDisplayRectF:" + mDisplayRectF);
        }
        tmpPaint.setShader(cImageInfo.getBitmapShader());
        // Alpha is applied to the paint every frame, since mAlpha changes between frames while the
        // shader matrix does not.
        tmpPaint.setAlpha((int) (mAlpha * 255));
        drawRoundView(false, radius, canvas, tmpPaint);
    }

    public final void processBitmapScale(int bitmapWidth, int bitmapHeight, float[] imageMatrixValues) {
        // Scales the bitmap to fill the display rect, or the measured view when the display rect
        // is empty: a 1080x2400 bitmap into a 540x1200 rect gives scale 0.5 on both axes.
        float scaleWidth = mDisplayRectF.width() > 0 ? mDisplayRectF.width() : (float) mScreenWidth;
        float scaleHeight = mDisplayRectF.height() > 0 ? mDisplayRectF.height() : (float) mScreenHeight;
        imageMatrixValues[Matrix.MSCALE_X] = scaleWidth / bitmapWidth;
        imageMatrixValues[Matrix.MSCALE_Y] = scaleHeight / bitmapHeight;
        // The image matrix translation is kept unless the display rect is offset right or down, in
        // which case the bitmap is moved to the rect's corner.
        if (mDisplayRectF.left > 0) {
            imageMatrixValues[Matrix.MTRANS_X] = mDisplayRectF.left;
        }
        if (mDisplayRectF.top > 0) {
            imageMatrixValues[Matrix.MTRANS_Y] = mDisplayRectF.top;
        }
    }

    /**
     * 根据窗口的数据重新计算窗口的偏移矩阵
     */
    public final void calculateTranslate() {
        // On the first frame after a reset each window's shader maps its bitmap onto its bounds:
        // translate to the bounds' corner, then scale around it. Bounds (0,1200,1080,2400) with a
        // 540x600 bitmap give scale 2 on both axes pivoted at (0,1200); a zero bitmap size leaves
        // scale 1.
        for (ClipImageInfo cImageInfo : mClipImageInfoList) {
            if (sDrawCount == 1) {
                float scaleX = 1f;
                float scaleY = 1f;
                if (cImageInfo.getBitmapWidth() != 0 && cImageInfo.getBitmapHeight() != 0) {
                    scaleX = (float) cImageInfo.getBounds().width() / cImageInfo.getBitmapWidth();
                    scaleY = (float) cImageInfo.getBounds().height() / cImageInfo.getBitmapHeight();
                }
                Matrix matrix = new Matrix();
                matrix.setTranslate(cImageInfo.getBounds().left, cImageInfo.getBounds().top);
                matrix.postScale(scaleX, scaleY, cImageInfo.getBounds().left, cImageInfo.getBounds().top);
                cImageInfo.getBitmapShader().setLocalMatrix(matrix);
            }
            // Shader and alpha are reapplied on every frame even when the matrix is not rebuilt,
            // so alpha changes take effect.
            cImageInfo.getPaint().setShader(cImageInfo.getBitmapShader());
            cImageInfo.getPaint().setAlpha((int) (mAlpha * 255));
        }
    }

    public final boolean isTopBottom(Rect first, Rect second) {
        // Stacked windows share a left edge; side-by-side ones do not.
        return first.left == second.left;
    }

    public final void setMultiRect(Rect firstRect, Rect secondRect) {
        if (firstRect == null || secondRect == null) {
            return;
        }
        // Horizontal or vertical.
        float dragLineRectLeft;
        float dragLineRectTop;
        float dragLineRectRight;
        float dragLineRectBottom;
        // Defaults assume side-by-side windows: the bar is centered in the gap between first.right
        // and second.left and vertically in mRoundRect. With first.right 530, second.left 550 and
        // sDragLineHeight 8, the bar spans x 536 to 544.
        dragLineRectLeft = (secondRect.left + firstRect.right - sDragLineHeight) * 0.5f;
        dragLineRectTop = (mRoundRect.bottom + mRoundRect.top - sDragLineWidth) * 0.5f;
        dragLineRectRight = (secondRect.left + firstRect.right + sDragLineHeight) * 0.5f;
        dragLineRectBottom = (mRoundRect.bottom + mRoundRect.top + sDragLineWidth) * 0.5f;
        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(getContext());
        // With the notch display switch on, each window keeps its own top instead of the shared
        // mRoundRect top.
        if (hnNotchUtils != null && hnNotchUtils.isDisplayNotchSwitchOpen()) {
            mPriCutRoundRect.set(mRoundRect.left, firstRect.top, firstRect.right, mRoundRect.bottom);
            mSecCutRoundRect.set(secondRect.left, secondRect.top, mRoundRect.right, mRoundRect.bottom);
        } else {
            mPriCutRoundRect.set(mRoundRect.left, mRoundRect.top, firstRect.right, mRoundRect.bottom);
            mSecCutRoundRect.set(secondRect.left, mRoundRect.top, mRoundRect.right, mRoundRect.bottom);
        }
        // Top or bottom.
        if (secondRect.left == 0) {
            mPriCutRoundRect.set(mRoundRect.left, mRoundRect.top, mRoundRect.right, firstRect.bottom);
            mSecCutRoundRect.set(mRoundRect.left, secondRect.top, mRoundRect.right, mRoundRect.bottom);
            dragLineRectTop = (secondRect.top + firstRect.bottom - sDragLineHeight) * 0.5f;
            dragLineRectLeft = (mRoundRect.left + mRoundRect.right - sDragLineWidth) * 0.5f;
            dragLineRectBottom = (secondRect.top + firstRect.bottom + sDragLineHeight) * 0.5f;
            dragLineRectRight = (mRoundRect.left + mRoundRect.right + sDragLineWidth) * 0.5f;
        }
        mDragLineRect.set(dragLineRectLeft, dragLineRectTop, dragLineRectRight, dragLineRectBottom);
        // Outside the return_home scene, a first window offset from the screen corner keeps its
        // own left and top.
        if (!"return_home".equals(mSceneType)
                && ((firstRect.top > 0 || firstRect.left > 0))) {
            mPriCutRoundRect.left = firstRect.left;
            mPriCutRoundRect.top = firstRect.top;
        }
        // In reverse landscape outside return_home, a second window that stops short of the view
        // width keeps its own right edge.
        if (!"return_home".equals(mSceneType)
                && (secondRect.right < mScreenWidth)
                && DisplayRotationListener.getCurrentActivityInfoOrientation()
                        == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            mSecCutRoundRect.right = secondRect.right;
        }
    }

    /**
     * Draws nothing unless there are exactly two entries, they are not both in window mode 103,
     * and a bar bitmap exists; the null source rect stretches the whole bitmap into mDragLineRect.
     */
    public final void drawDragLine(Canvas canvas) {
        if (mClipImageInfoList == null) {
            return;
        }
        if (mClipImageInfoList.size() != 2) {
            return;
        }
        if (mClipImageInfoList.get(0).getWindowMode() == 103
                && mClipImageInfoList.get(1).getWindowMode() == 103) {
            return;
        }
        if (splitBarBitMap != null) {
            canvas.drawBitmap(splitBarBitMap, null, mDragLineRect, null);
        }
    }

    public final void drawRoundRect(Canvas canvas, float[] radius, boolean isTopBottom, RectF roundRectF,
            int position) {
        // save, clip and restore confine each window to its own cut rect, so rounding one window
        // never paints over the other.
        canvas.save();
        canvas.clipRect(roundRectF);
        mTmpRect.set(roundRectF);
        boolean isLeftTop = position == 0 ? true: false;
        // setOverrideRect adjusts the copy in mTmpRect; position 0 is the left or top window, and
        // stacked windows use the vertical radius while side-by-side ones use the horizontal
        // radius.
        MultiWindow.setOverrideRect(isTopBottom, isLeftTop, mTmpRect, isTopBottom ? radius[1] : radius[0]);
        Paint tmpPaint = mClipImageInfoList.get(position).getPaint();
        if ("return_home".equals(mSceneType)) {
            canvas.drawRoundRect(mTmpRect, radius[0], radius[1], tmpPaint);
        } else {
            GraphicUtil.drawG2Round(canvas, tmpPaint, mTmpRect, radius[0]);
        }
        canvas.restore();

    }

    /**
     * 按图标动画多窗口展示逻辑
     *
     * @param canvas 画布
     * @param radius 圆角
     */
    public final void drawMultiWindow(Canvas canvas, float[] radius) {
        // Needs exactly two entries, each with bounds; otherwise nothing is drawn this frame.
        if (mClipImageInfoList.size() != 2) {
            return;
        }
        for (ClipImageInfo imgInfo: mClipImageInfoList) {
            if (imgInfo.getBounds() == null) {
                return;
            }
        }
        Rect priRect = mClipImageInfoList.get(0).getBounds();
        Rect secRect = mClipImageInfoList.get(1).getBounds();
        // Cut rects and shader matrices are refreshed before drawing, and the bar is drawn last so
        // it sits on top of both windows.
        setMultiRect(priRect, secRect);
        calculateTranslate();
        if ("return_home".equals(mSceneType)) {
            // This clip stays in force for both windows and the bar; onDraw's save and restore
            // remove it.
            canvas.clipRect(mRoundRect);
        }
        boolean isTopBottom = isTopBottom(priRect, secRect);
        drawRoundRect(canvas, radius, isTopBottom, mPriCutRoundRect, 0);
        drawRoundRect(canvas, radius, isTopBottom, mSecCutRoundRect, 1);
        drawDragLine(canvas);
    }

    public final void drawBackground(Canvas canvas, float[] radius) {
        // When returning to the icon, alpha<1 does not draw the background, and when release is not required to
        // return to the icon, the background value is required.
        if (mIsReturnToIcon && Float.compare(mAlpha, 1) < 0) {
            return;
        }
        // Insets mRoundRect by one pixel on every side, so (0,0,1080,2400) becomes
        // (1,1,1079,2399).
        mBackGroundRect.set(mRoundRect.left + 1, mRoundRect.top + 1, mRoundRect.right - 1, mRoundRect.bottom - 1);
        if (mIsMultiWindows) {
            // The black color stays on this paint afterwards; only setBackGroundPaintColor changes
            // it again.
            mBackgroundPaint.setColor(Color.BLACK);
        }
        mBackgroundPaint.setAlpha((int) (mAlpha * 255));
        drawRoundView(true, radius, canvas, mBackgroundPaint);
    }

    public final void drawIcon(Canvas canvas) {
        // The icon shows exactly when the background is skipped: during return-to-icon once alpha
        // is below 1.
        boolean needToDrawIcon = mIsReturnToIcon && (Float.compare(mAlpha, 1) < 0);
        if (mIconBitmap != null && needToDrawIcon) {
            // An observer takes over icon drawing completely, and none of the layer logic below
            // runs.
            if (mViewObserver != null) {
                mViewObserver.drawIcon(canvas);
                return;
            }
            setIconDesRectF(mIconDesRectF);
            // The plain bitmap is used when animation isolation is needed, when no adaptive paints
            // exist, or when surface control draws the animation; otherwise the two adaptive
            // layers are drawn, background first.
            if (mIsNeedAnimIsolate || mIconForegroundPaint == null
                    || SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw()) {
                canvas.drawBitmap(mIconBitmap, mIconSrcRect, mIconDesRectF, mIconPaint);
            } else {
                drawIconBackground(canvas);
                drawIconForeground(canvas);
            }
            Logger.dbg("RoundImageView ", "drawIcon, mIconSrcRect = " + mIconSrcRect + ",mIconDesRectF = "
                    + mIconDesRectF);
        }
    }

    public final void drawIconBackground(Canvas canvas) {
        // The background layer is stretched to fill the destination on both axes: a 200x220
        // destination with mIconSize 100 scales by 2 and 2.2, then moves to the destination's
        // corner.
        if (mIconSize <= 0 || mIconBackgroundPaint == null) {
            return;
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.preScale(mIconDesRectF.width() / mIconSize, mIconDesRectF.height() / mIconSize);
        scaleMatrix.postTranslate(mIconDesRectF.left, mIconDesRectF.top);
        Shader shader = mIconBackgroundPaint.getShader();
        if (shader != null) {
            shader.setLocalMatrix(scaleMatrix);
        }
        canvas.drawRect(mIconDesRectF, mIconBackgroundPaint);
    }

    public final void drawIconForeground(Canvas canvas) {
        if (mIconSize <= 0 || mIconForegroundPaint == null) {
            return;
        }
        // The foreground scales uniformly by the destination's shorter side, so a 200x220
        // destination with mIconSize 100 scales by 2 on both axes and the layer stays square at
        // the top-left, while the full rect is filled through the clamped shader.
        float iconScale = Math.min(mIconDesRectF.width(), mIconDesRectF.height());
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.preScale(iconScale / mIconSize, iconScale / mIconSize);
        Rect iconBounds = new Rect();
        scaleMatrix.postTranslate(mIconDesRectF.left, mIconDesRectF.top);
        Shader shader = mIconForegroundPaint.getShader();
        if (shader != null) {
            shader.setLocalMatrix(scaleMatrix);
        }
        canvas.drawRect(mIconDesRectF, mIconForegroundPaint);
    }


    public final Bitmap rotateBitMap(Bitmap oriMap) {
        // When the launcher's rotation mode is transposed the bitmap is rotated by its surface
        // rotation into a new filtered bitmap; otherwise the same bitmap is returned.
        if (Launcher.getLauncher()!= null
                && Launcher.getLauncher().getRotationMode().isTransposed) {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(Launcher.getLauncher().getRotationMode().surfaceRotation);
            return Bitmap.createBitmap(oriMap, 0, 0, oriMap.getWidth(), oriMap.getHeight(), rotateMatrix, true);
        }
        return oriMap;
    }

    public final Paint getPaint(Drawable icon, int iconSize) {
        // Renders the layer once into a square bitmap and wraps it in a clamped shader;
        // drawIconBackground and drawIconForeground then position it each frame through the
        // shader's local matrix.
        Bitmap iconBitmap = getIconBitmap(icon, iconSize);
        BitmapShader bitmapShader = new BitmapShader(iconBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(bitmapShader);
        return paint;
    }

    public final Bitmap getIconBitmap(Drawable icon, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        icon.setBounds(0, 0, size, size);
        canvas.setBitmap(bitmap);
        icon.draw(canvas);
        return rotateBitMap(bitmap);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The measure spec sizes become the screen size, whatever the spec mode, and
            // mRoundRect is set to the full view only while it is still empty, so a rect already
            // derived for the animation survives re-measuring; an IllegalStateException is logged
            // instead of being thrown.
            mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
            mScreenHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(mScreenWidth, mScreenHeight);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mRoundRect.isEmpty()) {
                mRoundRect.set(0, 0, mScreenWidth, mScreenHeight);
            }
            Logger.info("RoundImageView onMeasure execute :" + widthMeasureSpec + " heightMeasureSpec :"
                + heightMeasureSpec + " mRoundRect=" + mRoundRect);
        } catch (IllegalStateException e) {
            Logger.err("RoundImageView  onMeasure :" + e.getMessage());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // sDrawCount is incremented before anything is drawn, so the first frame after a reset
        // sees 1 and rebuilds the shader matrices.
        sDrawCount++;
        // Draw order is background, then icon, then snapshot, so the snapshot sits on top while
        // its alpha fades.
        drawBackground(canvas, mRadius);
        drawIcon(canvas);
        canvas.save();
        // Reads as (single window and no drawable) or invalid list; in both cases background and
        // icon are already drawn and only the snapshot is skipped.
        if (!mIsMultiWindows && drawable == null || !isClipImageInfoListValid()) {
            canvas.restore();
            return;
        }
        // Any entry without a shader cancels the snapshot for all windows, which keeps split
        // screen from drawing only one half.
        for (ClipImageInfo cImageInfo: mClipImageInfoList) {
            if (cImageInfo.getBitmapShader() == null) {
                canvas.restore();
                return;
            }
        }

        if (!mIsMultiWindows) {
            drawSingleWindow(canvas, mRadius);
        } else {
            drawMultiWindow(canvas, mRadius);
        }
        canvas.restore();
    }

    public final void drawRoundView(boolean isBackground, float[] radius, Canvas canvas, Paint tmpPaint) {
        // return_home uses a plain rounded rect with separate x and y radii; other scenes use the
        // G2 shape with radius[0] only, and the background uses a radius 1.04 times larger.
        if (isBackground) {
            if ("return_home".equals(mSceneType)) {
                canvas.drawRoundRect(mBackGroundRect, radius[0], radius[1], tmpPaint);
            } else {
                GraphicUtil.drawG2Round(canvas, tmpPaint, mBackGroundRect, radius[0] * 1.04f);
            }
        } else {
            if ("return_home".equals(mSceneType)) {
                // This clip is undone by the restore at the end of onDraw.
                canvas.clipRect(mRoundRect);
                canvas.drawRoundRect(mRoundRect, radius[0], radius[1], tmpPaint);
            } else {
                GraphicUtil.drawG2Round(canvas, tmpPaint, mRoundRect, radius[0]);
            }
        }
    }

    private void setIconDesRectF(RectF rectF) {
        float roundImageHeight = mRoundRect.height();
        float roundImageWidth = mRoundRect.width();
        // Vertical correction that starts near sDeviationCutIcon and falls to zero: progress 0
        // gives 0.9999 of it, 0.5 gives 0.99, and 1 gives 0, because 10000 to the power progress,
        // divided by 10000, runs from 0.0001 up to 1.
        float dvH = sDeviationCutIcon
                - (sDeviationCutIcon * ((float) Math.pow(10000.0, mProgress)) / 10000.0f);
        // Enlarges the icon rect so its opaque part, the icon minus its transparent border,
        // matches mRoundRect: a height of 200 with mIconHeight 120 and border 10 gives 200 * 120 /
        // 100 = 240, so 20 is added on each side, less dvH. mIconHeight must exceed twice the
        // border.
        float allowanceH = ((roundImageHeight * mIconHeight / (mIconHeight - 2 * mIconTransparentWidth))
                - roundImageHeight) / 2 - dvH;
        float allowanceW = ((roundImageWidth * mIconWidth / (mIconWidth - 2 * mIconTransparentWidth))
                - roundImageWidth) / 2;
        rectF.set(mRoundRect.left - allowanceW, mRoundRect.top - allowanceH,
                mRoundRect.right + allowanceW, mRoundRect.bottom + allowanceH);
    }

    /**
     * 更新动画的移动进度和缩放的比例
     *
     * @param progress 动画的移动户进度
     * @param realProgress 动画的移动户进度
     * @param iconScale 当前动画的缩放比例
     */
    public void setProgressAndIconSy(float progress, float realProgress, float iconScale) {
        this.mProgress = progress;
        this.mRealProgress = realProgress;
        this.mIconScale = iconScale;
    }

    /**
     * 设置动画的最大宽度，最大高度
     *
     * @param screenWidth 屏幕的宽度
     * @param screenHeight 屏幕的高度
     */
    public void setAnimationAttrs(float screenWidth, float screenHeight) {
        // Two percent of each dimension: a 1080x2400 screen gives mMaxWidth 21.6 and mMaxHeight
        // 48.
        final float maxScaleValue = 0.02f;
        this.mMaxHeight = screenHeight * maxScaleValue;
        this.mMaxWidth = screenWidth * maxScaleValue;
    }

    /**
     * 根据条件设置当前刷入恢复的圆角
     *
     * @return 设置的圆角
     */
    public float[] setRadius() {
        return setRadius(0f);
    }

    /**
     * 根据图标的 scaleY动态计算设置当前刷入恢复的圆角
     *
     * @param iconSy 图标的缩放尺寸
     * @return 设置的圆角
     */
    public float[] setRadius(float iconSy) {
        return setRadius(iconSy, OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot());
    }

    /**
     * 根据图标的 scaleY动态计算设置当前刷入恢复的圆角,根据状态设置圆角
     *
     * @param iconSy 图标的缩放尺寸
     * @param isInFloatOrSplit 是否处于浮窗或分屏
     * @return 设置的圆角
     */
    public float[] setRadius(float iconSy, boolean isInFloatOrSplit) {
        float[] result;
        // Gesture, recents and float or split scenes use the window corner radius, scaled up when
        // the view is scaled below the recents scale: sInitRadius 40, recents scale 0.6 and view
        // scaleY 0.5 give 48, which getMinCornerRadius then processes.
        if ("gesture_up".equalsIgnoreCase(mSceneType) || "back_recent".equalsIgnoreCase(mSceneType)
                || isInFloatOrSplit) {
            float maxHotRadius = sInitRadius;
            float maxSceneRadius = getRoundImageViewScaleY();
            float defaultSceneScale = LayoutUtils.getRecentScale();
            if (Float.compare(maxSceneRadius, defaultSceneScale) < 0
                    && Float.compare(maxSceneRadius, 0f) > 0) {
                maxHotRadius = maxHotRadius * defaultSceneScale / maxSceneRadius;
            }
            float radius = RoundCornerProcessUtil.getMinCornerRadius(maxHotRadius);
            result = new float[] {radius, radius};
        } else {
            // The first call in other scenes returns the current radius without storing anything,
            // unless low-performance animation is needed, in which case corners become square.
            if (isFirstSetRadius) {
                isFirstSetRadius = false;
                if (!LowPerfAnimationHelper.needLowPerfAnimation()) {
                    return mRadius.clone();
                }
                result = NO_RADIUS;
            } else if (LauncherAnimUtils.isReturnToCapsule()) {
                result = new float[] {sInitRadius, sInitRadius};
            } else {
                float sideRIconY;
                float sideRIconX;
                // The target radius follows the icon: mRoundRect width 1080, mIconWidth 120 and
                // iconSy 20 give 180. With no iconSy or no icon size, 0.2173913 of the rect is
                // used, so a width of 1080 gives about 234.8.
                if (Float.compare(iconSy, 0) != 0
                        && mIconWidth != 0 && mIconHeight != 0) {
                    sideRIconY = mRoundRect.height() / mIconHeight * iconSy;
                    sideRIconX = mRoundRect.width() / mIconWidth * iconSy;
                } else {
                    float myIconRadio = 0.2173913f;
                    sideRIconX = mRoundRect.width() * myIconRadio;
                    sideRIconY = mRoundRect.height() * myIconRadio;
                }
                // Blends from sInitRadius toward the icon radius by the cut percentage: 0.5 with
                // sInitRadius 40 and a target of 180 gives 110; a percentage above 1 uses the
                // target directly.
                float cutPercentage = getCutPercent();
                if (Float.compare(cutPercentage, 1f) <= 0) {
                    float radiusX = ((sideRIconX - sInitRadius) * cutPercentage)
                            + sInitRadius;
                    float radiusY = ((sideRIconY - sInitRadius) * cutPercentage)
                            + sInitRadius;
                    result = new float[] { radiusX, radiusY };
                } else {
                    result = new float[] { sideRIconX, sideRIconY };
                }
            }
        }

        // The result is stored for onDraw, and callers get a copy so they cannot change the stored
        // array.
        mRadius = result;
        return mRadius.clone();
    }

    public final void setReturnIconRoundRectF() {
        // Starts as the full view below the gesture crop; only a return to the icon with legal
        // sizes shrinks it further.
        mRoundRect.set(0, mGestureCutHeight, mScreenWidth, mScreenHeight);
        if (mIsReturnToIcon && isValuesLegal()) {
            float cutPercentage = getCutPercent();
            float roundRectTop;
            float roundRectLeft;
            // Phones not in full-screen mode also build the landscape rect, whose insets are
            // computed from the swapped axes and stored in mRoundRectLand.
            if (!Utilities.isPadOrFullScreen()) {
                // Vertical inset from the icon's border share of the screen: height 2400, border
                // 10 and icon height 120 give 2400 - 400 = 2000; with mIconScale 0.5 and scale 0.5
                // that stays 2000, so the inset is (2400 - 2000) / 2 = 200.
                float roundRectLandscapeHeight = mScreenHeight
                        - (mScreenHeight
                                - (float) mIconTransparentWidth * (mScreenHeight / mIconHeight) * 2.0f)
                        * mIconScale / getRoundImageViewScaleX();
                float roundRectLandscapeWidth = (float) mIconTransparentWidth * (mScreenWidth / mIconWidth);
                roundRectTop = roundRectLandscapeHeight / 2.0f;
                roundRectLeft = roundRectLandscapeWidth;
                if (Float.compare(cutPercentage, 1f) <= 0) {
                    float currentRoundRectLandscapeHeight = roundRectTop * cutPercentage;
                    float currentRoundRectLandscapeWidth = ((roundRectLeft -
                            mGestureCutHeight)
                            * cutPercentage) + mGestureCutHeight;
                    mRoundRectLand.set(currentRoundRectLandscapeHeight, currentRoundRectLandscapeWidth,
                            mScreenHeight - currentRoundRectLandscapeHeight,
                            mScreenWidth - currentRoundRectLandscapeWidth);
                } else {
                    mRoundRectLand.set(roundRectTop, roundRectLeft, mScreenHeight - roundRectTop,
                            mScreenWidth - roundRectLeft);
                }
            }

            // In this branch roundRectTop ends up as the horizontal inset and roundRectLeft as the
            // vertical one, as the set calls below show; the else branch computes them for
            // landscape on pad or full-screen devices, using scale X.
            if (!DisplayRotationListener.isLandscape() || !Utilities.isPadOrFullScreen()) {
                roundRectLeft = mScreenHeight
                        - (mScreenHeight
                                - (float) mIconTransparentWidth * (mScreenHeight / mIconHeight) * 2.0f)
                        * mIconScale / getRoundImageViewScaleY();
                roundRectTop = (float) mIconTransparentWidth * (mScreenWidth / mIconWidth);
                roundRectLeft = roundRectLeft / 2.0f;
            } else {
                float roundRectHeight = mScreenWidth
                        - (mScreenWidth - (float) mIconTransparentWidth * (mScreenWidth / mIconWidth) * 2.0f)
                        * mIconScale / getRoundImageViewScaleX();
                roundRectLeft = (float) mIconTransparentWidth * (mScreenHeight / mIconHeight);
                roundRectTop = roundRectHeight / 2.0f;
            }
            // Blends the insets by the cut percentage: the horizontal inset grows from 0 and the
            // vertical one from mGestureCutHeight. At 0.5, a horizontal target of 60 gives 30, and
            // a vertical target of 200 with a crop top of 100 gives 150.
            if (Float.compare(cutPercentage, 1f) <= 0) {
                roundRectTop = roundRectTop * cutPercentage;
                roundRectLeft = mGestureCutHeight
                        + (roundRectLeft - mGestureCutHeight) * cutPercentage;
                mRoundRect.set(roundRectTop, roundRectLeft, mScreenWidth - roundRectTop,
                        mScreenHeight - roundRectLeft);
            } else {
                mRoundRect.set(roundRectTop, roundRectLeft, mScreenWidth - roundRectTop,
                        mScreenHeight - roundRectLeft);
            }
        }
    }

    /**
     * 根据动画场景计算控件的圆角矩形
     *
     * @return 计算后的矩形
     */
    public RectF setRoundRect() {
        // Gesture and recents scenes with a cut rect of positive width copy it directly and record
        // its top as the gesture crop height; all other cases shrink toward the icon.
        boolean isChange = "gesture_up".equals(mSceneType) || "back_recent".equals(mSceneType);
        if (Float.compare(mCutRect.width(), 0) > 0 && isChange) {
            mRoundRect.set(mCutRect);
            mGestureCutHeight = mCutRect.top;
        } else {
            setReturnIconRoundRectF();
        }
        // In landscape on such devices the landscape rect is returned, though mRoundRect has been
        // updated as well.
        if (DisplayRotationListener.isLandscape() && !Utilities.isPadOrFullScreen()) {
            return mRoundRectLand;
        }
        Logger.dbg("RoundImageView setRoundRect, mRoundRect = " + mRoundRect);
        return mRoundRect;
    }

    public void setBreakGestureCutHeight() {
        Launcher launcher = Launcher.getLauncher();
        GestureAnimationController gestureAnimationController = null;
        if (launcher != null) {
            gestureAnimationController = launcher.getGestureAnimationController();
        }

        // An active break-gesture crop supplies the top edge the rect shrinks from; without one
        // the previous mGestureCutHeight stays.
        if (gestureAnimationController != null && !gestureAnimationController.getBreakCurrentCrop().isEmpty()) {
            mGestureCutHeight = gestureAnimationController.getBreakCurrentCrop().top;
        }
        setReturnIconRoundRectF();
    }

    private float getCutPercent() {
        // 图标高/view高
        float proportionH = mAlphaStartValue * mIconHeight / mScreenHeight;
        float proportionW = proportionH;
        if (DisplayRotationListener.isLandscape()) {
            proportionW = mAlphaStartValue * mIconWidth / mScreenWidth;
        }
        float percentageW = 1.0f;
        // percentageH measures how far the scale has shrunk toward the icon, and firstPercent
        // records its smallest value so far, so the first call becomes the zero point. With a
        // proportion of 0.05 and mIconScale 0.62, percentageH is 0.4 and the result starts from 0;
        // a later mIconScale of 0.24 gives 0.8 and (0.8 - 0.4) / 0.6 ≈ 0.667 before the
        // acceleration curve is applied.
        float percentageH = (1 - mIconScale) / (1 - proportionW);
        firstPercent = getMinValue(firstPercent, percentageH);
        // While firstPercent is still 1 the division is skipped and the curve receives 1.
        if (Float.compare(firstPercent, 1.0f) < 0) {
            // (x-firstPercent)/(1-firstPercent) 为后部分第二阶段的百分比
            percentageW = DataProcessUtil.getMinValue((percentageH - firstPercent) / (1 - firstPercent), 1.0f);
        }
        return Curves.ACCELERATION.getInterpolation(percentageW);
    }

    // 判断要画图标的宽高是否正常
    public final boolean isValuesLegal() {
        // Both icon sizes must be positive and the Y scale non-zero, because the return-to-icon
        // rect divides by all three.
        boolean isChange = Float.compare(mIconWidth, 0) > 0 && Float.compare(mIconHeight, 0) > 0;
        return isChange && Float.compare(getRoundImageViewScaleY(), 0) != 0;
    }

    /**
     * 设置图标
     *
     * @param iconBitmap 图标位图
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        // Null or recycled bitmaps are ignored and the previous icon is kept.
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            return;
        }

        mIconBitmap = iconBitmap;
        // The source rect is taken from the bitmap before any rotation below.
        mIconSrcRect.set(0, 0, mIconBitmap.getWidth(), mIconBitmap.getHeight());
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getRotationMode().isTransposed) {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(Launcher.getLauncher().getRotationMode().surfaceRotation);
            mIconBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(), iconBitmap.getHeight(),
                    rotateMatrix, true);
        }
    }

    public final float getMinValue(float value1, float value2) {
        // Float.compare orders NaN above every number, so a NaN argument loses to any real value
        // here.
        if (Float.compare(value1, value2) <= 0) {
            return value1;
        }
        return value2;
    }

    /**
     * 设置控件的屏幕宽度，屏幕高度
     *
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     */
    public void setScreenSize(int screenWidth, int screenHeight){
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    /**
     * 设置控件透明度
     *
     * @return 返回当前设置的透明度
     */
    public float setSnapshotAlpha() {
        Logger.dbg("RoundImageView ", "setSnapshotAlpha, mAlpha = " + mAlpha
                + ",mSceneType = " + mSceneType + ",mIsReturnToIcon = " + mIsReturnToIcon);
        return setSnapshotAlpha(OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot());
    }

    /**
     * 设置控件透明度
     *
     * @param isInFloatOrSplitWindow 判断移动类型
     * @return 返回设置的透明度
     */
    public float setSnapshotAlpha(boolean isInFloatOrSplitWindow) {
        // 上滑回桌面/recents,浮窗后台  or release不需要缩放
        if ("back_recent".equalsIgnoreCase(mSceneType) || "gesture_up".equalsIgnoreCase(mSceneType)
                || isInFloatOrSplitWindow) {
            mAlpha = 1.0f;
        } else {
            // Outside return-to-icon, alpha follows 1 - progress but never rises, so progress 0.3
            // gives at most 0.7.
            if (!mIsReturnToIcon) {
                // 线性消失
                mAlpha = getMinValue(mAlpha, 1 - mProgress);
            } else {
                // The drawn height relative to the icon sets the fade: above the start value alpha
                // is unchanged except that it is capped at 1, between the two values it falls
                // linearly, and below the end value it is 0. With start 1.0, end 0.5 and a
                // multiple of 0.75 the value is 0.5.
                float scaleMultiple = (mRoundRect.height() * getRoundImageViewScaleY()) / mIconHeight;
                Logger.dbg("RoundImageView ", "scaleMultiple = " + scaleMultiple);
                if (Float.compare(scaleMultiple, mAlphaStartValue) > 0) {
                    mAlpha = getMinValue(mAlpha, 1.0f);
                } else if (Float.compare(scaleMultiple, mAlphaStartValue) <= 0
                        && Float.compare(scaleMultiple, mAlphaEndValue) >= 0) {
                    // 线性消失
                    mAlpha = getMinValue(
                            mAlpha,
                            (scaleMultiple - mAlphaEndValue) / (mAlphaStartValue - mAlphaEndValue));
                } else {
                    mAlpha = 0f;
                }
            }
        }
        return mAlpha;
    }

    /**
     * 设置透明度在窗口转圈时的变化
     *
     * @param lineProgress 划线的进度
     * @return 返回当前设置的透明度
     */
    public float setSnapshotAlphaWindow(float lineProgress) {
        // 带有浮窗或者分屏多窗口时，自由窗后台上滑，透明度保持1；
        if (Float.compare(lineProgress, 0.5f) >= 0
                && !OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()) {
            // 透明度变化 (0.5f 到0.7f)
            if (Float.compare(lineProgress, 0.5f) >= 0 && Float.compare(lineProgress, 0.7f) <= 0) {
                Interpolator linearInterpolator = new LinearInterpolator();
                mAlpha = 1 - linearInterpolator.getInterpolation((lineProgress - 0.5f) * 5);
            } else {
                mAlpha = 0.0f;
            }
        } else {
            mAlpha = 1.0f;
        }
        return mAlpha;
    }

    /**
     * 设置透明度在卡片时的变化
     *
     * @param lineProgress 划线的进度
     * @return 返回当前设置的透明度
     */
    public float setSnapshotAlphaCard(float lineProgress) {
        //带有浮窗或者分屏多窗口时，自由窗后台上滑，透明度保持1；
        if (OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()){
            mAlpha = 1;
            return mAlpha;
        }
        // 透明度变化 (0.4f 到0.6f)
        if (Float.compare(lineProgress, 0.4f) < 0) {
            mAlpha = 0.0f;
        } else if (Float.compare(lineProgress, 0.4f) >= 0 && Float.compare(lineProgress, 0.6f) <= 0) {
            Interpolator linearInterpolator = new LinearInterpolator();
            mAlpha = linearInterpolator.getInterpolation((lineProgress - 0.4f) * 5);
        } else {
            mAlpha = 1.0f;
        }
        return mAlpha;
    }

    /**
     * 设置透明度,在胶囊的返回动画时
     *
     * @param param 动画进度
     * @return 返回当前设置的透明度
     */
    public float setSnapshotAlphaCapsule(float param) {
        // Fade window on the capsule animation parameter; foldables outside main display mode
        // shift it by 50. Both windows span 150, so the interpolator input runs from 0 to 1, and
        // param 275 feeds it 0.5.
        int alphaStart = 200;
        int alphaEnd = 350;
        if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()) {
            alphaStart = 250;
            alphaEnd = 400;
        }
        if (Float.compare(param, alphaStart) < 0) {
            mAlpha = 1.0f;
        } else if (Float.compare(param, alphaStart) >= 0 && Float.compare(param, alphaEnd) <= 0) {
            Interpolator decelerateInterpolator = AnimationUtils.loadInterpolator(
                    LauncherApplication.getActiveInstance(),
                    34078724);
            mAlpha = 1 - decelerateInterpolator.getInterpolation((param - alphaStart) / 150f);
            // Clamps at 0 in case the interpolator's output goes past 1.
            mAlpha = DataProcessUtil.getMaxValue(mAlpha, 0.0f);
        } else {
            mAlpha = 0.0f;
        }
        return mAlpha;
    }

    /**
     * 设置动画场景
     *
     * @param sceneType 动画场景
     */
    public void setSceneType(String sceneType) {
        // Scene strings are compared in many methods; an unknown value takes each method's default
        // branch.
        mSceneType = sceneType;
    }

    /**
     * 获取截图控件的控件
     *
     * @return 控件的截取矩形
     */
    public RectF getRoundRect() {
        // Returns the live rect, so changes a caller makes to it affect the next frame's drawing.
        return mRoundRect;
    }

    /**
     * 获取图标的高
     *
     * @return 图标的高
     */
    public float getIconHeight() {
        return mIconHeight;
    }

    /**
     * 获取图标的宽
     *
     * @return 图标的宽
     */
    public float getIconWidth() {
        return mIconWidth;
    }

    /**
     * 获取图标的实际宽度
     *
     * @return 图标的实际宽度
     */
    public float getIconRealWidth() {
        // Visible icon width: 120 with a border of 10 gives 100.
        return mIconWidth - mIconTransparentWidth * 2;
    }

    /**
     * 设置X轴的缩放比例
     *
     * @param scaleX X方向的缩放比例
     */
    public void setRoundImageViewScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * 获取当前X方缩放的比例
     *
     * @return X方向的缩放比例
     */
    public float getRoundImageViewScaleX() {
        // While surface control draws the animation the view's own scale is not used; the value
        // from setRoundImageViewScaleX is returned instead.
        if (SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw()) {
            return scaleX;
        }
        return getScaleX();
    }

    /**
     * 设置Y轴的缩放比例
     *
     * @param scaleY Y方向的缩放比例
     */
    public void setRoundImageViewScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * 获取当前Y方缩放的比例
     *
     * @return Y方向的缩放比例
     */
    public float getRoundImageViewScaleY() {
        // Same switch as the X getter, using the value from setRoundImageViewScaleY.
        if (SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw()) {
            return scaleY;
        }
        return getScaleY();
    }

    /**
     * 获取画笔
     *
     * @return 返回画笔
     */
    public Paint getIconPaint() {
        return mIconPaint;
    }

    /**
     * 设置画笔
     *
     * @param iconPaint 画笔
     */
    public void setIconPaint(Paint iconPaint) {
        // A null paint is ignored and the current one is kept.
        if (iconPaint != null) {
            mIconPaint = iconPaint;
        }

    };

    /**
     * 获取当前图标的圆角
     *
     * @return 返回圆角
     */
    public float[] getRadius() {
        // A copy, so callers cannot change the radii that onDraw reads.
        return mRadius.clone();
    }

    /**
     * 获取图标位图
     *
     * @return 返回图标位图
     */
    public Bitmap getIconBitmap() {
        return this.mIconBitmap;
    }

    /**
     * 设置观察者
     *
     * @param observer 观察者
     */
    public void setRoundImageViewObserver(RoundImageViewObserver observer) {
        Logger.info("RoundImageView ", "setRoundImageViewObserver");
        // Once set, drawIcon hands all icon drawing to this observer.
        mViewObserver = observer;
    }

    /**
     * 根据最近任务的缩放比例设置圆角
     */
    public void setCornerRadius() {
        // Corner radius from the window corner and the recents radius, the latter divided by the
        // recents scale, evaluated at the current Y scale; then the same oversize correction as
        // setRadius: 40 with a recents scale of 0.6 and scaleY 0.5 gives 48. It leaves
        // isFirstSetRadius alone.
        float defaultSceneScale = LayoutUtils.getRecentScale();
        float finalCornerRadius = getInitRadius();
        float PC_WIDTH_CORNER_RADIUS = RecentsAnimUtils.getRecentRadius();
        PC_WIDTH_CORNER_RADIUS = PC_WIDTH_CORNER_RADIUS / defaultSceneScale;
        float maxSceneRadius = getRoundImageViewScaleY();
        float topEndCornerRadius = ClipAnimationHelper.calculateCornerRadius(finalCornerRadius,
                PC_WIDTH_CORNER_RADIUS, maxSceneRadius);
        float[] radius = new float[]{topEndCornerRadius, topEndCornerRadius};
        if (Float.compare(maxSceneRadius, defaultSceneScale) < 0
                && Float.compare(maxSceneRadius, 0f) > 0) {
            // 处理默认场景圆角超标问题
            float defaultSceneCorner = ((topEndCornerRadius * defaultSceneScale) / maxSceneRadius);
            radius = new float[] {defaultSceneCorner, defaultSceneCorner};
        }
        mRadius = radius;
    }

    @Override
    public String toString() {
        // Diagnostic text combining view state with the animation fields.
        return super.toString() + " ,matrix = " + getMatrix() + " ,visibility = " + getVisibility()
                + ", view alpha = " + getAlpha()
                + ", isAttachedToWindow =" + isAttachedToWindow() + ", parent = " + getParent()
                + ", mProgress = " + mProgress + ", mIconScale = " + mIconScale + ", mAlpha = " + mAlpha;
    }

    /**
     * 设置透明度开始变化的值
     *
     * @param alphaStartValue 透明度开始变化的值
     */
    public void setAlphaStartValue(float alphaStartValue) {
        // Read by setSnapshotAlpha and getCutPercent, so changing it mid-animation shifts both the
        // fade and the corner and rect blending.
        this.mAlphaStartValue = alphaStartValue;
    }

    /**
     * 设置透明度结束变化的值
     *
     * @param alphaEndValue 透明度结束变化的值
     */
    public void setAlphaEndValue(float alphaEndValue) {
        // Only setSnapshotAlpha reads this value.
        this.mAlphaEndValue = alphaEndValue;
    }

    /**
     * 设置是否是横竖屏
     *
     * @param value 横竖屏
     */
    public void setIsVertical(boolean value) {
        // Without an observer the orientation is not recorded anywhere.
        if (mViewObserver != null) {
            mViewObserver.setIsVertical(value);
        }
    }
}
