/*
 * Image view that draws a row of page-indicator dots, one per child of the attached workspace,
 * centered horizontally, with the current page shown by the selected bitmap. setSimple or
 * setSimpleFolder must be called first; until then onDraw draws nothing. setCurrentScreen only
 * stores the index, so a redraw has to be requested separately. Touches are passed to the
 * superclass but reported as unhandled.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class SimpleQuickNavigation extends HwImageView {
    public Paint mPaint;

    public Bitmap mNormalPoint;

    public Bitmap mSelectPoint;

    public int mCurrentScreen;

    public int mIdcSpaceWidth;

    public int screenCount;

    public int mStartPos;

    public float startPosX = 0;

    public float startPosY = 0;

    public SimpleWorkspace mWorkspace;

    public SimpleWorkspace mFolderWorkspace;

    public SimpleUILauncher mSimple;

    public SimpleFolder mSimpleFolder;

    /**
     * This constructor calls initialize(), so the paint, the dot bitmaps and the spacing are set
     * here.
     */
    public SimpleQuickNavigation(Context context) {
        super(context);
        initialize(context);
    }

    public SimpleQuickNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SimpleQuickNavigation(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public final void initialize(Context context) {
        Resources resources = getContext().getResources();
        // Used as the top edge of the selected dot. Normal dots are shifted from it so that their
        // centers line up.
        startPosY = resources.getDimension(R.dimen.nav_dot_pos_y);
        mIdcSpaceWidth = (int) (getContext().
                getResources().getDimension(R.dimen.idc_space_width_quick_nav));
        mPaint = new Paint();

        Drawable normalDra = context.getResources().getDrawable(
                R.drawable.night_icon_point_no_attentive);
        Drawable selectDra = context.getResources().getDrawable(
                R.drawable.night_icon_point_on_attentive);
        // The day dot drawables replace the night ones only when the context is a SimpleFolder and
        // the editing background color is judged light.
        if (context instanceof SimpleFolder) {
            int wpEditingBg = resources.getColor(R.color.wp_editing_background);
            if (ViewUtils.judgeColorIsLight(wpEditingBg)) {
                normalDra = context.getResources().getDrawable(R.drawable.day_icon_point_no_attentive);
                selectDra = context.getResources().getDrawable(R.drawable.day_icon_point_on_attentive);
            }
        }
        mNormalPoint = GraphicUtil.drawableToBitmap(normalDra);
        mSelectPoint = GraphicUtil.drawableToBitmap(selectDra);
    }

    /**
     * <br> Description:
     *      get the current screen index
     *
     * @return int the current screen index
     */
    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * <br> Description:
     *      set the current screen index.
     *
     * @param currentScreen the current screen index
     */
    public void setCurrentScreen(int currentScreen) {
        mCurrentScreen = currentScreen;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == mWorkspace && null == mFolderWorkspace) {
            return;
        }
        super.onDraw(canvas);
        int screennum;
        // When both workspaces are set, the main workspace's page count wins.
        if (null == mWorkspace) {
            screennum = mFolderWorkspace.getChildCount();
        } else {
            screennum = mWorkspace.getChildCount();
        }
        screenCount = screennum;
        mPaint.setAntiAlias(true);
        mStartPos = startPosition();
        for (int i = 0; i < screenCount; i++) {
            startPosX = position(mStartPos, i);
            if (i == mCurrentScreen) {
                // Shifts the selected dot so it is centered on the slot of a normal dot. For a
                // normal dot 10px wide and a selected dot 16px wide, the selected dot is drawn 3px
                // left of the slot.
                canvas.drawBitmap(mSelectPoint, startPosX
                        + mNormalPoint.getWidth() / 2.0F
                        - mSelectPoint.getWidth() / 2.0F, startPosY, mPaint);
            } else {
                // Moves the normal dot down by half the height difference, so its vertical center
                // matches the selected dot's center.
                canvas.drawBitmap(mNormalPoint, startPosX, startPosY
                        - mNormalPoint.getHeight() / 2.0F + mSelectPoint.getHeight() / 2.0F, mPaint);
            }
        }
    }

    public final int position(int startPos, int i) {
        return startPos + i * mIdcSpaceWidth;
    }

    public final int startPosition() {
        // The total span is the gaps between dot starts plus one dot width. For 4 screens, a
        // spacing of 30 and a 10px dot: 3*30+10=100. In a 300px view, extra is 200 and the start
        // is 100.
        int normalWidth = (screenCount - 1) * mIdcSpaceWidth + mNormalPoint.getWidth();
        int extraWidth = this.getWidth() - normalWidth;
        // An arithmetic shift halves the value, rounding toward negative infinity. When the dots
        // are wider than the view, the result is negative and the row starts left of the view.
        return extraWidth >> 1;
    }

    public void setSimple(SimpleUILauncher simple) {
        mSimple = simple;
        mWorkspace = mSimple.getWorkspace();
        // Copied once here. Later page changes reach this view only through setCurrentScreen.
        mCurrentScreen = mWorkspace.getCurrentScreen();
    }

    public void setSimpleFolder(SimpleFolder folder) {
        mSimpleFolder = folder;
        mFolderWorkspace = mSimpleFolder.getWorkspace();
        mCurrentScreen = mFolderWorkspace.getCurrentScreen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Always reports the event as unconsumed, whatever the superclass did with it.
        return false;
    }

    /**
     * SimpleQuickNavigation's layout callbacks.
     */
    public interface NaviPointLayoutChange {
        /**
         * SimpleQuickNavigation's layout callbacks.
         *
         * @param l the left of screen
         * @param t the top of screen
         * @param r the right of screen
         * @param b the bottom of screen
         */
        void layoutNavigationPoint(int l, int t, int r, int b);
    }
}
