/*
 * Second-level popup for a shortcut card folder: it lists the card's displayed and hidden
 * shortcuts in a draggable list, overlays copies of the card's icons and background on the
 * launcher drag layer, and turns list changes into animations. When the adapter reports a move
 * through ShortcutChangeCallback, the popup starts either an exchange (same area) or a replace
 * (displayed versus hidden) animation on ShortcutAnim. When ShortcutAnimCallback reports the end,
 * it rewrites the folder's shortcut list and database rows, rebinds the card and redraws the first
 * popup's background. mShortcutAnimItemList is the shared state: one overlay item per card
 * shortcut with its view and drag-layer rect. Callers must run setShortcutData before
 * addRecyclerView, and initPreviewView before addPreviewView; removeMaskView takes every overlay
 * down again.
 */
package com.hihonor.android.launcher.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PopupBlurWithIconDrawable;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderWorkspace;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.setshortcut.CustomItemTouchCallback;
import com.hihonor.android.launcher.setshortcut.SetShortcutAdapter;
import com.hihonor.android.launcher.setshortcut.SetShortcutBean;
import com.hihonor.android.launcher.setshortcut.SetShortcutItemAnimator;
import com.hihonor.android.launcher.setshortcut.SetShortcutItemDecoration;
import com.hihonor.android.launcher.setshortcut.ShortcutAnim;
import com.hihonor.android.launcher.setshortcut.ShortcutAnimCallback;
import com.hihonor.android.launcher.setshortcut.ShortcutChangeCallback;
import com.hihonor.android.launcher.setshortcut.reporter.SetShortCutReporter;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Container for the set shortcut popup.
 */
