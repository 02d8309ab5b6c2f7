/*
 * Draws two arrow shapes parsed from vector path data and animates them as one step of the drawer
 * user guide. init runs from onFinishInflate: it builds fully transparent paints, parses both
 * paths, and computes the intrinsic size and the scale that onDraw applies. When the parent
 * DrawerUserGuideFlipper plays its in-animation, startAnimation replaces it with two AnimatorSets
 * that change the paints' alpha and slide the view through translationY. The flipper's
 * out-animation is dropped. Both sets start at once, and the second set's delay makes it play
 * after the first has finished.
 */
package com.hihonor.android.launcher.drawer;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import androidx.core.graphics.PathParser;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;

public class UserGuideArrowView extends View {

    /**
     * Both paints start at alpha 0 and only the animators' update listeners raise it, so the
     * arrows stay invisible until the in-animation runs.
     */
    public Paint mTopArrowPaint;
    public Paint mBottomArrowPaint;

    public Path mTopArrowPath;
    public Path mBottomArrowPath;

    /**
     * Intrinsic size used under AT_MOST: 24dp wide, and 24dp plus 8dp tall once init has finished.
     */
    public int mWidthInPixel;
    public int mHeightInPixel;

    /**
     * Factors that map path coordinates into the view: 1 when the pixel size exceeds 83, otherwise
     * the pixel size divided by 83.
     */
    public float mWidthScale;
    public float mHeightScale;

    public UserGuideArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST takes the intrinsic size without clamping it to the parent's limit; EXACTLY and
        // UNSPECIFIED take the spec size as given, which under UNSPECIFIED may be 0.
        setMeasuredDimension(
                wMode == MeasureSpec.AT_MOST ? mWidthInPixel : wSize,
                hMode == MeasureSpec.AT_MOST ? mHeightInPixel : hSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The canvas is scaled before drawing so the fixed path coordinates fit the view; the
        // height scale comes from the 24dp size and does not include the extra 8dp.
        canvas.scale(mWidthScale, mHeightScale);
        canvas.drawPath(mTopArrowPath, mTopArrowPaint);
        canvas.drawPath(mBottomArrowPath, mBottomArrowPaint);
    }

    @Override
    public void startAnimation(Animation animation) {
        ViewParent parent = getParent();
        if (parent instanceof DrawerUserGuideFlipper) {
            // The flipper's in-animation is swallowed and replaced by property animators on this
            // view, and its out-animation is dropped so the view keeps its current look; any other
            // animation runs normally.
            ViewAnimator viewAnimator = (DrawerUserGuideFlipper) parent;
            if (animation.equals(viewAnimator.getInAnimation())) {
                startStepOneInAnimation();
                startStepTwoInAnimation();
                return;
            } else if (animation.equals(viewAnimator.getOutAnimation())) {
                return;
            }
        }
        super.startAnimation(animation);
    }

    public void setArrowViewColor(int color) {
        if (mTopArrowPaint != null) {
            setPainType(mTopArrowPaint, color);
        }
        if (mBottomArrowPaint != null) {
            setPainType(mBottomArrowPaint, color);
        }
    }

    /**
     * setColor overwrites alpha, so the current alpha is saved and restored to keep whatever fade
     * state the animators have set; the shadow layer is then cleared.
     */
    public final void setPainType(Paint paint, int color) {
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setShadowLayer(0, 0, 0, 0);
    }

