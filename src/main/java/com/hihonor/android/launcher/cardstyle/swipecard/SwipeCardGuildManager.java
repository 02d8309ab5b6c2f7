/*
 * Shows a two-page guide dialog that introduces swipe cards and records in the "cardstyle" shared
 * preferences that it was shown. needShowSwipeCardGuild decides whether to show it, lazily loading
 * the stored flag into a static AtomicBoolean. showSwipeCardGuildPageDialog picks an animation set
 * for the device shape, builds the dialog with a view pager and dot indicator, and marks the guide
 * as shown straight away. The positive button steps through the pages and closes the dialog on the
 * last one, while the page listener swaps the button label and replays each page's animation.
 * BeginnerGuide's showing state follows the dialog's show and dismiss.
 */
package com.hihonor.android.launcher.cardstyle.swipecard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.view.PageGuildViewPager;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * swipe card guide manager
 *
 */
public class SwipeCardGuildManager {
    private static final String SWIPE_CARD_GUILD_DISPLAY_KEY = "swipe_card_guild_display_key";
    private AlertDialog mAlertDialog;
    private PageGuildViewPager mCardGuildViewPager;
    private HwDotsPageIndicator mCardGuildIndicator;

    /**
     * Title and message ids run parallel to each picture array: index i of each feeds page i of
     * the adapter, so all of them hold two entries.
     */
    private final int[] mCardTitle = {
            2131820854,
            2131820852
    };

    private final int[] mCardMessage = {
            2131820853,
            2131820851
    };

    private final String[] mSwipePhoneCardGuildPics = {
            "zantaikapian1.json",
            "zantaikapian2.json"
    };
    private final String[] mSwipeFullScreenCardGuildPics = {
            "zzantai1.json",
            "zzantai2.json"
    };
    private final String[] mOutwardFolderDeviceSwipeFullScreenCardGuildPics = {
            "outward_folder_device_zantai1.json",
            "outward_folder_device_zantai2.json"
    };
    private final String[] mSwipePadHorizontalGuildPics = {
            "pad_horizontal_ServiceCard1.json",
            "pad_horizontal_ServiceCard2.json"
    };
    private final String[] mSwipePadVerticalGuildPics = {
            "pad_vertical_ServiceCard1.json",
            "pad_vertical_ServiceCard2.json"
    };

    /**
     * Empty until a dialog is built, then reassigned from one of the device-specific arrays on
     * every show.
     */
    private String[] mCardGuildPics = new String[0];

    private static final int SWIPE_CARD_DISPLAY_DEFAULT = 0;
    private static final int SWIPE_CARD_GUILD_DISPLAYED = 1;

    /**
     * Shared across instances and null until needShowSwipeCardGuild first loads it.
     * saveCardGuildDisplayFlag dereferences it, so that check must run before any show or dismiss
     * reaches the save.
     */
    private static AtomicBoolean hasShownSwipeCardGuide;

