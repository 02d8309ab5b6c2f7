/*
 * Mutable holder for the stack's card sizes and mode flags, read by layout and transform code such
 * as TransBuilder.setPivots, which takes the parallel width and margin from it. Constructors
 * either set the size fields directly or delegate to a shorter form, and the variants taking the
 * lyra flag also force capsule support and sleeve style on. Some getters derive their result
 * rather than return a field: getNextLayerLayoutOffset mixes a height with a fixed offset,
 * isSleeveStyle is masked by the full-screen fold state, and isSupportCapsule is forced true by
 * the lyra flag.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import androidx.annotation.NonNull;

/**
 * StackInfo：堆叠卡片尺寸相关数据存储类
 */
public class StackInfo {
    /**
     * 平行卡宽度
     */
    private int parallelWidth;

    /**
     * 主卡宽度
     */
    private int masterWidth;

    /**
     * 卡片之间的间隙
     */
    private int margin;

    /**
     * 卡片高度
     */
    private int cardHeight;

    /**
     * 全屏折叠态
     */
    private boolean foldFullScreen;

    /**
     * 是否自动折叠
     */
    private boolean autoFold = false;

    /**
     * 是否支持胶囊类型
     */
    private boolean supportCapsule;

    /**
     * Set only by the constructors that take it; when true, isSupportCapsule reports true.
     */
    private boolean lyraDevice = false;

    /**
     * Defaults to true and changes only through setIsSwitchToCapsuleType.
     */
    private boolean switchToCapsuleType = true;

    /**
     * 布局高度，大于0时优先于卡片高度计算布局向下增量
     */
    private int layoutHeight;

    /**
     * 第二层布局向下增量
     */
    private int nextLayerLayoutOffset = 24;

    /**
     * 上滑长卡片长滑阈值比例
     */
    private float longSlideUpThreshold = 0.9f;

    /**
     * 第二层卡片缩放
     */
    private float sleeveTwoCardScale = 0.95f;

    /**
     * 是否使用袖珍模式
     */
    private boolean sleeveStyle = false;

