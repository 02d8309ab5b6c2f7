/*
 * Shows a one-time, multi-page guide dialog for card stacks on the launcher and records in a
 * global setting that it has been shown. The images come from an animation set chosen for the
 * device form factor. showManualStackGroupGuildPageDialog builds the dialog, then wires the pager,
 * the page indicator and the bottom buttons through one of two listener setups, chosen by whether
 * a tips or suggestion package is installed. The singleton keeps the dialog, pager and indicator
 * in fields, so the click and page callbacks, initBottomButton and isLastPage all act on whatever
 * the latest show call stored.
 */
package com.hihonor.android.launcher.manualstack.guild;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.card.view.PageGuildViewPager;
import com.hihonor.android.launcher.cardstyle.swipecard.SwipeCardViewPagerAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * Class of ManualStackGuildManager
 */
public class ManualStackGuildManager {
    private static final String TAG = "ManualStackGuildManager";

    /**
     * Title resources, passed together with mCardStackMessage and mCardStackGuildPics to
     * SwipeCardViewPagerAdapter; each array currently holds three entries, one per guide page.
     */
    public final int[] mCardStackTitle = new int[]{
            R.string.manual_stack_guild_dialog_title0,
            R.string.manual_stack_guild_dialog_title1,
            R.string.manual_stack_guild_dialog_title2
    };

    public final int[] mCardStackMessage = new int[]{
            R.string.manual_stack_guild_dialog_message0,
            R.string.manual_stack_guild_dialog_message1,
            R.string.manual_stack_guild_dialog_message2
    };

    /**
     * Animation set in use. It starts empty and each show call replaces it with one of the three
     * arrays below before any adapter is built from it.
     */
    public String[] mCardStackGuildPics = new String[]{};

    public final String[] mPhoneCardStackGuildPics = new String[]{
            "phone_4.json",
            "phone_5.json",
            "phone_6.json"
    };

    public final String[] mFullScreenCardStackGuildPics = new String[]{
            "fold_1.json",
            "fold_2.json",
            "fold_3.json"
    };

    public final String[] mPadVerticalScreenCardStackGuildPics = new String[]{
            "padVertical_1.json",
            "padVertical_2.json",
            "padVertical_3.json"
    };

    public HwDotsPageIndicator mCardGuildIndicator;
    public PageGuildViewPager mCardGuildViewPager;
    public AlertDialog mAlertDialog;

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first loaded, which happens on the
     * first getInstance call, and class loading makes that creation thread-safe.
     */
    public static final class Holder {
        public static final ManualStackGuildManager INSTANCE = new ManualStackGuildManager();
    }

