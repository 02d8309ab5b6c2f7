/*
 * A full-screen tip overlay that, once shown, adds itself to the launcher's drag layer and fades
 * in over 200 ms. On the first touch it asks ClingController to dismiss it. The key must be set
 * before showCling, because generateClingParamsData compares it. When the fade starts, the
 * controller state is set to 1. When the fade ends, the key's preference is written as true and
 * the state is set to -1.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Cling, a tip overlay shown on the drag layer.
 *
 */
public class Cling extends FrameLayout {
    public int mLayoutId;

    public String mKey;

    public AlphaAnimation mAlphaAnimation;

    public Launcher mLauncher;

    public Paint mBgPaint;

    public ViewGroup mViewParent;

    public ClingController mController;

    /**
     * Match-parent in both directions, so the overlay covers the whole drag layer.
     */
    public FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * May be null; generateClingParamsData then uses the default pinching image and text.
     */
    public HwCustCling mCust = HwCustManager.getInstance().getHwCustObj(HwCustCling.class);

    public Cling(Context context) {
        this(context, null);
    }

    public Cling(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public Cling(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // The context must be the Launcher. The drag layer and controller are captured once here,
        // so showCling adds nothing if the drag layer was null at construction.
        mLauncher = (Launcher) context;
        mViewParent = mLauncher.getDragLayer();
        mBgPaint = new Paint();
        mBgPaint.setColor(0x99000000);
        mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setDuration(200);
        mAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        mController = mLauncher.getClingController();
        // Field initializers run before this constructor body, so the listener field is already
        // non-null here.
        mAlphaAnimation.setAnimationListener(mAlphaAnimationListener);
    }

    /**
     * Bind the input layoutId with current Cling.
     *
     * @param layoutId layoutId
     */
    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Get the layoutId of current Cling.
     *
     * @return the layoutId of current Cling
     */
    public int getLayoutId() {
        return mLayoutId;
    }

    /**
     * onTouchEvent
     * @param event MotionEvent
     * @return result
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so touches never reach views under the overlay; dismissal
        // is left to the controller.
        if(mController != null) {
            mController.dismissCling(this);
        }
        return true;
    }

    /**
     * Fills in the pinching tip image and text for the pinching cling.
     */
    public void generateClingParamsData() {
        // Only the "piching.zoom" key fills in content; other keys keep whatever the inflated
        // layout holds.
        if (mKey.equals("piching.zoom")) {
            HwImageView imageView = (HwImageView) findViewById(R.id.cling_image);
            HwTextView textView = (HwTextView) findViewById(R.id.piching_cling_text);
            if (mCust != null && mCust.isShowCustomizePichingTip()) {
                mCust.setPichingResource(textView, imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_pinching);
                textView.setText(R.string.piching_tip);
            }
        }
    }

    /**
     * Show Cling UI
     */
    public void showCling() {
        generateClingParamsData();
        if (mViewParent != null) {
            // The fade-in starts only after the view is attached to the drag layer.
            mViewParent.addView(this, mParams);
            startAnimation(mAlphaAnimation);
        }
    }

    public Animation.AnimationListener mAlphaAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mController.setClingState(1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The tip is recorded as shown when the fade-in completes, not when it is dismissed.
            mController.writePreference(mKey, true);
            mController.setClingState(-1);
        }
    };

    /**
     * Bind the input key with current Cling.
     *
     * @param key key
     */
    public void setKey(String key) {
        mKey = key;
    }
}
