/*
 * Wraps one card of the card set in a stack item view that holds its card data, size and style,
 * draws with a rounded-corner clip, can show a download icon, and turns touches into card clicks
 * and report data. setCardInfo stores the item and may add the download icon. dispatchTouchEvent
 * records down and up positions and times in the shared CardSetReportData singleton, passes the
 * event through checkChildConsume, and calls onChildClickCard when a release qualifies as a click.
 * The flags isMotionUp and isStackHandleMotion are shared by dispatchTouchEvent and onTouchEvent,
 * and both are reset on each ACTION_DOWN. createCardClampBitmap renders the view into a bitmap
 * through draw.
 */
package com.hihonor.android.launcher.cardset.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.utils.OperationResourceUtil;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.servicecore.iconview.view.DownloadIconView;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 对应 HnStackViewItemView 的自定义 View
 *
 */
@SuppressWarnings({"LineLength", "MemberName"})
public class CardSetStackItemView extends HnStackViewItemView {
    public final String TAG = getClass().getSimpleName();
    public IBaseCardSetItem mCardInfo; // 卡片信息
    public int mHostWidgetId;
    // Defaults to 2 until setCardSize is called; CardSetViewCreator.createCardView sets it right
    // after setCardInfo.
    @CardConst.CardRvSize public int mCardSize = 2;
    public int mCardItemStyle;
    // Set to true at the end of each draw and cleared by the next onDraw once it has clipped, so
    // the rounded clip applies only in a draw pass that follows an earlier one.
    public boolean mIsClipRoundRect = false;
    // Becomes true when dispatchTouchEvent sees ACTION_UP and false again on ACTION_DOWN; a card
    // click is only reported while it is true.
    public boolean isMotionUp = false;
    // Set by onTouchEvent when this view itself receives ACTION_DOWN; while it is true, a release
    // does not count as a card click.
    public boolean isStackHandleMotion = false;
    // Corner radius of the rounded clip in onDraw; every constructor reads it from the large
    // corner radius dimension.
    public final float mOutlineRadius;
    public DownloadIconView downloadIcon;

    public CardSetStackItemView(Context context) {
        super(context);
        setOnClickListener(v -> {
            // 仅使 view 可点击，点击在 dispatchTouchEvent 中处理
        });
        mOutlineRadius = context.getResources().getDimension(R.dimen.magic_corner_radius_large);
    }

    // Takes the launcher instance as its context instead of a passed-in one; CardSetViewCreator
    // may pass null for both the drawable and the title.
    public CardSetStackItemView(Drawable intactBitmap, String title, ViewGroup view) {
        super(Launcher.getLauncher(), intactBitmap, title, view);
        setOnClickListener(v -> {
            // 仅使 view 可点击，点击在 dispatchTouchEvent 中处理
        });
        mOutlineRadius = getContext().getResources().getDimension(R.dimen.magic_corner_radius_large);
    }

    // CardSetViewCreator uses this for widget views and for type "2" tagged views, always with a
    // preview height of 0.
    public CardSetStackItemView(ViewGroup view, int previewHeight) {
        super(Launcher.getLauncher(), view, previewHeight);
        setOnClickListener(v -> {
            // 仅使 view 可点击，点击在 dispatchTouchEvent 中处理
        });
        mOutlineRadius = getContext().getResources().getDimension(R.dimen.magic_corner_radius_large);
    }

