/*
 * Shows memory usage as a percentage inside a ring over the view's top icon, and animates a memory
 * clean. A small state machine drives it. InitialState rolls the number up to the current memory
 * percent and then hands over to IdelState. IdelState handles clicks and, on a progress value of
 * 2, moves to RotatingState. RotatingState spins the scan lines six turns while the percent drops,
 * then shows a toast and returns to IdelState. The shared MyRollingCommand forwards every rolling
 * step to whichever state is current. Outside the system launcher, init hides the view and the
 * lifecycle hooks return early.
 */
package com.hihonor.android.launcher.widget;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.widget.RemoteableTextView;

/**
 * Registered with OneKeyCleanHandler as an UpdateListener, and driven remotely through
 * onCallRemoteable bundles.
 */
@RemoteViews.RemoteView
public class WidgetProgressView extends RemoteableTextView implements UpdateListener {

    /**
     * null until a valid app widget id has been found
     */
    public Integer mWidgetId;

    // Icon size
    public int mIconSize;

    /**
     * Turned into a bitmap icon and set as the top compound drawable by setCompoundAndtTitle.
     */
    public Drawable mBackView;

    /**
     * One of three scan lines picked by getLineDrawable: this one for 90 and above, mRiskLine for
     * 75 to 89, mNormalLine below 75.
     */
    public Drawable mDangerousLine;

    public Drawable mRiskLine;

    public Drawable mNormalLine;

    // beigin scan line
    public Drawable mBeginLine;

    // end scan line
    public Drawable mEndLine;

    /**
     * Drawn each frame before the canvas is rotated, so it stays still while the scan lines turn.
     */
    public Drawable mBackLineView;

    /**
     * Bounds of the top compound drawable, captured on attach; onDraw draws nothing extra while it
     * is null, and centers the percent text on it.
     */
    public Rect mImageRect;

    /**
     * Rotation in degrees, kept in 0..359 by taking the rolling number modulo 360.
     */
    public int mCicleAngle;

    /**
     * Alpha 0..255 given to mEndLine, while mBeginLine gets 255 minus it, so the two lines
     * crossfade.
     */
    public int mCicleAlpha;

    /**
     * Percent shown as text; it also picks the line colors in invalideView and
     * updatePercentImmidiately.
     */
    public int mCurrentCount;

    public Paint mTextPaint;

    /**
     * Text bounds of the percent string, measured relative to the baseline origin, and re-measured
     * only when the digit count changes.
     */
    public Rect textRect = new Rect();

    public String mDefaultToast;

    // Toast after cleaning is completed
    public String mCleanToast;

    // Screen lock screen
    public KeyguardManager mKeyguardManager;

    /**
     * Digit count of the last measured number; it starts at 0, so the first updateCurrentNumber
     * always measures.
     */
    public int mNumberLenth;

    public final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * The three states are single instances, and transState compares them by identity to ignore a
     * repeat transition.
     */
    public WidgetViewStatus mInitialState = new InitialState();

    public WidgetViewStatus mIdelState = new IdelState();

    public WidgetViewStatus mRotatingState = new RotatingState();

    /**
     * Null until init calls transState, so every dispatcher below checks it first.
     */
    public WidgetViewStatus mCurrentState;

    /**
     * One rolling command shared by all states; its callbacks go to mCurrentState at the moment
     * they fire.
     */
    public final MyRollingCommand mRc = new MyRollingCommand();

    // Whether the font needs a shadow
    public boolean mIsNeedShadow = true;

    // Whether the theme sets the font color
    public boolean mIsThemeSetTextColor = false;

    /**
     * init runs during construction, so every field it sets is ready before attach or draw.
     */
    public WidgetProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Wallpaper text color is checked on every frame, before the text is painted.
        changeTextColorIfNeeded();
        super.draw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        // Not the system Launcher does not perform operations
        if (!OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            return;
        }
        // Registration is paired with the removal in onDetachedFromWindow.
        OneKeyCleanHandler.getInstance().addListener(this);
        // The cast requires the view to sit two levels inside a ViewGroup; otherwise it throws.
        ViewGroup mViewGroup =(ViewGroup) (getParent().getParent());
        mViewGroup.setPadding(0, 0, 0, 0);
        // Index 1 is the top drawable that setCompoundAndtTitle installed during init.
        mImageRect = getCompoundDrawables()[1].getBounds();
        invalideView();
        CellNumCalculator.getInstance(getContext()).setBubbleTextSize(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImageRect == null) {
            return;
        }
        // Not the system Launcher does not perform operations
        if (!OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            return;
        }