    public final void init() {
        mTopArrowPaint = new Paint();
        mTopArrowPaint.setStrokeWidth(1);
        mTopArrowPaint.setColor(Color.BLACK);
        mTopArrowPaint.setAlpha(0);
        mTopArrowPaint.setStyle(Paint.Style.FILL);

        // The copy shares stroke width, color and fill style with the top paint, and alpha is set
        // to 0 again explicitly.
        mBottomArrowPaint = new Paint(mTopArrowPaint);
        mBottomArrowPaint.setAlpha(0);

        String topPathData = "M41.4462,24.7819L5.2743,40.111C5.2716,40.1121 5.269,40.1132 5.2663,40.1144C3.336,40.9272 1.1124,"
                + "40.0213 0.2996,38.091C-0.5156,36.1551 0.39,33.9245 2.3241,33.1049L39.6151,17.3016C39.6177,17.3005 39.6204,"
                + "17.2993 39.6231,17.2982C40.2195,17.0471 40.844,16.96 41.4462,17.0166C42.0483,16.96 42.6728,17.0471 43.2692,"
                + "17.2982C43.2719,17.2993 43.2746,17.3005 43.2772,17.3016L80.5682,33.1049C82.5023,33.9245 83.408,36.1551 82.5928,"
                + "38.091C81.78,40.0213 79.5563,40.9272 77.626,40.1144C77.6233,40.1132 77.6207,40.1121 77.618,40.111L41.4462,24.7819Z";

        String bottomPathData = "M41.4462,49.7819L5.2743,65.111C5.2716,65.1121 5.269,65.1132 5.2663,65.1144C3.336,65.9272 1.1124,65.0213"
                + " 0.2996,63.091C-0.5156,61.1551 0.39,58.9245 2.3241,58.1049L39.6151,42.3016C39.6177,42.3005 39.6204,42.2993"
                + " 39.6231,42.2982C40.2195,42.0471 40.844,41.96 41.4462,42.0165C42.0483,41.96 42.6728,42.0471 43.2692,42.2982C"
                + "43.2719,42.2993 43.2746,42.3005 43.2772,42.3016L80.5682,58.1049C82.5023,58.9245 83.408,61.1551 82.5928,63.091C"
                + "81.78,65.0213 79.5563,65.9272 77.626,65.1144C77.6233,65.1132 77.6207,65.1121 77.618,65.111L41.4462,49.7819Z";

        mTopArrowPath = PathParser.createPathFromPathData(topPathData);
        mBottomArrowPath = PathParser.createPathFromPathData(bottomPathData);

        mWidthInPixel = LayoutUtil.pxFromDp(24, getResources().getDisplayMetrics());
        mHeightInPixel = LayoutUtil.pxFromDp(24, getResources().getDisplayMetrics());
        // Example: at density 3, 24dp is 72px, so the scale is 72 / 83, about 0.867; above 83px
        // the paths are drawn unscaled.
        mWidthScale = mWidthInPixel > 83 ? 1 : (float)mWidthInPixel / 83;
        mHeightScale = mHeightInPixel > 83 ? 1 : (float)mHeightInPixel / 83;

        Logger.info("UserGuideArrowView "
                + " mWidthInPixel:" + mWidthInPixel
                + " mHeightInPixel:" + mHeightInPixel
                + "mWidthScale:" + mWidthScale
                + " mHeightScale:" + mHeightScale);
        //+8
        int offset = LayoutUtil.pxFromDp(8, getResources().getDisplayMetrics());
        // The 8dp is added only after the scales are computed, so it adds measured height without
        // stretching the arrows; it equals the translationY at which step one ends.
        mHeightInPixel += offset;
    }

