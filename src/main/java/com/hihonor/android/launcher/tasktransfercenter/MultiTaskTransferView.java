/*
 * Draws a task snapshot as a rounded rectangle whose bounds can change while an animation runs:
 * either one full-screen bitmap, or two split-screen parts with a divider bitmap between them.
 * Callers set the multi-window flag before handing over a list of ClipImageInfo. Setting the list
 * orders a two-entry list, loads the divider and builds one BitmapShader per entry. setValues then
 * moves mRoundRect and the corner radius, and each onDraw paints a background followed by every
 * shader clipped to its share of mRoundRect. Shader matrices are computed only on the first draw
 * after a list is set, and clearClipImageInfoList releases the snapshots and the divider bitmap.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

public class MultiTaskTransferView extends HwImageView {
    private static final String TAG = "MultiTaskTransferView";

    /**
     * Split drawing, sorting and the divider apply only when the list holds exactly this many
     * entries.
     */
    private static final int TOTAL_DRAG_LINE_NUM = 2;

    /**
     * Path.addRoundRect takes an x and y radius for each of the four corners, so eight values are
     * needed.
     */
    private static final int RADIUS_ARRAY_LENGTH = 8;

    /**
     * When both entries report this window mode, drawDragLine draws no divider.
     */
    private static final int WINDOWING_MODE_MULTI_WINDOW_UP_AND_DOWN = 103;

    /**
     * setClipImageInfoList reads this to choose its branch, so it must be set before the list is.
     */
    public boolean mIsMultiWindows;

    public float mCornerRadius;

    /**
     * Set by setScreenSize and overwritten by onMeasure with the spec size. It sizes the fallback
     * bitmap in createBitmapShader, the scale in processBitmapScale and the reverse-landscape
     * check in setMultiRect.
     */
    public int mScreenWidth;

    public int mScreenHeight;

    /**
     * Replaced by setClipImageInfoList and set to null by clearClipImageInfoList, so each draw
     * path checks it before indexing.
     */
    public volatile List<ClipImageInfo> mClipImageInfoList;

    /**
     * Current outer bounds of the snapshot in view coordinates; the clip rectangles, the divider
     * and the background are all derived from it.
     */
    public RectF mRoundRect = new RectF();

    public float[] mTempRadius = new float[RADIUS_ARRAY_LENGTH];

    /**
     * Filled with the divider's position by setMultiRect, then narrowed to mRoundRect in
     * drawDragLine on the same frame.
     */
    public RectF mDragLineRect = new RectF();

    /**
     * Part of the view given to entry 0; drawRoundRect intersects it with the rounded outline.
     */
    public RectF mPriCutRoundRect = new RectF();

    /**
     * Part of the view given to entry 1, used the same way as the primary rectangle.
     */
    public RectF mSecCutRoundRect = new RectF();

    /**
     * Loaded from the dragLineLength dimension; used as the divider's long side.
     */
    public int mDragLineWidth;

    /**
     * Loaded from the dragLineWidth dimension; used as the divider's thickness across the gap
     * between the two windows.
     */
    public int mDragLineHeight;

    /**
     * Divider bitmap drawn by drawDragLine; recycled and nulled by clearClipImageInfoList.
     */
    public Bitmap mSplitBarBitMap;

    public RectF mBackGroundRect = new RectF();

    /**
     * Keeps its default colour until a split-screen draw sets it to opaque black.
     */
    public Paint mBackgroundPaint = new Paint();

    /**
     * Reused each frame to hold the rounded outline intersected with one part's rectangle, which
     * avoids allocating a Path per draw.
     */
    public Path mTmpPath = new Path();

    public Path mOpPath = new Path();

    /**
     * Shader local matrices are set only when this equals 1, i.e. on the first onDraw after a list
     * is set; later frames reuse them.
     */
    public int mDrawCount = 0;

    /**
     * 初始化resources
     *
     * @param context 上下文Context对象
     */
    public MultiTaskTransferView(@NonNull Context context) {
        super(context);
        // Dimensions come from the application's resources rather than from the context passed in.
        Resources resources = LauncherApplication.getActiveInstance().getResources();
        mDragLineWidth = resources
                .getDimensionPixelSize(R.dimen.hnmultiwin_windowDecor_dragLineLength);
        mDragLineHeight = resources
                .getDimensionPixelSize(R.dimen.hnmultiwin_windowDecor_dragLineWidth);
    }

    /**
     * 设置屏幕的宽高
     *
     * @param screenWidth 屏幕宽
     * @param screenHeight 屏幕高
     * @param cornerRadius 圆角半径
     */
    public void setScreenSize(int screenWidth, int screenHeight, float cornerRadius) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        // Resets the bounds to the full screen, which discards any animated bounds set earlier by
        // setValues.
        mRoundRect.set(0, 0, mScreenWidth, mScreenHeight);
        mCornerRadius = cornerRadius;
    }

    /**
     * 设置快照图List
     *
     * @param clipImageInfoList 快照信息List
     */
    public void setClipImageInfoList(List<ClipImageInfo> clipImageInfoList) {
        mClipImageInfoList = clipImageInfoList;
        // Resetting to zero makes the next onDraw see a count of 1, the only frame on which shader
        // matrices are rebuilt for this list.
        mDrawCount = 0;
        if (isClipImageInfoListValid()) {
            Logger.info(TAG, "setClipImageInfoList mIsMultiWindows = " + mIsMultiWindows);
            if (!mIsMultiWindows) {
                // The bitmap also goes to the ImageView, because onDraw requires a drawable in
                // single mode and drawSingleWindow reads getImageMatrix.
                setImageBitmap(mClipImageInfoList.get(0).getBitmap());
                createBitmapShader(mClipImageInfoList.get(0));
            } else {
                // Sorting runs before the divider is chosen and the shaders are built, so that
                // index 0 is the primary window in every later step.
                sortClipImageInfo();
                setSplitBarBitMap();
                for (ClipImageInfo clipImageInfo : mClipImageInfoList) {
                    createBitmapShader(clipImageInfo);
                }
            }
        } else {
            Logger.err(TAG, "setClipImageInfoList ClipImageInfo List is not Valid!!");
        }
    }

    /**
     * 设置是否为分屏
     *
     * @param isMultiWindows 是否多窗口领航
     */
    public void setIsMultiWindows(boolean isMultiWindows) {
        mIsMultiWindows = isMultiWindows;
    }

    public final void setSplitBarBitMap() {
        if (!mIsMultiWindows || mClipImageInfoList.size() != TOTAL_DRAG_LINE_NUM) {
            return;
        }
        final int resID;
        // The divider drawable depends on whether the second entry starts away from the left edge
        // (side by side) or at x = 0 (stacked).
        if (mClipImageInfoList.get(1).getBounds().left != 0) {
            resID = R.drawable.quick_switch_center_divider_up;
        } else {
            resID = R.drawable.quick_switch_center_divider_down;
        }

        Bitmap lineParts = GraphicUtil.drawableToBitmap(getContext().getDrawable(resID));
        mSplitBarBitMap = lineParts;
    }

    public final void sortClipImageInfo() {
        if (!mIsMultiWindows || mClipImageInfoList.size() != TOTAL_DRAG_LINE_NUM) {
            return;
        }
        // Without thumbnail data there is no windowing mode to compare, so the given order is
        // kept.
        if (mClipImageInfoList.get(0).getThumbnailData() == null
                || mClipImageInfoList.get(1).getThumbnailData() == null) {
            return;
        }
        // Puts the entry with the smaller windowingMode first. For example, modes 5 and 3 are
        // swapped so that 3 is at index 0. The caller's list is changed in place with set, so it
        // must be mutable.
        if (mClipImageInfoList.get(0).getThumbnailData().windowingMode
                > mClipImageInfoList.get(1).getThumbnailData().windowingMode) {
            ClipImageInfo primary = mClipImageInfoList.get(0);
            ClipImageInfo secondary = mClipImageInfoList.get(1);
            mClipImageInfoList.set(0, secondary);
            mClipImageInfoList.set(1, primary);
        }
    }

    public final void createBitmapShader(ClipImageInfo clipImageInfo) {
        // Cleared first, so a build that fails leaves a null shader, and onDraw then skips the
        // whole frame.
        clipImageInfo.setBitmapShader(null);
        Bitmap bitmap = clipImageInfo.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            Logger.info(TAG, " createBitmapShader setBitmapShader");
            clipImageInfo.setBitmapShader(
                    new BitmapShader(bitmap,
                            Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP
                    )
            );
            // Each entry gets its own Paint, because the draw methods set that entry's shader on
            // it.
            Paint paint = new Paint();
            clipImageInfo.setPaint(paint);
        } else {
            Logger.info(TAG, " createBitmapShader bitmap is null.");
            Drawable imageDrawable = getDrawable();
            // Both sizes must be positive, because Bitmap.createBitmap throws for a zero or
            // negative width or height.
            boolean isSizeValid = mScreenWidth > 0 && mScreenHeight > 0;
            if (imageDrawable == null || !isSizeValid) {
                Logger.err(TAG, " can not createBitmapShader");
                return;
            }
            // Fallback: the ImageView's current drawable is rendered at screen size and wrapped in
            // a shader instead of the missing snapshot.
            Bitmap imageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                    Bitmap.Config.ARGB_8888
            );
            Canvas imageCanvas = new Canvas(imageBitmap);
            imageDrawable.setBounds(0, 0, mScreenWidth, mScreenHeight);
            imageDrawable.draw(imageCanvas);
            clipImageInfo.setBitmapShader(
                    new BitmapShader(imageBitmap,
                            Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP
                    )
            );
        }
    }

    public final boolean isClipImageInfoListValid() {
        // A null or empty list fails, and so does any list with a single null element.
        if (mClipImageInfoList == null || mClipImageInfoList.isEmpty()) {
            Logger.err(TAG, "isClipImageInfoListValid mClipImageInfoList = " + mClipImageInfoList);
            return false;
        }

        for (ClipImageInfo clipImageInfo : mClipImageInfoList) {
            if (clipImageInfo == null) {
                Logger.err(TAG, "isClipImageInfoListValid clipImageInfo == null");
                return false;
            }
        }
        return true;
    }

    /**
     * 设置变化的宽高值
     *
     * @param valueRect 变化的宽高
     * @param cornerRadius 圆角半径
     */
    public void setValues(RectF valueRect, float cornerRadius) {
        mRoundRect.set(valueRect);
        mCornerRadius = cornerRadius;
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec 宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // The screen fields take the spec sizes directly, whatever measure mode the spec
            // carries.
            mScreenWidth = width;
            mScreenHeight = height;
            setMeasuredDimension(mScreenWidth, mScreenHeight);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // mRoundRect is filled only when it is still empty, so bounds already set by
            // setScreenSize or setValues survive a remeasure.
            if (mRoundRect.isEmpty()) {
                mRoundRect.set(0, 0, mScreenWidth, mScreenHeight);
            }
        } catch (IllegalStateException e) {
            Logger.err(TAG + " onMeasure :" + e.getMessage());
        }
    }

    /**
     * onDraw
     *
     * @param canvas 是指提供在其中绘制内容的画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        Drawable imageDrawable = getDrawable();
        // Counted on every call, including frames that return early; the matrix setup runs only
        // when the count reads 1.
        mDrawCount++;
        // The background is painted before the validity checks, so even a frame that is skipped
        // shows the rounded background.
        drawBackground(canvas, mCornerRadius);
        canvas.save();
        // Single mode also needs the ImageView drawable; split mode draws only from the shaders.
        if ((!mIsMultiWindows && imageDrawable == null) || !isClipImageInfoListValid()) {
            canvas.restore();
            Logger.err(TAG, "can not draw cause drawable == null or ClipImageInfoList not Valid");
            return;
        }
        for (ClipImageInfo clipImageInfo : mClipImageInfoList) {
            // One entry without a shader cancels the whole frame rather than drawing a partial
            // split.
            if (clipImageInfo.getBitmapShader() == null) {
                canvas.restore();
                Logger.err(TAG, "can not draw cause clipImageInfo.getBitmapShader() == null");
                return;
            }
        }
        if (!mIsMultiWindows) {
            // 绘制全屏
            drawSingleWindow(canvas, mCornerRadius);
        } else {
            // 绘制分屏
            drawMultiWindow(canvas, mCornerRadius);
        }
        canvas.restore();
    }

    /**
     * 清除快照图集合
     */
    public void clearClipImageInfoList() {
        if (mClipImageInfoList != null) {
            // 遍历快照并逐个清理
            for (ClipImageInfo clipImageInfo : mClipImageInfoList) {
                if (clipImageInfo != null) {
                    clipImageInfo.clearClipImageInfo();
                }
            }
        }
        // 置空数组；
        mClipImageInfoList = null;

        if (mSplitBarBitMap != null) {
            mSplitBarBitMap.recycle();
            mSplitBarBitMap = null;
        }
    }

    // 绘制背景
    public final void drawBackground(Canvas canvas, float radius) {
        // Inset by one pixel on each side. For example, bounds 0,0,1080,2340 give 1,1,1079,2339.
        mBackGroundRect.set(mRoundRect.left + 1, mRoundRect.top + 1, mRoundRect.right - 1,
                mRoundRect.bottom - 1
        );
        if (mIsMultiWindows) {
            mBackgroundPaint.setColor(0xFF000000);
        }
        canvas.drawRoundRect(mBackGroundRect, radius, radius, mBackgroundPaint);
    }

    public final void drawSingleWindow(Canvas canvas, float cornerRadius) {
        ClipImageInfo clipImageInfo = mClipImageInfoList.get(0);
        Paint paint = clipImageInfo.getPaint();

        int bitmapWidth = clipImageInfo.getBitmapWidth();
        int bitmapHeight = clipImageInfo.getBitmapHeight();
        boolean isBitmapValid = bitmapWidth > 0 && bitmapHeight > 0;
        // 首帧绘制，如果图片很小，使用imageMatrix重新作用到mBitmapShader，使其不居中
        if (mDrawCount == 1 && isBitmapValid) {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            // Overwrites only the scale and translation entries, so any other entries of the image
            // matrix are kept.
            processBitmapScale(bitmapWidth, bitmapHeight, values);
            Matrix imageMatrix = new Matrix();
            imageMatrix.setValues(values);
            clipImageInfo.getBitmapShader().setLocalMatrix(imageMatrix);
            Logger.info(TAG + " bitmap is smaller, use getImageMatrix() for mBitmapShader:"
                    + getImageMatrix() + " imageMatrix:" + imageMatrix
            );
        }
        paint.setShader(clipImageInfo.getBitmapShader());
        // With CLAMP tiling, any area outside the scaled bitmap repeats its edge pixels inside the
        // rounded rectangle.
        canvas.drawRoundRect(mRoundRect, cornerRadius, cornerRadius, paint);
    }

    public final void processBitmapScale(int bitmapWidth, int bitmapHeight, float[] values) {
        // For example, a 1080x2340 view with a 540x1170 bitmap gives scales 2 and 2 with zero
        // translation, so the bitmap fills the view from its top-left corner. Index 0 is
        // Matrix.MSCALE_X.
        float scaleWidth = mScreenWidth;
        float scaleHeight = mScreenHeight;
        float scaleX = scaleWidth / bitmapWidth;
        float scaleY = scaleHeight / bitmapHeight;
        values[0] = scaleX;
        values[Matrix.MSCALE_Y] = scaleY;
        values[Matrix.MTRANS_X] = 0f;
        values[Matrix.MTRANS_Y] = 0f;
    }

    public final void drawMultiWindow(Canvas canvas, float cornerRadius) {
        if (mClipImageInfoList.size() != TOTAL_DRAG_LINE_NUM) {
            return;
        }

        for (ClipImageInfo clipImageInfo : mClipImageInfoList) {
            if (clipImageInfo.getBounds() == null) {
                return;
            }
        }

        // Computes both clip rectangles and the divider rectangle from the current bounds; this
        // runs every frame, so they follow mRoundRect.
        setMultiRect(mClipImageInfoList.get(0).getBounds(), mClipImageInfoList.get(1).getBounds());

        // Order matters: the shader matrices must be set before the parts are painted.
        calculateTranslate();

        // Entry 0 is painted first, then entry 1, and the divider is drawn last on top of both.
        drawRoundRect(canvas, cornerRadius, mPriCutRoundRect, 0);

        drawRoundRect(canvas, cornerRadius, mSecCutRoundRect, 1);

        // 绘制子窗口的分屏拖动竖线
        drawDragLine(canvas);
    }

    /**
     * i selects the list entry, where 0 is the primary window and 1 is the secondary window.
     */
    public final void drawRoundRect(Canvas canvas, float cornerRadius, RectF clipRoundRect, int i) {
        canvas.save();
        setOverrideRect(clipRoundRect, cornerRadius);
        ClipImageInfo clipImageInfo = mClipImageInfoList.get(i);
        Paint paint2 = clipImageInfo.getPaint();
        // The path is empty when the part's rectangle does not overlap the rounded outline, and
        // then nothing is drawn.
        if (!mTmpPath.isEmpty()) {
            canvas.drawPath(mTmpPath, paint2);
        }
        canvas.restore();
    }

    public final void setOverrideRect(RectF multiClipRoundRect, float radius) {
        mTmpPath.reset();
        initRadiusArray(radius, false);
        // All four corners are rounded. After the intersection, only the outer corners that fall
        // inside this part stay rounded, and the edges along the split are straight.
        mTmpPath.addRoundRect(mRoundRect, mTempRadius, Path.Direction.CW);
        mOpPath.reset();
        mOpPath.addRect(multiClipRoundRect.left, multiClipRoundRect.top, multiClipRoundRect.right,
                multiClipRoundRect.bottom, Path.Direction.CW
        );
        mTmpPath.op(mOpPath, Path.Op.INTERSECT);
    }

    public final void initRadiusArray(float radius, boolean isInitZero) {
        for (int i = 0; i < RADIUS_ARRAY_LENGTH; i++) {
            // true gives square corners; this class only ever passes false.
            mTempRadius[i] = isInitZero ? 0 : radius;
        }
    }

    public final void drawDragLine(Canvas canvas) {
        if (mClipImageInfoList == null || mClipImageInfoList.size() != TOTAL_DRAG_LINE_NUM) {
            return;
        }

        boolean isUpDown =
                mClipImageInfoList.get(0).getWindowMode() == WINDOWING_MODE_MULTI_WINDOW_UP_AND_DOWN
                        && mClipImageInfoList.get(1).getWindowMode()
                        == WINDOWING_MODE_MULTI_WINDOW_UP_AND_DOWN;
        // Both entries must report the mode to suppress the divider; if only one does, the divider
        // is still drawn.
        if (isUpDown) {
            return;
        }

        // Intersects the divider with the current bounds so that it never extends past the
        // shrinking snapshot.
        float left = Math.max(mRoundRect.left, mDragLineRect.left);
        float top = Math.max(mRoundRect.top, mDragLineRect.top);
        float right = Math.min(mRoundRect.right, mDragLineRect.right);
        float bottom = Math.min(mRoundRect.bottom, mDragLineRect.bottom);
        // An empty intersection, for example when the bounds have shrunk away from the gap, draws
        // no divider.
        if (top >= bottom) {
            return;
        }
        if (left >= right) {
            return;
        }
        mDragLineRect.set(left, top, right, bottom);
        if (mSplitBarBitMap != null) {
            // A null source rectangle stretches the whole bitmap into the target rectangle.
            canvas.drawBitmap(mSplitBarBitMap, null, mDragLineRect, null);
        }
    }

    // 计算实际绘制的变换,按窗口大小缩放图像
    public final void calculateTranslate() {
        for (ClipImageInfo clipImageInfo : mClipImageInfoList) {
            // Only the first frame after a list is set builds the matrices; later frames reuse
            // them while mRoundRect animates.
            if (mDrawCount == 1) {
                int bitmapWidth = clipImageInfo.getBitmapWidth();
                int bitmapHeight = clipImageInfo.getBitmapHeight();
                float widthScale = 1.0f;
                float heightScale = 1.0f;
                // A zero bitmap size keeps a scale of 1 and avoids dividing by zero.
                boolean isBitmapValid = bitmapWidth != 0 && bitmapHeight != 0;
                if (isBitmapValid) {
                    widthScale = (float) clipImageInfo.getBounds().width() / bitmapWidth;
                    heightScale = (float) clipImageInfo.getBounds().height() / bitmapHeight;
                }
                // 适配分屏窗口截图位图宽高与窗口不一致时，截取位图的中间小部分bitmap绘制到屏幕的问题
                Matrix matrix = new Matrix();
                // The matrix translates to the bounds' top-left, then scales about that point. For
                // example, with bounds 540,0,1080,2340 and a 1080x2340 bitmap, the scales are 0.5
                // and 1, and bitmap x = 1080 maps to 540 + 1080 × 0.5 = 1080.
                matrix.setTranslate(clipImageInfo.getBounds().left, clipImageInfo.getBounds().top);
                matrix.postScale(widthScale, heightScale, clipImageInfo.getBounds().left,
                        clipImageInfo.getBounds().top
                );
                clipImageInfo.getBitmapShader().setLocalMatrix(matrix);
                clipImageInfo.getPaint().setShader(clipImageInfo.getBitmapShader());
            }
        }
    }

    public final void setMultiRect(Rect primaryRect, Rect secondaryRect) {
        if (primaryRect == null || secondaryRect == null) {
            return;
        }
        // Centres the divider in the gap between primary.right and secondary.left, and vertically
        // in mRoundRect. For example, a gap from 1000 to 1020 with thickness 10 gives left 1005
        // and right 1015.
        float left = (secondaryRect.left + primaryRect.right - mDragLineHeight) * 0.5f;
        float top = (mRoundRect.bottom + mRoundRect.top - mDragLineWidth) * 0.5f;
        float right = (secondaryRect.left + primaryRect.right + mDragLineHeight) * 0.5f;
        float bottom = (mRoundRect.bottom + mRoundRect.top + mDragLineWidth) * 0.5f;
        HnNotchUtils notchUtils = HnNotchUtils.getInstance(getContext());
        // With the notch switch open, each part keeps its own top instead of using mRoundRect.top.
        if (notchUtils != null && notchUtils.isDisplayNotchSwitchOpen()) {
            mPriCutRoundRect
                .set(mRoundRect.left, primaryRect.top, primaryRect.right, mRoundRect.bottom);
            mSecCutRoundRect.set(secondaryRect.left, secondaryRect.top, mRoundRect.right,
                    mRoundRect.bottom
            );
        } else {
            mPriCutRoundRect
                .set(mRoundRect.left, mRoundRect.top, primaryRect.right, mRoundRect.bottom);
            mSecCutRoundRect.set(secondaryRect.left, mRoundRect.top, mRoundRect.right,
                    mRoundRect.bottom
            );
        }
        // A secondary window starting at x = 0 is treated as stacked. The divider is then centred
        // horizontally in mRoundRect and vertically in the gap between primary.bottom and
        // secondary.top.
        if (secondaryRect.left == 0) {
            // 上下分屏
            left = (mRoundRect.right + mRoundRect.left - mDragLineWidth) * 0.5f;
            top = (secondaryRect.top + primaryRect.bottom - mDragLineHeight) * 0.5f;
            right = (mRoundRect.right + mRoundRect.left + mDragLineWidth) * 0.5f;
            bottom = (secondaryRect.top + primaryRect.bottom + mDragLineHeight) * 0.5f;
            mPriCutRoundRect.set(mRoundRect.left, mRoundRect.top, mRoundRect.right,
                    primaryRect.bottom
            );
            mSecCutRoundRect.set(mRoundRect.left, secondaryRect.top, mRoundRect.right,
                    mRoundRect.bottom
            );
        }

        mDragLineRect.set(left, top, right, bottom);
        // A primary window that does not start at the origin has its clip moved to its own left
        // and top.
        if (primaryRect.top > 0 || primaryRect.left > 0) {
            mPriCutRoundRect.left = primaryRect.left;
            mPriCutRoundRect.top = primaryRect.top;
        }
        // Only in reverse landscape is the secondary clip trimmed to the window's right edge when
        // that edge is short of the screen.
        if (secondaryRect.right < mScreenWidth
                && DisplayRotationListener.getCurrentActivityInfoOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            mSecCutRoundRect.right = secondaryRect.right;
        }
    }
}
