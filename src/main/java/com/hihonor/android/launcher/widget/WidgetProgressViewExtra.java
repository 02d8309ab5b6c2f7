/*
 * Draws a circular memory-usage gauge with a centered percentage over a launcher icon slot, and
 * animates it during a one-key clean. On attach it searches the surrounding view tree for the
 * icon's label or folder views, copies their geometry into an IconParamHolder, and lays itself out
 * to match. Handler callbacks, remote bundles and clicks are routed to whichever WidgetViewStatus
 * is current. The initial, idle and rotating states drive MyRollingCommand, whose number updates
 * come back through the current state to change angle, alpha and the shown percent. Idle is the
 * only state that accepts clicks, and rotating only starts from idle with rotate type 2.
 */
package com.hihonor.android.launcher.widget;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.widget.RemoteableTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Marked as a RemoteViews view; its fields are shared with the three inner state classes, which
 * read and write the angle, alpha, count and ring drawables directly.
 */
@RemoteViews.RemoteView
public class WidgetProgressViewExtra extends RemoteableTextView implements UpdateListener {
    /**
     * Eases both the initial roll and the rotating clean.
     */
    public final Interpolator mInterpolator;

    /**
     * Ring faded in during rotation, chosen from the target percent; outside rotation it matches
     * mBeginLine.
     */
    public Drawable mEndLine;

    /**
     * The three ring colours returned by getLineDrawable; loaded in initValue, so null until the
     * constructor reaches that call.
     */
    public Drawable mNormalLine;

    public Drawable mRiskLine;

    public Drawable mDangerousLine;

    /**
     * Ring faded out during rotation, chosen from the starting percent.
     */
    public Drawable mBeginLine;

    /**
     * Background and track drawn under the ring, both stretched to mImageRect.
     */
    public Drawable mBackView;

    public Drawable mBackLineView;

    public KeyguardManager mKeyguardManager;

    public Paint mTextPaint;

    public String mDefaultToast;

    /**
     * Percent currently displayed, and the starting point of the next roll or rotation.
     */
    public int mCurrentCount;

    /**
     * Rotation of the ring in degrees, 0 to 359.
     */
    public int mCicleAngle;

    /**
     * Opacity 0 to 255 of mEndLine; mBeginLine gets the remainder so the two colours crossfade.
     */
    public int mCicleAlpha;

    /**
     * Digit count of the last measured percent; 0 at start, so the first updateCurrentNumber
     * always measures.
     */
    public int mNumberLenth;

    /**
     * Active state; null only until transState first runs.
     */
    public WidgetViewStatus mCurrentState;

    public WidgetViewStatus mInitialState = new InitialState();

    public WidgetViewStatus mIdelState = new IdelState();

    public WidgetViewStatus mRotatingState = new RotatingState();

    public final MyRollingCommand mRc;

    public HwTextView mIconView; // for app

    public HwImageView mImageView = null; // for folder

    /**
     * Bounds for all drawing and for measuring; while null, onDraw draws nothing and onMeasure
     * falls back to the specs.
     */
    public Rect mImageRect;

    /**
     * Toast shown when a rotation finishes; set from the remote bundle or reset to mDefaultToast
     * by an idle click.
     */
    public String mCleanToast;

    /**
     * Bounds of the percent text, used to center it in onDraw.
     */
    public Rect textRect = new Rect();

    public IconParamHolder mHolder;

    /**
     * Cached widget id; stays null until a positive id is found.
     */
    public Integer mWidgetId;