        int offsetX = getScrollX();
        int offsety = getScrollY();
        int btnPadding = getPaddingTop();
        // Centers the icon square horizontally; for example, width 200 and mIconSize 120 give an
        // offset of 40, and scroll offsets are added so the drawing follows the content.
        int translateTop = (getWidth() - mIconSize) / 2;
        int outerSave = canvas.save();
        canvas.translate(translateTop + offsetX, btnPadding + offsety);
        // The clip keeps the rotated lines inside the icon square; the inner save lets the
        // rotation be undone before the text is drawn.
        canvas.clipRect(0, 0, mIconSize, mIconSize);
        canvas.save();

        // Outer ring
        mBackLineView.setBounds(0, 0, mIconSize, mIconSize);
        mBackLineView.draw(canvas);

        // Rotates about the icon center, so the lines spin in place.
        canvas.rotate(mCicleAngle, mIconSize / 2.0f, mIconSize / 2.0f);

        // Open the scan line
        mBeginLine.setBounds(0, 0, mIconSize, mIconSize);
        // At alpha 0 the begin line is fully opaque and the end line invisible; at 255 it is the
        // reverse.
        mBeginLine.setAlpha((255 - mCicleAlpha));
        mBeginLine.draw(canvas);

        // End scan line
        mEndLine.setBounds(0, 0, mIconSize, mIconSize);
        mEndLine.setAlpha(mCicleAlpha);
        mEndLine.draw(canvas);

