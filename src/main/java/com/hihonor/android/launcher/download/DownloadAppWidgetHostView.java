/*
 * Draws a download tile in a widget slot: the background, a moving wave and the app icon centred
 * over it. Progress setters store a target level line, a y coordinate where the view height means
 * empty and 0 the top edge, in the DownloadAppWidgetInfo taken from mInfo or the view tag. A
 * worker thread started through mAnimateRunnable moves the current line toward that target and
 * shifts the wave points every 10 ms, posting invalidates, while onDraw builds the path from
 * mPointsList. draw tries to start that thread on every frame, and focus, page and detach events
 * stop or delay it. When status 11 brings the line to the top, the thread ends and one status 15
 * broadcast is sent.
 */
package com.hihonor.android.launcher.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so the instance itself is the body of the animation thread, and
 * OnClickListener so clicks on the default view reach the stored listener.
 */
public class DownloadAppWidgetHostView extends LauncherAppWidgetHostView
        implements View.OnClickListener, Runnable {
    /**
     * Wave amplitude as a fraction of view height for views at least as wide as tall; a 400 by 200
     * view gets 200 * 0.075 = 15 pixels.
     */
    private static final float DEFAULT_D = 0.075f;
    /**
     * Smaller amplitude fraction used when the view is taller than wide; a 200 by 400 view gets
     * 400 * 0.04 = 16 pixels.
     */
    private static final float DEFAULT_S_LEVELLINE = 0.04f;
    /**
     * Per-frame rise of the current level line, multiplied by view height over icon size, for
     * statuses other than 11 and 4.
     */
    private static final float DIRECT_UP = 0.1f;
    /**
     * Delay in milliseconds before restarting the animation after the window regains focus.
     */
    private static final int INIT_THREAD_DELAY = 1500;
    /**
     * Points per wave period: level, below, level, above, so each period is drawn as two quadratic
     * segments.
     */
    private static final int MOVE_POINT_UNIT = 4;
    /**
     * Fraction of the view height the line may climb at full progress, so 100% leaves it at 20% of
     * the height.
     */
    private static final float PARSE_LEVEL_LINE = 0.8f;
    private static final long PART_ANIMATION_DOWN_DELAY_TIME = 500L;
    /**
     * Horizontal shift per frame as a fraction of wave width while status is 4, half of
     * SHIFT_SPEED.
     */
    private static final float PART_ANIMATION_DOWN_LEVEL_LINE_SPEED = 0.005f;
    /**
     * Horizontal shift per frame as a fraction of wave width, so the wave moves one full width
     * every 100 frames.
     */
    private static final float SHIFT_SPEED = 0.01f;
    /**
     * Sleep in milliseconds between animation frames.
     */
    private static final int SLEEP_SPAN = 10;
    private static final String THREAD_WIDGET_ANIMATE = "download_widget_animate";
    /**
     * Per-frame rise factor for status 11; also the half added before rounding the period count in
     * initDownloadPara.
     */
    private static final float UP_TEMP = 0.5f;
    /**
     * Sentinel for initDownloadPara meaning use the default level or amplitude.
     */
    private static final float Y_LEVELLINE = -1.0f;
    /**
     * Shared by all instances; animateForDownload sets its colour and transfer mode before each
     * wave and clears the mode afterwards.
     */
    public static Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static PaintFlagsDrawFilter sPaintFlags =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public boolean mIsAlreadyDraw = false;
    /**
     * Once true, animateForDownload skips the wave and sendInstallSuccessBroadCast sends nothing
     * more.
     */
    public boolean isHasInstalled = false;
    public float mWaveHeight = 80F;
    public float mWaveWidth = 120F;
    public int mIconSize;
    /**
     * X of the path's closing edge along the top; starts one wave width left of the view and moves
     * with the points.
     */
    public float mLeftSide;
    public float mLevelLine;
    /**
     * Largest rise of the level line in pixels, 0.8 times mViewHeight.
     */
    public float mMaxDownloadLevelLine;
    /**
     * Distance shifted since the last resetPoints; reaching mWaveWidth triggers the next reset.
     */
    public float mMoveLen;
    public Drawable mBackground;
    public View mDefaultView;
    public OnClickListener mClickListener;
    /**
     * Wave points, written by the animation thread and read by animateForDownload on the main
     * thread.
     */
    public List<PointExtra> mPointsList;
    public Paint mPaint;
    public Path mWavePath;
    public int mViewWidth;
    public int mViewHeight;
    public Launcher mLauncher;
    public Bitmap mIcon;
    public boolean mIsBackgroundSizeChanged;
    /**
     * Starts a new thread only when none is running; mIsThreadRunning is cleared at the end of
     * run, so a new thread waits until the old loop has exited.
     */
    public Runnable mAnimateRunnable =
            () -> {
                if (this.mAnimateThread != null && this.mIsThreadRunning) {
                    Logger.warn("DownloadAppWidgetHostView Animate already started");
                    return;
                }
                this.mAnimateThread = new Thread(DownloadAppWidgetHostView.this);
                this.mAnimateThread.setName(THREAD_WIDGET_ANIMATE);
                this.mIsThreadRunning = true;
                this.mAnimateThread.start();
            };
    public Thread mAnimateThread = null;
    public Handler mAnimateHandler = new Handler(Looper.getMainLooper());
    public LauncherAppWidgetInfo mInfo;
    /**
     * True while no animation is scheduled; startDownloadThread goes ahead only then, and setting
     * it makes a running loop exit.
     */
    public boolean mIsPausedAnimate = true;
    public boolean mIsThreadRunning = false;

    public DownloadAppWidgetHostView(Context context, LauncherAppWidgetInfo info) {
        super(context);
        mInfo = info;
        mIconSize =
                (int) CellNumCalculator.getInstance(getContext()).getIconSize(true);
        mLauncher = Launcher.getLauncher(context);
        setBackgroundResource(R.drawable.download_widget);
        setWillNotDraw(false);
        // Passing null RemoteViews makes AppWidgetHostView show the view from getDefaultView.
        updateAppWidget(null);
        // The launcher is only stored by the overridden setOnClickListener.
        setOnClickListener(mLauncher);
        // init copies the background set above into mBackground, so it must run after
        // setBackgroundResource.
        init();
    }

    /**
     * Scales the icon to an mIconSize square; a null icon keeps the previous one.
     */
    public void setIcon(final Bitmap icon) {
        if (icon != null) {
            mIcon = Utilities.createScaledIconBitmap(icon, mIconSize, mIconSize);
        }
    }

    /**
     * Size options are ignored; the drawing area comes from cell size and span in init.
     */
    @Override
    public void updateAppWidgetSize(
            Bundle newOptions, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // don't do anything
    }

    /**
     * Inflated once on first request; clicks on it go to onClick.
     */
    @Override
    public View getDefaultView() {
        if (mDefaultView == null) {
            mDefaultView = LayoutInflater.from(Launcher.getLauncher())
                    .inflate(R.layout.appwidget_error, this, false);
            mDefaultView.setOnClickListener(this);
        }
        return mDefaultView;
    }

    /**
     * Reports this host view, not the clicked child, as the click source.
     */
    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

    /**
     * The listener is kept here, not passed to the superclass, and is reached through onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Only a real size change marks the background for new bounds at the next draw.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            mIsBackgroundSizeChanged = true;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Sizes the drawing area as cell size times span, not the measured size; cells of 200 with
     * span 2 by 1 give 400 by 200 and an mMaxDownloadLevelLine of 160. Both level lines start at
     * the bottom, the empty state. Without download info nothing is set up.
     */
    public final void init() {
        if (getDownloadWidgetInfo() == null) {
            return;
        }
        mBackground = getBackground();
        int w = (int) CellNumCalculator.getInstance(getContext())
                .getWidgetCellWidth();
        int h = (int) CellNumCalculator.getInstance(getContext())
                .getWidgetCellHeight();
        mViewWidth = w * getDownloadWidgetInfo().getSpanX();
        mViewHeight = h * getDownloadWidgetInfo().getSpanY();
        getDownloadWidgetInfo().downloadLastModifiedlevelline = mViewHeight;
        getDownloadWidgetInfo().downloadCurrentLevelLine = mViewHeight;
        mMaxDownloadLevelLine = PARSE_LEVEL_LINE * mViewHeight;
        if (getDownloadWidgetInfo().downloadOrignIcon != null) {
            setIcon(getDownloadWidgetInfo().downloadOrignIcon);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setFadingEdgeLength(0);
        mPointsList = new ArrayList<>(8);
        // Must follow the creation of mPointsList, which initDownloadPara clears and refills.
        initDownloadPara(-1, -1);
        mWavePath = new Path();
    }

    /**
     * Rebuilds the wave points. The period equals the view width, and round(1 + 0.5) gives 2
     * periods, so 2 * 4 + 5 = 13 points are made a quarter width apart, from one width left of the
     * view to two widths right; width 400 gives -400, -300, up to 800. Y cycles through level,
     * level plus amplitude, level, level minus amplitude. A levelline or wave of -1 selects the
     * bottom of the view or the default amplitude.
     */
    public final void initDownloadPara(int levelline, int wave) {
        mPointsList.clear();

        Logger.info(
                "DownloadAppWidgetHostView initDownloadPara "
                        + "real view width: "
                        + getWidth()
                        + ", "
                        + "real view height: "
                        + getHeight()
                        + ", "
                        + "view width: "
                        + mViewWidth
                        + ", "
                        + "view height: "
                        + mViewHeight
                        + ", "
                        + "levelLine: "
                        + levelline
                        + ", "
                        + "waveHeight: "
                        + wave
                        + "");

        int s = mViewWidth;
        int d = mViewHeight;
        if (s >= d) {
            mWaveHeight = d * DEFAULT_D;
        } else {
            mWaveHeight = d * DEFAULT_S_LEVELLINE;
        }
        float wholeheight = mWaveHeight;
        if (levelline != Y_LEVELLINE) {
            mLevelLine = levelline;
        } else {
            mLevelLine = d;
        }
        if (wave != Y_LEVELLINE) {
            wholeheight = wave;
        }
        mWaveWidth = s;
        mLeftSide = -mWaveWidth;
        int nr = Math.round(mViewWidth / mWaveWidth + UP_TEMP);
        int nmax = nr * MOVE_POINT_UNIT + 5;
        for (int i = 0; i < nmax; ++i) {
            float px = i * mWaveWidth / MOVE_POINT_UNIT - mWaveWidth;
            float py = 0.0F;
            switch (i % MOVE_POINT_UNIT) {
                case 0:
                    py = mLevelLine;
                    break;
                case 1:
                    py = mLevelLine + wholeheight;
                    break;
                case 2:
                    py = mLevelLine;
                    break;
                case 3:
                    py = mLevelLine - wholeheight;
                    break;
                default:
                    break;
            }
            PointExtra point = new PointExtra(px, py);
            mPointsList.add(point);
        }
    }

    /**
     * Proceeds only if no animation is scheduled, downloads are not paused, the app is not
     * installed and info exists; otherwise, with no thread running, it lets
     * sendInstallSuccessBroadCast report a finished install. Statuses 0 and 4 return without a
     * thread because animateForDownload draws them static. A positive delay replaces any pending
     * start, so only one is queued.
     */
    public void startDownloadThread(long delayTime) {
        boolean isPause = DownloadCutManager.isPause(getContext());
        boolean needStartThread = !isPause && !isHasInstalled && getDownloadWidgetInfo() != null;
        if (!mIsPausedAnimate || !needStartThread) {
            if (!mIsThreadRunning) {
                sendInstallSuccessBroadCast();
            }
            return;
        }
        if (getLayerType() != View.LAYER_TYPE_HARDWARE) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (getDownloadWidgetInfo().downloadStatus == 0
                || getDownloadWidgetInfo().downloadStatus == 4) {
            return;
        }
        if (DownloadCutManager.shouldAnimate(getDownloadWidgetInfo())) {
            mIsAlreadyDraw = true;
            mIsPausedAnimate = false;
            if (delayTime <= 0L) {
                // Runs on the caller's thread; it only starts the worker thread.
                mAnimateRunnable.run();
            } else {
                mAnimateHandler.removeCallbacks(mAnimateRunnable);
                mAnimateHandler.postDelayed(mAnimateRunnable, delayTime);
            }
        } else {
            sendInstallSuccessBroadCast();
        }
    }

    /**
     * The animation pauses while moving, in edit mode, locating an app or paused,
     * and when the download state does not call for animating.
     */
    public final boolean isNeedPauseAnimate() {
        // Checked first so stopAnimate ends the worker loop on its next frame.
        if (mIsPausedAnimate) {
            return true;
        }
        boolean exceptStatus = DownloadCutManager.isMoving(getContext())
                || DownloadCutManager.isEditMode(getContext())
                || DownloadCutManager.isLocationApp(getContext())
                || DownloadCutManager.isPause(getContext());
        if (exceptStatus) {
            return true;
        }
        DownloadAppWidgetInfo info = getDownloadWidgetInfo();
        if (info == null) {
            return true;
        }
        if (info.downloadStatus == 0) {
            return true;
        }
        if (info.downloadStatus == 4) {
            return true;
        }
        if (!DownloadCutManager.shouldAnimate(info)) {
            return true;
        }
        return false;
    }

    /**
     * Advances one frame: moves the current line toward the target in
     * downloadLastModifiedlevelline and shifts every point right by step. Status 11 rises 0.5 *
     * height / iconSize per frame, for 200 and 100 one pixel. Other statuses rise a fifth of that,
     * or jump to a target lower on screen. Status 4 jumps to the target and shifts at half speed.
     * With width 400 the normal step is 4 pixels, so after 100 frames mMoveLen reaches 400 and
     * resetPoints runs.
     */
    public final void prepareDownloadAppWidgetInfo(DownloadAppWidgetInfo info) {
        float wholeheight = mWaveHeight;
        float wholewidth = mWaveWidth;
        float step = SHIFT_SPEED * wholewidth;
        if (info.downloadStatus == 11) {
            if (info.downloadCurrentLevelLine > info.downloadLastModifiedlevelline) {
                info.downloadCurrentLevelLine =
                        info.downloadCurrentLevelLine - UP_TEMP * mViewHeight / mIconSize;
            }
        } else if (info.downloadStatus == 4) {
            step = PART_ANIMATION_DOWN_LEVEL_LINE_SPEED * wholewidth;
            info.downloadCurrentLevelLine = info.downloadLastModifiedlevelline;
        } else {
            if (info.downloadCurrentLevelLine > info.downloadLastModifiedlevelline) {
                info.downloadCurrentLevelLine =
                        info.downloadCurrentLevelLine - DIRECT_UP * mViewHeight / mIconSize;
            } else if (info.downloadCurrentLevelLine < info.downloadLastModifiedlevelline) {
                info.downloadCurrentLevelLine = info.downloadLastModifiedlevelline;
            }
        }
        mMoveLen += step;
        // Clamps at the top edge; under status 11 the amplitude drops to zero so the wave ends
        // flat.
        if (info.downloadCurrentLevelLine <= 0.0F) {
            info.downloadCurrentLevelLine = 0.0F;
            if (info.downloadStatus == 11) {
                wholeheight = 0.0F;
            }
        }
        mLeftSide += step;
        int pSize = mPointsList.size();
        for (int i = 0; i < pSize; ++i) {
            PointExtra pEnd = mPointsList.get(i);
            pEnd.setX(pEnd.getX() + step);
            // Y is rewritten every frame so the pattern follows the moving level line.
            switch (i % MOVE_POINT_UNIT) {
                case 0:
                    mPointsList.get(i).setY(info.downloadCurrentLevelLine);
                    break;
                case 1:
                    mPointsList.get(i).setY(info.downloadCurrentLevelLine + wholeheight);
                    break;
                case 2:
                    mPointsList.get(i).setY(info.downloadCurrentLevelLine);
                    break;
                case 3:
                    mPointsList.get(i).setY(info.downloadCurrentLevelLine - wholeheight);
                    break;
                default:
                    break;
            }
        }
        // The pattern repeats every mWaveWidth, so moving back one width leaves the drawn shape
        // unchanged.
        if (mMoveLen >= mWaveWidth) {
            mMoveLen = 0.0F;
            resetPoints();
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            if (isNeedPauseAnimate()) {
                mIsPausedAnimate = true;
                // Redraws once so the paused state is shown.
                postInvalidate();
                break;
            }
            DownloadAppWidgetInfo info = getDownloadWidgetInfo();
            prepareDownloadAppWidgetInfo(info);
            postInvalidate();
            if (info.downloadCurrentLevelLine == 0.0F
                    && info.downloadStatus == 11) {
                mIsPausedAnimate = true;
                break;
            }
            try {
                Thread.sleep(SLEEP_SPAN);
            } catch (InterruptedException e) {
                Logger.err("run exception has occured:" + e.getMessage());
            }
        }
        // Cleared before broadcasting so a later startDownloadThread can start a new thread.
        mIsThreadRunning = false;
        sendInstallSuccessBroadCast();
    }

    /**
     * Same lookup as getDownloadWidgetInfo: mInfo if it is download info, else the view tag, else
     * null.
     */
    private DownloadAppWidgetInfo getDownloadAppWidgetInfo() {
        if (mInfo instanceof DownloadAppWidgetInfo) {
            return (DownloadAppWidgetInfo) mInfo;
        }
        Object tag = getTag();
        if (tag instanceof DownloadAppWidgetInfo) {
            return (DownloadAppWidgetInfo) tag;
        }
        Logger.warn("DownloadAppWidgetInfo return null!");
        return null;
    }

    /**
     * Clickability depends only on the widget type, not on status.
     */
    public final void setClickStatus() {
        if (getDownloadAppWidgetInfo() == null) {
            return;
        }
        // widget types 1, 5, 7 and 8 are not clickable
        if (getDownloadAppWidgetInfo().downloadWidgetType == 5
                || getDownloadAppWidgetInfo().downloadWidgetType == 1
                || getDownloadAppWidgetInfo().downloadWidgetType == 7
                || getDownloadAppWidgetInfo().downloadWidgetType == 8) {
            setClickable(false);
        } else {
            setClickable(true);
        }
    }

    /**
     * Sets the current line from a fraction; height 200 and 0.5 give 200 - 160 * 0.5 = 120. Only
     * statuses 0 and 4 are redrawn here; the worker thread redraws the others while it runs.
     */
    public void setBasicLevelLine(float percent) {
        if (getDownloadAppWidgetInfo() == null) {
            return;
        }
        float levelLine = mViewHeight - mMaxDownloadLevelLine * percent;
        getDownloadAppWidgetInfo().downloadCurrentLevelLine = levelLine;
        if (getDownloadAppWidgetInfo().downloadStatus == 0
                || getDownloadAppWidgetInfo().downloadStatus == 4) {
            this.postInvalidate();
        }
    }

    /**
     * Statuses 0 and 4 are redrawn at once because animateForDownload rebuilds their static wave.
     */
    public void setDownloadStatus(int downloadStatus) {
        if (getDownloadAppWidgetInfo() == null) {
            Logger.warn("while setDownloadStatusAndTitle getDownloadInfo return null!");
            return;
        }
        setClickStatus();
        getDownloadAppWidgetInfo().downloadStatus = downloadStatus;
        if (downloadStatus == 0
                || downloadStatus == 4) {
            this.postInvalidate();
        }
    }

    /**
     * Sets the target line and stored progress; the worker thread moves the current line toward
     * it. Values at or above 1 are clamped and make the view unclickable. Status 11 targets the
     * top edge, and status 2 targets the full-progress line whatever the percent, 40 for height
     * 200.
     */
    public void setDownloadPercentAndLevelLine(float percent) {
        if (getDownloadAppWidgetInfo() == null) {
            Logger.warn("while setDownloadPercentAndLevelLine "
                    + "getDownloadAppWidgetInfo return null!");
            return;
        }

        if (percent >= 1.0F) {
            percent = 1.0F;
            setClickable(false);
        }
        float levelLine = mViewHeight - percent * mMaxDownloadLevelLine;
        if (getDownloadAppWidgetInfo().downloadStatus == 11) {
            levelLine = 0.0F;
        }
        if (getDownloadAppWidgetInfo().downloadStatus == 2) {
            levelLine = mViewHeight - mMaxDownloadLevelLine;
        }
        getDownloadAppWidgetInfo().downloadLastModifiedlevelline = levelLine;
        getDownloadAppWidgetInfo().downloadProgress = percent;
        Logger.info("setDownloadPercentAndLevelLine "
                + "downloadProgress: "
                + getDownloadAppWidgetInfo().downloadProgress);
    }

    /**
     * Lets mBackground, drawn by hand in draw, invalidate this view.
     */
    @Override
    public boolean verifyDrawable(Drawable who) {
        return who == mBackground || super.verifyDrawable(who);
    }

    /**
     * Draws the background itself, resizing it only after onSizeChanged and offsetting it by the
     * scroll so it stays in place. Every draw then calls startDownloadThread, which does nothing
     * while an animation is scheduled.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mBackground != null) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            if (mIsBackgroundSizeChanged) {
                mBackground.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
                mIsBackgroundSizeChanged = false;
            }
            if ((scrollX | scrollY) == 0) {
                mBackground.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                mBackground.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
        super.draw(canvas);
        startDownloadThread(0);
    }

    /**
     * The wave is drawn first and the icon over it; for a 200 high view and a 100 icon the icon
     * top is scrollY plus 50.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(sPaintFlags);
        super.onDraw(canvas);
        if (getDownloadWidgetInfo() == null) {
            return;
        }
        animateForDownload(canvas);

        if (mIcon != null) {
            int width = this.getWidth();
            int height = this.getHeight();
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            int top = scrollY + ((height - mIconSize) / 2);
            int left = scrollX + ((width - mIconSize) / 2);
            canvas.save();
            canvas.translate(left, top);
            canvas.clipRect(0, 0, mIconSize, mIconSize);
            canvas.translate(0.0F, 0.0F);
            canvas.drawBitmap(mIcon, 0, 0, mPaint);
            canvas.restore();
        }
    }

    /**
     * Losing focus stops the animation; regaining it restarts it after 1.5 seconds.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.dbg("DownloadAppWidgetHostView  onWindowFocusChanged. "
                + "hasWindowFocus:" + hasWindowFocus + " h:"
                + getHeight() + " w:" + getWidth());
        if (getDownloadWidgetInfo() == null) {
            return;
        }
        if (!hasWindowFocus) {
            stopAnimate();
        } else {
            startDownloadThread(INIT_THREAD_DELAY);
        }
    }

    /**
     * Restarts after 500 ms when the page switched to holds this widget and the page really
     * changed; widgets outside the desktop container are stopped.
     */
    public void onPageSwitch(int start, int end) {
        ItemInfo info = getDownloadWidgetInfo();
        // -100 is the desktop container
        if (info == null || info.getContainer() != -100L) {
            stopAnimate();
        } else {
            long screenId = info.getScreenId();
            if (end == LauncherModel.getBgScreenOrder().indexOf(Long.valueOf(screenId))) {
                if (start != end) {
                    startDownloadThread(PART_ANIMATION_DOWN_DELAY_TIME);
                }
            }
        }
    }

    /**
     * Clears the background callback and stops the animation once the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBackground != null) {
            mBackground.setCallback(null);
        }
        stopAnimate();
    }

    /**
     * Prefers mInfo, then the view tag, else logs and returns null; callers treat null as nothing
     * to draw or animate.
     */
    private DownloadAppWidgetInfo getDownloadWidgetInfo() {
        if (mInfo instanceof DownloadAppWidgetInfo) {
            return (DownloadAppWidgetInfo) mInfo;
        }
        Object tag = getTag();
        if (tag instanceof DownloadAppWidgetInfo) {
            return (DownloadAppWidgetInfo) tag;
        }
        Logger.warn("getDownloadWidgetInfo return null!");
        return null;
    }

    /**
     * Puts x back where initDownloadPara placed it, keeping y, and resets mLeftSide.
     */
    public final void resetPoints() {
        int size = mPointsList.size();
        mLeftSide = -mWaveWidth;
        for (int i = 0; i < size; ++i) {
            PointExtra pEnd = mPointsList.get(i);
            float newX = (i * mWaveWidth / MOVE_POINT_UNIT) - mWaveWidth;
            pEnd.setX(newX);
        }
    }

    /**
     * Draws the filled wave. With no thread running, status 0 rebuilds the points at the bottom
     * with default amplitude and status 4 at the current line with zero amplitude, a flat line.
     * The path follows the segments, goes up to the top edge, back to mLeftSide and closes, so the
     * region above the wave is filled. SRC_ATOP paints only over pixels already drawn, such as the
     * background.
     */
    public final void animateForDownload(Canvas canvas) {
        if (isHasInstalled) {
            return;
        }
        if (getDownloadWidgetInfo() == null) {
            return;
        }
        if (getDownloadWidgetInfo().downloadStatus == 0
                && !mIsThreadRunning) {
            initDownloadPara(-1, -1);
        }
        if (getDownloadWidgetInfo().downloadStatus == 4
                && !mIsThreadRunning) {
            initDownloadPara((int) getDownloadWidgetInfo().downloadCurrentLevelLine, 0);
        }
        mWavePath.reset();
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();
        canvas.save();
        canvas.translate(scrollX + paddingLeft, scrollY + paddingTop);
        canvas.clipRect(0, 0, mViewWidth, mViewHeight);
        canvas.translate(0.0F, 0.0F);
        final int color =
                getContext().getResources().getColor(R.color.wave_blue_default);

        sPaint.setFilterBitmap(false);
        sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        sPaint.setColor(color);
        mWavePath.moveTo(mPointsList.get(0).getX(), mPointsList.get(0).getY());
        int length = mPointsList.size();
        int i = 0;
        // With 13 points, i takes 0, 2, ..., 10, each segment using point i + 1 as control and i +
        // 2 as end, and stops at 12, the last point.
        for (i = 0; i < length - 2; i = i + MOVE_POINT_UNIT - 2) {
            mWavePath.quadTo(
                    mPointsList.get(i + 1).getX(),
                    mPointsList.get(i + 1).getY(),
                    mPointsList.get(i + 2).getX(),
                    mPointsList.get(i + 2).getY());
        }
        mWavePath.lineTo(mPointsList.get(i).getX(), 0.0F);
        mWavePath.lineTo(mLeftSide, 0.0F);
        mWavePath.close();
        canvas.drawPath(mWavePath, sPaint);
        sPaint.setXfermode(null);
        canvas.restore();
    }

    /**
     * Sends status 15 at most once, only for status 11; synchronized because the worker and main
     * threads both call it, making the check and set of isHasInstalled one step.
     */
    public final synchronized void sendInstallSuccessBroadCast() {
        DownloadAppWidgetInfo info = getDownloadWidgetInfo();
        if (info != null && getDownloadWidgetInfo().downloadStatus == 11
                && !isHasInstalled) {
            isHasInstalled = true;
            HnBaseDownloadModel.sendDownloadStatusBroadCast(
                    getContext(), 15,
                    info.downloadAppid, info.getUser(), info.downloadWidgetType);
        }
    }

    /**
     * Cancels a pending start and sets the pause flag; a running thread is not interrupted but
     * exits at its next isNeedPauseAnimate check.
     */
    public void stopAnimate() {
        mAnimateHandler.removeCallbacks(mAnimateRunnable);
        mIsPausedAnimate = true;
    }

    /**
     * True once startDownloadThread has scheduled an animation.
     */
    public boolean isAlreadyDraw() {
        return mIsAlreadyDraw;
    }

    /**
     * Mutable point: the worker thread shifts x and rewrites y every frame.
     */
    public static class PointExtra {
        public float x;
        public float y;

        public PointExtra(float px, float py) {
            x = px;
            y = py;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
