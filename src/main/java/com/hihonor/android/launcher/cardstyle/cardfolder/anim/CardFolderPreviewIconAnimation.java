/*
 * Builds animators that slide two stacked placeholder preview icons diagonally out from a folder
 * preview position. For each layer, cardFolderPreviewIconAnim adds a temporary ImageView to the
 * launcher's drag layer, using a bitmap from creatPreviewbitmap, and creates translation, alpha
 * and scale animators timed by setAnimatorParam. Timing and alpha values are static fields shared
 * by all instances. updateAnimParam refreshes them from an AnimScene parameter file, so animators
 * built afterwards use the new values.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.widget.ImageView;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.ArrayList;
import java.util.Optional;

/**
* 卡片文件夹preview icon的动画类
*/
public class CardFolderPreviewIconAnimation {
    private static final String TAG = "CardFolderPreviewIconAnimation";

    /**
     * Group, property and field keys passed to AnimScene.getParameter for each value.
     */
    private static final String PREVIEWICON = "previewIcon";

    private static final String ALPHA = "alpha";

    private static final String FROME_ALPHA = "fromAlpha";

    private static final String TO_ALPHA = "toAlpha";

    private static final String ANIMSET = "animset";

    private static final String ATARTOFFSET = "startOffset";

    private static final String DURATION = "duration";

    private static final String INTERPOLATOR = "interpolator";

    /**
     * Layer index of the outer placeholder, which starts later and runs for a shorter time.
     */
    private static final int PARAMETER_TWO = 2;

    // 动态参数文件名
    private static final String ADD_ICON_TO_CARDFOLDER = "anim_launcher_add_icon_to_cardfolder";

    // alpha初始值
    private static float previewIconFromAlpha = 0;

    // alpha末值
    private static float previewIconToAlpha = 1;

    // 动画时长，默认值
    private static float previewIconDuration = 250;

    // 动画插值器，默认值
    private static TimeInterpolator previewIconInterPolar = Curves.FRICTION_CURVES;

    // 动画启动延时，默认值
    private static float previewIconStartOffset = 50;