    /**
     * StackInfo
     *
     * @param parallelWidth 平行卡宽度
     * @param masterWidth 主卡宽度
     * @param margin 卡片之间的间隙
     * @param foldFullScreen 全屏折叠态
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, boolean foldFullScreen) {
        // Delegates with cardHeight 0, so until setCardHeight is called getNextLayerLayoutOffset
        // depends on layoutHeight, or returns only the fixed offset, 24 with the defaults.
        this(parallelWidth, masterWidth, margin, 0, foldFullScreen);
    }

    /**
     * StackInfo
     *
     * @param parallelWidth 平行卡宽度
     * @param masterWidth 主卡宽度
     * @param margin 卡片之间的间隙
     * @param cardHeight 卡片高度
     * @param foldFullScreen 全屏折叠态
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, int cardHeight, boolean foldFullScreen) {
        this.parallelWidth = parallelWidth;
        this.masterWidth = masterWidth;
        this.margin = margin;
        this.cardHeight = cardHeight;
        this.foldFullScreen = foldFullScreen;
    }

    /**
     * Sets the sizes directly; cardHeight and layoutHeight stay 0 unless set later.
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, boolean foldFullScreen, boolean supportCapsule) {
        this.supportCapsule = supportCapsule;
        this.parallelWidth = parallelWidth;
        this.masterWidth = masterWidth;
        this.margin = margin;
        this.foldFullScreen = foldFullScreen;
    }

    /**
     * 构造全屏StackInfo
     *
     * @param parallelWidth 平行卡宽度
     * @param masterWidth 主卡宽度
     * @param margin 卡片之间的间隙
     * @param cardHeight 卡片高度。
     * @param foldFullScreen 全屏折叠态
     * @param supportCapsule supportCapsule
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, int cardHeight, boolean foldFullScreen,
        boolean supportCapsule) {
        this.parallelWidth = parallelWidth;
        this.masterWidth = masterWidth;
        this.margin = margin;
        this.cardHeight = cardHeight;
        this.foldFullScreen = foldFullScreen;
        this.supportCapsule = supportCapsule;
    }

    /**
     * Runs the five-argument form first; a true lyra flag then overrides the supportCapsule
     * argument and turns sleeve style on.
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, boolean foldFullScreen, boolean supportCapsule,
        boolean lyraDevice) {
        this(parallelWidth, masterWidth, margin, foldFullScreen, supportCapsule);
        this.lyraDevice = lyraDevice;
        if (lyraDevice) {
            this.supportCapsule = true;
            setSleeveStyle(true);
        }
    }

    /**
     * layoutHeight, when above 0, replaces cardHeight in getNextLayerLayoutOffset; cardHeight
     * stays 0 here.
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, boolean foldFullScreen, boolean supportCapsule,
        int layoutHeight) {
        this(parallelWidth, masterWidth, margin, foldFullScreen, supportCapsule);
        this.layoutHeight = layoutHeight;
    }

    /**
     * Combines the layoutHeight form with the same lyra override as the other lyra constructors.
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, boolean foldFullScreen, boolean supportCapsule,
        int layoutHeight, boolean lyraDevice) {
        this(parallelWidth, masterWidth, margin, foldFullScreen, supportCapsule, layoutHeight);
        this.lyraDevice = lyraDevice;
        if (lyraDevice) {
            this.supportCapsule = true;
            setSleeveStyle(true);
        }
    }

    /**
     * Card-height form plus the lyra override; supportCapsule and sleeveStyle are forced true
     * after delegation, so the supportCapsule argument only counts when lyraDevice is false.
     */
    public StackInfo(int parallelWidth, int masterWidth, int margin, int cardHeight, boolean foldFullScreen,
        boolean supportCapsule, boolean lyraDevice) {
        this(parallelWidth, masterWidth, margin, cardHeight, foldFullScreen, supportCapsule);
        this.lyraDevice = lyraDevice;
        if (lyraDevice) {
            this.supportCapsule = true;
            setSleeveStyle(true);
        }
    }

    /**
     * getCardHeight
     *
     * @return cardHeight
     */
    public int getCardHeight() {
        return cardHeight;
    }

    /**
     * getLongSlideUpThreshold
     *
     * @return 上滑阈值
     */
    public float getLongSlideUpThreshold() {
        return longSlideUpThreshold;
    }

    /**
     * getMargin
     *
     * @return 间隙
     */
    public int getMargin() {
        return margin;
    }

    /**
     * getMasterWidth
     *
     * @return 主卡宽度
     */
    public int getMasterWidth() {
        return masterWidth;
    }

    /**
     * 获取布局向下增量
     *
     * @return 布局向下增量
     */
    public int getNextLayerLayoutOffset() {
        // A positive layoutHeight takes precedence; otherwise cardHeight is used, and a zero
        // height leaves only the fixed offset.
        int cardHeightTemp = layoutHeight > 0 ? layoutHeight : cardHeight;
        final float alpha = 1f - 0.9f; // 十分之一
        // One tenth of the height is halved and truncated, then the configurable offset is added:
        // cardHeight 400 gives (int) (400 * 0.1 / 2) + 24 = 20 + 24 = 44.
        return (int) ((cardHeightTemp * alpha) / 2) + nextLayerLayoutOffset;
    }

    /**
     * getParallelWidth
     *
     * @return 平行卡宽度
     */
    public int getParallelWidth() {
        return parallelWidth;
    }

    /**
     * getSleeveTwoCardScale
     *
     * @return 第二层卡片的缩放
     */
    public float getSleeveTwoCardScale() {
        return sleeveTwoCardScale;
    }

    /**
     * isAutoFold
     *
     * @return 是否自动折叠
     */
    public boolean isAutoFold() {
        return autoFold;
    }

    /**
     * isFoldFullScreen
     *
     * @return 全屏折叠态
     */
    public boolean isFoldFullScreen() {
        return foldFullScreen;
    }

    /**
     * isLyraDevice
     *
     * @return 是否是Lyra设备
     */
    public boolean isLyraDevice() {
        return lyraDevice;
    }

