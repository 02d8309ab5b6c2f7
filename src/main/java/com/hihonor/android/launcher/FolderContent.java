/*
 * Draws a fading rounded-rectangle outline around the folder workspace while its pages are moving.
 * initDragOutlines must run first, since it creates the fade animator and the drop-position point.
 * createPagedOutline then stores the workspace and renders the outline bitmap into mOutline. On
 * each page-move start the outline is rebuilt if stale, its bitmap is put in the animator's tag
 * and faded in. The animator writes the current alpha into mDragOutlineAlpha and invalidates, and
 * onDraw paints the tagged bitmap at that alpha. Page-move end fades it out, and a fade that
 * finishes at zero clears the tag so nothing is drawn.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.animutils.ScrollInOutAnimator;

public class FolderContent extends FrameLayout implements FolderWorkspace.OnPageMovingListener {
    private static final String TAG = "FolderContent";
    /**
     * Stroke width of the outline in pixels; half of it is used as the inset of the rectangle in
     * createOutline.
     */
    public int mDragBitmapPadding;
    public int mDragOutlineCurrent = 0;
    /**
     * Top-left point where the outline bitmap is drawn; it starts at (-1, -1) and is set on each
     * fade-in.
     */
    public Point mDragOutline;
    public final Paint mDragOutlinePaint = new Paint();
    public ScrollInOutAnimator mDragOutlineAnim;
    /**
     * Latest animated alpha, between 0 and the configured maximum; nothing is drawn while it is 0
     * or below.
     */
    public float mDragOutlineAlpha;
    public Bitmap mOutline;
    public int mOutlineColor;
    public FolderWorkspace mFolderWorkspace;
    /**
     * Measured height of the workspace when the outline was last built, compared later to detect a
     * size change that needs a rebuild.
     */
    public int mFolderWorkspaceHeight;
    public int mRoundCorner;
    /**
     * When false, page moves neither show nor hide the outline.
     */
    public boolean mIsNeedOutlineAnim = true;

    public FolderContent(@NonNull Context context) {
        super(context);
        // A FrameLayout skips onDraw by default, so clearing this flag is what lets the outline be
        // painted.
        setWillNotDraw(false);
    }

    public FolderContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public FolderContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Must follow initDragOutlines, because building the outline needs the padding, color and
     * corner radius loaded there; the bitmap is sized to this view.
     */
    public void createPagedOutline(FolderWorkspace folderWorkspace) {
        mFolderWorkspace = folderWorkspace;
        onDragStartedWithItem(folderWorkspace);
    }

    public void initDragOutlines(Resources resources) {
        mDragBitmapPadding = resources.getDimensionPixelSize(R.dimen.folder5_workspace_icon_padding);
        mOutlineColor = resources.getColor(R.color.folder_drag_outline_color);
        mDragOutline = new Point(-1, -1);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.hwFloatingBoxFilletBigRadius, typedValue, true);
        mRoundCorner = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        int animationDuration = resources.getInteger(R.integer.config_dragOutlineFadeTime);
        // Read as an integer and widened to float, this becomes the upper end of the fade.
        float outlineMaxAlpha = resources.getInteger(R.integer.config_dragOutlineMaxAlpha);

        mDragOutlineAlpha = 0f;
        ScrollInOutAnimator anim = new ScrollInOutAnimator(animationDuration, 0f, outlineMaxAlpha);
        anim.getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The tag carries the bitmap being faded, and a null tag means there is nothing
                // left to show.
                Bitmap outline = (Bitmap) anim.getTag();

                // Stop updating once the outline has been cleared
                if (outline == null) {
                    animation.cancel();
                    return;
                }

                mDragOutlineAlpha = ((Float) animation.getAnimatedValue()).floatValue();
                invalidate();
            }
        });
        // Clear the outline once it has fully faded out
        anim.getAnimator().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a run that ended at exactly 0, a completed fade-out, drops the bitmap; a
                // run stopping at any other value keeps it visible.
                if (animation != null &&
                        ((Float) ((ValueAnimator) animation).getAnimatedValue()).floatValue() == 0.0f) {
                    anim.setTag(null);
                }
                invalidate();
            }
        });
        mDragOutlineAnim = anim;
    }

    public void visualizeFolderDropLocation() {
        if (mOutline == null) {
            return;
        }
        // x comes from this view's own position and y from the workspace's.
        mDragOutline.set((int) getX(), (int) mFolderWorkspace.getY());
        final Bitmap outline = mOutline;
        // Tagging the bitmap before animateIn keeps the update listener from cancelling the
        // animation.
        mDragOutlineAnim.setTag(outline);
        mDragOutlineAnim.animateIn();
    }

    public void locationAnimateOut() {
        mDragOutlineAnim.animateOut();
    }

    public void clearOutline() {
        final ScrollInOutAnimator anim = mDragOutlineAnim;
        anim.animateOut();
        // The tag may still hold this same bitmap after recycling, and drawDragOutlines checks
        // isOutlineValid so the recycled bitmap is skipped for the rest of the fade.
        if (mOutline != null && !mOutline.isRecycled()) {
            mOutline.recycle();
            mOutline = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDragOutlines(canvas);
    }

    public final void drawDragOutlines(Canvas canvas) {
        final Paint p = mDragOutlinePaint;
        if (mDragOutlineAlpha > 0) {
            Point point = mDragOutline;
            final Bitmap outline = (Bitmap) mDragOutlineAnim.getTag();
            if (isOutlineValid(outline)) {
                // Adding 0.5 before truncating rounds to the nearest integer, so 127.6 becomes
                // 128.
                p.setAlpha((int) (mDragOutlineAlpha + 0.5f));
                canvas.drawBitmap(outline, point.x, point.y, p);
            }

        }
    }

    public final boolean isOutlineValid(Bitmap outline) {
        return outline != null && !outline.isRecycled();
    }

    public final void onDragStartedWithItem(View childAt) {
        if (childAt != null) {
            // Rebuilds when the workspace height differs from the one recorded at the last build,
            // or when the outline is missing or recycled; otherwise the existing bitmap is reused.
            if (mFolderWorkspaceHeight != childAt.getMeasuredHeight() || !isOutlineValid(mOutline)) {
                final Canvas canvas = new Canvas();
                mOutline = createOutline(this, canvas, mDragBitmapPadding);
            }
        }
    }

    public final Bitmap createOutline(View view, Canvas canvas, int padding) {
        // Before the view has a size, the current outline, which may be null, is returned
        // unchanged.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return mOutline;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(padding);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mOutlineColor);
        int outlineInset = padding / 2;
        int left = getFolderPadding(view);
        int outlineWidth = view.getMeasuredWidth() - left;
        int outlineHeight = view.getMeasuredHeight();
        // With a view 1080 wide, a workspace 960 wide and padding 8, left is 60 and inset is 4.
        // The rectangle then runs from x 56 to 1080 - 60 + 4 - 1 = 1023, and from y 4 to height -
        // 4.
        Rect rect = new Rect(left - outlineInset, outlineInset, outlineWidth + outlineInset - 1, outlineHeight - outlineInset);
        RectF outline = new RectF(rect);
        canvas.drawRoundRect(outline, mRoundCorner, mRoundCorner, paint);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // Detaches the bitmap so the temporary canvas no longer draws into it.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Returns half the width difference between the view and the workspace, so (1080 - 960) / 2 =
     * 60. As a side effect it records the workspace height used by the rebuild check in
     * onDragStartedWithItem.
     */
    public final int getFolderPadding(View view) {
        int workspaceViewWidth = view.getWidth();
        int folderWorkspaceWidth = mFolderWorkspace.getWidth();
        mFolderWorkspaceHeight = mFolderWorkspace.getMeasuredHeight();
        return (workspaceViewWidth - folderWorkspaceWidth) / 2;
    }

    /**
     * Each time workspace pages start moving, the outline is rebuilt if needed and faded in.
     */
    @Override
    public void onMoveBegin() {
        Logger.info(TAG, "onMoveBegin");
        if (!mIsNeedOutlineAnim) {
            return;
        }
        onDragStartedWithItem(mFolderWorkspace);
        visualizeFolderDropLocation();
    }

    /**
     * The fade-out is skipped while an item is dragged inside the folder, so the outline stays
     * shown during that drag.
     */
    @Override
    public void onMoveEnd() {
        // 文件夹内拖拽时不刷新Folder-shadow动画
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isDragInFolderProgress()) {
            return;
        }
        if (!mIsNeedOutlineAnim) {
            return;
        }
        locationAnimateOut();
    }

    /**
     * 判断文件夹背景outline动画是否在执行
     * @return 动画是否执行中
     */
    public boolean isDragOutlineShowing() {
        // True only while the fade animator is running, in either direction; an animator that was
        // never set up counts as not showing.
        if (mDragOutlineAnim == null || mDragOutlineAnim.getAnimator() == null) {
            return false;
        }
        return mDragOutlineAnim.getAnimator().isRunning();
    }

    public void setIsNeedOutlineAnim(boolean isNeedOutlineAnim) {
        mIsNeedOutlineAnim = isNeedOutlineAnim;
    }
}
