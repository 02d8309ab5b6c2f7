package com.hihonor.hwtransition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page-turn effects of a paged view (the home screen, folders, the outside home). While the
 * pages scroll, each visible page is drawn through the DrawChildCallback with the transform of
 * the chosen effect for its scroll progress (-1 one page left, 0 in place, 1 one page right).
 * "Normal" and "Page" slide the pages as they are, so the owner draws them itself.
 */
public class HnTransition {
    /**
     * Edge mode: scrolling stops at the first and last page.
     */
    public static final int EDGE_MODE_STOP = 1;

    /**
     * Edge mode: scrolling wraps from the last page to the first.
     */
    public static final int EDGE_MODE_CYCLE = 2;

    /**
     * Effect types, as EffectCustomizeContainer.TRANSITION_EFFECT_TYPES names them; the items of
     * res/xml/transition_items.xml name these fields.
     */
    public static final String TRANS_TYPE_NORMAL = "Normal";

    public static final String TRANS_TYPE_DEPTH = "Depth";

    public static final String TRANS_TYPE_PUSH = "Push";

    public static final String TRANS_TYPE_BOX = "Box";

    public static final String TRANS_TYPE_FLIPOVER = "Flipover";

    public static final String TRANS_TYPE_ROTATION = "Rotation";

    public static final String TRANS_TYPE_PAGE = "Page";

    public static final String TRANS_TYPE_WINDMILL = "Windmill";

    private static final float DEPTH_MIN_SCALE = 0.75f;

    private static final float BOX_MAX_ANGLE = 90f;

    private static final float FLIP_MAX_ANGLE = 180f;

    private static final float ROTATION_MAX_ANGLE = 25f;

    private static final float WINDMILL_MAX_ANGLE = 45f;

    private static final float PUSH_MIN_SCALE = 0.9f;

    /**
     * Camera distance, in dp, for pages turned about the vertical axis: far enough that a page's
     * near edge is not drawn much larger than the page.
     */
    private static final float CAMERA_DISTANCE = 8000f;

    private final ViewGroup mGroup;

    private final int mPageSpacing;

    private final float mCameraDistance;

    private String mTransitionType;

    private DrawChildCallback mCallback;

    private boolean mIsAlphaMode = true;

    private int mEdgeMode = EDGE_MODE_STOP;

    private boolean mIsLayerTransparent;

    private Bitmap mBackground;

    private int mPanelCount = 1;

    public HnTransition(ViewGroup group, String transitionType, int pageSpacing) {
        mGroup = group;
        mTransitionType = transitionType;
        mPageSpacing = pageSpacing;
        mCameraDistance = CAMERA_DISTANCE * group.getResources().getDisplayMetrics().density;
    }

    public void setCallBack(DrawChildCallback callback) {
        mCallback = callback;
    }

    /**
     * Whether pages fade as they turn away.
     */
    public void setAlphaMode(boolean isAlphaMode) {
        mIsAlphaMode = isAlphaMode;
    }

    /**
     * @param edgeMode EDGE_MODE_STOP or EDGE_MODE_CYCLE
     */
    public void setEdgeMode(int edgeMode) {
        mEdgeMode = edgeMode;
    }

    public int getEdgeMode() {
        return mEdgeMode;
    }

    /**
     * Whether the window behind the pages is transparent; then the effect background is not
     * drawn, so the wallpaper shows.
     */
    public void setLayerTransparent(boolean isLayerTransparent) {
        mIsLayerTransparent = isLayerTransparent;
    }

    public String getTransitionType() {
        return mTransitionType;
    }

    public void setTransitionType(String transitionType) {
        mTransitionType = transitionType;
        mGroup.invalidate();
    }

    /**
     * Sets the picture drawn behind turning pages, null for none.
     */
    public void setBackground(Bitmap background) {
        mBackground = background;
    }

    public Bitmap getBackground() {
        return mBackground;
    }

    public void setPanelCount(int panelCount) {
        mPanelCount = Math.max(1, panelCount);
    }

    /**
     * Draws the page at childIndex with the effect for the current scroll.
     *
     * @param canvas canvas of the paged view
     * @param scrollX scroll position used for the effect
     * @param isScrolling whether the user is scrolling
     * @param childId page index
     * @param childIndex index of the page among the children
     * @return true if the page was drawn here; false lets the owner draw it as usual
     */
    public boolean animateDispatchDraw(Canvas canvas, int scrollX, boolean isScrolling, int childId, int childIndex) {
        if (mCallback == null || TRANS_TYPE_NORMAL.equals(mTransitionType) || TRANS_TYPE_PAGE.equals(mTransitionType)) {
            return false;
        }
        int index = childIndex >= 0 && childIndex < mGroup.getChildCount() ? childIndex : childId;
        View child = mGroup.getChildAt(index);
        if (child == null || child.getWidth() == 0) {
            return false;
        }
        float progress = getScrollProgress(scrollX, index);
        if (progress == 0f && !isScrolling) {
            return false;
        }
        if (mBackground != null && !mIsLayerTransparent && index == 0) {
            canvas.drawBitmap(mBackground, mGroup.getScrollX(), 0, null);
        }
        // the pages side by side that the effect gives one progress (a pair of panels) turn as one
        int first = index;
        while (first > 0 && index - first < mPanelCount - 1 && getScrollProgress(scrollX, first - 1) == progress) {
            first--;
        }
        int last = index;
        while (last - first < mPanelCount - 1 && getScrollProgress(scrollX, last + 1) == progress) {
            last++;
        }
        float savedAlpha = child.getAlpha();
        float savedScaleX = child.getScaleX();
        float savedScaleY = child.getScaleY();
        float savedRotation = child.getRotation();
        float savedRotationY = child.getRotationY();
        float savedTranslationX = child.getTranslationX();
        float savedTranslationY = child.getTranslationY();
        float savedPivotX = child.getPivotX();
        float savedPivotY = child.getPivotY();
        float savedCameraDistance = child.getCameraDistance();
        applyEffect(child, Math.max(-1f, Math.min(1f, progress)), index - first, last - first + 1);
        mCallback.drawHwChild(canvas, child, mGroup.getDrawingTime());
        child.setAlpha(savedAlpha);
        child.setScaleX(savedScaleX);
        child.setScaleY(savedScaleY);
        child.setRotation(savedRotation);
        child.setRotationY(savedRotationY);
        child.setTranslationX(savedTranslationX);
        child.setTranslationY(savedTranslationY);
        child.setPivotX(savedPivotX);
        child.setPivotY(savedPivotY);
        child.setCameraDistance(savedCameraDistance);
        return true;
    }