    /**
     * Timeline from start: the top arrow's alpha rises to 229 (229.5 truncated, 0.9 of 255) from
     * 150 to 500ms; the bottom arrow rises to 255 from 100 to 300ms and then falls to 153 by
     * 450ms; translationY falls from 26dp to 8dp from 100 to 500ms. Everything ends by 500ms.
     */
    public final void startStepOneInAnimation() {
        // top arrow + bottom arrow early
        ValueAnimator earlyAnimator = LauncherAnimUtils.ofFloat(new float[]{0f, 1f});
        earlyAnimator.setDuration(350L);
        earlyAnimator.setInterpolator(Curves.LINEAR);
        earlyAnimator.addUpdateListener(animation -> {
            int alpha = (int) (((float) animation.getAnimatedValue()) * 229.5f);
            mTopArrowPaint.setAlpha(alpha);
        });
        earlyAnimator.setStartDelay(150);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(earlyAnimator);

        // bottom arrow startup
        ValueAnimator startUpAnimator = LauncherAnimUtils.ofFloat(new float[] {0f, 1f});
        startUpAnimator.setDuration(200L);
        startUpAnimator.setInterpolator(Curves.LINEAR);
        startUpAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mBottomArrowPaint.setAlpha((int) (value * 255));
        });
        startUpAnimator.setStartDelay(100L);
        animatorSet.play(startUpAnimator);

        // bottom arrow shutdown
        ValueAnimator shutDownAnimator = LauncherAnimUtils.ofFloat(new float[] {1f, 0.6f});
        shutDownAnimator.setDuration(150L);
        shutDownAnimator.setInterpolator(Curves.LINEAR);
        shutDownAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mBottomArrowPaint.setAlpha((int) (value * 255));
        });
        // shutDownAnimator is chained after startUpAnimator, which was already added with play, so
        // the bottom arrow fades fully in and then partly back out.
        animatorSet.playSequentially(startUpAnimator, shutDownAnimator);

        // top arrow + bottom arrow translationY (18+8)
        ValueAnimator translationAnimator = LauncherAnimUtils.ofFloat(new float[] {1f, 0f});
        translationAnimator.setInterpolator(Curves.FRICTION_CURVES);
        translationAnimator.setDuration(400L);

        int offset = LayoutUtil.pxFromDp(18, getResources().getDisplayMetrics());
        int original = LayoutUtil.pxFromDp(8, getResources().getDisplayMetrics());
        translationAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The value runs from 1 to 0, so the translation goes from 18dp plus 8dp down to 8dp;
            // at density 3 that is 78px down to 24px.
            int top = (int) (offset * value + original);
            setTranslationY(top);
            invalidate();
        });
        translationAnimator.setStartDelay(100);
        animatorSet.play(translationAnimator);

        animatorSet.start();
    }

    /**
     * The set's 1000ms delay, on top of the children's own delays, makes this step play after step
     * one has ended at 500ms. The bottom arrow fades out in 100ms and translationY returns from
     * 8dp to 0 in 200ms. The top arrow's alpha follows wholeAnimator's value times 229.5, starting
     * 50ms later than the other two.
     */
    public final void startStepTwoInAnimation() {
        ValueAnimator wholeAnimator = LauncherAnimUtils.ofFloat(1, new float[] {0f});
        wholeAnimator.setDuration(150L);
        wholeAnimator.setInterpolator(Curves.LINEAR);
        wholeAnimator.addUpdateListener(animation -> {
            int alpha = (int) (((float) animation.getAnimatedValue()) * 229.5f);
            mTopArrowPaint.setAlpha(alpha);
        });
        wholeAnimator.setStartDelay(50);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(wholeAnimator);

        ValueAnimator topExposureAnimator = LauncherAnimUtils.ofFloat(new float[] {1f, 0f});
        topExposureAnimator.setDuration(100L);
        topExposureAnimator.setInterpolator(Curves.LINEAR);
        topExposureAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // 153 is 0.6 of 255, the level at which shutDownAnimator left the bottom arrow, so
            // this fade continues without a jump.
            mBottomArrowPaint.setAlpha((int) (value * 153));
        });
        animatorSet.play(topExposureAnimator);

        ValueAnimator offsetAnimator = LauncherAnimUtils.ofFloat(new float[] {0f, 1f});
        offsetAnimator.setDuration(200L);
        offsetAnimator.setInterpolator(Curves.FRICTION_CURVES);
        int offset = LayoutUtil.pxFromDp(8, getResources().getDisplayMetrics());
        offsetAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // As the value goes from 0 to 1, the offset goes from 8dp down to 0, undoing the 8dp
            // at which step one's translation stopped.
            float currentOffset = offset * (1 - value);
            setTranslationY(currentOffset);
            invalidate();
        });
        animatorSet.play(offsetAnimator);
        animatorSet.setStartDelay(1000);

        animatorSet.start();
    }
}
