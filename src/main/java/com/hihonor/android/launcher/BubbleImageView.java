/*
 * Draws a folder icon whose picture can carry a moving water-wave overlay while apps in the folder
 * download or install, and manages a dynamic or static blur background behind it. setShortCutInfo
 * stores the folder's shortcuts and calls refreshDownloadStatus, which counts downloads, sets the
 * water level and a status (1 when isAllDownloadPause is true, 2 while an entry is installing, 0
 * otherwise), and starts or stops the animation. startAnimate posts mAnimateRunnable, which starts
 * a worker thread running run(). Each pass of doDownloadAnimation moves mCurrentLevel and the wave
 * points and calls postInvalidate, so onDraw paints the wave on the UI thread. The worker thread
 * and the UI thread share these fields; the flag and status are volatile, and the shortcut lists
 * are guarded by the view's monitor.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.ability.IViewRefreshesBlurBackground;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class BubbleImageView extends HwImageView
        implements Runnable, IViewRefreshesBlurBackground {
    /**
     * Shared draw filter that onDraw sets on every canvas so the wave edges and scaled bitmaps are
     * drawn smoothed.
     */
    public static final PaintFlagsDrawFilter PAINT_FLAGS =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

    /**
     * 线程开始标志
     */
    public volatile boolean mIsThreadIsRunning = false;
    /**
     * Current water line in pixels from the top of the icon. mIconSize means an empty icon and 0 a
     * full one; the worker thread lowers it step by step toward mModifyLevel.
     */
    public float mCurrentLevel = 0;
    public int mDownloadNum = 0;
    public float mWaveHeight = 80;
    public float mWaveWidth = 200;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * mAnimateRunnable runs there.
     */
    public Handler mAnimateHanlder = new Handler();

    public Thread mAnimateThread = null;

    public List<ShortcutInfo> mShortcutInfos;
    public List<PointF> mPointsList = new ArrayList<>(8);
    public float mMoveLen;
    /**
     * Starts at -200 from the initial mWaveWidth; resetPoints later sets it to minus the computed
     * wave width, and each tick moves it right.
     */
    public float mLeftSide = -mWaveWidth;

    /**
     * 高度，宽度
     */
    public int mIconSize;

    public int mViewWidth;

    public int mViewHeight;
    /**
     * Largest distance the water line may rise above the bottom, from IconViewAnimateHelper; level
     * = mIconSize - mMaxDownloadLevelline * progress.
     */
    public float mMaxDownloadLevelline;

    /**
     * Ids of entries seen downloading. They stay until the entry leaves the folder or the status
     * returns to 0, so finished downloads still count toward mDownloadNum.
     */
    public List<String> mDownloadList = new ArrayList<>(8);
    public float mLevelLine;
    /**
     * 下载状态
     */
    public volatile int mDownloadStatus = 0;


    public List<String> mPackageInfos;
    /**
     * 是否为动态模糊背景
     */
    public boolean mIsDynamicBg = false;
    public Handler mUiHandler = new Handler(Looper.getMainLooper());
    public Drawable mStaticBg;
    public int mResPadding;
    public float mResRadius;
    /**
     * Target level that doDownloadAnimation moves mCurrentLevel toward. notifyDownloading sets it,
     * and 0 drains the icon until the animation stops.
     */
    public float mModifyLevel;
    public Rect mDisplayRect;

    public AttributeSet mAttr;
    public int mDefStyle;
    /**
     * The flag is set before start() so a second post while the thread runs is ignored, and
     * initDownLoadPara rebuilds the wave points before the new thread reads them.
     */
    public Runnable mAnimateRunnable = () -> {
        if (mShortcutInfos == null ||
                mShortcutInfos.size() == 0) {
            Logger.warn("BubbleImageView shortcutInfos is invalid and do not start animate");
            return;
        }

        if (mAnimateThread != null && mIsThreadIsRunning) {
            Logger.warn("BubbleImageView Animate already started");
        } else {
            mAnimateThread = new Thread(this);
            mAnimateThread.setName("new_folder_animate");

            mIsThreadIsRunning = true;

            initDownLoadPara();

            mAnimateThread.start();
            Logger.info("BubbleImageView mAnimateThread start");
        }
    };

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public BubbleImageView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        mAttr = set;
        mDefStyle = defStyle;

        resetIconSize(context);

        initDownLoadPara();
    }

    public int getDownloadNum() {
        return mDownloadNum;
    }

    /**
     * Icon size comes from attribute index 1 of the BubbleTextView styleable, or from
     * CellNumCalculator when that is unset. Radius and padding scale with it, so a 144 px icon
     * with padding scale 0.1 gets a 14 px inset (Math.round of 14.4).
     */
    public final void resetIconSize(Context context) {
        // initialize settings
        TypedArray a = context.obtainStyledAttributes(mAttr,
                R.styleable.BubbleTextView,
                mDefStyle, 0);

        mIconSize = a
                .getDimensionPixelSize(1,
                        (int) CellNumCalculator.getInstance(getContext()).getIconSize(true));
        LayoutConfig layoutConfig = LayoutConfigFactory.readCurrentConfig(context);
        mResRadius = mIconSize * layoutConfig.getFolderIconRadiusScale();
        mResPadding = Math.round(mIconSize * layoutConfig.getFolderIconPaddingScale());

        a.recycle();
    }

    /**
     * The wave starts flat at the bottom (mLevelLine equals the view height). The closing
     * refreshDownloadStatus ends in stopAnimate when no shortcuts are set yet, as during
     * construction, leaving mCurrentLevel at 0.
     */
    public final void initDownLoadPara() {
        mMaxDownloadLevelline = IconViewAnimateHelper.getLevelLineUpLimit(mIconSize);

        mPointsList.clear();
        mViewHeight = mIconSize;

        mViewWidth = mIconSize;

        mWaveHeight = IconViewAnimateHelper.getNewAppWaveHeight(mIconSize);

        mLevelLine = mViewHeight;

        mWaveWidth = IconViewAnimateHelper.getNewAppWaveWidth(mViewWidth);
        Logger.info("BubbleImageView draw mIconSize " + mIconSize + " mLevelLine "
                + mLevelLine + " mWaveWidth " + mWaveWidth);

        IconViewAnimateHelper.createNewAppWavePoints(mPointsList, mViewWidth,
                mWaveWidth, mWaveHeight, mLevelLine);
        refreshDownloadStatus();
    }

    /**
     * Field initializers run only after the superclass constructor returns, so a call made during
     * super construction sees mUiHandler as null and returns after only storing the drawable.
     * Calls from other threads are posted so the blur setup and the drawable change happen on the
     * main thread.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        mStaticBg = drawable;
        if (mUiHandler == null || mUiHandler.getLooper() == null) {
            return;
        }
        if (Thread.currentThread() == mUiHandler.getLooper().getThread()) {
            setDynamicBlur();
            super.setImageDrawable(drawable);
        } else {
            mUiHandler.post(() -> {
                setDynamicBlur();
                super.setImageDrawable(drawable);
            });
        }
    }

    /**
     * When dynamic blur is turned off, a previously applied dynamic blur is removed. The static
     * drawable is hidden only while no downloads are counted, so during a download the static
     * background stays visible under the wave.
     */
    public final void setDynamicBlur() {
        if (!Utilities.isSupportSmallFolderDynamicBlur()) {
            mIsDynamicBg = false;
            return;
        }
        getDisplayRect();
        boolean isDynamicBlurBackground = CardDynamicBlurUtils.viewDynamicBlur(
                this, mDisplayRect, mResRadius);
        //移除动态背景
        if (mIsDynamicBg && !isDynamicBlurBackground) {
            CardDynamicBlurUtils.removeViewDynamicBlur(this);
        }
        mIsDynamicBg = isDynamicBlurBackground;

        /*设置透明度为0，看不到默认背景*/
        if (mStaticBg != null && mIsDynamicBg && !CardDynamicBlurUtils.isTempStatic()
                && mDownloadNum == 0) {
            mStaticBg.setAlpha(0);
        }
    }

    public Drawable getStaticBg() {
        return mStaticBg;
    }

    public float getResRadius() {
        return mResRadius;
    }

    /**
     * Re-reads the icon size, which overrides any value set by setIconSize. For example, icon 144
     * with padding 12 gives the rect (12, 12, 132, 132).
     */
    public Rect getDisplayRect() {
        resetIconSize(getContext());
        mDisplayRect = new Rect(mResPadding, mResPadding,
                mIconSize - mResPadding, mIconSize - mResPadding);
        return mDisplayRect;
    }

    /**
     * 重置图标尺寸
     *
     * @param size size
     */
    public void setIconSize(int size) {
        mIconSize = size;
    }

    /**
     * 绘制函数
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The wave is skipped only when the status is 0 and the level has drained to 0. While
        // paused (status 1) the flat points from pauseAnimate are still drawn.
        if (canvas == null) {
            Logger.warn("BubbleImageView ", "onDraw. canvas is null.");
            return;
        }

        /*抗锯齿 防止锯齿*/
        canvas.setDrawFilter(PAINT_FLAGS);
        super.onDraw(canvas);

        // 无下载且水位归零时不绘制波浪
        if (mDownloadStatus == 0 ) {
            if (mCurrentLevel <= 0) {
                //静态图直接贴image
                //下载完成后本身不用画波浪
                return;
            }
        }

        IconViewAnimateHelper.drawWaveAnimate(this, mIconSize, canvas, mPointsList, mLeftSide);
    }

    /**
     * The loop ends when stopAnimate clears the flag or when refreshDownloadStatus sets status 1;
     * the flag is cleared on exit so a later startAnimate can spawn a new thread.
     */
    @Override
    public void run() {
        while (mIsThreadIsRunning && mDownloadStatus != 1) {
            doDownloadAnimation();
        }
        Logger.info("BubbleImageView new_folder_animate exit"
                + " mIsThreadIsRunning is "
                + mIsThreadIsRunning
                + " downloadStatus is "
                + mDownloadStatus);

        mIsThreadIsRunning = false;
    }

    /**
     * 启动动画
     *
     * @param timeDelayed 启动动画延迟时间单位ms
     */
    public void startAnimate(long timeDelayed) {
        Logger.info("BubbleImageView startAnimate() timeDelayed =" + timeDelayed);
        // A zero delay posts without dropping earlier pending posts. A positive delay replaces any
        // pending post so only the latest request fires.
        if (timeDelayed <= 0) {
            mAnimateHanlder.post(mAnimateRunnable);
        } else {
            mAnimateHanlder.removeCallbacks(mAnimateRunnable);
            mAnimateHanlder.postDelayed(mAnimateRunnable, timeDelayed);
        }
    }

    /**
     * Each tick lowers the level by 0.1 px while it is above the target, then sleeps 10 ms, so
     * about 10 px per second at most. Reaching 0 stops the animation.
     */
    public final void doDownloadAnimation() {
        if (mCurrentLevel > mModifyLevel) {
            mCurrentLevel -= 0.1F;
        }

        calculateDownloadWave(1.7F);

        postInvalidate();

        if (mCurrentLevel <= 0) {
            stopAnimate();
        } else {
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (InterruptedException e) {
                Logger.info("BubbleImageView ", "DownloadAnimation sleep interrupted.");
            }
        }
    }

    /**
     * The crest moves 1.7 px per tick. With a 200 px wave width, mMoveLen passes 200 on the 118th
     * tick (200.6), then the points wrap back one wave and the status is rechecked.
     */
    public final void calculateDownloadWave(float waveMoveLenth) {
        mMoveLen += waveMoveLenth;

        mLeftSide += waveMoveLenth;
        IconViewAnimateHelper.updateNewAppWavePoints(mPointsList, mCurrentLevel,
                mWaveHeight, waveMoveLenth);

        if (mMoveLen >= mWaveWidth) {
            mMoveLen = 0;
            resetPoints();
            refreshDownloadStatus();
        }
    }

    /**
     * Points are spaced a quarter wave apart, starting one wave left of the view. With width 200
     * they sit at x = -200, -150, -100, …, which keeps the repeating shape seamless after the
     * wrap.
     */
    public final void resetPoints() {
        int size = mPointsList.size();
        mLeftSide = -mWaveWidth;

        for (int i = 0; i < size; i++) {
            PointF point = mPointsList.get(i);
            point.x = (((float) i) * mWaveWidth / 4) - mWaveWidth;
        }
    }

    /**
     * 下载进度设置
     */
    public void notifyDownloading() {
        // Sets only the target. When nothing is downloading the target becomes 0 so the water
        // drains away instead of snapping.
        refreshDownloadStatus();
        float percent = getDownloadProgress();
        mModifyLevel = mIconSize - mMaxDownloadLevelline * percent;
        Logger.info("BubbleImageView setModifyLevel percent is "
                + percent
                + " current staus is "
                + mDownloadStatus
                + " mModifyLevel = "
                + mModifyLevel
                + " mDownloadNum = "
                + mDownloadNum);

        /**无下载时水位归零**/
        if (mDownloadStatus == 0 && mDownloadNum == 0) {
            mModifyLevel = 0;
        }
    }

    /**
     * Clearing the flag is what ends the worker loop. The points are flattened at level 0 and
     * pending starts are dropped.
     */
    public final void stopAnimate() {
        Logger.info("BubbleImageView stopAnimate");
        mCurrentLevel = 0;
        IconViewAnimateHelper.updateNewAppWavePoints(mPointsList, 0,
                mWaveHeight, 0);
        postInvalidate();
        mAnimateHanlder.removeCallbacks(mAnimateRunnable);
        mIsThreadIsRunning = false;
    }

    /**
     * Flattens the wave at the icon bottom with zero height. It leaves the flag alone, because
     * status 1 set by the caller already ends the run loop.
     */
    public final void pauseAnimate() {
        Logger.info("BubbleImageView pauseAnimate");
        IconViewAnimateHelper.updateNewAppWavePoints(mPointsList, mIconSize,
                0, 0);
        postInvalidate();
        mAnimateHanlder.removeCallbacks(mAnimateRunnable);
    }

    /**
     * 控制非ui线程安全
     */
    public synchronized void setShortCutInfo(List<ShortcutInfo> shortcutInfos) {
        if (mShortcutInfos == null) {
            mShortcutInfos = new CopyOnWriteArrayList<>();
        }

        if (mPackageInfos == null) {
            mPackageInfos = new CopyOnWriteArrayList<>();
        }

        mShortcutInfos.clear();
        mPackageInfos.clear();

        if (shortcutInfos != null) {
            mShortcutInfos.addAll(shortcutInfos);
            for (ShortcutInfo shortcutInfo : shortcutInfos) {
                if (shortcutInfo instanceof DownloadCutInfo) {
                    mPackageInfos.add(((DownloadCutInfo) shortcutInfo).getDownloadAppId());
                }
            }
        }

        refreshDownloadStatus();
        if (mDownloadStatus == 0 && mDownloadNum == 0) {
            stopAnimate();
        }
    }

    /** 获取下载进度 */
    private float getDownloadProgress() {
        // Starts from the counted downloads, then replaces a full 1 with the live progress for
        // each entry still downloading. For example, with 3 counted, one finished and two at 0.3
        // and 0.5, the result is (3 - 2 + 0.8) / 3 = 0.6.
        float percent = mDownloadNum;

        //无下载时返回1
        if (mDownloadNum == 0) {
            return 1;
        }

        if (mShortcutInfos == null) {
            Logger.err("BubbleImageView shortcutInfos is null");
            stopAnimate();
            return 1;
        }

        for (ShortcutInfo shortcutInfo : mShortcutInfos) {
            //非下载应用跳过
            if (!(shortcutInfo instanceof DownloadCutInfo)) {
                continue;
            }

            DownloadCutInfo downloadInfo = (DownloadCutInfo) shortcutInfo;
            if (downloadInfo.isInDownloadstatus()) {
                percent -= (float) 1;
                percent += downloadInfo.getDownloadProgress();
            }
        }

        float totalPercent = percent / mDownloadNum;

        Logger.info("BubbleImageView ",
                String.format(Locale.ENGLISH, "mCurrentLevel is totalPercent=%f", totalPercent));
        return totalPercent;
    }

    /**
     * Prunes ids no longer in the folder, then adds ids of newly downloading entries without
     * duplicates. For example, A finished and B downloading still counts 2 while both stay in the
     * folder.
     */
    private int getAllDownloadInfos() {
        synchronized (BubbleImageView.this) {
            if (mShortcutInfos == null) {
                Logger.err("BubbleImageView shortcutInfos is null");
                return 0;
            }

            //移除已不在文件夹中的下载应用
            Iterator<String> iterator = mDownloadList.iterator();
            while (iterator.hasNext()) {
                if (!mPackageInfos.contains(iterator.next())) {
                    iterator.remove();
                }
            }

            for (ShortcutInfo shortcutInfo : mShortcutInfos) {
                if (!(shortcutInfo instanceof DownloadCutInfo)) {
                    continue;
                }

                DownloadCutInfo downloadInfo = (DownloadCutInfo) shortcutInfo;
                if (downloadInfo.isInDownloadstatus()) {
                    String downloadPkgName = downloadInfo.getDownloadAppId();
                    if (!mDownloadList.contains(downloadPkgName)) {
                        mDownloadList.add(downloadPkgName);
                    }
                }
            }
            return mDownloadList.size();
        }
    }

    public final boolean isInstallingAppInProgress() {

        if (mShortcutInfos == null) {
            Logger.err("BubbleImageView shortcutInfos is null");
            stopAnimate();
            return false;
        }

        for (ShortcutInfo shortcutInfo : mShortcutInfos) {
            //非下载应用跳过
            if (!(shortcutInfo instanceof DownloadCutInfo)) {
                continue;
            }

            DownloadCutInfo downloadInfo = (DownloadCutInfo) shortcutInfo;
            //有安装状态返回
            if (downloadInfo.isInstallStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新下载应用数量，以及下载状态
     */
    public final void refreshDownloadStatus() {

        if (mShortcutInfos == null) {
            Logger.err("BubbleImageView shortcutInfos is null");
            stopAnimate();
            return;
        }

        // 第一步，确认刷新后的下载数量和之前的数量是否一致
        int numTmp;
        // When the count changes, the level jumps at once to match the new progress rather than
        // animating there.
        numTmp = getAllDownloadInfos();

        //下载应用数目发生变化刷新
        if (numTmp != mDownloadNum) {
            float percent;
            if (mDownloadNum == 0) {
                //0-1下载数据变化，背景从无到有
                //此情况需要更新view
                setBlurBackgroundType(1);
                mDownloadNum = numTmp;
            } else {
                mDownloadNum = numTmp;
                //更新背景类型
                setBlurBackgroundType(CardDynamicBlurUtils.sBgState == 2 ? 2 : 1);
            }
            percent = getDownloadProgress();
            mCurrentLevel = mIconSize - mMaxDownloadLevelline * percent;
        }

        // 第二步，刷新下载状态
        if (isAllDownloadPause()) {
            mDownloadStatus = 1;
            pauseAnimate();
        } else if (isInstallingAppInProgress()) {
            mDownloadStatus = 2;
        } else {
            mDownloadStatus = 0;
            mModifyLevel = 0;

            synchronized (BubbleImageView.this) {
                mDownloadList.clear();
            }
        }

        if (mDownloadStatus == 2 && !mIsThreadIsRunning) {
            // 启动安装动画
            startAnimate(0);
        }

        if (mDownloadStatus == 0 && mDownloadNum == 0 && !mIsThreadIsRunning) {
            stopAnimate();
        }

        Logger.info("BubbleImageView getAllDownloadInfos mDownloadNum is "
                + mDownloadNum
                + " downloadStatus is "
                + mDownloadStatus);
    }


    public final boolean isAllDownloadPause() {
        boolean result = false;
        // Returns true when any entry has status code 4 or 0, unless an installing entry is met
        // first or later, which breaks with false. refreshDownloadStatus calls it only after its
        // null check on mShortcutInfos.
        for (ShortcutInfo shortcutInfo : mShortcutInfos) {
            if (!(shortcutInfo instanceof DownloadCutInfo)) {
                continue;
            }
            DownloadCutInfo downloadInfo = (DownloadCutInfo) shortcutInfo;
            int downloadStatus = downloadInfo.getDownloadStatus();
            if (downloadStatus == 4
                    || downloadStatus == 0) {
                result = true;
            } else if (downloadInfo.isInstallStatus()) {
                //如果下载和多任务中有安装等待状态，直接跳出循环不暂停动画
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public Drawable getStaticBlurBackground() {
        return mStaticBg;
    }

    @Override
    public boolean isDynamicBlurBackground() {
        return mIsDynamicBg;
    }

    @Override
    public void setBlurBackgroundType(int type) {
        // The current static drawable and dynamic flag are passed along with the type, so call
        // setDynamicBlur first when both change.
        CardDynamicBlurUtils.setBlurBackgroundType(this, mStaticBg, mIsDynamicBg, type);
    }
}