    /**
     * getInstance
     * @return ManualStackGuildManager
     */
    public static ManualStackGuildManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * showManualStackGroupGuildPageDialog
     * @param context context
     * @return boolean
     */
    public boolean showManualStackGroupGuildPageDialog(Context context) {
        if (!(context instanceof Launcher)) {
            return false;
        }

        if (isManualStackGroupGuildHasDisplayed(context)) {
            return false;
        }
        // A foldable that is not a vertical-inward device uses the phone set on its extra screen
        // and the fold set otherwise. A tablet that is not such a foldable uses the pad set, and
        // every other device uses the phone set.
        if (HwFoldScreenManagerEx.isFoldable() && !FoldableState.isVerticalInwardDevice()) {
            if (FoldDeviceManager.isFoldDeviceExtraScreen()) {
                mCardStackGuildPics = mPhoneCardStackGuildPics;
            } else {
                mCardStackGuildPics = mFullScreenCardStackGuildPics;
            }
        } else if (RoPropConstant.IS_TABLET) {
            mCardStackGuildPics = mPadVerticalScreenCardStackGuildPics;
        } else {
            mCardStackGuildPics = mPhoneCardStackGuildPics;
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.manual_stack_card_guild_dialog_layout,
                null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33951760);
        builder.setView(layout);
        builder.setNegativeButton(R.string.manual_stack_guild_dialog_disagree_btn, null);
        builder.setPositiveButton(R.string.manual_stack_guild_dialog_quick_btn, null);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // show() must come before any button lookup, because AlertDialog builds its buttons only
        // while it is created during show. Before that, getButton yields null and every
        // null-checked button step below would be skipped.
        mAlertDialog.show();

        mCardGuildViewPager = layout.findViewById(R.id.card_guild_view_pager);
        // The negative button is hidden on the first page; initBottomButton reveals it only on the
        // last page.
        if (getNegativeButton() != null) {
            getNegativeButton().setVisibility(View.GONE);
        }

        // If either package is installed, the listener setup also opens a help screen on the
        // last-page click; if neither is installed, that click only dismisses the dialog.
        boolean isTipsOrSuggestionInstalled = PackageManagerHelper.isApkInstalled(context, "com.hihonor.suggestion")
                || PackageManagerHelper.isApkInstalled(context, "com.hihonor.tips");
        if (isTipsOrSuggestionInstalled) {
            setGuildPageListener(context);
        } else {
            setGuildPageListener4SingleButton(context);
        }

        // The page-change listeners read mCardGuildIndicator from the field, so it must be
        // assigned before the user first changes page. Here it is set right after the listeners
        // are registered.
        mCardGuildIndicator = layout.findViewById(R.id.card_guild_indicator);
        mCardGuildIndicator.setViewPager(mCardGuildViewPager);

        saveManualStackGroupGuildDisplayFlag(context);
        // The report source is "hiboard" when the Launcher reports that screen as showing, and
        // "launcher" otherwise.
        String from = ((Launcher) context).isHiboardShowing() ? "hiboard" : "launcher";
        ManualStackReporter.getInstance().reportShowGuideDialog(from);
        return true;
    }

    /**
     * isManualStackGroupGuildHasDisplayed
     * @param context context
     * @return boolean
     */
    public boolean isManualStackGroupGuildHasDisplayed(Context context) {
        // Reads the global setting, defaulting to 0 when the key is absent. Only the value 1
        // counts as displayed, so any other stored value lets the dialog show again.
        ContentResolver cr = context.getContentResolver();
        return Settings.Global.getInt(
                cr,
                "manual_stack_guild_display_key_7.2",
                0
        ) == 1;
    }

