/*
 * Shows a paged guide dialog for card folders and records that it was shown. The dialog picks an
 * animation asset set for the device form, then gives titles, messages and asset names to a pager
 * adapter. A page indicator is linked to that pager. The positive button moves to the next page
 * or, on the last page, closes the dialog. The shown flag is written to the "cardstyle" shared
 * preferences and cached in a static AtomicBoolean, which isCardFolderGuildHasDisplayed loads once
 * and then reads.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.view.PageGuildViewPager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description 新邮件短信文件夹引导
 */
public class CardFolderGuildManager {
    /**
     * Preference key under which the shown state is stored as an int.
     */
    private static final String CARD_FOLDER_GUILD_DISPLAY_KEY = "card_folder_display_key_8.0";

    /**
     * Default read when the key is absent, so a fresh install counts as not yet shown.
     */
    private static final int CARD_FOLDER_DISPLAY_DEFAULT = 0;

    private static final int CARD_FOLDER_GUILD_DISPLAYED = 1;

    /**
     * The title, message and asset arrays are parallel: index i supplies page i of the guide.
     */
    private final int[] mCardFolderTitle = {R.string.phone_messaging, R.string.short_cut_card};

    private final int[] mCardFolderMessage = {R.string.card_gallery_recents_msg_folder_description,
            R.string.card_gallery_recents_folder_mutil_description};

    private final String[] mCardFolderPhoneGuildPics = {"card_folder_guide_phone.json",
        "short_cut_card_guide_phone.json"};

    private final String[] mCardFolderFullScreenGuildPics = {"card_folder_guide_fold.json",
        "short_cut_card_guide_fold.json"};

    private final String[] mCardFolderPadHorizontalPics = {"card_folder_guide_pad_h.json",
        "short_cut_card_guide_pad_h.json"};

    private final String[] mCardFolderPadVerticalPics = {"card_folder_guide_pad_v.json",
        "short_cut_card_guide_pad_v.json"};

    /**
     * Empty until a show call picks one of the four asset sets.
     */
    private String[] mCardFolderGuildPics = new String[]{};

    private PageGuildViewPager mPageGuildViewPager;

    private HwDotsPageIndicator mCardFolderGuildIndicator;

    private AlertDialog mAlertDialog;