    /**
     * isSleeveStyle
     *
     * @return 是否使用袖珍模式
     */
    public boolean isSleeveStyle() {
        // The stored flag is ignored while foldFullScreen is true, so setFoldFullScreen switches
        // sleeve style off without changing sleeveStyle.
        return sleeveStyle && !foldFullScreen;
    }

    /**
     * isSupportCapsule，是否支持胶囊类型
     *
     * @return boolean
     */
    public boolean isSupportCapsule() {
        // A lyra device reports capsule support whatever the stored field holds.
        if (isLyraDevice()) {
            return true;
        }
        return supportCapsule;
    }

    /**
     * isSwitchToCapsuleType
     *
     * @return boolean
     */
    public boolean isSwitchToCapsuleType() {
        return switchToCapsuleType;
    }

    /**
     * setCardHeight 设置卡片高度
     *
     * @param cardHeight int 卡片高度
     */
    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    /**
     * setFoldFullScreen
     *
     * @param isFoldFullScreen 全屏折叠态
     */
    public void setFoldFullScreen(boolean isFoldFullScreen) {
        foldFullScreen = isFoldFullScreen;
    }

    /**
     * 设置是否自动折叠
     *
     * @param isAutoFold 是否自动折叠的标志位
     */
    public void setIsAutoFold(boolean isAutoFold) {
        autoFold = isAutoFold;
    }

    /**
     * setIsSwitchToCapsuleType
     *
     * @param switchToCapsuleType boolean
     */
    public void setIsSwitchToCapsuleType(boolean switchToCapsuleType) {
        this.switchToCapsuleType = switchToCapsuleType;
    }

    /**
     * setLongSlideUpThreshold 设置上滑阈值比例
     *
     * @param longSlideUpThreshold float类型，默认0.9
     */
    public void setLongSlideUpThreshold(float longSlideUpThreshold) {
        // Stored as given, with no range check.
        this.longSlideUpThreshold = longSlideUpThreshold;
    }

    /**
     * setMargin
     *
     * @param margin 间隙
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * setMasterWidth
     *
     * @param masterWidth 主卡宽度
     */
    public void setMasterWidth(int masterWidth) {
        this.masterWidth = masterWidth;
    }

    /**
     * 设置布局向下增量
     *
     * @param mNextLayerLayoutOffset 向下增量
     */
    public void setNextLayerLayoutOffset(int mNextLayerLayoutOffset) {
        // Sets only the fixed term added in getNextLayerLayoutOffset, not the returned total: with
        // cardHeight 400 and a value of 30 the getter returns 50.
        nextLayerLayoutOffset = mNextLayerLayoutOffset;
    }

    /**
     * setParallelWidth
     *
     * @param parallelWidth 平行卡宽度
     */
    public void setParallelWidth(int parallelWidth) {
        this.parallelWidth = parallelWidth;
    }

    /**
     * setSleeveStyle
     *
     * @param sleeveStyle 是否使用袖珍模式
     */
    public void setSleeveStyle(boolean sleeveStyle) {
        this.sleeveStyle = sleeveStyle;
    }

    /**
     * setSleeveTwoCardScale
     *
     * @param sleeveTwoCardScale 第二层卡片的缩放
     */
    public void setSleeveTwoCardScale(float sleeveTwoCardScale) {
        this.sleeveTwoCardScale = sleeveTwoCardScale;
    }

    /**
     * toString
     *
     * @return 字符串
     */
    @NonNull
    @Override
    public String toString() {
        // Prints the stored sleeveStyle field, which can differ from isSleeveStyle while
        // foldFullScreen is true.
        return "StackInfo [ mParallelWidth " + parallelWidth + " mMasterWidth " + masterWidth + " mMargin " + margin
            + " mCardHeight " + cardHeight + " mIsFoldFullScreen " + foldFullScreen + " mIsSupportCapsule "
            + supportCapsule + " mIsSleeveStyle " + sleeveStyle + " mIsLyraDevice " + lyraDevice + " ]";
    }
}