    /**
     * 加载卡片下载图标
     */
    public void loadDownloadIcon() {
        // Without card data there is no resource to classify, so no icon is added.
        if (mCardInfo == null) {
            Logger.err("card info is null");
            return;
        }
        if (!OperationResourceUtil.isRecallOrDownload(mCardInfo.getResource())) {
            Logger.info(TAG, "item view is not recall or download");
            return;
        }
        // Each call that passes both checks creates and adds a new icon view and replaces the
        // field reference; hideDownload removes only the icon the field currently points to.
        downloadIcon = new DownloadIconView(getContext());
        downloadIcon.setIsBlur(false);
        downloadIcon.setOnClickListener(v -> {
            // 处理下载图标点击事件
            Logger.info(TAG, "down load card app");
        });

        int iconWidth = getContext().getResources().getDimensionPixelSize(2131165825);
        int iconHeight = getContext().getResources().getDimensionPixelSize(2131165824);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
        // Pins the icon to the end edge of this FrameLayout-based container, offset by the theme
        // margins below.
        layoutParams.gravity = Gravity.END;
        // 设置下载图标 margin
        int topMargin = ResUtils.getThemeDimenAttr(getContext(), 33620185, 0);
        // ResUtils is given 0 as the default for both margins.
        int endMargin = ResUtils.getThemeDimenAttr(getContext(), 33620187, 0);
        layoutParams.setMarginEnd(endMargin);
        layoutParams.topMargin = topMargin;
        addView(downloadIcon, layoutParams);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // View.draw calls onDraw before dispatchDraw, so clipping after super.onDraw limits what
        // is drawn later in this pass, such as child views, to a rounded rectangle over the full
        // view bounds.
        if (mIsClipRoundRect) {
            Path path = new Path();
            path.addRoundRect(
                0,
                0,
                getWidth(),
                getHeight(),
                mOutlineRadius,
                mOutlineRadius,
                Path.Direction.CW);
            canvas.clipPath(path);
            mIsClipRoundRect = false;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 在绘制之后标记下一次 onDraw 需要裁剪
        super.draw(canvas);
        // super.draw has already run onDraw at this point, so setting the flag here makes the clip
        // take effect on the following draw, not the current one.
        mIsClipRoundRect = true;
    }

    /**
     * set as part of cardSet
     *
     * @param cardInfo card info
     */
    public void setCardInfo(IBaseCardSetItem cardInfo) {
        mCardInfo = cardInfo;
        // The item has to be stored first because loadDownloadIcon reads mCardInfo to decide
        // whether to add the icon.
        loadDownloadIcon();
    }

    /**
     * hide download icon
     */
    public void hideDownload() {
        if (downloadIcon != null) {
            // 取消点击事件处理
            downloadIcon.setOnClickListener(null);
            // Clearing the listener and the field lets a later loadDownloadIcon add a fresh icon;
            // with no icon present, this method does nothing.
            removeView(downloadIcon);
            downloadIcon = null;
        }
    }

    /**
     * get CardInfo
     *
     * @return CardInfo
     */
    public IBaseCardSetItem getCardInfo() {
        return mCardInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Collects only action codes other than DOWN, UP, CANCEL and MOVE; a new list is passed to
        // the report data on each event, so it holds at most the current event's code.
        List<Integer> list = new ArrayList<>();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isMotionUp = false;
            isStackHandleMotion = false;
            // The down position and time are kept in the shared report singleton next to the UP
            // values written in the branch below.
            CardSetReportData.getInstance().setDownX(event.getX());
            CardSetReportData.getInstance().setDownY(event.getY());
            CardSetReportData.getInstance().setDownEventTime(SystemClock.elapsedRealtime());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isMotionUp = true;
            CardSetReportData.getInstance().setUpX(event.getX());
            CardSetReportData.getInstance().setUpY(event.getY());
            CardSetReportData.getInstance().setUpEventTime(SystemClock.elapsedRealtime());
            // When this card is not at the top of the stack, the release is consumed here:
            // children never receive it, nothing is reported and no click fires.
            if (!CardSetUtils.judgeCardViewAtTop(this)) {
                return true;
            }
        } else if (event.getAction() != MotionEvent.ACTION_CANCEL
            && event.getAction() != MotionEvent.ACTION_MOVE) {
            list.add(event.getAction());
        }
        CardSetReportData.getInstance().setOtherEventList(list);
        boolean handled = checkChildConsume(event);
        // A click needs all three conditions: the event is UP, this view's own onTouchEvent did
        // not take the DOWN, and the dispatch reported the event as handled. For example, if a
        // child took the DOWN, isStackHandleMotion stays false, and a handled UP calls
        // onChildClickCard.
        if (!isStackHandleMotion && isMotionUp && handled) {
            onChildClickCard();
        }
        return handled;
    }