    public WidgetProgressViewExtra(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInterpolator = new AccelerateDecelerateInterpolator();
        mRc = new MyRollingCommand();

        // On the system launcher the view hides itself and skips all setup, leaving drawables,
        // paint and state unset; onAttachedToWindow, onDraw and onDetachedFromWindow repeat this
        // check so they never reach those fields.
        if (OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // Must run first because getLineDrawable returns the fields it loads; with a count of 0
        // both rings are the normal one.
        initValue();
        mBeginLine = getLineDrawable(mCurrentCount);
        mEndLine = getLineDrawable(mCurrentCount);
        Resources res = getResources();
        mDefaultToast = res.getString(R.string.widget_text);
        mBackView = res.getDrawable(R.drawable.widget_center_memory_bg);
        mBackLineView = res.getDrawable(R.drawable.widget_center_jindutiao_background);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = res.getDimension(R.dimen.widget_text_size);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(res.getColor(R.color.widget_progress_text_color));

        mKeyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Needs mTextPaint from above, since it measures the text for a count of 0.
        updateCurrentNumber(0);

        setClickable(true);
        // Starts the first roll from 0 toward the live memory percent; when it completes the view
        // settles in the idle state.
        transState(mInitialState);
        OneKeyCleanHandler.getInstance().addListener(this);
    }

    public final void initValue() {
        Resources res = getResources();
        mDangerousLine = res.getDrawable(R.drawable.widget_full_circle_dangerous);
        mRiskLine = res.getDrawable(R.drawable.widget_full_circle_risk);
        mNormalLine = res.getDrawable(R.drawable.widget_full_circle_good);
    }

    @Override
    public void onAttachedToWindow() {
        if (OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            return;
        }
        OneKeyCleanHandler.getInstance().addListener(this);
        // Looks for the icon label three levels below the fifth ancestor; if none is there, a
        // LinearLayout at the same depth is scanned for a folder's label and image.
        mIconView = findTextView();
        if (mIconView == null) {
            Logger.info("Launcher.WidgetProgressView no icon view in launcher but folder view");
            findFolderView(findLinearLayout());
        }
        if (mIconView != null) {
            mHolder = getViewData(mIconView, mImageView);
        } else {
            mHolder = getDefaultData(getContext());
            Logger.err("Launcher.WidgetProgressView Launcher has exception, no icon at all");
        }
        adapterWidgetView(mHolder);
        // Re-picks both rings for the current count and redraws with the new rect.
        invalideView();
        super.onAttachedToWindow();
    }

    public final void adapterWidgetView(IconParamHolder holder) {
        if (holder == null) {
            return;
        }
        ((ViewGroup) getParent().getParent()).setPadding(0, 0, 0, 0);
        Configuration configuration = new Configuration();
        try {
            configuration.updateFrom(ActivityManagerEx.getConfiguration());
        } catch (RemoteException ex) {
            Logger.err("Launcher.WidgetProgressView adapterWidgetView " + ex.getMessage());
        }
        HwTextView textView = ((View) getParent()).findViewById(com.hihonor.android.launcher.R
                .id.widget_progress_text);
        // The holder size is in pixels; dividing by fontScale before px2dip cancels the scaling
        // setTextSize applies to sp values, so the label matches the icon's pixel size. Example:
        // 42 px at density 3 and fontScale 1 becomes 14 sp.
        textView.setTextSize(px2dip(holder.textSize / configuration.fontScale));
        textView.setVisibility(View.VISIBLE);
        // This view is centered horizontally with a bottom margin of textTop, while its parent
        // gets a top margin of imageTop inside a FrameLayout, placing the ring where the icon
        // image sits.
        RelativeLayout.LayoutParams textViewLayParam =
                new RelativeLayout.LayoutParams(getLayoutParams());
        textViewLayParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int imageTop = holder.imageTop;
        int textTop = holder.textTop;
        mImageRect = holder.imageRect;
        textViewLayParam.setMargins(0, 0, 0, textTop);
        FrameLayout.LayoutParams imageParameter =
                new FrameLayout.LayoutParams(getLayoutParams());
        imageParameter.setMargins(0, imageTop, 0, 0);
        ((ViewGroup) getParent()).setLayoutParams(imageParameter);
        setLayoutParams(textViewLayParam);
        Logger.dbg("Launcher.WidgetProgressView padding top = "
                + imageTop + "getCompoundDrawablePadding = " + textTop);
    }

    /**
     * Thresholds are inclusive: 90 and above is dangerous, 75 to 89 is risk, anything lower,
     * negatives included, is normal; e.g. 80 gives the risk ring.
     */
    public final Drawable getLineDrawable(int progress) {
        if (progress >= 90) {
            return mDangerousLine;
        } else if (progress >= 75) {
            return mRiskLine;
        } else {
            return mNormalLine;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mImageRect == null) {
            return;
        }

        if (OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            return;
        }

        // back view
        mBackView.setBounds(mImageRect);
        mBackView.draw(canvas);

        // back lineview
        mBackLineView.setBounds(mImageRect);
        mBackLineView.draw(canvas);

        // process rotating
        canvas.save();
        // Rotation is around the rect center and is undone by restore below, so the percent text
        // is drawn upright.
        canvas.rotate(mCicleAngle, mImageRect.centerX(), mImageRect.centerY());

        mBeginLine.setBounds(mImageRect);
        // Crossfade: at alpha 0 only the begin ring shows, at 255 only the end ring; e.g.
        // mCicleAlpha 127 draws both near half opacity.
        mBeginLine.setAlpha(255 - mCicleAlpha);
        mBeginLine.draw(canvas);

        mEndLine.setBounds(mImageRect);
        mEndLine.setAlpha(mCicleAlpha);
        mEndLine.draw(canvas);
        canvas.restore();

        // should translated start postion
        int startX = mImageRect.centerX() - textRect.width() / 2;
        // Half the text height below center serves as the baseline, centering the text vertically
        // with the bounds measured in updateCurrentNumber.
        int startY = mImageRect.centerY() + textRect.height() / 2;
        canvas.drawText(getPercentText(), startX, startY, mTextPaint);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int measuredWidth;
        int measuredHeight;
        // Once the icon rect is known the view takes exactly its size, ignoring the parent's
        // specs.
        if (mImageRect != null) {
            measuredWidth = mImageRect.width();
            measuredHeight = mImageRect.height();
        } else {
            measuredWidth = MeasureSpec.getSize(widthSpec);
            measuredHeight = MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * The count is always stored, but text bounds are remeasured only when the digit count
     * changes, e.g. 9 to 10, so numbers of the same length reuse the last bounds.
     */
    public final void updateCurrentNumber(int number) {
        mCurrentCount = number;
        int numberLenth = String.valueOf(number).length();
        if (numberLenth != mNumberLenth) {
            String percentText = getPercentText();
            mTextPaint.getTextBounds(percentText, 0, percentText.length(), textRect);
            mNumberLenth = numberLenth;
        }
    }

    /**
     * Formats mCurrentCount through NumberLocationPercent; the same string is measured and drawn.
     */
    private String getPercentText() {
        return NumberLocationPercent.getPercentage(Double.valueOf(mCurrentCount), 0);
    }

    /**
     * Notifications are wanted only when the keyguard is not restricting input, the window is
     * visible and WidgetCleanManager reports the view visible; any failed check returns false.
     */
    public final boolean isNotify() {
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            return false;
        }
        if (getWindowVisibility() != VISIBLE) {
            return false;
        }

        if (!WidgetCleanManager.isVisible(this)) {
            return false;
        }
        return true;
    }

    /**
     * Only a positive id is cached, so a view not yet inside an AppWidgetHostView is searched
     * again on each call.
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

    /**
     * get current appwidget id by this view.
     *
     * @param view
     *            view delegated
     * @return APPWIDGET_ID_INVALID:-1 OR id
     */
    public static int getCurrentAppWidgetId(View view) {
        // Walks up ancestors until an AppWidgetHostView; it stops before casting a parent that is
        // not a View, such as the window root, and then returns -1.
        for (View parent = (View) view.getParent(); parent != null;
                parent = (View) parent.getParent()) {
            if (parent instanceof AppWidgetHostView) {
                AppWidgetHostView hostView = (AppWidgetHostView) parent;
                return hostView.getAppWidgetId();
            }
            if (!(parent.getParent() instanceof View)) {
                break;
            }
        }
        return -1;
    }

    /**
     * Runs the clean animation: as the rolled number goes from 0 to 2160 the angle wraps six
     * times, the ring colour fades from the start percent's ring to the target's, and the count
     * moves from start to target.
     */
    public class RotatingState extends WidgetViewStatus {
        /**
         * Target percent and the non-negative gap from the start to it, both set by
         * prepareToRotate.
         */
        public int mEndCount;

        public int mDistance;

        /**
         * Last rotate type received; reset to 1 on each entry.
         */
        public int mRotatingProgress = 1;

        @Override
        public void enter() {
            mRotatingProgress = 1;
            // Starts the roll toward 2160 and then fixes the start and target percent for this
            // run.
            mRc.setNewTarget(0, 2160, 6000L, mInterpolator);
            prepareToRotate();
        }

        @Override
        public void onRollingNumberUpdate(int number) {
            mCicleAngle = number % 360;
            // Example: start 70, target 55 gives distance 15; at number 1080 the angle is 0, alpha
            // is 127 and the count is (int)(1080 * 15/2160) + 55 = 62.
            mCicleAlpha = (int) (number / 2160.0F * 255.0F);
            int currentCount =
                    (int) ((2160 - number) * (mDistance / 2160.0F)) + mEndCount;
            updateCurrentNumber(currentCount);
            invalidate();
        }

        @Override
        public void onRollingNumberComplete() {
            Logger.info("Launcher.WidgetProgressView onRollingComplate,id = "
                    + getCurrentAppWidgetId(WidgetProgressViewExtra.this));
            // Stops the handler's refresh before returning to idle, then shows mCleanToast; the
            // toast is skipped when no context is available.
            OneKeyCleanHandler.getInstance().interruptRefresh();
            transState(mIdelState);
            if (getContext() != null && getContext().getApplicationContext() != null) {
                LauncherApplication.showToast(
                        getContext().getApplicationContext(), mCleanToast, 0);
            }
        }

        @Override
        public void updateRotating(int rotType) {
            Logger.info("Launcher.WidgetProgressView widget:" + getWidgetId() + " updateRotating:"
                    + rotType + " current is " + mRotatingProgress);
            // Another rotate update keeps the roll heading for 2160 and recomputes start and
            // target from the currently shown count, so the countdown continues from where it is.
            mRc.setNewTarget(2160, 6000L);
            mRotatingProgress = rotType;
            prepareToRotate();
        }

        @Override
        public void updateCleanToast(String toast) {
            mCleanToast = toast;
        }

        /**
         * If memory did not drop below the shown count, the target is clamped to the start, giving
         * distance 0 so the number stays still while the ring spins; e.g. shown 60 and memory 65
         * keeps 60.
         */
        public final void prepareToRotate() {
            int endCount = getCurrentMemPercent();
            int fromNumber = mCurrentCount;
            if (fromNumber - endCount <= 0) {
                endCount = fromNumber;
            }
            mEndCount = endCount;
            mDistance = fromNumber - endCount;
            mBeginLine = getLineDrawable(fromNumber);
            mEndLine = getLineDrawable(endCount);
        }
    }

    /**
     * Rolls the shown percent from its current value to the live memory percent, then hands over
     * to idle.
     */
    public class InitialState extends WidgetViewStatus {
        @Override
        public void enter() {
            int current = getCurrentMemPercent();
            mRc.setNewTarget(mCurrentCount, current, 1000L, mInterpolator);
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
        public void onRefresh(int number) {
            // A refresh during the initial roll only retargets it, so the count rolls on toward
            // the new value instead of jumping.
            mRc.setNewTarget(number);
        }
    }

    /**
     * Resting state: refreshes update the gauge at once, clicks reread memory, and only rotate
     * type 2 starts the clean animation; other types are logged and ignored.
     */
    public class IdelState extends WidgetViewStatus {
        @Override
        public void updateRotating(int rotType) {
            if (rotType == 2) {
                Logger.info("Launcher.WidgetProgressView wdiget:" + getWidgetId()
                        + " idelstate, updateRotating:" + rotType + " trans to rotating state");
                transState(mRotatingState);
            } else {
                Logger.info("Launcher.WidgetProgressView wdiget:" + getWidgetId()
                        + " idelstate, updateRotating illegal progress:" + rotType);
            }
        }

        @Override
        public void onRefresh(int progress) {
            updatePercentImmidiately(progress);
        }

        @Override
        public boolean handlerClick() {
            Logger.info("Launcher.onekeycleanwidget IdelState handlerClick");
            // Stops pending refreshes, shows the live percent and resets the toast, then returns
            // true so the wrapped click listener runs.
            OneKeyCleanHandler.getInstance().interruptRefresh();
            int percent = getCurrentMemPercent();
            updatePercentImmidiately(percent);
            mCleanToast = mDefaultToast;
            return true;
        }
    }

    /**
     * Null or the current state is ignored, so enter never reruns for a state already active;
     * otherwise the old state leaves before the new one enters.
     */
    public final void transState(WidgetViewStatus nextState) {
        if (nextState == null) {
            return;
        }
        if (mCurrentState == nextState) {
            return;
        }
        if (mCurrentState != null) {
            mCurrentState.leave();
            Logger.info("Launcher.onekeycleanwidget transState, from "
                    + mCurrentState.getName() + " to " + nextState.getName());
        }
        mCurrentState = nextState;
        mCurrentState.enter();
    }

    /**
     * Jumps to a percent without animation, with both rings set to the same colour so no crossfade
     * remains.
     */
    public final void updatePercentImmidiately(int percent) {
        updateCurrentNumber(percent);
        mBeginLine = getLineDrawable(percent);
        mEndLine = getLineDrawable(percent);
        invalidate();
    }

    /**
     * Forwards roll progress and completion to whichever state is current, so one command object
     * serves all three states.
     */
    public class MyRollingCommand extends RollingCommand {
        @Override
        public void onNumberUpate(int number) {
            if (mCurrentState == null) {
                return;
            }
            mCurrentState.onRollingNumberUpdate(number);
        }

        @Override
        public void onRollingComplate() {
            if (mCurrentState == null) {
                return;
            }
            mCurrentState.onRollingNumberComplete();
        }
    }

    /**
     * Searches exactly three levels below the fifth ancestor and returns the first LinearLayout
     * found at that depth in child order.
     */
    public final LinearLayout findLinearLayout() {
        View parent = (View) getParent().getParent().getParent().getParent().getParent();
        if (parent instanceof ViewGroup) {
            return findLinearLayout(parent, 3);
        }
        return null;
    }

    /**
     * Each level decrements deep; only a view reached at depth 0 can match, so shallower or deeper
     * LinearLayouts are ignored.
     */
    public final LinearLayout findLinearLayout(View view, int deep) {
        if (deep == 0) {
            if (view instanceof LinearLayout) {
                return (LinearLayout) view;
            } else {
                return null;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int lend = vg.getChildCount();
            for (int i = 0; i < lend; i++) {
                Logger.info("Launcher.WidgetProgressView deep = " + deep + "; lend = " + lend);
                LinearLayout text = findLinearLayout(vg.getChildAt(i), deep - 1);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Scans direct children only; if several match, the last HwTextView and the last HwImageView
     * win.
     */
    public final void findFolderView(LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        int len = linearLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof HwTextView) {
                mIconView = (HwTextView) view;
            } else if (view instanceof HwImageView) {
                mImageView = (HwImageView) view;
            }
        }
    }

    // deep is 3 here
    public final HwTextView findTextView() {
        // Same three-level search as findLinearLayout, matching the icon label instead.
        View parent = (View) getParent().getParent().getParent().getParent().getParent();
        if (parent instanceof ViewGroup) {
            return findTextView(parent, 3);
        }
        return null;
    }

    /**
     * Returns the first HwTextView at exactly depth 0 in depth-first child order, or null.
     */
    public final HwTextView findTextView(View view, int deep) {
        if (deep == 0) {
            if (view instanceof HwTextView) {
                return (HwTextView) view;
            } else {
                return null;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int len = vg.getChildCount();
            for (int i = 0; i < len; i++) {
                Logger.info("Launcher.WidgetProgressView deep = " + deep + "; and len = " + len);
                HwTextView text = findTextView(vg.getChildAt(i), deep - 1);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Converts pixels to density units, rounding half up for positive values; e.g. 30 px at
     * density 2 gives 15.
     */
    public int px2dip(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * For an app icon the gauge takes the label's top padding, drawable padding and the bounds of
     * its top compound drawable (index 1); for a folder it uses the row's top padding, the label's
     * top margin and the image's drawable bounds. If a folder label sits outside a LinearLayout,
     * the rect stays null and the offsets 0, so onDraw later draws nothing.
     */
    public final IconParamHolder getViewData(HwTextView textView, HwImageView imageView) {
        int imageTop = 0;
        int textTop = 0;
        Rect rect = null;
        if (imageView == null) {
            imageTop = textView.getPaddingTop();
            textTop = textView.getCompoundDrawablePadding();
            rect = textView.getCompoundDrawables()[1].getBounds();
        } else {
            if (textView.getParent() instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) (textView.getParent());
                imageTop = linearLayout.getPaddingTop();
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) textView.getLayoutParams();
                textTop = layoutParams.topMargin;
                rect = imageView.getDrawable().getBounds();
            } else {
                Logger.err("Launcher.WidgetProgressView getViewData failed!!");
            }
        }
        float textSize = textView.getTextSize();
        return new IconParamHolder(imageTop, textTop, rect, textSize);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the handler so a detached view stops receiving callbacks; skipped on
        // the system launcher, where the constructor returned before registering.
        if (OneKeyCleanConst.checkIsSystemLauncher(getContext())) {
            return;
        }
        OneKeyCleanHandler.getInstance().removeListener(this);
    }

    /**
     * Listeners set while the view is not clickable are dropped; others are wrapped so the current
     * state decides whether the click goes through.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (!isClickable())
            return;
        super.setOnClickListener(new MyClickListener(listener));
    }

    public class MyClickListener implements OnClickListener {
        public final OnClickListener mInnerListener;

        public MyClickListener(OnClickListener l) {
            mInnerListener = l;
        }

        @Override
        public void onClick(View view) {
            Logger.info("Launcher.WidgetProgressView widget view onclick, "
                    + "state is " + mCurrentState.getName());
            // Only the idle state returns true here; in the initial and rotating states the click
            // is swallowed.
            if (!mCurrentState.handlerClick()) {
                return;
            }
            if (mInnerListener != null) {
                mInnerListener.onClick(view);
            }
        }
    }

    /**
     * Re-selects both rings from the current count and redraws, used after the layout is adapted.
     */
    public final void invalideView() {
        mBeginLine = getLineDrawable(mCurrentCount);
        mEndLine = getLineDrawable(mCurrentCount);
        invalidate();
    }

    public final IconParamHolder getDefaultData(Context context) {
        return new IconParamHolder(context);
    }

    /**
     * Passes the toast to the current state; only the rotating state stores it.
     */
    public final void updateCleanToast(String progress) {
        Logger.info("Launcher.WidgetProgressViewupdateCleanToast, toast = " + progress);
        if (mCurrentState == null) {
            return;
        }
        mCurrentState.updateCleanToast(progress);
    }

    /**
     * Delegates to the current state: idle may start rotating, rotating restarts its countdown,
     * initial ignores it.
     */
    public final void updateRotating(int rotType) {
        Logger.info("Launcher.WidgetProgressView updateRotating, progress = " + rotType);
        if (mCurrentState == null) {
            return;
        }
        mCurrentState.updateRotating(rotType);
    }

    @Override
    public boolean shouldNotify() {
        return isNotify();
    }

    /**
     * Progress from the handler is handled per state: rolled toward in the initial state, shown at
     * once when idle, ignored while rotating.
     */
    @Override
    public void refreshWidgetView(int currentProgress) {
        if (mCurrentState == null) {
            return;
        }
        mCurrentState.onRefresh(currentProgress);
    }

    /**
     * Live memory percent from WidgetCleanManager, the target every state rolls or jumps to.
     */
    @Override
    public int getCurrentMemPercent() {
        return WidgetCleanManager.getCurrentMemPercent(getContext());
    }

    /**
     * bean for store data.
     */
    public static class IconParamHolder {
        /**
         * Geometry copied from the launcher icon: top margin for the ring's parent, margin for the
         * text, the ring's bounds and the label size in pixels.
         */
        public final int imageTop;

        public final int textTop;

        public final Rect imageRect;

        public final float textSize;

        /**
         * Fallback used when no icon views are found; all values come from default dimension
         * resources, with the rect anchored at 0,0.
         */
        public IconParamHolder(Context context) {
            Resources res = context.getResources();
            imageTop = (int) res.getDimension(R.dimen.widget_image_progress_top_margin_default);
            textTop = (int) res.getDimension(R.dimen.widget_text_drawable_padding_default);
            imageRect = new Rect(0, 0,
                    (int) res.getDimension(R.dimen.widget_image_progress_width_default),
                    (int) res.getDimension(R.dimen.widget_image_progress_height_default));
            textSize = res.getDimension(R.dimen.widget_text_text_size_default);
        }

        /**
         * The second argument is stored as textTop, which adapterWidgetView applies as this view's
         * bottom margin.
         */
        public IconParamHolder(int top, int bottom, Rect rect, float textSize) {
            imageTop = top;
            textTop = bottom;
            imageRect = rect;
            this.textSize = textSize;
        }
    }

    /**
     * updateType 1 carries the toast text in cleanProgress; 0, also used when the key is absent,
     * carries the rotate type as a number string; other types are ignored.
     */
    public void onCallRemoteable(Bundle extra) {
        if (extra == null) {
            Logger.warn("Launcher.WidgetProgressView onCallRemoteable get bundle is null");
            return;
        }

        int cmdNumber = extra.getInt("updateType", 0);
        String progress = extra.getString("cleanProgress", "");
        switch (cmdNumber) {
            case 1:
                updateCleanToast(progress);
                break;

            case 0:
                updateRotating(DataProcessUtil.string2Int(progress));
                break;

            default:
                break;
        }
    }
}