    /**
     * show the swipe card guide page dialog
     *
     * @param context the context
     */
    public synchronized void showSwipeCardGuildPageDialog(Context context) {
        Features.getInstance();
        if (!Features.isSupportCardStack()) {
            return;
        }

        // Guards against stacking a second dialog while one is visible. A dismissed dialog is
        // rebuilt from scratch.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        // Fully unfolded screens that are not vertical inward devices take the full-screen set, in
        // its outward or inward variant. Tablets pick a set by orientation, and everything else
        // uses the phone set.
        if (Utilities.isFullFoldScreen() &&
                !FoldableState.isVerticalInwardDevice()) {
            mCardGuildPics = !HwFoldScreenManagerEx.isInwardFoldDevice()
                    ? mOutwardFolderDeviceSwipeFullScreenCardGuildPics
                    : mSwipeFullScreenCardGuildPics;
        } else if (RoPropConstant.IS_TABLET) {
            if (LauncherApplication.isScreenLandscape(context)) {
                mCardGuildPics = mSwipePadHorizontalGuildPics;
            } else {
                mCardGuildPics = mSwipePadVerticalGuildPics;
            }
        } else {
            mCardGuildPics = mSwipePhoneCardGuildPics;
        }
        View decorView = LayoutInflater.from(context).inflate(2131492939, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33951760);
        builder.setView(decorView);
        builder.setPositiveButton(2131821602, null);
        mAlertDialog = builder.create();
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BeginnerGuide.setShowingState(false);
            }
        });
        // AlertDialog buttons exist only after show, so getPositiveButton below depends on this
        // order.
        mAlertDialog.show();
        BeginnerGuide.setShowingState(true);
        mCardGuildViewPager = decorView.findViewById(R.id.viewPager_swipe_card);
        final SwipeCardViewPagerAdapter adapter = new SwipeCardViewPagerAdapter(context,
                mCardTitle, mCardMessage, mCardGuildPics);
        mCardGuildViewPager.setAdapter(adapter);

        if (getPositiveButton() != null) {
            // With two pager children, a click on page 0 moves to page 1 and plays its animation,
            // and a click on page 1 dismisses the dialog.
            getPositiveButton().setOnClickListener(v -> {
                int currentPos = mCardGuildViewPager.getCurrentItem();
                if (isLastPage(currentPos)) {
                    dismissCardGuildPageDialog();
                } else {
                    mCardGuildViewPager.setCurrentItem(++currentPos);
                    adapter.playAnimation(currentPos);
                }
            });
        }

        // Fires for both button and swipe navigation, so the label and indicator stay in sync
        // either way. The indicator field is assigned just below, before any page change can
        // occur.
        mCardGuildViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (isLastPage(position)) {
                    setPositiveButtonText(2131820845);
                } else {
                    setPositiveButtonText(2131821602);
                }
                mCardGuildIndicator.setSelectedPage(position);
                adapter.playAnimation(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mCardGuildIndicator = decorView.findViewById(R.id.indicator);
        mCardGuildIndicator.setViewPager(mCardGuildViewPager);
        // The flag is saved when the dialog opens, not only on dismiss, so the guide counts as
        // seen even if the process ends while it is up.
        saveCardGuildDisplayFlag();
    }

    private void setPositiveButtonText(int id) {
        if (getPositiveButton() != null) {
            getPositiveButton().setText(id);
        }
    }

    private Button getPositiveButton() {
        return mAlertDialog == null ? null : mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private boolean isLastPage(int position) {
        // Compares against the pager's child view count, not the adapter's page count. A null
        // pager means no page is last.
        return mCardGuildViewPager != null && position == mCardGuildViewPager.getChildCount() - 1;
    }

    /**
     * dismiss the swipe card guide dialog if it exists
     *
     * @return true if the dialog existed and was dismissed
     */
    public boolean dismissCardGuildPageDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            BeginnerGuide.setShowingState(false);
            // Returns true whenever a dialog object exists, even one already dismissed, and
            // rewrites the shown flag each time.
            saveCardGuildDisplayFlag();
            return true;
        }
        return false;
    }

    /**
     * swipe card dialog refresh
     *
     * @param context context
     */
    public void refreshDialog(Context context) {
        // Rebuilding picks the picture set again for the new configuration, for example after a
        // tablet rotates. The old dialog's dismiss listener is removed first so it cannot clear
        // the showing state, which the new show sets again.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
            showSwipeCardGuildPageDialog(context);
        }
    }

    /**
     * save swipe card guide dialog show
     *
     */
    public void saveCardGuildDisplayFlag() {
        // The in-memory flag is set before the preference write, so needShowSwipeCardGuild returns
        // false at once, even without an active application.
        hasShownSwipeCardGuide.set(true);
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }
        SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance()
                .getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // apply writes asynchronously. The stored value is what needShowSwipeCardGuild
            // compares against on the next process start.
            sharedPreferences.edit().putInt(SWIPE_CARD_GUILD_DISPLAY_KEY, SWIPE_CARD_GUILD_DISPLAYED).apply();
        }
    }

    /**
     * get is need show swipe card guide from sharedPreferences
     * if no launcher, in edit mode or in landscape back home anim, don't display
     *
     * @return whether the guide needs to be displayed
     */
    public static synchronized boolean needShowSwipeCardGuild() {
        // Only launcher type 1 can show the guide. Any other type returns false.
        int type = Settings.getLauncherType();
        if (type != 1) {
            return false;
        }

        if (LauncherApplication.getActiveInstance() == null) {
            return false;
        }

        final LauncherModel.Callbacks launcher = Launcher.getLauncher();
        if (launcher == null || launcher.isInEditMode()) {
            return false;
        }
        if (LauncherAnimUtils.isLandscapeBackHomeAnimDoing()) {
            return false;
        }

        // The stored flag is read once per process, and afterwards the static AtomicBoolean is the
        // only source. Missing preferences count as already shown, so the guide is suppressed
        // rather than repeated.
        if (hasShownSwipeCardGuide == null) {
            SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance()
                    .getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                hasShownSwipeCardGuide = new AtomicBoolean(true);
            } else {
                boolean isDisplayed = sharedPreferences
                        .getInt(SWIPE_CARD_GUILD_DISPLAY_KEY, SWIPE_CARD_DISPLAY_DEFAULT) == SWIPE_CARD_GUILD_DISPLAYED;
                hasShownSwipeCardGuide = new AtomicBoolean(isDisplayed);
            }
        }
        return !hasShownSwipeCardGuide.get();
    }
}