        canvas.restore();
        // Moves the measured text so its center meets the center of mImageRect, in the translated
        // and clipped coordinates.
        int textX = mImageRect.centerX() - textRect.centerX();
        int textY = mImageRect.centerY() - textRect.centerY();
        canvas.drawText(getPercentText(), textX, textY, mTextPaint);
        // Pops both the inner and the outer save in one call.
        canvas.restoreToCount(outerSave);
    }

    public final void init() {
        // Not the system Launcher will not perform operations
        if (!OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            setVisibility(GONE);
            return;
        }
        setBackgroundResource(R.drawable.offset_indicator);
        setVisibility(VISIBLE);
        Resources res = getResources();
        mDangerousLine = res.getDrawable(R.drawable.clean_memory_small_scan_line_red).mutate();
        mRiskLine = res.getDrawable(R.drawable.clean_memory_small_scan_line_yellow).mutate();
        mNormalLine = res.getDrawable(R.drawable.clean_memory_small_scan_line_green).mutate();
        // mCurrentCount is still 0 here, so both lines start as mNormalLine.
        mBeginLine = getLineDrawable(mCurrentCount);
        mEndLine = getLineDrawable(mCurrentCount);
        mBackView = res.getDrawable(R.drawable.clean_memory_indicator_central_clean_icon).mutate();
        mBackLineView = res.getDrawable(R.drawable.circle).mutate();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size scales with the launcher's icon scale.
        float textSize = res.getDimension(R.dimen.memory_small_text_size)
                * CellNumCalculator.getInstance(getContext()).getIconScale();
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(res.getColor(R.color.memory_indicate_text));
        mKeyguardManager = (KeyguardManager)getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Number 0 has length 1, which differs from the initial mNumberLenth of 0, so textRect
        // gets measured here; this needs mTextPaint to exist.
        updateCurrentNumber(0);
        setClickable(true);
        // Entering InitialState starts rolling toward the current memory percent, so this must
        // come after the paint and drawables are set.
        transState(mInitialState);
        OneKeyCleanHandler.getInstance().addListener(this);
        setCompoundAndtTitle();
        mIconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(true);
        mDefaultToast = getContext().getString(R.string.memory_small_text);
        mIsNeedShadow = Settings.isSupportWorkspaceApptextShadow();
        setShadowLayer(0, 0, 0, 0);
        setFadingEdgeLength(0);
        // Enum.valueOf throws if the platform has no constant with this name.
        setEllipsize(TextUtils.TruncateAt.valueOf("END_SMALL"));
        // When the theme color differs from -1 and shadows are supported, the wallpaper-driven
        // color changes below are skipped.
        mIsThemeSetTextColor = getResources().getColor(R.color.widget_preview_apptext_shadowcolor) != -1
                && Settings.isSupportWorkspaceApptextShadow();
    }

    public final void setCompoundAndtTitle() {
        if (FoldDeviceManager.isFoldable()) {
            // On foldable devices, statics are re-initialized before the icon bitmap is built.
            Utilities.initStatics(getContext());
        }
        Drawable backView = Utilities.createIconDrawable(
                Utilities.createIconBitmap(mBackView, getContext()));
        this.setCompoundDrawables(null, backView, null, null);
        this.setText(getContext().getString(R.string.widget_small_text));
        IconUtil.unifyTextViewProp(this,0);
    }

    /**
     * Starts at the grandparent and walks up until an AppWidgetHostView is found; it returns
     * INVALID_APPWIDGET_ID when it reaches null or a parent that is not a View.
     */
    static public int getCurrentAppWidgetId(View view) {
        View curView = (View) view.getParent().getParent();
        while (true) {
            if (curView == null) {
                return AppWidgetManager.INVALID_APPWIDGET_ID;
            }
            if (curView instanceof AppWidgetHostView) {
                return ((AppWidgetHostView) curView).getAppWidgetId();
            }
            if (curView.getParent() instanceof View) {
                curView = (View) curView.getParent();
            } else {
                break;
            }
        }
        return AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Not the system Launcher will not perform operations
        if (!OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            return;
        }
        OneKeyCleanHandler.getInstance().removeListener(this);
    }

    @Override
    public boolean shouldNotify() {
        return isNotify();
    }

    @Override
    public void refreshWidgetView(int percent) {
        // Refreshes that arrive before the first transState are dropped.
        if (mCurrentState == null) {
            return;
        }
        mCurrentState.onRefresh(percent);
    }

    @Override
    public int getCurrentMemPercent() {
        return WidgetCleanManager.getCurrentMemPercent(getContext());
    }

    /**
     * For example, 89 gives mRiskLine, 90 gives mDangerousLine, and 74 gives mNormalLine.
     */
    public final Drawable getLineDrawable(int percent) {
        if (percent >= 90) {
            return mDangerousLine;
        } else if (percent >= 75) {
            return mRiskLine;
        } else {
            return mNormalLine;
        }
    }

    /*
     *
     * @param number refresh animation need text
     */
    public final void updateCurrentNumber(int number) {
        mCurrentCount = number;

        int numLen = String.valueOf(number).length();
        // Going from 9 to 10 changes the length from 1 to 2 and triggers a re-measure; going from
        // 10 to 99 does not.
        if (numLen != mNumberLenth) {
            // Only re-measure the text when the number length changes
            String text = getPercentText();
            mTextPaint.getTextBounds(text, 0, text.length(), textRect);
            mNumberLenth = numLen;
        }
    }

    private String getPercentText() {
        return NumberLocationPercent.getPercentage(Double.valueOf(mCurrentCount), 0);
    }

    /**
     * Ignores null and the current state. It calls leave on the old state before enter on the new
     * one, and the state is assigned before enter so rolling callbacks started inside enter reach
     * it.
     */
    public final void transState(WidgetViewStatus state) {
        if (state == null) {
            return;
        }
        if (mCurrentState == state) {
            return;
        }
        if (mCurrentState != null) {
            mCurrentState.leave();
            Logger.info("Launcher.onekeycleanwidget" + "transState, from " + mCurrentState.getName() + " to " + state.getName());
        }
        mCurrentState = state;
        mCurrentState.enter();
    }

    /**
     * Sets the number and both line colors to the same percent with no animation.
     */
    public final void updatePercentImmidiately(int percent) {
        updateCurrentNumber(percent);
        mBeginLine = getLineDrawable(percent);
        mEndLine = getLineDrawable(percent);
        invalidate();

    }
    /**
     * Forwards the click only when the current state's handlerClick returns true; of the states
     * shown, only IdelState overrides it.
     */
    public class MyClickListener implements OnClickListener {
        public final OnClickListener mInnerListener;

        public MyClickListener(OnClickListener listener) {
            mInnerListener = listener;
        }

        @Override
        public void onClick(View v) {
            Logger.info("Launcher.WidgetProgressView" + " widget view onclick, state is " + mCurrentState.getName());
            if (!mCurrentState.handlerClick()) {
                return;
            }
            if (mInnerListener != null) {
                mInnerListener.onClick(v);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // When the view is not clickable, the listener is dropped rather than stored.
        if (isClickable()) {
            super.setOnClickListener(new MyClickListener(l));
        }
    }

    public final void invalideView() {
        mBeginLine = getLineDrawable(mCurrentCount);
        mEndLine = getLineDrawable(mCurrentCount);
        invalidate();
    }

    /**
     * Rolls from the current count to the memory percent over 1000 ms, updating text and colors at
     * each step, then settles in IdelState.
     */
    public class InitialState extends WidgetViewStatus {
        @Override
        public void enter() {
            int endPercent = getCurrentMemPercent();
            mRc.setNewTarget(mCurrentCount, endPercent,
                    1000L, mInterpolator);
        }

        @Override
        public void onRollingNumberUpdate(int number) {
            updatePercentImmidiately(number);
        }

        @Override
        public void onRollingNumberComplete() {
            transState(mIdelState);
        }

        @Override
        public void onRefresh(int progress) {
            // A refresh during the initial roll only changes mRc's target, so the number keeps
            // animating.
            mRc.setNewTarget(progress);
        }

    }

    public class IdelState extends WidgetViewStatus {

        @Override
        public boolean handlerClick() {
            // Resets to the default toast, so a message from an earlier clean is not reused unless
            // updateCleanToast replaces it during rotation.
            mCleanToast = mDefaultToast;
            // Stops the pending refresh and shows the current percent at once; returning true lets
            // the wrapped listener run.
            OneKeyCleanHandler.getInstance().interruptRefresh();
            int endPercent = getCurrentMemPercent();
            updatePercentImmidiately(endPercent);
            return true;
        }

        @Override
        public void updateRotating(int percent) {
            // Only progress value 2 starts the rotation; any other value is just logged.
            if(percent == 2){
                Logger.info("Launcher.WidgetProgressView" + " wdiget:" + getWidgetId() + " idelstate, updateRotating:" + percent
                        + " trans to rotating state");
                transState(mRotatingState);
            } else {
                Logger.info("Launcher.WidgetProgressView" + " wdiget:" + getWidgetId() + " idelstate, updateRotating illegal progress:" + percent);
            }
        }

        @Override
        public void onRefresh(int progress) {
            updatePercentImmidiately(progress);
        }
    }

    /**
     * Spins six turns over six seconds while the shown percent falls from mCurrentCount to
     * mEndCount.
     */
    public class RotatingState extends WidgetViewStatus {
        public int mDistance;

        public int mEndCount;

        @Override
        public void enter() {
            long duration = 1000 * 6;
            int rotatingEndValue = 360 * 6;
            // The rolling number runs from 0 to 2160, that is six turns of 360 degrees.
            mRc.setNewTarget(0, rotatingEndValue, duration, mInterpolator);
            prepareToRotate();
        }

        public final void prepareToRotate() {
            int endCount = getCurrentMemPercent();
            // Stop somewhere so that it won't go against the trend
            if (mCurrentCount - endCount <= 0) {
                endCount = mCurrentCount;
            }
            mEndCount = endCount;
            mDistance = mCurrentCount - endCount;

            // The begin line fades out while the end line fades in during the rotation
            mBeginLine = getLineDrawable(mCurrentCount);
            mEndLine = getLineDrawable(endCount);
        }

        @Override
        public void onRollingNumberUpdate(int number) {
            // Worked example with mDistance 15 and mEndCount 65: at number 1080 the angle is 0,
            // the alpha is 127, and the percent is int(1080*15/2160)+65 = 72; at 2160 it reaches
            // 65 with alpha 255.
            mCicleAngle = number % 360;
            mCicleAlpha = (int) (((float) number / (360 * 6)) * 255);
            int percent = (int) (((360 * 6 - number) * ((float) mDistance / (360 * 6)))) + mEndCount;
            updateCurrentNumber(percent);
            invalidate();
        }

        @Override
        public void onRollingNumberComplete() {
            Logger.info("Launcher.WidgetProgressView" + " onRollingComplate" + ",id = " + getCurrentAppWidgetId(WidgetProgressView.this));

            // Ends the refresh, returns to idle, and shows either the default toast or the one set
            // by updateCleanToast.
            OneKeyCleanHandler.getInstance().interruptRefresh();
            transState(mIdelState);
            LauncherApplication.showToast(mCleanToast, Toast.LENGTH_SHORT);
        }

        @Override
        public void updateRotating(int percent) {
            Logger.info("Launcher.WidgetProgressView" + " widget:" + getWidgetId() + " updateRotating:" + percent);
            // A further progress update passes the full 2160 target and 6000 ms back to mRc, and
            // recomputes the endpoints from the partly dropped current count.
            mRc.setNewTarget(360 * 6, 6000L);
            prepareToRotate();
        }

        @Override
        public void updateCleanToast(String toast) {
            // The stored toast is shown when the rotation completes.
            mCleanToast = toast;
        }
    }

    public final void updateRotating(int percent) {
        Logger.info("Launcher.WidgetProgressView" + "updateRotating, progress = " + percent);
        if (mCurrentState != null) {
            mCurrentState.updateRotating(percent);
        }
    }

    /**
     * Bridges RollingCommand callbacks to the current state, ignoring them until a state exists.
     */
    public class MyRollingCommand extends RollingCommand {
        @Override
        public void onNumberUpate(int number) {
            if(mCurrentState == null){
                return;
            }
            mCurrentState.onRollingNumberUpdate(number);
        }

        @Override
        public void onRollingComplate() {
            if(mCurrentState == null){
                return;
            }
            mCurrentState.onRollingNumberComplete();
        }
    }

    public final void updateCleanToast(String toast) {
        Logger.info("Launcher.WidgetProgressView" + "updateCleanToast, toast = " + toast);
        if (mCurrentState != null) {
            mCurrentState.updateCleanToast(toast);
        }
    }

    /**
     * Only a positive id is cached; an invalid result is looked up again on the next call.
     */
    private int getWidgetId() {
        if (mWidgetId != null) {
            return mWidgetId;
        }
        int id = getCurrentAppWidgetId(this);
        if (id > 0) {
            mWidgetId = id;
        }
        return id;
    }

    // Is it necessary to refresh THe charts when THe screen is turned on and off in otTHer cases
    public final boolean isNotify() {
        // No updates are sent while the keyguard restricts input.
        if (mKeyguardManager != null && mKeyguardManager.inKeyguardRestrictedInputMode()) {
            // Lock screen reflection, back to the desktop light screen, at this time is not to
            // be displayed tasks, not to send the message
            return false;
        }

        // The window must be visible, and WidgetCleanManager must also report the view visible.
        if (getWindowVisibility() != VISIBLE) {
            return false;
        }
        // Only notify while the view is visible
        boolean topThread = WidgetCleanManager.isVisible(this);
        if (!topThread) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the theme sets the color or no launcher instance exists.
     */
    public void changeTextColorIfNeeded() {
        if (mIsThemeSetTextColor) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (launcher.getLauncherWallpaperManager() != null && launcher.getLauncherWallpaperManager().getTextColor() != null) {
            setTextViewColor(launcher.getLauncherWallpaperManager().getTextColor());
        }
    }

    private void setTextViewColor(TextColor wallpaperTextColor) {
        if (mIsThemeSetTextColor) {
            return;
        }
        // Without shadow support, the text is plain black or white, chosen by WallpaperResolver.
        if (!mIsNeedShadow) {
            setTextColor(
                    WallpaperResolver.isTextBlack() ? 0xff000000 : 0xffffffff);
            return;
        }

        // Because draw calls this every frame, values are applied only when color, shadow radius
        // or shadow color differ, so unchanged values are not set again.
        if (getCurrentTextColor() != wallpaperTextColor.getTextColor() ||
            getShadowRadius() != wallpaperTextColor.getShadowRadius() ||
            getShadowColor() != wallpaperTextColor.getShadowColor()) {
            setTextColor(wallpaperTextColor.getTextColor());
            setShadowLayer(wallpaperTextColor.getShadowRadius(), wallpaperTextColor.getShadowDx(), wallpaperTextColor.getShadowDy(),
                    wallpaperTextColor.getShadowColor());
        }
    }

    /**
     * updateType 0 parses cleanProgress as an int progress for updateRotating, and 1 uses it as
     * the clean toast. Other types are ignored; a missing type defaults to 0 and a missing message
     * to an empty string.
     */
    public void onCallRemoteable(Bundle params) {
        if (params == null) {
            Logger.warn("Launcher.WidgetProgressView", " onCallRemoteable bundle is null");
            return;
        }

        int type = params.getInt("updateType", 0);
        String message = params.getString("cleanProgress", "");
        switch (type) {
            case 0:
                updateRotating(DataProcessUtil.string2Int(message));
                break;
            case 1:
                updateCleanToast(message);
                break;
            default:
                break;
        }
    }
}