    public final boolean checkChildConsume(MotionEvent event) {
        // For recall or download cards the UP is reported as consumed without going to the
        // superclass, so child views never receive the release; every other event goes through
        // normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean isRecall = mCardInfo != null && OperationResourceUtil.isRecallOrDownload(mCardInfo.getResource());
            if (isRecall) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public final void onChildClickCard() {
        if (mCardInfo == null) {
            Logger.info(TAG, "click card set item info is null");
            return;
        }
        OperationResource operationResource = mCardInfo.getResource();
        // A card without an operation resource reports a click only when it is the calendar medium
        // month widget or a local-picture banner, both with the stack's current index, and it
        // never reaches the JS or download handling below.
        if (operationResource == null) {
            int currentItem = CardSetUtils.getCurrentIndex();
            if ("com.hihonor.calendar".equals(mCardInfo.getShowPackageName()) && "com.hihonor.calendar.widget.month.medium.MediumMonthWidgetProvider".equals(mCardInfo.getShowClassName())) {
                Logger.info(TAG, " click local card");
                CardSetReportData.reportClickCardEvent(mCardInfo.getShowPackageName(), mCardInfo.getShowClassName(), currentItem);
            }
            if (mCardInfo instanceof BaseBannerItem && "local_picture".equals(mCardInfo.getFromType())) {
                Logger.info(TAG, " click local picture");
                CardSetReportData.reportClickBannerEvent(currentItem);
            }
            Logger.info(TAG, "click card set item resource is null");
            return;
        }
        // JS cards get their onShow call before any download handling; jsOnShow makes sure it runs
        // at most once per card item info.
        if (CardSetUtils.isJsCard(mCardInfo.getCardType())) {
            jsOnShow(getContentView());
        }
        if (OperationResourceUtil.isRecallOrDownload(mCardInfo.getResource())) {
            int code = mCardInfo.getResource().checkAppDownOrRecallAbility();
            // Only code 200 opens the download or recall page; the callback reports the click with
            // the install source and flag "1", then reports the result code and data that the page
            // returned.
            if (code == 200) {
                operationResource.openAppDownOrRecallPage(new IDownOrRecallCallback() {
                    @Override
                    public void onResult(@Nullable Integer code, @Nullable String msg,
                        @Nullable String resultData) {
                        Logger.info("open result " + code + "," + msg);
                        CardSetReportData.getInstance().reportCardClickEvent(mCardInfo.getResource(),
                            Boolean.TRUE, "com.hihonor.servicecenter:install", "1");
                        CardSetReportData.reportDownloadOrRecall(mCardInfo.getResource(),
                            String.valueOf(code), resultData);
                    }
                });
            } else if (code == 20026) {
                Logger.info(TAG, "recall card app is installed");
                LauncherApplication.showToast(2131820867, Toast.LENGTH_SHORT);
                CardSetReportData.reportSupportDownloadOrRecall(operationResource, String.valueOf(code));
            } else {
                Logger.info(TAG, "click recall or download error, code = " + code);
                CardSetReportData.reportSupportDownloadOrRecall(operationResource, String.valueOf(code));
            }
        } else {
            // Banner items are left out of the plain click report.
            if (!(mCardInfo instanceof BaseBannerItem)) {
                CardSetReportData.getInstance().reportCardClickEvent(operationResource,
                    Boolean.FALSE, "", "");
            }
        }
    }

    public static void jsOnShow(View tmp) {
        // Only AppCardRootView content carries card item info, and other views are ignored. The
        // show-state flag set below makes later calls return early, so onShow is not called again.
        if (tmp instanceof AppCardRootView) {
            CardstyleItemInfo cardItemInfo = ((AppCardRootView) tmp).getCardItemInfo();
            if (Objects.isNull(cardItemInfo) || Objects.isNull(cardItemInfo.getJsCardInstance())
                || cardItemInfo.isJsCardShowState()) {
                return;
            }
            cardItemInfo.getJsCardInstance().onShow();
            cardItemInfo.setJsCardShowState(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN reaches this method through the superclass dispatch, which in standard
            // ViewGroup handling happens when no child takes it; marking it here stops the
            // matching UP from being treated as a card click.
            isStackHandleMotion = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置 HostWidgetId
     *
     * @param widgetId widgetId 卡片所在 widget id
     */
    public void setHostWidgetId(int widgetId) {
        mHostWidgetId = widgetId;
    }

    /**
     * 获取 HostWidgetId
     *
     * @return 卡片所在 widgetId
     */
    public int getHostWidgetId() {
        return mHostWidgetId;
    }

    /**
     * 获取卡片类型
     *
     * @return int
     */
    public int getCardItemStyle() {
        return mCardItemStyle;
    }

    /**
     * 获取卡片大小
     *
     * @return int
     */
    @CardConst.CardRvSize
    public int getCardSize() {
        return mCardSize;
    }

    /**
     * 设置卡片大小
     *
     * @param cardSize CardRvSize
     */
    public void setCardSize(@CardConst.CardRvSize int cardSize) {
        mCardSize = cardSize;
    }

    /**
     * 设置卡片样式
     *
     * @param cardItemStyle 卡片样式
     */
    public void setCardItemStyle(int cardItemStyle) {
        mCardItemStyle = cardItemStyle;
    }

    /**
     * 创建一张卡片截图
     *
     * @return Bitmap
     */
    public Bitmap createCardClampBitmap() {
        return createCardClampBitmap(1f);
    }

    /**
     * 创建一张卡片截图
     *
     * @param homeSceneScale cardView 在桌面的缩放比例
     * @return Bitmap
     */
    public Bitmap createCardClampBitmap(float homeSceneScale) {
        // Both sizes come from CardstyleUtils for the given scale; if either is 0 or less the
        // method returns null, so callers must handle null.
        int cardWidth = CardstyleUtils.getCardWidth(this, homeSceneScale);
        int cardHeight = CardstyleUtils.getCardHeight(this, homeSceneScale);
        if (cardWidth <= 0 || cardHeight <= 0) {
            Logger.err(TAG, "createCardClampBitmap, width or height <= 0");
            return null;
        }
        // ARGB_4444 uses two bytes per pixel. The canvas is scaled by homeSceneScale, so at 0.5 a
        // view 400 px wide draws 200 px wide. Calling draw also sets mIsClipRoundRect, so the next
        // on-screen draw clips.
        Bitmap bitmap = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(homeSceneScale, homeSceneScale);
        this.draw(canvas);
        return bitmap;
    }

    public float getOutlineRadius() {
        return mOutlineRadius;
    }

    public int getItemWidth() {
        // Content width without padding: for example, a width of 300 with 10 px padding on each
        // side gives 280.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getItemHeight() {
        // Content height without padding, worked the same way as getItemWidth.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