    public void showCardFolderGuildPageDialog(Context context) {
        // Full fold screens are checked first, and vertical inward ones reuse the phone assets.
        // Tablets are then split by orientation, and every other device gets the phone assets.
        if (Utilities.isFullFoldScreen()) {
            if (FoldableState.isVerticalInwardDevice()) {
                mCardFolderGuildPics = mCardFolderPhoneGuildPics;
            } else {
                mCardFolderGuildPics = mCardFolderFullScreenGuildPics;
            }
        } else if (RoPropConstant.IS_TABLET) {
            if (LauncherApplication.isScreenLandscape(context)) {
                mCardFolderGuildPics = mCardFolderPadHorizontalPics;
            } else {
                mCardFolderGuildPics = mCardFolderPadVerticalPics;
            }
        } else {
            mCardFolderGuildPics = mCardFolderPhoneGuildPics;
        }

        View alertView = LayoutInflater.from(context).inflate(R.layout.card_folder_guide_viewpager, null);
        // The int argument is passed to the builder as the dialog theme resource id.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33951760);
        builder.setView(alertView);
        builder.setNegativeButton(R.string.dialog_exit, (dialog, which) -> dialog.dismiss());
        // The positive listener is left null here and attached after show(). A builder listener
        // would close the dialog on every click, and a dialog's buttons can only be fetched once
        // it is shown.
        builder.setPositiveButton(R.string.dialog_next, null);
        mAlertDialog = builder.create();
        mAlertDialog.show();
        if (getPositiveButton() != null) {
            getPositiveButton().setOnClickListener(view -> {
                // The pager field is read at click time, so the assignment further down has
                // already run.
                int position = mPageGuildViewPager.getCurrentItem();
                if (isLastPage(position)) {
                    mAlertDialog.dismiss();
                } else {
                    // For example, position 0 of a two-page guide moves to page 1, and a click on
                    // page 1 then dismisses.
                    int curPage = position + 1;
                    mPageGuildViewPager.setCurrentItem(curPage);
                }
            });
        }

        // 添加ViewPager页面加载HwViewPager, setAdapter
        mPageGuildViewPager = alertView.findViewById(R.id.card_folder_guide_viewpager);
        CardFolderViewPagerAdapter adapter = new CardFolderViewPagerAdapter(context,
                mCardFolderTitle, mCardFolderMessage, mCardFolderGuildPics);
        mPageGuildViewPager.setAdapter(adapter);

        // mCardFolderGuildIndicator, ViewPager
        mCardFolderGuildIndicator = alertView.findViewById(R.id.page_guide_indicator);
        mCardFolderGuildIndicator.setViewPager(mPageGuildViewPager);
        mPageGuildViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The button reads "finished" only on the last page. The indicator is moved by
                // hand to match the selected page.
                if (isLastPage(index)) {
                    setPositiveButtonText(R.string.dialog_finished);
                } else {
                    setPositiveButtonText(R.string.dialog_next);
                }
                mCardFolderGuildIndicator.setSelectedPage(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 引导弹窗的flag置true
        saveCardGuildDisplayFlag();
    }

    /**
     * Returns true whenever a dialog was ever created, even if it is already dismissed.
     */
    public boolean dismissCardGuildPageDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            return true;
        }
        return false;
    }

    public void refreshDialog(Context context) {
        // Only a visible dialog is rebuilt. The rebuild picks the assets again for the current
        // orientation or screen, starts again at the first page and saves the flag again.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            showCardFolderGuildPageDialog(context);
        }
    }

    private Button getPositiveButton() {
        // Null before the first show call.
        if (mAlertDialog == null) {
            return null;
        }
        return mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private void setPositiveButtonText(int resId) {
        if (mAlertDialog == null) {
            return;
        }

        TextView positiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton == null) {
            return;
        }
        positiveButton.setText(resId);
    }

    private boolean isLastPage(int position) {
        if (mPageGuildViewPager == null) {
            return false;
        }
        // The last page is taken from the pager's current child count. Before the pager is
        // assigned, no position counts as last.
        return position == mPageGuildViewPager.getChildCount() - 1;
    }

    public synchronized void saveCardGuildDisplayFlag() {
        // Updates the cached flag and writes the shown value with apply(), which commits
        // asynchronously.
        isShowCardFolderGuide.set(true);
        SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance().
                getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(CARD_FOLDER_GUILD_DISPLAY_KEY, CARD_FOLDER_GUILD_DISPLAYED).apply();
        }
    }

    /**
     * Lazily filled cache of the shown state. It stays null until isCardFolderGuildHasDisplayed
     * loads it.
     */
    private static AtomicBoolean isShowCardFolderGuide;

    /**
     * 获取新邮件文件夹引导显示标志位，true：已经引导弹窗，false：未显示引导弹窗。
     */
    public static synchronized boolean isCardFolderGuildHasDisplayed() {
        int launcherType = Settings.getLauncherType();
        LauncherModel.Callbacks mLauncher = Launcher.getLauncher();
        // 全局控制，如果没有打开卡片化，则不需要显示卡片化依赖的引导
        if (launcherType == 5 || mLauncher == null || mLauncher.isInEditMode()) {
            // Returning true here makes callers treat the guide as already shown, so it stays
            // hidden.
            return true;
        }
        if (LauncherApplication.getActiveInstance() == null) {
            // null表示不展示，避免不消失
            return true;
        }
        // Preferences are read only once. Later calls return the cache, which only
        // saveCardGuildDisplayFlag updates. If the preferences cannot be obtained, the guide
        // counts as shown.
        if (isShowCardFolderGuide == null) {
            SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance().
                    getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                isShowCardFolderGuide = new AtomicBoolean(true);
            } else {
                boolean isDisplayed = sharedPreferences.getInt(CARD_FOLDER_GUILD_DISPLAY_KEY,
                        CARD_FOLDER_DISPLAY_DEFAULT) == CARD_FOLDER_GUILD_DISPLAYED;
                isShowCardFolderGuide = new AtomicBoolean(isDisplayed);
            }
        }
        return isShowCardFolderGuide.get();
    }
}
