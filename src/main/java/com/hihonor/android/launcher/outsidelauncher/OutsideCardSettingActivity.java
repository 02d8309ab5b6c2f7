/*
 * Shows a settings screen with two card lists: a horizontal, page-snapping row of cards already
 * added, and a two-column grid of cards that can still be added. The data comes from
 * OutsideLauncherCardManager; the grid holds the white-list cards that are also system cards,
 * minus the added ones. Tapping a card moves its model between the two lists, saves the change
 * through the manager, moves the page indicator and reports an event. Both lists are shared by
 * reference with their adapters (and the row's list with the drag callback), so each in-place edit
 * is followed by adapter notify calls. onCreate must load data before building views, and build
 * views before adding the accessibility focus listeners.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.android.launcher.outsidelauncher.reporter.OutSideLauncherReporter;
import com.hihonor.android.launcher.utils.HnAnimationReflection;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Handles taps in both adapters, drag-end positions from the row's touch callback, and card
 * deletions reported by the manager.
 */
public class OutsideCardSettingActivity extends Activity implements SettingAddedCardListAdapter.SettingAddedCardClickListener,
        SettingTobeAddedCardListAdapter.SettingTobeAddedCardClickListener, SettingAddedCardTouchCallback.DragEndPositionListener,
        OutsideLauncherCardManager.OutsideCardDeletedListener {

    private static final String TAG = "OutsideCardSettingActivity ";

    public HwRecyclerView addedCardRv;

    public HwRecyclerView tobeAddedRv;

    /**
     * The same list object is shared with addedCardListAdapter and touchHelperCallback, so
     * removals, appends and drag moves change all three. initCardData replaces it, so
     * needRefreshList hands the new list on.
     */
    public List<CardWidgetModel> addedCardList = new ArrayList<>();

    public List<CardWidgetModel> tobeAddCardList = new ArrayList<>();

    /**
     * Cards that are in both the white list and the system list, kept in white-list order; the
     * grid is derived from it.
     */
    public List<CardWidgetModel> whiteFilterSysList; // sys filter white

    public SettingAddedCardListAdapter addedCardListAdapter;

    public SettingTobeAddedCardListAdapter tobeAddedCardListAdapter;

    public CardLinearLayoutManager addedCardLayoutManager;

    public SettingCardNavigationView addedCardIndicator;

    public SettingAddedCardTouchCallback touchHelperCallback;

    /**
     * A copy taken at creation; onConfigurationChanged compares new configurations against it to
     * detect a UI-mode change.
     */
    public Configuration mCurrentConfig; // uimode

    public LinearLayout addedEmptyView;

    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still points to this
     * instance.
     */
    public static OutsideCardSettingActivity mActivity;

    /**
     * Delay in milliseconds before the accessibility focus message is handled.
     */
    public final int mDelayTime = 500;

    /**
     * One-shot flag set after a card is added; the row's next layout pass schedules accessibility
     * focus and clears it.
     */
    public boolean mIsAddedadapterView;

    /**
     * One-shot flag set after a card is deleted; the grid's next layout pass moves accessibility
     * focus and clears it.
     */
    public boolean mIsTobeaddadapterView;

    /**
     * Message -1 is the only one acted on: it moves accessibility focus to the view the added-card
     * adapter reports. Both the scroll listener and the layout listener post it with mDelayTime.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                addedCardListAdapter.getView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }
    };

    public static OutsideCardSettingActivity getOutsideCardSettingActivity() {
        return mActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(2131492894);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // In night mode the light-status-bar flag is left out so the icons stay light on a dark
        // background; in day mode it is added so they turn dark. Both modes lay content out behind
        // the status and navigation bars.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The copy keeps the creation-time values, so the later diff in onConfigurationChanged
        // compares against this state rather than the live configuration.
        mCurrentConfig = new Configuration(getResources().getConfiguration());
        initTopBar();
        // Data must load first, because the adapters built in initCardView take the list fields as
        // they are at that point.
        initCardData();
        initCardView();
        // Set last, so a caller of getOutsideCardSettingActivity never receives an instance whose
        // views are not built yet.
        mActivity = this;
        setFocalPointInBarrierFree();
    }

    public final void initCardView() {
        initAddedView();
        initTobeAddedView();
    }

    public final void initTopBar() {
        HwImageView imageView = findViewById(2131296463);
        imageView.setOnClickListener(v -> finish());
    }

    public final void initCardData() {
        List<CardWidgetModel> outsideSoloSystemListOrigin = OutsideLauncherCardManager.getInstance().getSystemCardList(true);
        // distinct and the contains call below both rely on CardWidgetModel.equals.
        List<CardWidgetModel> appCardSystemListOrigin = outsideSoloSystemListOrigin.stream().distinct().collect(Collectors.toList());
        List<CardWidgetModel> appCardWhiteList = getAppWidgetsFromWhiteList();
        addedCardList = getAddedWidgetsFromSp();
        // Keeps white-list order. Example: white list [A, B, C] and system list [B, C, D] give [B,
        // C].
        whiteFilterSysList = appCardWhiteList.stream().filter(model -> appCardSystemListOrigin.contains(model)).collect(Collectors.toList());
        getTobeAddedList();
        Logger.info(TAG, "appCardSystemListOrigin: " + outsideSoloSystemListOrigin + "| appCardWhiteList: " + appCardWhiteList
                + "| addedCardList :" + addedCardList + "| tobeAddCardList :" + tobeAddCardList);
    }

    /**
     * Example: filtered list [B, C] and added list [C] give [B]. When the added list is non-empty,
     * the field is replaced by a new list, so an adapter holding the old one must be given it
     * through setData. When the added list is empty, the existing list is refilled in place.
     */
    public final void getTobeAddedList() {
        if (addedCardList != null && !addedCardList.isEmpty()) {
            tobeAddCardList = whiteFilterSysList.stream().filter(model -> !addedCardList.contains(model)).distinct().collect(
                    Collectors.toList());
        } else {
            // 未添加任何卡片时，待添加卡片区域显示全部卡片
            tobeAddCardList.clear();
            tobeAddCardList.addAll(whiteFilterSysList);
        }
    }

    public final void initAddedView() {
        addedCardRv = findViewById(2131296380);
        addedEmptyView = findViewById(2131297071);
        // The empty placeholder gets the card width used for the row padding below, plus theme
        // extras, so it fills the spot a single card would take.
        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) addedEmptyView.getLayoutParams();
        parm.width = getResources().getDimensionPixelSize(2131167069)
                + ResUtils.getThemeDimenAttr(this, 33620316, 0);
        parm.height = getResources().getDimensionPixelSize(2131167066)
                + ResUtils.getThemeDimenAttr(this, 33620317, 0);
        addedEmptyView.setLayoutParams(parm);
        addedEmptyView.setContentDescription(getString(2131821464) + "\uff1a"
                + getString(2131821465));

        addedCardLayoutManager = new CardLinearLayoutManager(this);
        addedCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int screenWidth = LayoutUtil.getScreenRealSize(this).x;
        int margin = ResUtils.getThemeDimenAttr(this, 33620315, 0);
        // Side padding centres one card on screen. Example: screen 1080, card 800, margin 40 gives
        // (1080-800-40)/2 = 120 px on each side, so PagerSnapHelper leaves each page centred.
        int hPadding = (screenWidth - getResources().getDimensionPixelSize(2131167069) - margin) / 2;
        addedCardRv.setPadding(hPadding, 0, hPadding, 0);
        addedCardRv.setLayoutManager(addedCardLayoutManager);
        ((SimpleItemAnimator) addedCardRv.getItemAnimator()).setSupportsChangeAnimations(false);
        addedCardListAdapter = new SettingAddedCardListAdapter(this, addedCardList);
        addedCardRv.setAdapter(addedCardListAdapter);
        addedCardListAdapter.setAddedCardClickListener(this);
        // The manager calls needRefreshList on this activity when a card is deleted. At this point
        // the touch callback, the indicator and the grid adapter do not exist yet, which is why
        // needRefreshList checks each of them.
        OutsideLauncherCardManager.getInstance().setOutsideCardDeletedListener(this);

        // Gets the same list and adapter, so a drag reorders addedCardList directly.
        touchHelperCallback = new SettingAddedCardTouchCallback(addedCardRv, addedCardList, addedCardListAdapter);
        touchHelperCallback.setDragEndPositionListener(this);
        CardItemTouchHelper touchHelper = new CardItemTouchHelper(touchHelperCallback);
        touchHelper.attachToRecyclerView(addedCardRv);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(addedCardRv);

        addedCardIndicator = findViewById(2131296381);
        addedCardIndicator.setCount(addedCardList.size());
        addedCardIndicator.refresh();
        // When scrolling settles on a new page, this updates the adapter's selected position,
        // redraws that item, schedules accessibility focus and moves the indicator. tempIndex
        // starts at 0, so settling on the first card does nothing.
        addedCardRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int tempIndex = 0;

            int currentPosition = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing is done while the finger is still dragging; the work runs once the row
                // is settling or idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return;
                }
                View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (snapView == null) {
                    return;
                }
                currentPosition = recyclerView.getChildAdapterPosition(snapView);
                if (tempIndex != currentPosition) {
                    tempIndex = currentPosition;
                    addedCardListAdapter.setCurrentPosition(currentPosition);
                    addedCardListAdapter.notifyItemChanged(currentPosition);
                    mHandler.sendEmptyMessageDelayed(-1, mDelayTime);
                    // A NO_POSITION result is shown as page 0.
                    addedCardIndicator.setCurrentScreen(currentPosition == RecyclerView.NO_POSITION ? 0 : currentPosition);
                }
            }
        });
        showAddedDataView();
    }

    public final void showAddedDataView() {
        // INVISIBLE rather than GONE keeps both views' layout space, so the screen does not jump
        // when the row empties or refills.
        if (addedCardList.size() > 0) {
            addedCardRv.setVisibility(View.VISIBLE);
            addedEmptyView.setVisibility(View.INVISIBLE);
        } else {
            addedCardRv.setVisibility(View.INVISIBLE);
            addedEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void initTobeAddedView() {
        tobeAddedRv = findViewById(2131297628);
        LinearLayoutManager lm = new GridLayoutManager(this, 2);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        tobeAddedRv.setLayoutManager(lm);
        // The adapter gets the application instance, not this activity, as its context.
        tobeAddedCardListAdapter = new SettingTobeAddedCardListAdapter(LauncherApplication.getActiveInstance(), tobeAddCardList);
        tobeAddedRv.setAdapter(tobeAddedCardListAdapter);
        tobeAddedCardListAdapter.setTobeAddedCardClickListener(this);

        // 分割线宽度等于两个item之间的水平和垂直间距
        int itemSpaceOffset = ResUtils.getThemeDimenAttr(this, 33620314, 0)
                - ResUtils.getThemeDimenAttr(this, 33620316, 0);
        // tobeadd列表左侧间距 = 左边距 - 分割线宽度的一半
        int tobeAddListLeftMargin = ResUtils.getThemeDimenAttr(this, 33620168, 0) - (itemSpaceOffset / 2);
        int tobeAddListRightMargin = ResUtils.getThemeDimenAttr(this, 33620170, 0)
                - (itemSpaceOffset / 2) - ResUtils.getThemeDimenAttr(this, 33620317, 0);
        int topMargin = ResUtils.getThemeDimenAttr(this, 33620314, 0);
        // The bottom padding subtracts the same spacing that the item decoration below adds
        // between items.
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed) - itemSpaceOffset;
        tobeAddedRv.setPadding(tobeAddListLeftMargin, topMargin, tobeAddListRightMargin, bottomMargin);
        tobeAddedRv.addItemDecoration(new CardGridSpaceItemDecoration(itemSpaceOffset));
    }

    public final List<CardWidgetModel> getAppWidgetsFromWhiteList() {
        return OutsideLauncherCardManager.getInstance().getCardWhiteList();
    }

    public final List<CardWidgetModel> getAddedWidgetsFromSp() {
        return OutsideLauncherCardManager.getInstance().queryCard();
    }

    /**
     * initCardData builds new list objects, so each holder of the old added list (adapter, touch
     * callback, indicator count) and the grid adapter is given the new one.
     */
    @Override
    public void needRefreshList() {
        initCardData();
        if (addedCardList != null && addedCardListAdapter != null && touchHelperCallback != null && addedCardIndicator != null) {
            Logger.info(TAG, "addedCardList refresh:" + addedCardList.size());
            addedCardListAdapter.setData(addedCardList);
            touchHelperCallback.setCardList(addedCardList);
            addedCardIndicator.setCount(addedCardList.size());
            addedCardIndicator.refresh();
        }
        if (tobeAddedCardListAdapter != null && tobeAddCardList != null) {
            tobeAddedCardListAdapter.setData(tobeAddCardList);
        }
    }

    @Override
    public void deleteCardFromAddedList(int position) {
        try {
            if (addedCardList == null) {
                Logger.info(TAG, "addedCardList is null");
                return;
            }
            // The model is read before removal because it is still needed afterwards to save the
            // change, mark the grid and report.
            CardWidgetModel widgetModel = addedCardList.get(position);
            // Removing the only card also scales and fades the row out.
            if (addedCardList.size() == 1 && position == 0) {
                addedEmptyView.setVisibility(View.VISIBLE);
                addedCardList.remove(position);
                addedCardListAdapter.notifyItemRemoved(position);
                lastCardDelAnimator();
            } else {
                addedCardList.remove(position);
                addedCardListAdapter.notifyItemRemoved(position);
                // Rebinds the items that moved left so their positions refresh. This is skipped
                // when the removed card was last. Example: 3 cards, delete 1 gives
                // notifyItemRangeChanged(1, 1).
                if (position != addedCardList.size()) {
                    addedCardListAdapter.notifyItemRangeChanged(position, addedCardList.size() - position);
                }
                Logger.info(TAG, "deleteCardFromAddedList not last:" + position + "|" + addedCardList.size());
            }
            // Saves the deletion through the manager.
            OutsideLauncherCardManager.getInstance().delCard(widgetModel.getPackagename(), true, false);
            // The grid is recomputed from the filtered list, so the removed card reappears there
            // if it is in that list, in white-list order.
            getTobeAddedList();
            // Marks the returned card by package name; the grid then gets the new list built by
            // getTobeAddedList.
            tobeAddedCardListAdapter.setNewViewName(widgetModel.getPackagename());
            tobeAddedCardListAdapter.setData(tobeAddCardList);
            mIsTobeaddadapterView = true;
            // Keeps the indicator in range after the row shrinks. Example: 3 cards, deleting
            // position 2 leaves 2 cards, so page 1 is shown.
            addedCardIndicator.setCurrentScreen(position >= addedCardList.size() ? addedCardList.size() - 1 : position);
            addedCardIndicator.setCount(addedCardList.size());
            addedCardIndicator.refresh();
            OutSideLauncherReporter.getInstance().eventDeleteCardEditOnSetting(widgetModel.getPackagename(), position);
        } catch (Exception e) {
            Logger.err(TAG, "deleteCardFromAddedList fail:" + e);
        }
    }

    /**
     * Runs 350 ms, then hides the row if it is still empty and restores scale and alpha to 1, so the row looks normal
     * when it is shown again after an add.
     */
    public final void lastCardDelAnimator() {
        // The whole row view is animated, not the removed item.
        ObjectAnimator scaleXAn = ObjectAnimator.ofFloat(addedCardRv, "scaleX", 1, 0);
        ObjectAnimator scaleYAn = ObjectAnimator.ofFloat(addedCardRv, "scaleY", 1, 0);
        ObjectAnimator alphaAn = ObjectAnimator.ofFloat(addedCardRv, "alpha", 1, 0);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.play(scaleXAn).with(scaleYAn).with(alphaAn);
        scaleSet.setDuration(350);
        scaleSet.start();
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (addedCardList.isEmpty()) {
                    addedCardRv.setVisibility(View.INVISIBLE);
                }
                addedCardRv.setScaleX(1f);
                addedCardRv.setScaleY(1f);
                addedCardRv.setAlpha(1);
            }
        });
    }

    /**
     * Despite its name, this moves the tapped grid card into the added row. The count limit is
     * checked before any list changes, so at the limit only a toast is shown.
     */
    @Override
    public void deleteCardFromTobeAddedList(int position) {
        try {
            if (tobeAddCardList == null || addedCardList == null) {
                Logger.info(TAG, "tobeAddCardList or addedCardList is null");
                return;
            }
            // 限制最大添加卡数，超过不再添加
            if (addedCardList.size() >= OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT) {
                ToastUtil.showToast(this,
                        String.format(Locale.ROOT, getResources().getString(2131821463),
                                OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT), 200);
                return;
            }
            CardWidgetModel widgetModel = tobeAddCardList.get(position);
            tobeAddCardList.remove(position);
            tobeAddedCardListAdapter.notifyItemRemoved(position);
            if (position != tobeAddCardList.size()) {
                tobeAddedCardListAdapter.notifyItemRangeChanged(position, tobeAddCardList.size() - position);
            }
            // The card is appended at the end of the row, then made the selected item and scrolled
            // into view.
            addedCardList.add(widgetModel);
            addedCardListAdapter.notifyItemInserted(addedCardList.size() - 1);
            addedCardListAdapter.setCurrentPosition(addedCardList.size() - 1);
            addedCardListAdapter.notifyItemChanged(addedCardList.size() - 1);
            addedCardRv.scrollToPosition(addedCardList.size() - 1);
            mIsAddedadapterView = true;
            // Saves the addition through the manager.
            OutsideLauncherCardManager.getInstance().addCard(widgetModel);
            // Shows the row again if it was empty before this add.
            showAddedDataView();
            addedCardIndicator.setCurrentScreen(addedCardList.size() - 1);
            addedCardIndicator.setCount(addedCardList.size());
            addedCardIndicator.refresh();
            // Reports the grid position the card was taken from.
            OutSideLauncherReporter.getInstance().eventAddCardEditOnSetting(widgetModel.getPackagename(), position);
        } catch (Exception e) {
            Logger.err(TAG, "deleteCardFromTobeAddedList fail:" + e);
        }
    }

    @Override
    public void dragEndPosition(int position) {
        if (addedCardIndicator != null) {
            addedCardIndicator.setCurrentScreen(position);
        }
    }

    @Override
    public void finish() {
        super.finish();
        new HnAnimationReflection(this).overrideTransition(2);
        // Clears the manager's preview image map when the screen closes.
        OutsideLauncherCardManager.getInstance().getPreviewImageMap().clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points to this instance, so a newer instance
        // that has already set it keeps its reference.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a UI-mode change, such as switching night mode, rebuilds the screen, so the
        // status-bar flags and colours from onCreate are applied again. Other changes keep the
        // current instance.
        boolean isUiModeChanged = (mCurrentConfig.diff(newConfig) & ActivityInfo.CONFIG_UI_MODE) != 0;
        Logger.info(TAG, "OutsideCardSettingActivity isUiModeChanged:" + isUiModeChanged);
        if (isUiModeChanged) {
            // The stored copy is updated before recreate, so later diffs compare against the mode
            // now in effect.
            mCurrentConfig.setTo(newConfig);
            recreate();
        }
    }

    /**
     * Runs only when the launcher exists and reports accessibility as enabled. Each list then gets
     * a layout listener that moves focus once after a flagged add or delete. The row does this
     * through the delayed handler message; the grid sends the event at once.
     */
    public void setFocalPointInBarrierFree() {
        if (Launcher.getLauncher() == null) {
            return;
        }
        if (Launcher.getLauncher().getIsAccessibilityEnable() && mHandler != null) {
            if (addedCardRv != null && addedCardListAdapter != null) {
                addedCardRv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                            int oldBottom) {
                        if (addedCardListAdapter.getView() != null && mIsAddedadapterView) {
                            mHandler.sendEmptyMessageDelayed(-1, mDelayTime);
                            mIsAddedadapterView = false;
                        }
                    }
                });
            }

            if (tobeAddedRv != null && tobeAddedCardListAdapter != null) {
                tobeAddedRv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                            int oldBottom) {
                        if (tobeAddedCardListAdapter.getView() != null && mIsTobeaddadapterView) {
                            tobeAddedCardListAdapter.getView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            mIsTobeaddadapterView = false;
                        }
                    }
                });
            }
        }
    }
}
