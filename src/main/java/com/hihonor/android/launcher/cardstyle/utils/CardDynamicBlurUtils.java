/*
 * Keeps card views' blurred backgrounds in step across two modes. In dynamic mode the system view
 * blur draws a blurred wallpaper bitmap behind the view and the card's own drawable is hidden; in
 * static or default mode that drawable is shown. Shared static state ties the calls together:
 * sBgState is the global mode, and sAloneRefreshCards queues views set up in another mode until
 * the next switchBackgroundType with the current type. sIsTempStatic holds back blur parameters
 * after a bad blur bitmap. Most entry points first pass isSupportDynamicBlur.
 * checkBlurWidthAndHeight needs sPoint set first, and createBackgroundBitmap cuts card-sized
 * pieces from the blur bitmap.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.BubbleImageView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ability.IViewRefreshesBlurBackground;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.feature.LauncherFeaturesManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.HnBlurParametersEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import com.hihonor.plugin.launcher.dynamicblur.IPluginViewRefreshesBlurBg;
import com.hihonor.uikit.hnbubble.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 动态模糊的工具类
 */
public class CardDynamicBlurUtils {
    /**
     * 静态背景
     */
    public static final int STATIC_BG = 1;

    /**
     * 动态背景
     */
    public static final int DYNAMIC_BG = 2;

    /**
     * 默认背景
     */
    public static final int DEFAULT_BG = 0;

    /**
     * 卡片模糊特性
     */
    public static final String CARD_BACKGROUND_BLUR = "CardBackground_blur";

    /**
     * 动态和默认背景之间的切换标识位
     */
    public static int sBgState = DEFAULT_BG;

    /**
     * 单独刷新的卡片列表
     */
    private static List<View> sAloneRefreshCards = new ArrayList<>();

    /**
     * 是否暂时性静态
     */
    private static boolean sIsTempStatic = false;

    private static final String TAG = "CardDynamicBlurUtils";
    /**
     * Read once when the class loads; false when the property is unset.
     */
    public static final boolean ENABLE_DYNAMIC_BLUR = SystemPropertiesEx.getBoolean("sf.hwui.viewBlurBackground", false);
    /**
     * Size of the blur bitmap last examined. viewDynamicBlur and switchBackgroundType write it
     * just before calling checkBlurWidthAndHeight, which only reads it.
     */
    private static Point sPoint = new Point();
    private static boolean sIsLayerBlur = false;
    /**
     * Cached reflective handle, looked up on the first call to setLayerBlur(View, boolean).
     */
    private static Method sSetLayerBlur;

    private CardDynamicBlurUtils() {
    }

    /**
     * 是否支持动态卡片模糊
     *
     * @return 默认动态卡片模糊不支持
     */
    public static boolean isSupportDynamicBlur() {
        // 低性能模式将模糊特效关闭，不使用模糊能力
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            // Each of these three checks can veto dynamic blur on its own, whatever the system
            // property and feature flag say.
            return false;
        }

        if (!CardBlurBackgroundUpdateHelper.instance().nonThirdLiveWallpaper()) {
            return false;
        }