    private float getScrollProgress(int scrollX, int index) {
        View child = mGroup.getChildAt(index);
        return child == null ? Float.NaN : TransitionUtil.getScrollProgress(mGroup, scrollX, child,
                new TransitionUtil.TransitionPos(index, mPageSpacing, false, mPanelCount));
    }

    private void applyEffect(View child, float progress, int place, int pages) {
        float width = child.getWidth();
        float height = child.getHeight();
        float abs = Math.abs(progress);
        // the effect turns and scales the page as it stands at rest (edit mode shrinks it about its top
        // middle); below, the page is moved back by what the effect's own pivot shifts the shrunk page
        float scaleX = child.getScaleX();
        float scaleY = child.getScaleY();
        float pivotX = child.getPivotX();
        float pivotY = child.getPivotY();
        // the edges of the pages turning as one, in the page's own coordinates
        float left = -place * (width + mPageSpacing / scaleX);
        float right = left + pages * (width + mPageSpacing / scaleX) - mPageSpacing / scaleX;
        child.setCameraDistance(mCameraDistance);
        switch (mTransitionType == null ? "" : mTransitionType) {
            case TRANS_TYPE_DEPTH: {
                float depthScale = 1f - (1f - DEPTH_MIN_SCALE) * abs;
                child.setPivotX((left + right) / 2f);
                child.setScaleX(scaleX * depthScale);
                child.setScaleY(scaleY * depthScale);
                break;
            }
            case TRANS_TYPE_PUSH: {
                child.setPivotX(progress < 0 ? right : left);
                child.setScaleX(scaleX * (1f - (1f - PUSH_MIN_SCALE) * abs));
                break;
            }
            case TRANS_TYPE_BOX:
                // about the edge the page (or the pages turning as one) shares with its neighbour
                child.setPivotX(progress > 0 ? right : left);
                child.setPivotY(height / 2f);
                child.setRotationY(-BOX_MAX_ANGLE * progress);
                break;
            case TRANS_TYPE_FLIPOVER: {
                child.setPivotX((left + right) / 2f);
                child.setPivotY(height / 2f);
                child.setRotationY(-FLIP_MAX_ANGLE * progress);
                // The back half of a flip is not shown.
                if (abs > 0.5f) {
                    child.setAlpha(0f);
                }
                child.setTranslationX(child.getTranslationX() + (right - left) * scaleX * progress);
                // the near edge comes towards the camera: the page shrinks so it is drawn no taller than a page
                float[] edges = {left, 0f, left, height, right, 0f, right, height};
                child.getMatrix().mapPoints(edges);
                float drawnHeight = Math.max(edges[3] - edges[1], edges[7] - edges[5]);
                float fit = height * scaleY / Math.max(height * scaleY, drawnHeight);
                child.setScaleX(scaleX * fit);
                child.setScaleY(scaleY * fit);
                break;
            }
            case TRANS_TYPE_ROTATION:
                // about the bottom middle, the two pages' tops leaning apart like a fan
                child.setPivotX((left + right) / 2f);
                child.setPivotY(height);
                child.setRotation(-ROTATION_MAX_ANGLE * progress);
                break;
            case TRANS_TYPE_WINDMILL:
                child.setPivotX((left + right) / 2f);
                child.setPivotY(height * 2f);
                child.setRotation(-WINDMILL_MAX_ANGLE * progress);
                // the pages turn about one hub below the screen, as Flipover keeps its page in place
                child.setTranslationX(child.getTranslationX() + (right - left) * scaleX * progress);
                break;
            default:
                break;
        }
        child.setTranslationX(child.getTranslationX() + (1f - scaleX) * (pivotX - child.getPivotX()));
        child.setTranslationY(child.getTranslationY() + (1f - scaleY) * (pivotY - child.getPivotY()));
        if (mIsAlphaMode && child.getAlpha() > 0f) {
            child.setAlpha(1f - abs);
        }
    }

    /**
     * Draws a page for the transition, as ViewGroup.drawChild would.
     */
    public interface DrawChildCallback {
        void drawHwChild(Canvas canvas, View child, long drawingTime);
    }
}
