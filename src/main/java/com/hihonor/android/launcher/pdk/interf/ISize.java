package com.hihonor.android.launcher.pdk.interf;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.util.Optional;

/**
 * 桌面组件及宿主尺寸相关数据
 */
@PluginDependClass
public interface ISize {
    /**
     * 计算适应当前宽度的图标数量
     */
    void reassignedCellIfNeeded(boolean widthChanged);

    /**
     * 重新计算尺寸相关数据
     */
    void reCalculateData();

    /**
     * 获取所有桌面数据库表名
     */
    String[] getAllFavoriteTableNames();

    /**
     * 获取图标缩放比例
     */
    float getIconScale();

    /**
     * 计算分屏横屏场景的图标缩放
     *
     * @param context The context for getting resource.
     */
    float doSplitScreenLandIconScale(Context context);

    /**
     * 获取当前屏幕的宽高
     *
     * @param curWidthAndHeight Current screen width and height.
     */
    void getCurScreenWidthHeight(int[] curWidthAndHeight);

    /**
     * 获取图标背景
     */
    Drawable getIconBackground();

    /**
     * 计算图标尺寸
     *
     * @param context The context for resources
     * @param maxWidth Max icon width.
     * @param maxHeight Max icon height.
     * @param measureWidthSpec Measure width specification.
     */
    void calculateIconSize(Context context, int maxWidth, int maxHeight, int measureWidthSpec);

    /**
     * 计算平板上的图标尺寸
     *
     * @param context The context for resources
     * @param maxWidth Max icon width.
     * @param maxHeight Max icon height.
     * @param measureWidthSpec Measure width specification.
     */
    void calculateIconSizeOnPad(Context context, int maxWidth, int maxHeight, int measureWidthSpec);

    /**
     * 获取大图标区域的左部边距
     */
    float getLeftGapForCardFolderIcon();

    /**
     * 获取大图标区域的上部边距
     */
    float getTopGapForCardFolderIcon();

    /**
     * 获取指定索引的默认预览颜色
     */
    int getPreviewDefaultFillColor(int index);

    /**
     * 获取文件夹预览透明区域偏移
     */
    float calculatePreviewTransparentOffset();

    /**
     * 获取文件夹预览绘制大小
     */
    int calculatePreviewItemSize();

    /**
     * 获取文件夹预览间距
     */
    float calculatePreviewGap();

    /**
     * 获取文件夹优化时应该显示的文本行数
     */
    int calculateOptimizeTextLines();

    /**
     * 计算非贴边时的文件夹图标尺寸
     */
    int calculateFolderIconSizeNotEdge();

    /**
     * 获取文件夹空预览背景
     */
    Drawable getEmptyPreviewBackground(int index);

    /**
     * 获取文件夹空预览前景
     */
    Drawable getEmptyPreviewForeground(int index);

    /**
     * 获取额外的纵向间距
     */
    int getExtraVer();

    /**
     * 判断单元格坐标是否有效
     */
    boolean isValidateCell(int x, int y);

    /**
     * The orientation is passed as an int flag, not a boolean. The result is a plain array of cell
     * counts for that orientation.
     */
    int[] getCurCellNumXY(int isInPortrait);

    /**
     * 获取数据库表名
     */
    String getFavoriteTableName();

    /**
     * 获取屏幕尺寸
     */
    Point getScreenSize(boolean ignoreRotation, boolean isLand);

    /**
     * 获取桌面尺寸
     */
    Point getScreenSize(boolean ignoreRotation);

    /**
     * 获取桌面尺寸
     */
    Point getScreenSize();

    /**
     * 获取文件夹图标项的顶部位置
     */
    float getFolderIconItemTop();

    /**
     * 获取文件夹跟桌面边框的Left边距离
     */
    int getFolderPaddingLeft();

    /**
     * 获取文件夹跟桌面边框的Top边距离
     */
    int getFolderPaddingTop();

    /**
     * 获取文件夹跟桌面边框的Bottom边距离
     */
    int getFolderPaddingBottom();

    /**
     * 获取文件夹的列数
     */
    int getFolderCellWidth();

    /**
     * 获取文件夹的行数
     */
    int getFolderCellHeight();

    /**
     * 获取文件夹内应用图标的上边距
     */
    int getFolderAppIconPaddingTop();

    /**
     * 获取文件夹卡片单元格图标尺寸
     */
    int getCardFolderCellIconSize();

    /**
     * 获取文件夹卡片布局水平内边距
     */
    int getCardFolderCellLayoutPaddingHor();

    /**
     * 获取文件夹卡片布局垂直内边距
     */
    int getCardFolderCellLayoutPaddingVer();

    /**
     * 获取文件夹卡片最大列数
     */
    int getCardFolderMaxColumns();

    /**
     * 获取文件夹卡片最大行数
     */
    int getCardFolderMaxRows();

    /**
     * 获取文件夹卡片宫格宽度
     */
    int getCardFolderIconGridWidth();

    /**
     * 获取文件夹卡片宫格高度
     */
    int getCardFolderIconGridHeight();

    /**
     * 获取文件夹卡片宫格上方与卡片上方间距
     */
    int getCardFolderIconPaddingTop();