    // 生成两个preview Icon的动效
    public ArrayList<Animator> cardFolderPreviewIconAnim(int viewIndexInFolder, int previewSize,
        Rect boundsArr0, float offset, float scale, CardFolderCalculator calculator) {
        // Returns null if the launcher, its drag layer or the calculator is missing. Otherwise it
        // returns eight animators, four per layer, that have not been started, so the caller must
        // start them.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null || calculator == null) {
            return null;
        }
        int viewIndex = viewIndexInFolder;
        ArrayList<Animator> resultList = new ArrayList<>();
        float distancePreview = calculator.calculatePreviewGap();
        // In right-to-left layouts the icons move right instead of left.
        int flags = RtlUtil.isRtl(launcher.getResources()) ? -1 : 1;
        // 加入preview icon的动画
        for (int i = viewIndex + 2; i > viewIndex; i--) {
            int layerIndex = i - viewIndex;
            final ImageView previewIconImageView = new ImageView(launcher);
            Bitmap previewbitmap = creatPreviewbitmap(layerIndex, previewSize);
            previewIconImageView.setImageBitmap(previewbitmap);
            previewIconImageView.setAlpha(0.0f);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(previewSize, previewSize);
            launcher.getDragLayer().addView(previewIconImageView, layoutParams);

            // 图标平移距离
            float transY = -(layerIndex * distancePreview) * scale;
            // With a gap of 10 and scale 1, layer 2 moves by (-20, -20) in left-to-right layouts
            // and by (20, -20) in right-to-left ones.
            float transX = transY * flags;

            // 图标移动动画
            final float transX2 = transX;
            final float transY2 = transY;
            ValueAnimator transAnimator = ValueAnimator.ofFloat(0f, 1f);
            setAnimatorParam(transAnimator, layerIndex);
            transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float progress = (float) animator.getAnimatedValue();
                    // Each frame recomputes the position from the fixed start point, the bounds'
                    // top-left plus offset, moving to the full translation at progress 1.
                    previewIconImageView.setX(boundsArr0.left + offset + transX2 * progress);
                    previewIconImageView.setY(boundsArr0.top + offset + transY2 * progress);
                }
            });
            resultList.add(transAnimator);

            // 图标显隐动画
            ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(previewIconImageView, ALPHA,
                previewIconFromAlpha, previewIconToAlpha);
            setAnimatorParam(iconAlphaAnimator, layerIndex);
            iconAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // 动画结束，从dragLayer中移除
                    if (launcher.getDragLayer() == null) {
                        return;
                    }
                    // Only this listener removes the view, so it stays in the drag layer until the
                    // alpha animator ends.
                    launcher.getDragLayer().removeView(previewIconImageView);
                }
            });
            resultList.add(iconAlphaAnimator);

            // 图标缩放动画
            ObjectAnimator iconScalexAnimator = ObjectAnimator.ofFloat(previewIconImageView, "scaleX", 1f, 0.98f);
            setAnimatorParam(iconScalexAnimator, layerIndex);
            resultList.add(iconScalexAnimator);
            ObjectAnimator iconScaleyAnimator = ObjectAnimator.ofFloat(previewIconImageView, "scaleY", 1f, 0.98f);
            setAnimatorParam(iconScaleyAnimator, layerIndex);
            resultList.add(iconScaleyAnimator);
        }
        return resultList;
    }

    /**
    * 创建新预览图标bitmap
    *
    * @param layerIndex 层级
    * @param previewSize 预览图标尺寸
    * @return Bitmap 创建结果
    */
    public Bitmap creatPreviewbitmap(int layerIndex, int previewSize) {
        // A bitmap background is returned as the drawable's own bitmap; anything else gives a
        // blank, transparent bitmap of the preview size.
        Drawable drawable = CardFolderUtils.getEmptyPreviewBackground(layerIndex);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);
        }
    }

    /**
    * 设置动画参数
    *
    * @param valueAnimator 待设置动画
    * @param layerIndex 预览图标层级
    */
    public void setAnimatorParam(ValueAnimator valueAnimator, int layerIndex) {
        // Layer 2 starts later but ends together with layer 1. With the defaults of 250 ms and 50
        // ms, layer 1 waits 250 ms and runs 250 ms, while layer 2 waits 300 ms and runs 200 ms, so
        // both finish at 500 ms.
        int startDelay = layerIndex == PARAMETER_TWO ? (int) previewIconDuration + (int) previewIconStartOffset : (int) previewIconDuration;
        int duration = layerIndex == PARAMETER_TWO ? (int) previewIconDuration - (int) previewIconStartOffset : (int) previewIconDuration;
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(previewIconInterPolar);
    }

    /**
     * 获得动态参数的值
     */
    public static void updateAnimParam() {
        try {
            // A null lookup keeps the current static value, and the interpolator is never read
            // from the scene. If an exception is thrown, values read before it keep their new
            // values.
            AnimScene scene = new AnimScene(LauncherApplication.getActiveInstance(), ADD_ICON_TO_CARDFOLDER);
            previewIconFromAlpha = Optional.ofNullable(
                (Float) scene.getParameter(PREVIEWICON, ALPHA, FROME_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)
            ).orElse(previewIconFromAlpha);
            previewIconToAlpha = Optional.ofNullable(
                (Float) scene.getParameter(PREVIEWICON, ALPHA, TO_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)
            ).orElse(previewIconToAlpha);
            previewIconStartOffset = Optional.ofNullable(
                (Float) scene.getParameter(PREVIEWICON, ANIMSET, ATARTOFFSET, AnimScene.TypeValue.TYPE_FLOAT)
            ).orElse(previewIconStartOffset);
            previewIconDuration = Optional.ofNullable(
                (Float) scene.getParameter(PREVIEWICON, ANIMSET, DURATION, AnimScene.TypeValue.TYPE_FLOAT)
            ).orElse(previewIconDuration);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }
}