    /**
     * isCardGuildDialogShowing
     * @return boolean
     */
    public boolean isCardGuildDialogShowing() {
        // True only while a dialog created by this singleton is on screen; false before the first
        // show.
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    /**
     * When the positive button is clicked, it advances one page and replays that page's animation.
     * On the last page it instead dismisses the dialog and calls jumpLearnMore. The click listener
     * and the page listener both share the one adapter created here.
     */
    public final void setGuildPageListener(Context context) {
        SwipeCardViewPagerAdapter adapter = new SwipeCardViewPagerAdapter(context, mCardStackTitle,
                mCardStackMessage, mCardStackGuildPics);
        mCardGuildViewPager.setAdapter(adapter);
        if (getPositiveButton() != null) {
            getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = mCardGuildViewPager.getCurrentItem();
                    if (isLastPage(pos)) {
                        mAlertDialog.dismiss();
                        jumpLearnMore(context);
                    } else {
                        mCardGuildViewPager.setCurrentItem(pos + 1);
                        adapter.playAnimation(pos + 1);
                    }
                }
            });
        }
        mCardGuildViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                initBottomButton(position);
                mCardGuildIndicator.setSelectedPage(position);
                adapter.playAnimation(position);
            }
        });
    }

    /**
     * On the last page it shows the negative button and puts the agree label on the positive
     * button. On any other page it hides the negative button and restores the quick label. Because
     * onPageSelected calls it, swiping back off the last page reverts both buttons.
     */
    public final void initBottomButton(int position) {
        if (isLastPage(position)) {
            if (getNegativeButton() != null) {
                getNegativeButton().setVisibility(View.VISIBLE);
            }
            setPositiveButtonText(R.string.manual_stack_guild_dialog_agree_btn);
        } else {
            if (getNegativeButton() != null) {
                getNegativeButton().setVisibility(View.GONE);
            }
            setPositiveButtonText(R.string.manual_stack_guild_dialog_quick_btn);
        }
    }

    /**
     * Same paging as setGuildPageListener, but the last-page click only dismisses. The click
     * listener is attached here before the adapter is set, which works because it reads the
     * pager's current item only when pressed.
     */
    public final void setGuildPageListener4SingleButton(Context context) {
        SwipeCardViewPagerAdapter adapter = new SwipeCardViewPagerAdapter(context, mCardStackTitle,
                mCardStackMessage, mCardStackGuildPics);
        if (getPositiveButton() != null) {
            getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = mCardGuildViewPager.getCurrentItem();
                    if (isLastPage(pos)) {
                        mAlertDialog.dismiss();
                    } else {
                        mCardGuildViewPager.setCurrentItem(pos + 1);
                        adapter.playAnimation(pos + 1);
                    }
                }
            });
        }

        mCardGuildViewPager.setAdapter(adapter);
        mCardGuildViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                initBottomButton(position);
                mCardGuildIndicator.setSelectedPage(position);
                adapter.playAnimation(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Prefers the tips package when both are installed. If neither is installed at click time,
     * nothing is launched.
     */
    public final void jumpLearnMore(Context context) {
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return;
        }

        if (PackageManagerHelper.isApkInstalled(context, "com.hihonor.tips")) {
            jumpToManualApp(context);
        } else if (PackageManagerHelper.isApkInstalled(context, "com.hihonor.suggestion")) {
            jumpToManualAppByFeatureAdvisor(context);
        }
    }

    public final void jumpToManualApp(Context context) {
        // Explicit package and action, with this app as caller, a fixed feature id and type "1".
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity Context. A missing
        // target or a permission denial is logged and swallowed.
        Intent intentJumpView = (new Intent("com.hihonor.android.tips.ACTION_FEATURE_ID"))
                .setPackage("com.hihonor.tips")
                .putExtra("caller", context.getPackageName())
                .putExtra("featureId", "SF-10044757_f104_a10")
                .putExtra("Type", "1");
        intentJumpView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intentJumpView);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.err(TAG, "start activity exception");
        }
    }

    public final void jumpToManualAppByFeatureAdvisor(Context context) {
        // Same jump through the suggestion package, which uses a different action, the differently
        // spelled keys "featureID" and "recommendType", and an extra "bizCategory"; failures are
        // handled as in jumpToManualApp.
        Intent intentJumpToTips = (new Intent("com.hihonor.tips.JUMP_TO_TIPS"))
                .setPackage("com.hihonor.suggestion")
                .putExtra("caller", context.getPackageName())
                .putExtra("featureID", "SF-10044757_f104_a10")
                .putExtra("recommendType", "1")
                .putExtra("bizCategory", "LmtFrameworkDock");
        intentJumpToTips.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intentJumpToTips);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.err(TAG, "start activity exception");
        }
    }

    /**
     * dismissCardGuildPageDialog
     * @return boolean
     */
    public boolean dismissCardGuildPageDialog() {
        // Dismisses the last created dialog even if it is already closed, and returns true
        // whenever one exists; it returns false only before the first show.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            return true;
        }
        return false;
    }

    public final void setPositiveButtonText(int resId) {
        if (getPositiveButton() != null) {
            getPositiveButton().setText(resId);
        }
    }

    /**
     * Null when no dialog exists yet; getButton can also be null before the dialog is shown, which
     * is why every caller checks for null.
     */
    public final Button getPositiveButton() {
        if (mAlertDialog == null) {
            return null;
        }
        return mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public final Button getNegativeButton() {
        if (mAlertDialog == null) {
            return null;
        }
        return mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * A page is last when its index equals the pager's child view count minus one; with three
     * child views, index 2 is last. Without a pager nothing counts as last, so clicks always
     * advance.
     */
    public final boolean isLastPage(int position) {
        if (mCardGuildViewPager == null) {
            return false;
        }
        return position == mCardGuildViewPager.getChildCount() - 1;
    }

    /**
     * Writes 1 under the same key that isManualStackGroupGuildHasDisplayed reads, so every later
     * show call returns false at that check.
     */
    public final void saveManualStackGroupGuildDisplayFlag(Context context) {
        ContentResolver cr = context.getContentResolver();
        Settings.Global.putInt(cr, "manual_stack_guild_display_key_7.2", 1);
    }
}
