/*
 * Shows a folder tile whose pressed outline appears only after a finger has rested on it for a
 * while. After inflation it finds its title and its SimpleFolderPreView child, and loads the
 * outline drawable once. applyAppFromBubbleView sets the background, title and tag. setContentApps
 * hands the preview one of two static app lists, chosen by the system-folder flag. Touch events
 * post or cancel a delayed runnable that sets the pressed state, and onDraw paints the outline
 * while that state holds.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.hihonor.android.launcher.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SimpleFolderIcon extends RelativeLayout {
    public HwTextView mAppTitle;

    public Context mContext;

    public Drawable mOnTouchDrawble;

    public SimpleFolderPreView mSimpleFolderPreView;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so delayed
     * runnables run on that thread.
     */
    public Handler mPostDrawHandler = new Handler() {};

    /**
     * Chooses the list in setContentApps, so setSystemAppFolder must be called before it.
     */
    public boolean mIsSystemAppFolder;

    public SimpleFolderIcon(Context context) {
        this(context, null);
    }

    public SimpleFolderIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFolderIcon(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Resources res = mContext.getResources();
        mAppTitle = findViewById(R.id.SimpleFolderText);
        SimpleUtilities.setTextViewMaxLines(mAppTitle, 2);
        // Loaded once here and reused on every pressed draw, so drawBubbleOutline needs
        // onFinishInflate to have run first.
        mOnTouchDrawble = res.getDrawable(R.drawable.bubble_shadow);
        mSimpleFolderPreView = findViewById(R.id.folder_preview);
    }

    public void applyAppFromBubbleView(SimpleItemInfo info, String title) {
        String fixedBackground = CustSimpleUIManager.getInstance(mContext).getFixedBackground(info, "bg_folder");
        Resources res = getResources();
        // getIdentifier returns 0 for an unknown name, and setBackgroundResource(0) then clears
        // the background.
        int id = res.getIdentifier(fixedBackground, "drawable", "com.hihonor.android.launcher");
        setBackgroundResource(id);
        mAppTitle.setText(title);
        // Keeps the item info on the view so code holding only the view can get it back through
        // getTag.
        setTag(info);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            drawBubbleOutline(canvas);
        }
    }

    public final void drawBubbleOutline(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        canvas.save();
        // Offsetting by the scroll position keeps the outline over the visible area; save and
        // restore stop the shift from leaking into later drawing.
        canvas.translate(getScrollX(), getScrollY());
        mOnTouchDrawble.setBounds(0, 0, viewWidth, viewHeight);
        mOnTouchDrawble.draw(canvas);
        canvas.restore();
    }

    public void setContentApps() {
        if (mIsSystemAppFolder) {
            mSimpleFolderPreView.setContent(SimpleLauncherModel.sOtherApps);
        } else {
            mSimpleFolderPreView.setContent(SimpleLauncherModel.sDownloadApps);
        }
    }

    /**
     * Runs 200 ms after ACTION_DOWN, forcing the pressed state and a redraw so onDraw shows the
     * outline.
     */
    public Runnable mDrawOutlineRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPressed()) {
                setPressed(true);
            }
            postInvalidate();
        }
    };

    public void setSystemAppFolder(boolean isSystemAppFolder) {
        mIsSystemAppFolder = isSystemAppFolder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean success = super.onTouchEvent(event);
        int motionEventAction = event.getAction();
        switch (motionEventAction) {
            case MotionEvent.ACTION_DOWN:
                // show the Outline at a delay
                mPostDrawHandler.postDelayed(mDrawOutlineRunnable, 200);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the pending runnable means a tap shorter than 200 ms never sets the
                // pressed state after the finger lifts.
                mPostDrawHandler.removeCallbacks(mDrawOutlineRunnable);
                if (isPressed()) {
                    setPressed(false);
                }
                postInvalidate();
                break;
            default:
                break;
        }
        return success;
    }

    public String getText() {
        return mAppTitle.getText().toString();
    }
}