public class SetShortcutPopupContainer extends PopupContainerWithArrow implements ShortcutChangeCallback,
    ShortcutAnimCallback {
    /**
     * Tag for every log line written by this popup.
     */
    private static final String TAG = "SetShortcutPopupContainer";
    /**
     * Start and end values for the replace animation: an incoming icon fades from 0 to 1 and grows
     * from 0.8 to 1, and an outgoing icon runs the same values in reverse.
     */
    private static final float DEFAULT_ANIM_FROM_ALPHA = 0.0f;
    private static final float DEFAULT_ANIM_TO_ALPHA = 1.0f;
    private static final float DEFAULT_ANIM_FROM_SCALE = 0.8f;
    private static final float DEFAULT_ANIM_TO_SCALE = 1.0f;
    /**
     * Every displayed shortcut followed by every hidden one, appended by setShortcutData;
     * addRecyclerView only checks it for emptiness.
     */
    public final List<ShortcutInfo> mShortcutOriginData = new ArrayList<>();
    /**
     * One overlay item per shortcut of the card, built by initPreviewView in card order; after a
     * replace ends, the new item is appended at the end instead of the old slot.
     */
    public final List<ShortcutAnimItem> mShortcutAnimItemList = new ArrayList<>();
    /**
     * Same list object the caller passed to setShortcutData, not a copy; it feeds the displayed
     * section of the list.
     */
    public List<ShortcutInfo> mDisplayData;
    /**
     * Hidden shortcuts list as passed to setShortcutData; when null or empty, the hidden section
     * and its title are left out.
     */
    public List<ShortcutInfo> mHideData;
    /**
     * Rounded copy of the card background placed on the drag layer beneath the icon overlays;
     * removeMaskView takes it off again.
     */
    public HwImageView mBackgroundImageView;
    /**
     * Created in initPreviewView with this popup as its callback, so the animation end methods
     * below are called back on this instance.
     */
    public ShortcutAnim mShortcutAnim;
    public CardFolder mShortCard;
    /**
     * Built by addRecyclerView; rebuilt whenever the list is rebuilt.
     */
    public SetShortcutAdapter mSetShortcutAdapter;
    /**
     * Overlay items of the most recent replace; kept as fields so removeMaskView can take their
     * views off the drag layer if the popup closes before the animation ends.
     */
    public ShortcutAnimItem mDifferentAreaItemToDisplay;
    public ShortcutAnimItem mDifferentAreaItemToHide;
    /**
     * Product of the launcher icon scale and the card folder icon scale, set by initPreviewView
     * and used by replaceShortcut to size the incoming icon.
     */
    public float mIconScale = 1;
    /**
     * Uptime in milliseconds when the preview overlays were added; 0 means no exposure duration is
     * waiting to be reported.
     */
    public long mSecondDisplayTime;
    /**
     * Elapsed-realtime of the last back-view click, used to drop taps that come too close
     * together.
     */
    public long mLastClickBackViewTimestamp;

    public SetShortcutPopupContainer(Context context) {
        super(context);
    }

    public SetShortcutPopupContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetShortcutPopupContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty override: this popup places nothing on the drag layer through this hook; its overlays
     * are added by addPreviewView instead.
     */
    @Override
    public void addIconToDragLayer() {
    }

    /**
     * Overlays are removed after the parent's close runs, whether or not the close is animated.
     */
    @Override
    public void handleClose(boolean animate) {
        super.handleClose(animate);
        removeMaskView();
    }

    /**
     * add RecyclerView for second pop
     *
     * @param popupContainerWithArrow container
     */
    public void addRecyclerView(SetShortcutPopupContainer popupContainerWithArrow) {
        // Inflates the list layout and fills it with beans: a title row, then every non-null
        // displayed shortcut, then, if any exist, a second title and the hidden shortcuts. The
        // bean type is 1 for titles, 2 for displayed shortcuts and 3 for hidden ones;
        // onDisplayShortcutChanged branches on 2. A drag helper and a custom item animator that
        // share one callback are attached before the view is added to the given container.
        if (popupContainerWithArrow == null) {
            return;
        }

        final View view = mLauncher.getLayoutInflater().inflate(R.layout.popup_set_shortcut_item, this, false);
        mRecyclerView = view.findViewById(R.id.pop_item_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        final LinearLayout itemLayout = view.findViewById(R.id.popup_item_layout);
        // The list row takes the container's maximum item width only when one has been computed;
        // otherwise the layout's own width stays.
        if (itemLayout != null && itemLayout.getLayoutParams() != null && mMaxItemWidth > 0) {
            itemLayout.getLayoutParams().width = mMaxItemWidth;
        }

        final List<SetShortcutBean> data = new ArrayList<>();
        List<String> displayedShortcutIdList = new ArrayList<>();
        // Without data from setShortcutData, the method returns here and the container gets no
        // list view, although mRecyclerView already points at the newly inflated one.
        if (mShortcutOriginData == null || mShortcutOriginData.isEmpty()) {
            return;
        }
        SetShortcutBean displayedTitle = new SetShortcutBean(
            mLauncher.getResources().getString(R.string.shortcut_card_set_shortcut_display), 1);
        data.add(displayedTitle);

        for (ShortcutInfo displayedShortcut : mDisplayData) {
            if (displayedShortcut == null) {
                continue;
            }
            // Ids of the displayed shortcuts are collected in list order, so the adapter knows
            // which entries currently show in the card.
            data.add(new SetShortcutBean(displayedShortcut, "", 2));
            displayedShortcutIdList.add(displayedShortcut.getDeepShortcutId());
        }

        if (mHideData != null && !mHideData.isEmpty()) {
            SetShortcutBean hideShortcutShowTitle = new SetShortcutBean(
                mLauncher.getResources().getString(R.string.shortcut_card_set_hide_shortcut), 1);
            data.add(hideShortcutShowTitle);

            for (ShortcutInfo hideShortcut : mHideData) {
                if (hideShortcut == null) {
                    continue;
                }
                data.add(new SetShortcutBean(hideShortcut, "", 3));
            }
        }

        mSetShortcutAdapter = new SetShortcutAdapter(data, mShortCard, popupContainerWithArrow);
        mSetShortcutAdapter.setDisplayItems(displayedShortcutIdList);
        mRecyclerView.setAdapter(mSetShortcutAdapter);

        // init CustomItemTouchCallback
        CustomItemTouchCallback callback = new CustomItemTouchCallback(mSetShortcutAdapter);
        // Touch helper drives item drags through the callback; the same callback instance is also
        // given to the item animator below.
        HnItemTouchHelper helper = new HnItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);

        // add ItemDecoration
        SetShortcutItemDecoration itemDecoration = new SetShortcutItemDecoration(getContext());
        mRecyclerView.addItemDecoration(itemDecoration);

        // add ItemAnimator
        mRecyclerView.setItemAnimator(new SetShortcutItemAnimator(callback));

        // The caller decides the order of children: rebuild adds this list before or after the
        // back view.
        popupContainerWithArrow.addView(view);
    }

    /**
     * add back view for second pop
     *
     * @param popupContainerWithArrow container
     */
    public void addBackView(SetShortcutPopupContainer popupContainerWithArrow, boolean isOnTop) {
        // Builds a back row styled like a deep shortcut entry, wrapped in a ShortcutsItemView and
        // appended to the container. Clicking it returns to the first popup only when
        // isBackViewNeedRespondToClick allows it. isOnTop selects which side of the row gets the
        // item spacing margin, so the gap always faces the list.
        final DeepShortcutView backView = (DeepShortcutView) View
            .inflate(mLauncher, R.layout.deep_shortcut_view, null)
            .findViewById(R.id.deep_shortcut);

        backView.setBubbleText(getResources().getString(R.string.shortcut_card_back));
        int backIconColor = getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_secondary);
        int backIconId = com.hihonor.uikit.hnbubble.R.drawable.icsvg_public_back;
        Drawable backDrawable = null;
        Optional<Drawable> optionalDrawable = ViewUtils.getSVGDrawable(mLauncher, backIconId,
            backIconColor);
        // An SVG drawable tinted with the secondary color is preferred; setting the id to -1 marks
        // that it was found, so the plain resource branch below is skipped.
        if (optionalDrawable.isPresent()) {
            backDrawable = optionalDrawable.get();
            backIconId = -1;
        }

        View iconView = backView.getIconView();
        if (!(iconView instanceof HwImageView)) {
            Logger.err(TAG, "addBackView, !(iconView instanceof HwImageView)");
            return;
        }

        // Reached only when no SVG drawable could be built, using the untinted resource instead.
        if (backIconId != -1) {
            ((HwImageView) iconView).setImageResource(backIconId);
        }

        if (backIconColor != -1 && backDrawable != null) {
            ((HwImageView) iconView).setImageDrawable(backDrawable);
        }

        // Row width falls back to the container width when no maximum item width is known; height
        // comes from the deep shortcut row dimension.
        int height = mLauncher.getResources().getDimensionPixelSize(R.dimen.popup_deep_shortcut_view_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            mMaxItemWidth > 0 ? mMaxItemWidth : getContainerWidth(),
            height);
        // Icon is forced to a 36dp square with a 22dp start margin, whatever size the inflated
        // layout gave it.
        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        iconLayoutParams.width = mLauncher.getResources().getDimensionPixelSize(R.dimen.dp_36);
        iconLayoutParams.height = iconLayoutParams.width;
        iconLayoutParams.setMarginStart(
            getResources().getDimensionPixelSize(R.dimen.dp_22));
        iconView.setLayoutParams(iconLayoutParams);
        backView.setOnClickListener(view -> {
            if (isBackViewNeedRespondToClick()) {
                SetShortcutPopWindowHelper.getInstance().switchPopupWindowFirst();
            }
        });

        ShortcutsItemView shortcutsItemView = (ShortcutsItemView) mLauncher.getLayoutInflater()
            .inflate(
                R.layout.popup_container_deep_shortcut_item,
                this,
                false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shortcutsItemView.getLayoutParams();
        // Back view on top: the margin goes below it; back view at the bottom: the margin goes
        // above it.
        if (isOnTop) {
            params.bottomMargin = mLauncher.getResources().getDimensionPixelSize(
                com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        } else {
            params.topMargin = mLauncher.getResources().getDimensionPixelSize(
                com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        }
        backView.setLayoutParams(layoutParams);
        shortcutsItemView.addShortcutView(backView, PopupPopulator.Item.SHORTCUT);

        popupContainerWithArrow.addView(shortcutsItemView);
    }

    /**
     * Checks whether the back view responds to the click event.
     *
     * @return true if the back view responds to the click event, false otherwise.
     */
    public final boolean isBackViewNeedRespondToClick() {
        // The stored timestamp is updated on every call, even a rejected one, so a burst of taps
        // keeps being rejected while each tap follows the previous one within the double-tap
        // timeout. With a 300 ms timeout, taps at 0, 200 and 450 ms are judged as 200 < 300 and
        // 250 < 300, so only the first passes. The first call compares against 0 and passes.
        long currentTime = SystemClock.elapsedRealtime();
        long timeDiff = currentTime - mLastClickBackViewTimestamp;
        mLastClickBackViewTimestamp = currentTime;
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        if (timeDiff < doubleTapTimeout) {
            Logger.warn(TAG, "isBackViewNeedRespondToClick, the time interval between two click events "
                + "is " + timeDiff + ", it is less than " + doubleTapTimeout);
            return false;
        }

        SetShortcutPopWindowHelper setShortcutPopWindowHelper = SetShortcutPopWindowHelper.getInstance();
        // Clicks are also dropped while the first popup is the one showing, or while the second
        // popup is still coming into view.
        if (setShortcutPopWindowHelper.isShowFirst()) {
            Logger.warn(TAG, "isBackViewNeedRespondToClick, first pop is showing");
            return false;
        }

        if (!setShortcutPopWindowHelper.isSecondPopupCompleteDisplay()) {
            Logger.warn(TAG, "isBackViewNeedRespondToClick, second popup is not complete display");
            return false;
        }

        return true;
    }

    /**
     * set card folder data
     *
     * @param displayedShortcutList displayedShortcutList
     * @param hideShortcutList      hideShortcutList
     */
    public void setShortcutData(List<ShortcutInfo> displayedShortcutList, List<ShortcutInfo> hideShortcutList) {
        // Stores the caller's lists directly and appends both to mShortcutOriginData; a second
        // call appends again, so the origin list grows with each call.
        mDisplayData = displayedShortcutList;
        mHideData = hideShortcutList;

        mShortcutOriginData.addAll(displayedShortcutList);
        mShortcutOriginData.addAll(hideShortcutList);
    }

    /**
     * Called by the adapter after a move. Beans of the same type are an exchange: overlay items
     * are looked up by deep shortcut id and handed to startExchangeAnimation, and an id not found
     * among the card's items leaves its item null. Beans of different types are a replace: the
     * bean of type 2 is passed to replaceShortcut first, as the one to display, and the other as
     * the one to hide. Nothing happens while the popup is closed.
     */
    @Override
    public void onDisplayShortcutChanged(SetShortcutBean currentShortcutBean, SetShortcutBean targetShortcutBean) {
        if (!mIsOpen) {
            Logger.err(TAG, "onDisplayShortcutChanged, mIsOpen = false");
            return;
        }

        if (currentShortcutBean == null || targetShortcutBean == null) {
            Logger.err(TAG,
                "onDisplayShortcutChanged, currentShortcutBean or targetShortcutBean is null");
            return;
        }

        ShortcutInfo currentShortcutInfo = currentShortcutBean.getShortcutInfo();
        ShortcutInfo targetShortcutInfo = targetShortcutBean.getShortcutInfo();
        if (currentShortcutInfo == null || targetShortcutInfo == null) {
            Logger.err(TAG,
                "onDisplayShortcutChanged, currentShortcutInfo or targetShortcutInfo is null");
            return;
        }

        ShortcutAnimItem displayedAnimItem1 = null;
        ShortcutAnimItem displayedAnimItem2 = null;
        // 判断是交换前台展示区域的两个快捷方式。还是划入暂不展示区。
        if (currentShortcutBean.getType() == targetShortcutBean.getType()) {
            for (ShortcutAnimItem item : mShortcutAnimItemList) {
                if (item == null) {
                    continue;
                }

                ShortcutInfo displayedAnimItemShortcutInfo = item.mShortcutInfo;
                if (displayedAnimItemShortcutInfo == null) {
                    continue;
                }

                String targetShortcutId = displayedAnimItemShortcutInfo.getDeepShortcutId();
                if (TextUtils.isEmpty(targetShortcutId)) {
                    continue;
                }
                // The first match sets item 1 and the else branch sets item 2, so one overlay item
                // cannot fill both slots.
                if (targetShortcutId.equals(currentShortcutInfo.getDeepShortcutId())) {
                    displayedAnimItem1 = item;
                } else if (targetShortcutId.equals(targetShortcutInfo.getDeepShortcutId())) {
                    displayedAnimItem2 = item;
                }
            }

            if (mShortcutAnim != null) {
                mShortcutAnim.startExchangeAnimation(displayedAnimItem1, displayedAnimItem2);
            }
        } else if (currentShortcutBean.getType() == 2) {
            replaceShortcut(currentShortcutBean, targetShortcutBean);
        } else {
            replaceShortcut(targetShortcutBean, currentShortcutBean);
        }

        // Reached after either branch has run.
        BubbleTip.getInstance().dismissNeverShow(5);
    }

    /**
     * 显示与隐藏两个图标交换。
     *
     * @param displayedShortcutBean 需要显示在card folder的快捷方式bean
     * @param hideShortcutBean      需要隐藏不显示在card folder的快捷方式bean
     */
    public final void replaceShortcut(SetShortcutBean displayedShortcutBean, SetShortcutBean hideShortcutBean) {
        // Finds the overlay item of the shortcut to hide by deep shortcut id, builds a new overlay
        // for the shortcut to display in the same rect, then starts the replace animation. The
        // display overlay fades in while growing; the hide overlay fades out while shrinking. When
        // no overlay item matches the shortcut to hide, no animation starts and no view is added.
        if (displayedShortcutBean == null || hideShortcutBean == null) {
            Logger.err(TAG, "replaceShortcut, beanToDisplay or beanToHide is null");
            return;
        }

        ShortcutInfo shortcutInfoToDisplay = displayedShortcutBean.getShortcutInfo();
        ShortcutInfo shortcutInfoToHide = hideShortcutBean.getShortcutInfo();
        if (shortcutInfoToDisplay == null || shortcutInfoToHide == null) {
            Logger.err(TAG,
                "replaceShortcut, shortcutInfoToDisplay or shortcutInfoToHide is null");
            return;
        }

        // 初始化需要显示到card folder出的快捷方式动画。
        if (CollectionUtil.isListEmpty(mShortcutAnimItemList)) {
            Logger.err(TAG, "replaceShortcut, mShortcutAnimItemList is empty");
            return;
        }

        // Cleared first so an item left from an earlier replace is never reused when no match is
        // found.
        mDifferentAreaItemToHide = null;
        for (ShortcutAnimItem item : mShortcutAnimItemList) {
            if (item == null) {
                continue;
            }
            ShortcutInfo shortcutInfo = item.mShortcutInfo;
            if (shortcutInfo == null) {
                continue;
            }
            String currentShortcutId = shortcutInfo.getDeepShortcutId();
            if (TextUtils.isEmpty(currentShortcutId)) {
                continue;
            }
            if (currentShortcutId.equals(shortcutInfoToHide.getDeepShortcutId())) {
                mDifferentAreaItemToHide = item;
                break;
            }
        }
        HwImageView imageView = new HwImageView(getContext());
        mDifferentAreaItemToDisplay = new ShortcutAnimItem();
        mDifferentAreaItemToDisplay.mShortcutInfo = shortcutInfoToDisplay;
        FastBitmapDrawable iconDrawable = Utilities.createIconDrawable(shortcutInfoToDisplay.getIcon());
        // Icon size in pixels times mIconScale; the masked bitmap uses the truncated integer size.
        // With a size of 138 and a scale of 0.7, scale is 96.6 and roundBitmapSize is 96.
        float scale = CellNumCalculator.getInstance(getContext()).getIconSize(true) * mIconScale;
        int roundBitmapSize = (int) scale;
        Optional<Bitmap> bitmapOptional = CardFolderAnimUtils.maskBitmapForPreView(iconDrawable,
            roundBitmapSize);
        // The new overlay gets a view and rect only when both a masked icon and a matching hide
        // item exist.
        if (bitmapOptional.isPresent() && mDifferentAreaItemToHide != null) {
            Bitmap iconBitmap = bitmapOptional.get();
            // Canvas matches the hide item's rect, so the new icon fills the same cell as the icon
            // it replaces.
            int bitmapWidth = (int) mDifferentAreaItemToHide.mRectF.width();
            int bitmapHeight = (int) mDifferentAreaItemToHide.mRectF.height();
            Bitmap copyBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(copyBitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, roundBitmapSize, roundBitmapSize);
            // Centers the icon in the cell: in a 120 by 140 cell with scale 96.6, the icon starts
            // at (11.7, 21.7) and covers 96.6 pixels each way, stretching the 96-pixel source
            // slightly.
            float iconStartX = (bitmapWidth - scale) / 2.0f;
            float iconStartY = (bitmapHeight - scale) / 2.0f;
            RectF rectF = new RectF(iconStartX, iconStartY, iconStartX + scale, iconStartY + scale);
            canvas.drawBitmap(iconBitmap, rect, rectF, paint);
            imageView.setImageBitmap(copyBitmap);
            // The same RectF object is shared by both items, not copied, so both overlays occupy
            // one slot on the drag layer.
            mDifferentAreaItemToDisplay.mRectF = mDifferentAreaItemToHide.mRectF;
            mDifferentAreaItemToDisplay.mImageView = imageView;
            mDifferentAreaItemToDisplay.mStartAlpha = DEFAULT_ANIM_FROM_ALPHA;
            mDifferentAreaItemToDisplay.mEndAlpha = DEFAULT_ANIM_TO_ALPHA;
            mDifferentAreaItemToDisplay.mStartScaleX = DEFAULT_ANIM_FROM_SCALE;
            mDifferentAreaItemToDisplay.mEndScaleX = DEFAULT_ANIM_TO_SCALE;
            mDifferentAreaItemToDisplay.mStartScaleY = DEFAULT_ANIM_FROM_SCALE;
            mDifferentAreaItemToDisplay.mEndScaleY = DEFAULT_ANIM_TO_SCALE;

            // Incoming overlay is placed on the drag layer now at alpha 0, ready for the animation
            // to fade it in.
            CardFolderAnimUtils.addItemViewToGroup(mDifferentAreaItemToDisplay.mRectF, imageView,
                mLauncher.getDragLayer());
        }

        // 初始化需要从card folder中隐藏的快捷方式动画。
        if (mDifferentAreaItemToHide != null) {
            // Animation values are set only when an animation object exists; without one the items
            // keep their defaults and nothing runs.
            if (mShortcutAnim != null) {
                mDifferentAreaItemToHide.mStartAlpha = DEFAULT_ANIM_TO_ALPHA;
                mDifferentAreaItemToHide.mEndAlpha = DEFAULT_ANIM_FROM_ALPHA;
                mDifferentAreaItemToHide.mStartScaleX = DEFAULT_ANIM_TO_SCALE;
                mDifferentAreaItemToHide.mEndScaleX = DEFAULT_ANIM_FROM_SCALE;
                mDifferentAreaItemToHide.mStartScaleY = DEFAULT_ANIM_TO_SCALE;
                mDifferentAreaItemToHide.mEndScaleY = DEFAULT_ANIM_FROM_SCALE;
                mShortcutAnim.startReplaceAnimation(mDifferentAreaItemToDisplay, mDifferentAreaItemToHide);
            }
        }
    }

    /**
     * Runs when the exchange animation finishes: swaps the two shortcuts in the folder data, then
     * rebinds the card without animation and redraws the first popup's icon background so both
     * reflect the new order. Null items, which the lookup in onDisplayShortcutChanged can produce,
     * stop it here.
     */
    @Override
    public void onExchangeAnimEnd(ShortcutAnimItem displayedAnimItem1, ShortcutAnimItem displayedAnimItem2) {
        if (displayedAnimItem1 == null || displayedAnimItem2 == null) {
            Logger.err(TAG, "onExchangeAnimEnd, displayedAnimItem1" + " or displayedAnimItem2 is null");
            return;
        }

        ShortcutInfo displayedShortcut1 = displayedAnimItem1.mShortcutInfo;
        ShortcutInfo displayedShortcut2 = displayedAnimItem2.mShortcutInfo;
        if (displayedShortcut1 == null || displayedShortcut2 == null) {
            Logger.err(TAG, "onExchangeAnimEnd, displayedShortcut1 or displayedShortcut2 is null");
            return;
        }

        if (mShortCard == null) {
            Logger.err(TAG, "onExchangeAnimEnd, mShortCard is null");
            return;
        }

        // 刷新card folder数据
        updateInfoWhenExchangeAnimEnd(displayedShortcut1, displayedShortcut2);
        mShortCard.bindCardFolderWorkspace(mShortCard.getFolderInfo(), false, true);
        refreshPopupIconBitmap();
    }

    /**
     * Swaps two displayed shortcuts inside the card folder: their cell coordinates are exchanged,
     * their list slots are exchanged, both rows are written to the database, and the title order
     * before and after is reported. Both shortcuts must be in the folder list, found with indexOf,
     * or nothing changes.
     */
    public final void updateInfoWhenExchangeAnimEnd(ShortcutInfo displayedShortcut1,
        ShortcutInfo displayedShortcut2) {
        if (mShortCard == null) {
            Logger.err(TAG, "updateInfoWhenExchangeAnimEnd, mShortCard is null");
            return;
        }

        FolderInfo folderInfo = mShortCard.getFolderInfo();
        if (folderInfo == null) {
            Logger.err(TAG, "updateInfoWhenExchangeAnimEnd, folderInfo is null");
            return;
        }

        List<ShortcutInfo> shortcuts = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcuts)) {
            Logger.err(TAG, "updateInfoWhenExchangeAnimEnd, shortcutInfoList is empty");
            return;
        }

        // 用于上报的快捷方式名（调整前）
        List<CharSequence> shortcutNameBeforeAdjust = new ArrayList<>();
        // Titles are captured before any change so the report can compare the old and new order.
        for (ShortcutInfo shortcut : shortcuts) {
            shortcutNameBeforeAdjust.add(shortcut.getTitle());
        }

        int index1 = shortcuts.indexOf(displayedShortcut1);
        int index2 = shortcuts.indexOf(displayedShortcut2);
        if (index1 == -1 || index2 == -1) {
            Logger.err(TAG, "updateInfoWhenExchangeAnimEnd, index1 or index2 is -1");
            return;
        }

        // 刷新card folder数据
        int cellx = displayedShortcut1.getCellX();
        // Example: A at index 0 in cell (0, 0) and B at index 2 in cell (1, 0); afterwards A holds
        // (1, 0) at index 2 and B holds (0, 0) at index 0.
        int celly = displayedShortcut1.getCellY();

        displayedShortcut1.setCellX(displayedShortcut2.getCellX()).setCellY(displayedShortcut2.getCellY());
        displayedShortcut2.setCellX(cellx).setCellY(celly);

        // Slots are swapped as well as cells, keeping list order consistent with cell positions.
        shortcuts.set(index1, displayedShortcut2);
        shortcuts.set(index2, displayedShortcut1);

        // 用于上报的快捷方式名（调整后）
        List<String> shortcutNameAfterAdjust = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts) {
            shortcutNameAfterAdjust.add(shortcut.getTitle().toString());
        }

        // Both shortcuts changed cells, so both rows are persisted.
        ModelWriter.updateItemInDatabase(Launcher.getLauncher(), displayedShortcut1);
        ModelWriter.updateItemInDatabase(Launcher.getLauncher(), displayedShortcut2);

        // 上报快捷方式位置移动，上报新的快捷方式顺序
        SetShortCutReporter.getInstance().reportAdjustOrderOfShortcutCard(
            mShortCard, shortcutNameBeforeAdjust, shortcutNameAfterAdjust);
    }

    /**
     * Runs when the replace animation finishes. While open, the hidden item's overlay is removed
     * and the displayed item takes its place in mShortcutAnimItemList, at the end of the list. Its
     * alpha is pinned at 1 to 1, so any later animation of it starts fully visible. Folder data,
     * card binding and the first popup background follow. If the popup has closed meanwhile, only
     * the overlays are removed.
     */
    @Override
    public void onReplaceAnimEnd(ShortcutAnimItem displayedAnimItem1, ShortcutAnimItem hideAnimItem2) {
        Logger.info(TAG, "onReplaceAnimEnd, mIsOpen = " + mIsOpen);
        if (mIsOpen) {
            mShortcutAnimItemList.remove(hideAnimItem2);
            displayedAnimItem1.mStartAlpha = DEFAULT_ANIM_TO_ALPHA;
            displayedAnimItem1.mEndAlpha = DEFAULT_ANIM_TO_ALPHA;
            mShortcutAnimItemList.add(displayedAnimItem1);
            HwImageView imageView = hideAnimItem2.mImageView;
            CardFolderUtils.removeViewFromDragLayer(imageView);

            // 刷新card folder数据
            updateInfoWhenReplaceAnimEnd(displayedAnimItem1.mShortcutInfo,
                hideAnimItem2.mShortcutInfo);

            mShortCard.bindCardFolderWorkspace(mShortCard.getFolderInfo(), false, true);
            refreshPopupIconBitmap();
        } else {
            Logger.warn(TAG, "onReplaceAnimEnd, mIsOpen == false");
            removeMaskView();
        }
    }

    /**
     * 刷新第一层pop的背景图
     */
    public final void refreshPopupIconBitmap() {
        // Rebuilds the first popup's background: starts from a copy of its original card
        // background bitmap and draws each current overlay icon over it at its slot, then hands
        // the result to the popup's blur drawable. Needs the first popup open, its background to
        // be a PopupBlurWithIconDrawable, and an unrecycled original bitmap; any missing piece
        // leaves the background unchanged.
        if (CollectionUtil.isListEmpty(mShortcutAnimItemList)) {
            Logger.err(TAG, "refreshPopupIconBitmap, mShortcutAnimItemList is empty");
            return;
        }

        // 初始化第一层bubbleView原始的背景图drawable。
        PopupContainerWithArrow firstPop = SetShortcutPopWindowHelper.getInstance().getFirstPop();
        if (firstPop == null || !firstPop.isOpen()) {
            Logger.err(TAG, "refreshPopupIconBitmap, firstPop is null or closed");
            return;
        }

        Drawable blurBackground = firstPop.getBlurViewBackground();
        if (!(blurBackground instanceof PopupBlurWithIconDrawable)) {
            Logger.err(TAG, "refreshPopupIconBitmap, blurBackground is null");
            return;
        }

        // 原bubbleView背景图
        Bitmap shortCardBackgroundBitmap = firstPop.getShortcutCardBackgroundBitmap();
        if (shortCardBackgroundBitmap == null || shortCardBackgroundBitmap.isRecycled()) {
            Logger.err(TAG,
                "refreshPopupIconBitmap, shortcutCardBackgroundBitmap is null or recycled");
            return;
        }

        // 使用原bubbleView背景图初始化背景图。
        Bitmap backgroundBitmap = shortCardBackgroundBitmap
            .copy(Bitmap.Config.ARGB_8888, true);
        // The copy is mutable so the canvas can draw into it, and the original bitmap stays
        // untouched, so every refresh starts from the clean card background.
        Canvas canvas = new Canvas(backgroundBitmap);
        PopupBlurWithIconDrawable popupBlurWithIconDrawable = (PopupBlurWithIconDrawable) blurBackground;
        Rect iconDestRect = popupBlurWithIconDrawable.getIconDestRect();

        // Draw the current shortcut icons onto the copied background.
        if (iconDestRect == null || iconDestRect.isEmpty()) {
            Logger.err(TAG, "refreshPopupIconBitmap, iconBitmapDestRect is null or empty");
            return;
        }

        // Items without a view or a non-empty rect are skipped; list order does not matter because
        // each icon is drawn at its own rect.
        for (ShortcutAnimItem animItem : mShortcutAnimItemList) {
            if (animItem == null) {
                continue;
            }
            HwImageView imageView = animItem.mImageView;
            if (imageView == null) {
                continue;
            }
            RectF destRect = animItem.mRectF;
            if (destRect == null || destRect.isEmpty()) {
                continue;
            }
            Bitmap iconBitmap = Utilities.getViewBitmap(imageView);
            if (iconBitmap == null) {
                continue;
            }
            // Source covers the whole overlay view, so the rendered view is scaled into the
            // destination rect.
            Rect bitmapSrcRect = new Rect(0, 0, imageView.getWidth(), imageView.getHeight());
            RectF bitmapDestRect = new RectF();
            // Converts drag-layer positions into bitmap positions by subtracting the icon area's
            // origin: an item at (300, 800) with the icon area at (280, 760) is drawn at (20, 40)
            // in the bitmap.
            bitmapDestRect.left = destRect.left - iconDestRect.left;
            bitmapDestRect.top = destRect.top - iconDestRect.top;
            bitmapDestRect.right = destRect.right - iconDestRect.left;
            bitmapDestRect.bottom = destRect.bottom - iconDestRect.top;
            canvas.drawBitmap(iconBitmap, bitmapSrcRect, bitmapDestRect, new Paint());
        }

        // 将拼接好的背景图，设置到第一层pop的背景中。
        popupBlurWithIconDrawable.refreshPreviewPaintBitmap(backgroundBitmap);
        // Invalidation makes the first popup redraw with the new bitmap straight away.
        blurBackground.invalidateSelf();
    }

    /**
     * Puts the newly displayed shortcut into the slot of the hidden one: it takes over container,
     * screen, cell, span and minimum span, and replaces it in the folder list at the same index.
     * The hidden shortcut's row is deleted from the database and the displayed one's row is
     * updated, after which the old and new title order is reported. If the hidden shortcut is not
     * in the folder list, nothing changes.
     */
    public final void updateInfoWhenReplaceAnimEnd(ShortcutInfo shortcutInfoToDisplay,
        ShortcutInfo shortcutInfoToHide) {
        if (mShortCard == null) {
            Logger.err(TAG, "updateInfoWhenReplaceAnimEnd, mShortCard is null");
            return;
        }
        FolderInfo folderInfo = mShortCard.getFolderInfo();
        if (folderInfo == null) {
            Logger.err(TAG, "updateInfoWhenReplaceAnimEnd, folderInfo is null");
            return;
        }

        List<ShortcutInfo> shortcuts = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcuts)) {
            Logger.err(TAG, "updateInfoWhenReplaceAnimEnd, shortcutInfoList is empty");
            return;
        }

        // 用于上报的快捷方式名（调整前）
        List<CharSequence> shortcutNameBeforeAdjust = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts) {
            shortcutNameBeforeAdjust.add(shortcut.getTitle());
        }

        int index = shortcuts.indexOf(shortcutInfoToHide);
        if (index == -1) {
            Logger.err(TAG, "updateInfoWhenReplaceAnimEnd, index is -1");
            return;
        }
        Logger.info(TAG, "updateInfoWhenReplaceAnimEnd, index  = " + index);
        Logger.info(TAG,
            "updateInfoWhenReplaceAnimEnd, infoToDisplay  = "
                + shortcutInfoToDisplay
                + ", infoToHide = "
                + shortcutInfoToHide);

        // 刷新card folder数据
        shortcutInfoToDisplay
            .setContainer(shortcutInfoToHide.getContainer())
            .setScreenId(shortcutInfoToHide.getScreenId())
            .setCellX(shortcutInfoToHide.getCellX())
            .setCellY(shortcutInfoToHide.getCellY())
            .setSpanX(shortcutInfoToHide.getSpanX())
            .setSpanY(shortcutInfoToHide.getSpanY())
            .setMinSpanX(shortcutInfoToHide.getMinSpanX())
            .setMinSpanY(shortcutInfoToHide.getMinSpanY());

        // Same index as the hidden shortcut, so the folder's list order still matches cell
        // positions.
        shortcuts.set(index, shortcutInfoToDisplay);
        Logger.info(TAG, "size = " + shortcuts.size());

        // 用于上报的快捷方式名（调整后）
        List<String> shortcutNameAfterAdjust = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts) {
            shortcutNameAfterAdjust.add(shortcut.getTitle().toString());
        }

        ModelWriter.deleteItemFromDatabase(mLauncher, shortcutInfoToHide);
        CardFolderUtils.updateItemInfoInDatabase(shortcutInfoToDisplay);
        // 上报快捷方式位置移动，上报新的快捷方式顺序
        SetShortCutReporter.getInstance().reportAdjustOrderOfShortcutCard(
            mShortCard, shortcutNameBeforeAdjust, shortcutNameAfterAdjust);
    }

    /**
     * init PreviewView
     *
     * @param shortCard FolderIcon
     */
    public void initPreviewView(CardFolder shortCard) {
        // Records the card and creates the animation helper, then builds one overlay item per
        // non-null shortcut of the card. Each item's image is a bitmap of the matching icon view
        // in the card, and its rect is that icon's slot in the card grid. A shortcut whose icon
        // view cannot be found still gets an item, but with no view or rect, so later drawing
        // skips it. The card and its shortcut list must be non-null and non-empty, or nothing is
        // set.
        if (shortCard == null) {
            Logger.err(TAG, "initPreviewView, shortCard is null");
            return;
        }

        FolderInfo shortCardInfo = shortCard.getInfo();
        if (shortCardInfo == null) {
            Logger.err(TAG, "initPreviewView, shortCardInfo is null");
            return;
        }

        List<ShortcutInfo> shortcutInfoList = shortCardInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "initPreviewView, shortcutInfoList is empty");
            return;
        }
        mShortCard = shortCard;
        mShortcutAnim = new ShortcutAnim(this);

        int shortcutSize = shortcutInfoList.size();
        // Cleared so a repeated call does not add items a second time.
        mShortcutAnimItemList.clear();

        // The loop index is both the icon view lookup index and the grid position, so positions
        // follow list order.
        for (int i = 0; i < shortcutSize; i++) {
            ShortcutInfo shortcutInfo = shortcutInfoList.get(i);
            if (shortcutInfo == null) {
                continue;
            }

            HwImageView imageView = new HwImageView(getContext());
            ShortcutAnimItem item = new ShortcutAnimItem();
            item.mShortcutInfo = shortcutInfo;
            Optional<BubbleTextView> bubbleTextViewInCardFolder = CardFolderUtils
                .getBubbleTextViewInCardFolder(mShortCard, i);
            if (!bubbleTextViewInCardFolder.isPresent()) {
                mShortcutAnimItemList.add(item);
                continue;
            }
            BubbleTextView bubbleTextView = bubbleTextViewInCardFolder.get();
            CellNumCalculator cellNumCalculator = CellNumCalculator
                .getInstance(LauncherApplication.getActiveInstance());
            // Recomputed for every item, with the last one winning: a launcher icon scale of 0.9
            // times a card folder scale of 0.8 gives 0.72.
            mIconScale = cellNumCalculator.getIconScale();

            CardFolderCalculator cardFolderCalculator = CardFolderUtils
                .getCardFolderCalculator(bubbleTextView);
            if (cardFolderCalculator != null) {
                mIconScale = mIconScale * cardFolderCalculator.getCardFolderIconScale();
                Logger.info(TAG, "initPreviewView, iconScale: " + mIconScale);
            }
            // A snapshot of the card's icon view is used, so the overlay looks exactly like the
            // icon on the card.
            imageView.setImageBitmap(Utilities.getViewBitmap(bubbleTextView));

            item.mImageView = imageView;
            item.mRectF = getIconRectInShortCard(mShortCard, i);
            mShortcutAnimItemList.add(item);
        }
    }

    /**
     * Computes the rect of a shortcut's icon in the card grid, filled row by row. row is index /
     * maxColumns; column is index % maxColumns, mirrored in right-to-left layouts. Each step adds
     * the gap plus the cell size. With 4 columns, index 5 sits in row 1, column 1 (column 2 in
     * RTL). With a start x of 50, a horizontal gap of 10 and a cell width of 100, column 1 starts
     * at x 160 and ends at 260. maxColumns must be non-zero or the division throws.
     */
    public final RectF getIconRectInShortCard(CardFolder shortCard, int shortcutIndex) {
        CardFolderCalculator calculator = shortCard.getCalculator();
        int maxColumns = calculator.getCardFolderMaxColumns();
        int row = shortcutIndex / maxColumns;

        PointF cardCellShortcutContainerLeftAndTop =
            CardFolderUtils.getCardCellShortcutContainerLeftAndTop(shortCard);
        float xStart = cardCellShortcutContainerLeftAndTop.x;
        float yStart = cardCellShortcutContainerLeftAndTop.y;
        // Index 0 of the gaps array is the horizontal gap and index 1 the vertical gap, as the x
        // and y formulas below use them.
        int[] widthAndHeightGapsData = calculator.getWidthAndHeightGapsData();
        int cardFolderIconGridWidth = calculator.getCardFolderIconGridWidth();
        int cardFolderIconGridHeight = calculator.getCardFolderIconGridHeight();

        // 为RTL适配，将快捷方式icon按照从右往左的顺序排列。
        int column;
        if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
            column = maxColumns - 1 - (shortcutIndex % maxColumns);
        } else {
            column = shortcutIndex % maxColumns;
        }
        float iconX = xStart + (widthAndHeightGapsData[0] + cardFolderIconGridWidth) * column;
        float iconY =
            yStart + (widthAndHeightGapsData[1] + cardFolderIconGridHeight) * row;
        Logger.info(TAG, "getIconRectInShortCard iconX: " + iconX + ", iconY: " + iconY);
        return new RectF(iconX, iconY, iconX + cardFolderIconGridWidth,
            iconY + cardFolderIconGridHeight);
    }

    /**
     * add PreviewView when pop
     */
    public void addPreviewView() {
        // Puts the background overlay on the drag layer first and then every icon overlay, so the
        // icons are drawn above it, and starts the exposure timer that removeMaskView reports.
        if (mLauncher == null) {
            Logger.err(TAG, "addPreviewView, mLauncher is null");
            return;
        }

        addBackgroundImageView();

        for (ShortcutAnimItem animItem : mShortcutAnimItemList) {
            if (animItem == null) {
                continue;
            }

            HwImageView imageView = animItem.mImageView;
            if (imageView == null) {
                continue;
            }
            // A view can have only one parent, so an overlay still attached from an earlier
            // display is detached before it is added again.
            if (imageView.isAttachedToWindow()) {
                ViewParent parent = imageView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(imageView);
                }
            }
            CardFolderAnimUtils
                .addItemViewToGroup(animItem.mRectF, imageView, mLauncher.getDragLayer());
        }

        // Uptime here pairs with the uptime read in removeMaskView; the back-click timestamp uses
        // a different clock and is never compared with this one.
        mSecondDisplayTime = SystemClock.uptimeMillis();
    }

    /**
     * Adds a view on the drag layer that covers the card workspace with a copy of its blurred
     * background, clipped to rounded corners using the workspace rect and the calculator's corner
     * radius. Card, calculator, workspace and a non-empty rect are all required.
     */
    public final void addBackgroundImageView() {
        if (mLauncher == null) {
            Logger.err(TAG, "addBackgroundImageView, mLauncher is null");
            return;
        }

        if (mShortCard == null) {
            Logger.err(TAG, "addBackgroundImageView, mShortCard is null");
            return;
        }

        CardFolderCalculator calculator = mShortCard.getCalculator();
        if (calculator == null) {
            Logger.err(TAG, "addBackgroundImageView, calculator is null");
            return;
        }

        CardFolderWorkspace cardFolderWorkspace = mShortCard.getCardFolderWorkspace();
        if (cardFolderWorkspace == null) {
            Logger.err(TAG, "addBackgroundImageView, cardFolderWorkspace is null");
            return;
        }

        Rect rect = cardFolderWorkspace.getRect();
        if (rect == null || rect.isEmpty()) {
            Logger.err(TAG, "addBackgroundImageView, rect is null or empty");
            return;
        }

        mBackgroundImageView = new HwImageView(getContext());
        mBackgroundImageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(rect, calculator.getBgCornerRadius());
            }
        });
        mBackgroundImageView.setClipToOutline(true);

        Drawable backgroundDrawable = getBackgroundForBackgroundImageView(cardFolderWorkspace);
        mBackgroundImageView.setBackground(backgroundDrawable);
        // The rect in drag-layer coordinates takes the edit-mode scale into account, so the
        // overlay matches the card while it is scaled.
        RectF destRectInDragLayer = cardFolderWorkspace.getRectInDragLayer(CardFolderUtils.getScaleIfEdit(mLauncher));
        CardFolderAnimUtils
            .addItemViewToGroup(destRectInDragLayer, mBackgroundImageView, mLauncher.getDragLayer());
    }

    /**
     * Returns a mutable copy of the workspace's static blur background. The source alpha is set to
     * 255 while the copy is made and put back only when a copy exists. When no copy can be made,
     * the original drawable itself is returned and its alpha stays at 255.
     */
    public final Drawable getBackgroundForBackgroundImageView(CardFolderWorkspace cardFolderWorkspace) {
        if (cardFolderWorkspace == null) {
            Logger.err(TAG, "getBackgroundForBackgroundImageView, cardFolderWorkspace is null");
            return null;
        }

        Drawable cardFolderWorkspaceBackgroundDrawable = cardFolderWorkspace.getStaticBlurBackground();
        if (cardFolderWorkspaceBackgroundDrawable == null) {
            Logger.err(TAG,
                "getBackgroundForBackgroundImageView, staticBlurBackground is null");
            return null;
        }
        int alpha = cardFolderWorkspaceBackgroundDrawable.getAlpha();
        cardFolderWorkspaceBackgroundDrawable.setAlpha(255);
        Drawable copyDrawable = getCopiedDrawable(cardFolderWorkspaceBackgroundDrawable);

        if (copyDrawable != null) {
            cardFolderWorkspaceBackgroundDrawable.setAlpha(alpha);
            return copyDrawable;
        }
        return cardFolderWorkspaceBackgroundDrawable;
    }

    /**
     * Copies a drawable through its constant state; mutate makes the copy's state its own, so
     * changes to the copy do not reach drawables that share the original state. Returns null when
     * there is no constant state or no new drawable.
     */
    public final Drawable getCopiedDrawable(Drawable originalDrawable) {
        if (originalDrawable == null) {
            return null;
        }

        final Drawable.ConstantState constantState = originalDrawable.getConstantState();
        if (constantState == null) {
            return null;
        }

        final Drawable copiedDrawable = constantState.newDrawable();
        if (copiedDrawable == null) {
            return null;
        }

        return copiedDrawable.mutate();
    }

    /**
     * remove mask view when close
     */
    public void removeMaskView() {
        // Takes every overlay this popup added off the drag layer, reports how long the overlays
        // were shown, and refreshes the first popup's blur when the light-weight blur effect is
        // on. Reporting happens at most once per display because the start time is reset to 0.
        if (mLauncher == null) {
            Logger.err(TAG, "removeMaskView, mLauncher is null");
            return;
        }

        ViewGroup dragLayer = mLauncher.getDragLayer();
        if (dragLayer == null) {
            Logger.err(TAG, "removeMaskView, dragLayer is null");
            return;
        }

        // Replace overlays are removed separately only when they are not in the item list, which
        // is the case while a replace has not finished, or for the hidden item after it did.
        if (mDifferentAreaItemToDisplay != null && !mShortcutAnimItemList.contains(mDifferentAreaItemToDisplay)) {
            dragLayer.removeView(mDifferentAreaItemToDisplay.mImageView);
        }

        if (mDifferentAreaItemToHide != null && !mShortcutAnimItemList.contains(mDifferentAreaItemToHide)) {
            dragLayer.removeView(mDifferentAreaItemToHide.mImageView);
        }

        for (ShortcutAnimItem animItem : mShortcutAnimItemList) {
            if (animItem == null) {
                continue;
            }
            HwImageView imageView = animItem.mImageView;
            dragLayer.removeView(imageView);
        }
        dragLayer.removeView(mBackgroundImageView);

        // Nothing was shown since the last report, so there is no duration to report.
        if (mSecondDisplayTime <= 0) {
            return;
        }

        long displayDuration = SystemClock.uptimeMillis() - mSecondDisplayTime;
        mSecondDisplayTime = 0L;

        // 上报快捷方式卡片功能菜单栏曝光时长。
        SetShortCutReporter.getInstance()
            .reportShortcutFunctionMenuBarExposureDuration(mShortCard, displayDuration);

        boolean isLightWeightBlurEffectEnabled = LowPerfAnimationHelper.isLightWeightBlurEffectEnabled();
        if (isLightWeightBlurEffectEnabled
            && SetShortcutPopWindowHelper.getInstance().getFirstPop() != null) {
            SetShortcutPopWindowHelper.getInstance().getFirstPop().refreshBlurViewBackground();
        }
    }

    public HwRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SetShortcutAdapter getSetShortcutAdapter() {
        return mSetShortcutAdapter;
    }

    public CardFolder getShortCard() {
        return mShortCard;
    }

    /**
     * rebuild setShortcutPopupContainer layout
     *
     * @param setShortcutPopupContainer container
     */
    public void rebuild(SetShortcutPopupContainer setShortcutPopupContainer, boolean popUp) {
        if (setShortcutPopupContainer == null) {
            Logger.err(TAG, "rebuild setShortcutPopupContainer is null");
            return;
        }
        // Clears the container and adds its children in an order that depends on popUp: list first
        // and back view below it with a top margin, or back view on top with a bottom margin and
        // the list below. A measure spec of 0 is UNSPECIFIED, so the container measures to the
        // size its content wants.
        if (popUp) {
            setShortcutPopupContainer.removeAllViews();
            setShortcutPopupContainer.addRecyclerView(setShortcutPopupContainer);
            setShortcutPopupContainer.addBackView(setShortcutPopupContainer, false);
            setShortcutPopupContainer.measure(0, 0);
        } else {
            setShortcutPopupContainer.removeAllViews();
            setShortcutPopupContainer.addBackView(setShortcutPopupContainer, true);
            setShortcutPopupContainer.addRecyclerView(setShortcutPopupContainer);
            setShortcutPopupContainer.measure(0, 0);
        }
    }

    /**
     * Describes one icon overlay used in the card animations: the shortcut, its view on the drag
     * layer, the rect that places it, and start and end values for alpha, translation and scale.
     * The defaults describe an icon that stays fully visible, unmoved and at full size.
     */
    public static final class ShortcutAnimItem {
        public ShortcutInfo mShortcutInfo;
        public HwImageView mImageView;
        /**
         * Rect used to place the view on the drag layer; it can be shared between two items during
         * a replace.
         */
        public RectF mRectF;
        public float mStartAlpha = DEFAULT_ANIM_TO_ALPHA;
        public float mEndAlpha = DEFAULT_ANIM_TO_ALPHA;
        public float mStartTranslationX = 0.0f;
        public float mEndTranslationX = 0.0f;
        public float mStartTranslationY = 0.0f;
        public float mEndTranslationY = 0.0f;
        public float mStartScaleX = DEFAULT_ANIM_TO_SCALE;
        public float mEndScaleX = DEFAULT_ANIM_TO_SCALE;
        public float mStartScaleY = DEFAULT_ANIM_TO_SCALE;
        public float mEndScaleY = DEFAULT_ANIM_TO_SCALE;
    }
}