    /**
     * 获取文件夹卡片cellLayout宽度
     */
    int getCardFolderWorkSpaceWidth();

    /**
     * 获取文件夹卡片cellLayout高度
     */
    int getCardFolderWorkSpaceHeight();

    /**
     * 获取文件夹卡片缩放比例
     */
    float getCardFolderIconScale();

    /**
     * 获取非贴边时的文件夹卡片图标尺寸
     */
    int getCardFolderIconSizeNotEdge();

    /**
     * 获取文件夹边框的圆角
     */
    float getBgCornerRadius();

    /**
     * The source drawable must not be null. An empty Optional means no card folder background was
     * built, so callers must handle that case rather than check for null.
     */
    Optional<Drawable> createCardFolderBg(@NonNull Drawable resultDrawable);

    /**
     * Extra size for the card folder mark. It is returned as an int, like the other card folder
     * sizes in this interface.
     */
    int getCardFolderMarkExtra();

    /**
     * Follows the getCellNumX convention in this interface, where X counts columns.
     */
    int getCardFolderSpanX();

    /**
     * Follows the getCellNumY convention in this interface, where Y counts rows.
     */
    int getCardFolderSpanY();

    // CellLayout
    /**
     * ws 布局的上边距
     */
    float getCellLayoutVerticalPaddingTop();

    /**
     * ws 布局的下边距
     */
    float getCellLayoutVerticalPaddingButtom();

    /**
     * ws 布局左右边距和
     */
    float getCellLayoutHorizonPadding();

    /**
     * ws 布局的列数
     */
    int getCellNumX();

    /**
     * ws 布局的行数
     */
    int getCellNumY();

    /**
     * 获取可见图标尺寸
     */
    float getVisibleIconSize();

    /**
     * 单元格的宽度
     */
    float getCellWidth();

    /**
     * 单个图标高度，包括了图标 和 标题的高度
     */
    float getCellHeight();

    /**
     * dock图标左右的padding和
     */
    float getDcokHorizonPadding();

    /**
     * dock图标宽
     */
    float getDockCellWidth();

    /**
     * dock图标高
     */
    float getDockCellHeight();

    /**
     * 图标上边距
     */
    int getIconPaddingTop();

    /**
     * 图标上下的padding
     */
    int getIconGridPaddingVer();

    /**
     * 图标左右的padding
     */
    int getIconGridPaddingHor();

    /**
     * 获取缩放后的图标尺寸
     */
    float getIconSize(boolean isFolder);

    /**
     * dock 区域下边距
     */
    int getDockIconBottomOffset();

    /**
     * 获取窗口宽度
     */
    int getWindowWidth();

    /**
     * 获取窗口高度
     */
    int getWindowHeight();

    /**
     * 获取最外层卡片的宽
     */
    int getRootCardWidth(AppWidgetHostView cardHostView);

    /**
     * 获取最外层卡片的高
     */
    int getRootCardHeight(AppWidgetHostView cardHostView);

    /**
     * 获取Card卡片的宽
     */
    int getCardWidth(AppWidgetHostView cardHostView);

    /**
     * 获取Card卡片的高
     */
    int getCardHeight(AppWidgetHostView cardHostView);

    /**
     * 获取card可用内容宽度
     */
    float getLayoutWidthSepcSize();

    /**
     * 获取卡片拖拽的内外边距
     */
    float getCardDragPadding();

    /**
     * 获取卡片的纵向内边距
     */
    int getCardVerticalPadding();

    /**
     * 获取卡片的横向内边距
     */
    int getCardHorizonPadding();

    /**
     * 获取卡片标题 圆点指示器的宽
     */
    int getCardIndicatorWidth();

    /**
     * 获取卡片标题 圆点指示器的右边距
     */
    int getCardIndicatorPaddingRight();

    /**
     * 获取卡片标题 上边距
     */
    int getCardPaddingTop();

    /**
     * 获取卡片标题 下边距
     */
    int getCardPaddingBottom();

    /**
     * 获取卡片标题的高度
     */
    float getTitleHeight();

    /**
     * 获取曲面屏安全距离
     *
     * @return 曲面屏安全距离
     */
    int getCurvedScreenSafetyDist();

    /**
     * 获取工作区顶部的偏移量
     */
    int getWorkspaceTopPaddingOffset();

    /**
     * 获取桌面状态栏的高度
     */
    float getStatusBarHeight();

    /**
     * 获取QuickNavigationView的高度
     */
    float getQuickNavigationViewHeight();

    /**
     * 获取卡片缩放后的宽
     */
    float getWidgetCellWidth();

    /**
     * 获取卡片缩放后的高
     */
    float getWidgetCellHeight();

    /**
     * 获取卡片预览里的padding
     */
    int getWidgetPadding();

    /**
     * 获取宽高间距
     */
    int[] getWidthAndHeightGapsData();

    /**
     * 获取气泡的水平内边距
     */
    float getBubbleHorizontalPadding();

    /**
     * 获取气泡的上边距
     */
    float getBubblePaddingTop();

    /**
     * 获取分屏场景下的图标尺寸
     */
    float getSplitScreenIconSize(float iconSize);

    /**
     * 是否横屏
     */
    boolean isLand();
}
