/*
 * Turns touches on this image view into a press-tilt animation on a separate target view, and
 * fires a click callback when the finger lifts inside the view's on-screen bounds.
 * setPressAnimationView must run first; until then onTouchEvent returns false and the gesture is
 * not consumed. Tuning values start from the field defaults and are overridden by any values found
 * in an AnimScene lookup. The card size type then picks the maximum tilt degree. The hot area is
 * taken once, on the first ACTION_DOWN, from the view's screen location and measured size, and is
 * reused for every later gesture.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.launcher.Logger;
import com.hihonor.animation.physical.press.PressParams;
import com.hihonor.animation.physical.press.PressTilt;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Optional;

public class AbilityFormPushpin extends HwImageView {

    private static final String TAG = "AbilityFormPushpin";
    private Context mContext;
    private PressTilt mPressTilt;
    private Rect mHotArea;
    /**
     * Default press-animation tuning, kept for any parameter the AnimScene lookup does not supply.
     */
    private float duration = 250f;
    private float stiffness = 228f;
    private float momentCoeffi = 500f;
    /**
     * Maximum tilt degree for size types 0 to 3 in getMaxDegree; any other type uses a fixed 3.5
     * instead.
     */
    private float maxDegreeSizeXS = 6f;
    private float maxDegreeSizeS = 4.5f;
    private float maxDegreeSizeM = 1.5f;
    private float maxDegreeSizeL = 1f;
    private float mDamping = 30f;
    /**
     * 判断手指是否在PinView中，默认为false
     */
    private boolean mIsTouchInPinView = false;
    private PinViewClickListener mClickListener;

    public AbilityFormPushpin(Context context) {
        this(context, null);
    }

    public AbilityFormPushpin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {

        if (event == null) {
            return false;
        }
        // Toggles the hovered state on enter and exit, then still hands the event to the parent
        // class so its own hover handling runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                setHovered(true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                setHovered(false);
                break;
            default:
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no PressTilt configured, returning false leaves the whole gesture unconsumed.
        if (mPressTilt == null) {
            return false;
        }
        boolean isInHotArea;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hot area is built only once and kept afterwards; it is in screen
                // coordinates, which is why raw event coordinates are used throughout.
                if (mHotArea == null) {
                    initHotArea();
                }
                mPressTilt.init();
                mPressTilt.addMovement(event.getRawX(), event.getRawY());
                mIsTouchInPinView = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isInHotArea = isInHotArea(event.getRawX(), event.getRawY());
                // Four cases: inside to inside feeds the movement, outside to inside restarts the
                // press, inside to outside resets it, and outside to outside does nothing.
                if (isInHotArea) {
                    if (mIsTouchInPinView) {
                        mPressTilt.addMovement(event.getRawX(), event.getRawY());
                    } else {
                        // 再次移入后添加一次down动画
                        Logger.info(TAG, "onPinTouch -> move in, init press animator");
                        mPressTilt.init();
                    }
                } else {
                    if (mIsTouchInPinView) {
                        Logger.info(TAG, "onPinTouch -> move out, reset press animator");
                        mPressTilt.reset();
                    }
                }
                // Remembers whether this move ended inside, so the next move can tell whether the
                // finger crossed the border.
                mIsTouchInPinView = isInHotArea;
                break;
            case MotionEvent.ACTION_UP:
                // The tilt is always released first; the click fires only for a release inside the
                // hot area, so sliding off and then lifting gives no click.
                mPressTilt.reset();
                if (mClickListener != null && isInHotArea(event.getRawX(), event.getRawY())) {
                    mClickListener.onPinClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPressTilt.reset();
                break;
            default:
                // do nothing
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Example: at screen position (100, 200) with a 48x48 measured size, the hot area is Rect(100,
     * 200, 148, 248).
     */
    private void initHotArea() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        mHotArea = new Rect();
        int left = location[0];
        int top = location[1];
        int right = left + getMeasuredWidth();
        int bottom = top + getMeasuredHeight();
        mHotArea.set(left, top, right, bottom);
        Logger.info(TAG, "isInPinView -> hotArea:" + mHotArea);
    }

    private boolean isInHotArea(float x, float y) {
        if (mHotArea == null) {
            return false;
        }
        // The casts truncate to whole pixels, and Rect.contains excludes the right and bottom
        // edges, so x = 148 above is outside.
        return mHotArea.contains((int) x, (int) y);
    }

    /**
     * Each call replaces the PressTilt and re-reads the parameters, so it also serves to switch to
     * a new target or size type.
     */
    public void setPressAnimationView(View targetView, int type) {
        mPressTilt = new PressTilt(targetView);
        getParameters();
        mPressTilt.setDuration((long) duration);
        PressParams setting = mPressTilt.getSetting();
        setting.setStiffness(stiffness);
        setting.setMomentCoeffi(momentCoeffi);
        setting.setDamping(mDamping);
        setting.setMaxDegree(getMaxDegree(type));
    }

    /**
     * Each value is replaced only when the lookup returns non-null. A ParameterInvalidException
     * stops the remaining lookups, so values read before it are kept and the rest stay at their
     * defaults.
     */
    private void getParameters() {
        try {
            AnimScene launcherAnimScene =
                    new AnimScene(mContext, "anim_launcher_ability_form_card_press_pin");
            duration = Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard",
                            "pressNail", "duration", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(duration);
            stiffness = Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard"
                            , "pressNail", "stiffness", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(stiffness);
            mDamping = Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard",
                            "pressNail", "damping", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(mDamping);
            momentCoeffi =
                    Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard",
                                    "pressNail", "momentCoeffi", AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(momentCoeffi);

            maxDegreeSizeXS = Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard",
                            "pressNail", "maxDegreeSizeXS", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(maxDegreeSizeXS);
            maxDegreeSizeS = Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard",
                            "pressNail", "maxDegreeSizeS", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(maxDegreeSizeS);
            maxDegreeSizeM =  Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard",
                            "pressNail", "maxDegreeSizeM", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(maxDegreeSizeM);
            maxDegreeSizeL = Optional.ofNullable((Float) launcherAnimScene.getParameter("abilityFormCard",
                            "pressNail", "maxDegreeSizeL", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(maxDegreeSizeL);
        } catch (ParameterInvalidException exception) {
            Logger.err(TAG, "getParameter exception:", exception);
        }
    }

    private float getMaxDegree(int type) {
        // Type 0 to 3 map to XS, S, M and L.
        switch (type) {
            case 0:
                return maxDegreeSizeXS;
            case 1:
                return maxDegreeSizeS;
            case 2:
                return maxDegreeSizeM;
            case 3:
                return maxDegreeSizeL;
            default:
                return 3.5f;
        }
    }

    public void setClickListener(PinViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Callback for a release that ends inside the pin's hot area.
     */
    public interface PinViewClickListener {
        /**
         * 点击事件回调
         */
        void onPinClick();
    }
}
