/*
 * Draws a row of page-indicator dots centered across the current screen width, one bitmap per
 * page. The current page uses the selected bitmap at full opacity, and every other page uses the
 * normal bitmap at reduced alpha. The bitmaps, spacing and dark-mode choice are loaded once in
 * initialize, which may also rescale both bitmaps by a factor read from resources. Callers set the
 * page count and current page; onDraw then computes the start x, stores each dot's x in
 * mEquidistantPointPosMap and draws the dots along the top edge. Nothing is drawn when there is
 * exactly one page.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;

public class SettingCardNavigationView extends View {
    private static final String TAG = "SettingCardNavigationView ";

    // 用来存放指示点的等距横坐标
    public SparseIntArray mEquidistantPointPosMap = new SparseIntArray();

    // 顶部点点指引键位图-未选中黑色
    public Bitmap mNormalBlackBitmap;

    // 顶部点点指引键位图-选中蓝色
    public Bitmap mSelectBlueBitmap;

    /**
     * Distance in pixels from one dot's left edge to the next dot's left edge, not the gap between
     * them.
     */
    public int mIdcSpaceWidth; // 顶部点点指引键间距

    public Paint mPaint; // 画笔

    // 屏幕总数
    public int mCount;

    // 当前屏幕
    public int mCurrentScreen;

    // 深色模式
    public boolean isDarkMode;

    public RotationMode mRotationMode = RotationMode.NORMAL;

    public SettingCardNavigationView(Context context) {
        super(context);
        initialize(context);
    }

    public SettingCardNavigationView(Context context, AttributeSet attriSet) {
        super(context, attriSet);
        initialize(context);
    }

    public SettingCardNavigationView(Context context, AttributeSet attriSet, int defStyle) {
        super(context, attriSet, defStyle);
        initialize(context);
    }

    public final void initialize(Context context) {
        if (context == null) {
            return;
        }
        // Dark mode must be read before resourceResolution, because it picks which drawable
        // becomes the unselected-dot bitmap.
        isDarkMode = CardCustomizeHelper.isDarkModeStatus();
        resourceResolution(context);

        float imageScale = 1.0f;
        imageScale = DataProcessUtil
                .string2Float(getContext().getResources()
                        .getString(2131167133),
                        imageScale);
        // A factor of exactly 1.0 keeps the bitmaps as loaded.
        if (Float.compare(imageScale, 1.0f) == 0) {
            return;
        }

        int normalBlackBitmapHeight = mNormalBlackBitmap.getHeight();
        // A zero height would divide by zero in the width scaling, so scaling is skipped in that
        // case.
        if (normalBlackBitmapHeight > 0) {
            int normalBlackBitmapWidth = mNormalBlackBitmap.getWidth();
            int selectBlueBitmapWidth = mSelectBlueBitmap.getWidth();
            int selectBlueBitmapHeight = mSelectBlueBitmap.getHeight();

            // Heights are multiplied by the factor and widths follow the original aspect ratio;
            // e.g. a 12x8 bitmap at factor 1.5 gets height 12 and width 12 * 12 / 8 = 18.
            int scaledNormalBlackBitmapHeight = (int) (normalBlackBitmapHeight * imageScale);
            normalBlackBitmapWidth = (normalBlackBitmapWidth * scaledNormalBlackBitmapHeight)
                    / normalBlackBitmapHeight;

            int scaledSelectBlueBitmapHeight = (int) (selectBlueBitmapHeight * imageScale);
            selectBlueBitmapWidth = (selectBlueBitmapWidth * scaledSelectBlueBitmapHeight)
                    / selectBlueBitmapHeight;

            // Both widths are computed from the original bitmaps before either bitmap is replaced.
            mNormalBlackBitmap = Bitmap.createScaledBitmap(mNormalBlackBitmap,
                    normalBlackBitmapWidth, scaledNormalBlackBitmapHeight, true);
            mSelectBlueBitmap = Bitmap.createScaledBitmap(mSelectBlueBitmap, selectBlueBitmapWidth,
                    scaledSelectBlueBitmapHeight, true);
        }
    }

    public final void resourceResolution(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mIdcSpaceWidth = getResources()
                .getDimensionPixelSize(2131165675);
        Drawable blackDrawable = context.getDrawable(2131232916);
        Drawable blackMaskDrawable = context.getDrawable(2131232918);
        // 获取顶部点点指引键位图-未选中黑色
        if (isDarkMode) {
            mNormalBlackBitmap = GraphicUtil.drawableToBitmap(blackMaskDrawable);
        } else {
            mNormalBlackBitmap = GraphicUtil.drawableToBitmap(blackDrawable);
        }
        // 获取顶部点点指引键位图-选中蓝色
        Drawable blueDrawable = context.getDrawable(2131232920);
        mSelectBlueBitmap = GraphicUtil.drawableToBitmap(blueDrawable);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * 设置当前页
     * @param screen
     *            当前页
     */
    public void setCurrentScreen(int screen) {
        // Negative pages clamp to 0, and an unchanged page skips the redraw.
        screen = Math.max(0, screen);
        if (screen == mCurrentScreen) {
            return;
        }
        mCurrentScreen = screen;
        invalidate();
    }

    /**
     * 设置页数
     * @param count
     *            设置页数
     */
    public void setCount(int count) {
        mCount = count;
    }

    /**
     * 刷新
     */
    public void refresh() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger.info(TAG, "SimpleNavigationView, count: " + mCount);
        // A single page shows no indicator; a count of zero still reaches drawing, where the loop
        // draws nothing.
        if (mCount == 1) {
            return;
        }
        // Draw the background
        super.onDraw(canvas);

        // 等距绘制按钮
        int startPos = calculatePos(mCount);
        recordPos(mCount, startPos);
        // Passing 0 as the last argument places every dot at the top edge of the view.
        drawPoints(canvas, mCount, mCurrentScreen, 0);
    }

    public final void drawPoints(Canvas canvas, int count, int currentScreen, float left) {
        for (int i = 0; i < count; i++) {
            // 绘制起始位置
            float x = getStartPosX(i);
            // 绘制相关
            Bitmap bitmap;
            // The selected dot is opaque; the others use alpha 76 in dark mode and 38 otherwise.
            if (i == currentScreen) {
                bitmap = mSelectBlueBitmap;
                mPaint.setAlpha(255);
            } else {
                bitmap = mNormalBlackBitmap;
                if (isDarkMode) {
                    mPaint.setAlpha(76);
                } else {
                    mPaint.setAlpha(38);
                }
            }
            drawPointBitmap(canvas, bitmap, x, left);
        }
    }

    /**
     * The y argument sets the vertical offset; a missing bitmap is logged and skipped instead of
     * stopping the whole row.
     */
    public final void drawPointBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
        if (bitmap == null) {
            Logger.err(TAG, "drawPointBitmap#point is null");
            return;
        }
        canvas.drawBitmap(bitmap, x, y, mPaint);
    }

    // 依据索引值，获取等距点的起始横坐标位置
    public final float getStartPosX(int index) {
        return mEquidistantPointPosMap.get(index);
    }

    // 计算等距点绘制时的第一个起点位置
    public final int calculatePos(int count) {
        // 等距点总长
        int totalWidth = mNormalBlackBitmap.getWidth() + (count - 1) * mIdcSpaceWidth;
        // 屏幕总宽度，单位像素
        int screenWidth = LayoutUtil.getCurrentScreenWidth(LauncherApplication.getActiveInstance());
        // 居中显示
        int startPos = (screenWidth - totalWidth) / 2;
        return startPos;
    }

    // 记录等距点的初始坐标
    public final void recordPos(int count, int startPos) {
        // Continuing that example, the dots start at 515, 535 and 555. Entries left over from an
        // earlier, larger count stay in the map but are not read.
        for (int i = 0; i < count; i++) {
            int posAtIndex = startPos + i * mIdcSpaceWidth;
            mEquidistantPointPosMap.put(i, posAtIndex);
        }
    }
}