        if (!WallpaperUtil.isFixedWallpaper()) {
            return false;
        }
        // viewBlurBackground能力，有就动态模糊，没用就静态模糊
        return ENABLE_DYNAMIC_BLUR && LauncherFeaturesManager.getInstance().check(CARD_BACKGROUND_BLUR);
    }

    /**
     * view动态模糊
     *
     * @param view 需要模糊的view
     * @param rect 模糊区域
     * @param radius 卡片的圆角
     * @return 是否成功
     */
    public static boolean viewDynamicBlur(View view, Rect rect, float radius) {
        // The support check comes before the argument check, so unsupported devices return false
        // without logging an error.
        if (!isSupportDynamicBlur()) {
            Logger.info(TAG, "viewDynamicBlur, disable view blur");
            return false;
        }

        if (view == null || rect == null || rect.isEmpty()) {
            Logger.err(TAG, "viewDynamicBlur, view is null, rect is null or empty");
            return false;
        }

        // 裁剪圆角
        setCardOutlineProvider(view, rect, radius);
        // The rounded outline is already applied at this point, so the view keeps its clip even
        // when a later check returns false.
        final Bitmap blur = CardBlurBackgroundUpdateHelper.instance().getUnsureBlurBitmap(false);
        if (blur == null || blur.isRecycled()) {
            Logger.err(TAG, "viewDynamicBlur, blur is null or recycled. view = " + view);
            return false;
        }
        sPoint.set(blur.getWidth(), blur.getHeight());
        if (!checkBlurWidthAndHeight()) {
            return false;
        }

        Logger.info(TAG, "viewDynamicBlur, W = " + blur.getWidth() + ", H = " + blur.getHeight()
                + ", view = " + view + ", sIsTempStatic = " + sIsTempStatic);
        // While temporarily static, the blurred bitmap is still attached, but the blur parameters
        // are not applied.
        if (!sIsTempStatic) {
            ViewEx.setHnBlurParameters(view, getParametersEx(true));
        }
        ViewEx.setBluredBackground(view, blur);
        return true;
    }

    /**
     * 设置卡片view圆角
     *
     * @param target 待设置圆角的卡片
     * @param rect 设置圆角的区域
     * @param radius 圆角
     */
    public static void setCardOutlineProvider(View target, final Rect rect, final float radius) {
        // Unsupported devices, a null or empty rect, or a zero radius leave the view's current
        // outline unchanged.
        if (!isSupportDynamicBlur() || rect == null || rect.isEmpty() || radius == 0) {
            return;
        }
        Logger.info(TAG, "setCardOutlineProvider: rect = " + rect + " radius = " + radius + " View = " + target);
        // The provider keeps a reference to the caller's Rect, so later changes to that Rect
        // object show up whenever the outline is rebuilt.
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(rect, radius);
            }
        });
        target.setClipToOutline(true);
    }

    /**
     * 关闭卡片view的背景模糊
     *
     * @param view 卡片
     */

    public static void removeViewDynamicBlur(View view) {
        if (view == null) {
            return;
        }
        // No support check here, so removal also works after dynamic blur has been switched off;
        // the parameters go back to Others mode.
        ViewEx.setHnBlurParameters(view, getParametersEx(false));
        ViewEx.setBluredBackground(view, null);
        // Only the outline provider is restored; the clip-to-outline flag set by
        // setCardOutlineProvider stays on.
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND); // 恢复成初始的背景轮廓
    }

    /**
     * 初始化设置当前background type 类型
     *
     * @param view 卡片view
     * @param background 卡片的背景
     * @param mEnableBlur 是否开启模糊
     * @param mInitBgState 背景类型 0：默认值，1：为静态 2：为动态
     */

    public static void setBlurBackgroundType(View view, Drawable background, boolean mEnableBlur, int mInitBgState) {
        if (!mEnableBlur) {
            return;
        }
        // A BubbleImageView whose download number is not 0 (DEFAULT_BG) is left untouched.
        if ((view instanceof BubbleImageView) && ((BubbleImageView) view).getDownloadNum() != DEFAULT_BG) {
            return;
        }
        Drawable displayBg = background;
        // The view's own background takes precedence over the drawable passed in.
        Drawable bubbleBackground = view.getBackground();
        if (bubbleBackground != null) {
            displayBg = bubbleBackground;
        }
        // A view set up in a mode other than the global one is queued for aloneRefreshCardsType.
        // Calling this twice adds the same view twice, and it is then refreshed twice.
        if (sBgState != mInitBgState) {
            sAloneRefreshCards.add(view);
        }
        // Dynamic mode hides the drawable (alpha 0) so only the system blur shows; other modes
        // restore alpha 255. Both cases do nothing to blur parameters or alpha when there is no
        // drawable.
        if (mInitBgState == DYNAMIC_BG) {
            if (displayBg != null) {
                if ((Launcher.getLauncher() != null) && (Launcher.getLauncher().isNeedBigCorner())
                        && (view instanceof IStackItemView)) {
                    // Uses the view's full bounds from the origin. Before layout the width and
                    // height are 0, so the rect is empty and setCardOutlineProvider ignores it.
                    setCardOutlineProvider(view, new Rect(0, 0, view.getWidth(), view.getHeight()),
                            Launcher.getLauncher().getNewThemeCornerRadius());
                }
                ViewEx.setHnBlurParameters(view, getParametersEx(true));
                displayBg.setAlpha(0);
            }
        } else {
            if (displayBg != null) {
                ViewEx.setHnBlurParameters(view, getParametersEx(false));
                displayBg.setAlpha(255);
            }
        }
        view.invalidate();
    }

    /**
     * 切换背景类型
     *
     * @param type 切换类型
     */
    public static void switchBackgroundType(int type) {
        if (!isSupportDynamicBlur()) {
            return;
        }
        // Asking for the current type does not notify the stacked cards, folders or background
        // callback; it only drains the queue of views set up in the other mode.
        if (type == sBgState) {
            aloneRefreshCardsType(type);
            return;
        }

        // 当切换成动态类型时，需要判断是否将模糊出来的数据有异常
        if (type == DYNAMIC_BG) {
            // A missing or recycled bitmap leaves sPoint at (0, 0), which checkBlurWidthAndHeight
            // always rejects.
            Bitmap current = CardBlurBackgroundUpdateHelper.instance().getUnsureBlurBitmap(false);
            if (current != null && !current.isRecycled()) {
                sPoint.set(current.getWidth(), current.getHeight());
            } else {
                sPoint.set(0, 0);
            }
        }
        // On a bad bitmap the cached blur is recycled and a refresh is requested with no delay.
        // sBgState stays unchanged, so a later switch to DYNAMIC_BG runs this check again.
        if (type == DYNAMIC_BG && !checkBlurWidthAndHeight()) {
            Logger.warn(TAG, "blur is error, refreshCardBackgroundWithDelay");
            CardBlurBackgroundUpdateHelper.instance().recycleBitmap();
            CardBlurBackgroundUpdateHelper.instance().refreshCardBackgroundWithDelay(0);
            sIsTempStatic = true;
            return;
        }

        Logger.info(TAG, "switchBackgroundType type: " + type);
        // The new state is stored before stacked cards, card folders and the background callback
        // are told the new type.
        sBgState = type;
        // 更新堆叠卡片背景类型
        CardstyleHolders.getCardStyleMgr().updateAllStableCardBackground(type);
        // 更新文件夹类型
        CardFolderManager.instance().updateAllCardFolderBackground(type, false);
        FeatureManager.getInstance().getBackgroundCallbackWrap().updateBackground(type);
    }

    private static void aloneRefreshCardsType(int type) {
        // Each queued view is updated through whichever of the two interfaces it implements, and
        // other views are only logged. The queue is cleared in every case.
        for (View view : sAloneRefreshCards) {
            if (view instanceof IViewRefreshesBlurBackground) {
                ((IViewRefreshesBlurBackground) view).setBlurBackgroundType(type);
            } else if (view instanceof IPluginViewRefreshesBlurBg) {
                ((IPluginViewRefreshesBlurBg) view).setBlurBackgroundType(type);
            } else {
                Logger.warn(TAG, "aloneRefreshCardsType, view = " + view);
            }
        }
        sAloneRefreshCards.clear();
    }

    private static boolean checkBlurWidthAndHeight() {
        // 获取图片大小与屏幕大小的比例，不能有偏差
        Point screen = CellNumCalculator.getScreenSize(Launcher.getLauncher());
        // A null screen size or a non-positive bitmap size fails the check.
        if (screen != null && sPoint.x > 0 && sPoint.y > 0) {
            // Integer division on both axes, which must each land between 9 and 11. For a
            // 1080-wide screen, a 108 px bitmap gives 10 and a 98 px one gives 11, so both pass; a
            // 90 px bitmap gives 12 and fails.
            int scaleW = screen.x / sPoint.x;
            int scaleY = screen.y / sPoint.y;
            if (Math.abs(scaleW - 10f) <= 1f && Math.abs(scaleY - 10f) <= 1f) {
                return true;
            } else {
                Logger.err(TAG, "checkBlurWidthAndHeight: scaleW " + scaleW + " scaleY " + scaleY);
            }
        }
        return false;
    }

    public static void setIsTempStatic(Boolean istemp) {
        sIsTempStatic = istemp;
    }

    public static boolean isTempStatic() {
        return sIsTempStatic;

    }

    /**
     * 桌面双排卡片内部设置模糊时，需要标记当前不开启系统编译的模糊背景
     *
     * @param isLayerBlur 设置时传入true，取消模糊时传入false
     */
    public static void setLayerBlur(boolean isLayerBlur) {
        // Only records the flag; the overload below is the one that calls the system method.
        sIsLayerBlur = isLayerBlur;
    }

    /**
     * 桌面双排卡片内部是否设置模糊
     *
     * @return 标记是否设置模糊的值
     */
    public static boolean getLayerBlur() {
        return sIsLayerBlur;
    }

    /**
     * 桌面双排卡片内部设置系统模糊
     *
     * @param view 当前卡片
     * @param blur true or false
     */
    public static void setLayerBlur(View view, boolean blur) {
        // The method is looked up once and cached, then called with a null receiver as a static
        // method. If the lookup fails the cache stays null, so every call tries again and logs
        // again.
        try {
            if (sSetLayerBlur == null) {
                sSetLayerBlur = ViewEx.class.getMethod("setLayerBlur", View.class, boolean.class);
                sSetLayerBlur.setAccessible(true);
            }
            sSetLayerBlur.invoke(null, view, blur);
        } catch (NoSuchMethodException e) {
            Logger.err(TAG, "setLayerBlur: NoSuchMethodException " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.err(TAG, "setLayerBlur: IllegalAccessException " + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.err(TAG, "setLayerBlur: InvocationTargetException " + e.getMessage());
        }
    }

    /**
     * 获取背景色
     *
     * @param isBitmapBlur 使用BitmapBackgroundBlur，这个参数在浅色壁纸，仅仅应用透明度，没有增加灰色和白色的渐变层
     *                     使用Others，这个参数在浅色壁纸，应用透明度和增加灰色和白色的渐变层
     * @return HnBlurParametersEx 背景色参数
     */
    public static HnBlurParametersEx getParametersEx(boolean isBitmapBlur) {
        // A new object is built on every call; only blurMode depends on the argument.
        HnBlurParametersEx ex = new HnBlurParametersEx();

        // 模糊程度, 如果外部传入的bitmap已经经过缩放或者降采样，这边推荐50， 按照计算，图标的模糊效果刚好能达到之前设计的效果，跟落实的效果差不多
        ex.radiusX = 50f;
        ex.radiusY = 50f;

        // 降采样的系数，取值范围是（0,1） 长度和宽度两个方向缩放的系数, 值越小，缩小的专户为原始bitmap的倍数为rx * ry
        ex.scaleX = 0.1f;
        ex.scaleY = 0.1f;

        // 刷新频率，按帧率来刷新，也就是60没秒，刷新频率就为60HZ
        // 当设置为n的时候，刷新频率就为 60/(n+1)
        ex.skipFrameNum = 2;

        // 边缘处理的方案，Clamp,MIRROR，REPEAT。当n传了正数，边缘处理可以消除边缘效果，传入负数，或者mode传入Others，这边缘效果会盖住图标，
        ex.edgeTreatment = Shader.TileMode.MIRROR;

        // 设置为BitmapBackgroundBlur或Others
        ex.blurMode = isBitmapBlur ? HnBlurParametersEx.BlurMode.BitmapBackgroundBlur : HnBlurParametersEx.BlurMode.Others;

        // 饱和度0~1, 0 表示关闭饱和度效果
        ex.saturation = 1F;

        // By the refresh formula above, skipFrameNum 2 gives 60 / (2 + 1) = 20 refreshes per
        // second at 60 Hz.
        return ex;
    }

    /**
     * 创建卡片背景图渲染的Bitmap
     *
     * @param backgroundRect 区域
     * @return Bitmap
     */
    public static Optional<Bitmap> createBackgroundBitmap(Rect backgroundRect) {
        // A null or empty rect, or no running Launcher, returns an empty Optional without
        // allocating anything.
        if (backgroundRect == null || backgroundRect.isEmpty()) {
            Logger.err(TAG, "createBackgroundBitmap, backgroundRect is null or empty");
            return Optional.empty();
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "createBackgroundBitmap, launcher is null");
            return Optional.empty();
        }
        // 创建一个和卡片大小一样的Bitmap
        int w = backgroundRect.width();
        int h = backgroundRect.height();
        // The output is the card's size, so the source region of the blur bitmap is drawn into it
        // from the origin.
        Bitmap backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(backgroundBitmap);
        canvas.drawColor(Color.TRANSPARENT); // 清空画布
        RectF draw = new RectF(0, 0, w, h);  // 实际渲染区域的宽高
        // 裁剪绘制区域
        Path path = new Path();
        path.addRect(draw, Path.Direction.CCW);
        canvas.clipPath(path);
        // 设置抗锯齿
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 从UI公共方法获取blur
        Bitmap blurBitmap = CardBlurBackgroundUpdateHelper.instance().getUnsureBlurBitmap(true);
        // Without a usable blur bitmap the card is filled with a solid colour and a wallpaper
        // refresh is triggered. The filled bitmap is still returned.
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            Logger.warn(TAG, "createBackgroundBitmap, blurBitmap is null or recycled, all refresh");
            Resources resources = launcher.getResources();
            if (resources != null) {
                canvas.drawColor(resources.getColor(R.color.magic_card_bg_2));
            } else {
                Logger.warn(TAG, "createBackgroundBitmap, resources is null");
            }
            CardBlurBackgroundUpdateHelper.instance().onWallpaperChanged();
        } else {
            // backgroundRect is corrected in place, so the caller's Rect changes. If clamping
            // shrinks it, drawBitmap stretches the smaller source region to the w by h measured
            // before the correction.
            verifyAndCorrectBackgroundRect(blurBitmap, backgroundRect);
            canvas.drawBitmap(blurBitmap, backgroundRect, draw, paint);
            Context context = LauncherApplication.getActiveInstance();
            // These checks come after drawing, so a null context or null resources discards a
            // bitmap that was already drawn.
            if (context == null) {
                Logger.err(TAG, "createBackgroundBitmap, activeInstance is null");
                return Optional.empty();
            }
            Resources resources = context.getResources();
            if (resources == null) {
                Logger.err(TAG, "createBackgroundBitmap, resources is null");
                return Optional.empty();
            }
        }
        return Optional.ofNullable(backgroundBitmap);
    }

    /**
     * 验证并修正卡片模糊背景图Bitmap与待修正的Rect
     *
     * @param bitmap 原始图片
     * @param backgroundRect 待裁剪区域
     */
    public static void verifyAndCorrectBackgroundRect(Bitmap bitmap, Rect backgroundRect) {
        if (bitmap == null) {
            Logger.err(TAG, "verifyAndCorrectBackgroundRect, blurBitmap is null");
            return;
        }
        if (backgroundRect == null || backgroundRect.isEmpty()) {
            Logger.err(TAG, "verifyAndCorrectBackgroundRect, backgroundRect is null or empty");
            return;
        }
        // 修正backgroundRect的范围，使backgroundRect不超出blurBitmap
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 若超出Bitmap范围，需要先给他回归Bitmap
        int rightBitmap = backgroundRect.right;
        int bottomBitmap = backgroundRect.bottom;
        // Overflow past the right or bottom edge shifts the rect back inside while keeping its
        // size. For example, with a bitmap 108 wide, left 100 and right 120 become left 88 and
        // right 108.
        if (rightBitmap > bitmapWidth) {
            backgroundRect.left -= rightBitmap - bitmapWidth;
            backgroundRect.right = bitmapWidth;
        }
        if (bottomBitmap > bitmapHeight) {
            backgroundRect.top -= bottomBitmap - bitmapHeight;
            backgroundRect.bottom = bitmapHeight;
        }
        // 若平移之后仍超出Bitmap左上边界，则截断到Bitmap边界
        if (backgroundRect.left < 0) {
            backgroundRect.left = 0;
        }
        if (backgroundRect.top < 0) {
            backgroundRect.top = 0;
        }
    }
}
