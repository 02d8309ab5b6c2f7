/*
 * Shows a one-time page that lets the user keep the old home screen or move to the new one, and on
 * foldables choose between a single-column and a two-column layout. onCreate reads the caller
 * flags from the intent, lets checkIsNeedShow finish the page when it should not appear, then
 * inflates the layout and sets up the fold picker, sizes, system bars and listeners. Each of the
 * two choices writes Settings.Global flags, reports the choice through NewHomeReporter, asks
 * NewHomeScreenManager to build the matching home screen, sets the result and finishes. A clone
 * launch then opens the home activity. The status bar stays disabled while the page is up and is
 * re-enabled in onDestroy.
 */
package com.hihonor.android.launcher.newhomescreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.android.app.StatusBarManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.utils.HonorMappingHelper;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.Objects;

/**
 * Every click handler reads the caller flags and view fields set in onCreate, so they must be
 * filled before any listener is attached.
 */
public class NewHomeIntroduceActivity extends Activity {
    /**
     * Passed to setRequestedOrientation for pure pads and pad-like fold displays, instead of
     * locking those screens to portrait.
     */
    private static final int RESOURCE_DEFAULT = -1;

    /**
     * Created first in onCreate, because checkIsNeedShow already queries it.
     */
    private NewHomeScreenManager newHomeScreenManager;

    /**
     * True only when the int extra "isOta" equals 1; a missing extra or any other value gives
     * false.
     */
    private boolean mIsFromOta;

    /**
     * Boolean extra defaulting to false; it selects result code 9 in replyChoiceToCaller and
     * writes the new_home_two_column flag in checkIsNeedShow.
     */
    private boolean mIsFromOobe;

    /**
     * A clone launch outside OOBE never gets the column picker, and only clone launches start the
     * home activity in enterLauncher.
     */
    private boolean mIsFromClone;

    /**
     * Read from the intent but only logged in this class.
     */
    private boolean mIsFromBackup;

    private HwButton mEnterNewHome;

    private HwTextView mTitleText;

    private HwTextView mTipsTextView;

    private HwTextView mDescriptionTwoColumn;

    private HwTextView mSingleColTextView;

    private HwTextView mTwoColTextView;

    private HwImageView mSingleColStroke;

    private HwImageView mTwoColStroke;

    private HwImageView mSingleColImage;

    private HwImageView mTwoColImage;

    private LinearLayout mUpper;

    private LinearLayout mUpperFold;

    private HwImageView mUpperImage;

    private ConstraintLayout mSingleColModeContainer;

    private ConstraintLayout mTwoColModeContainer;

    /**
     * Changed only by the two select methods, which are wired only on the two-column page;
     * elsewhere it stays false, so storeUserChoice reports false there.
     */
    private boolean mIsTwoColumnModeSelected = false;

    // Whether this page shows the two column introduce
    private boolean mIsTwoColumnPage = false;

    /**
     * Used only to set the card background colour when mIsRom8Ota is true.
     */
    private View mParentView;

    /**
     * Set in checkIsNeedShow when the launch is from OTA and shouldShowWhenRom8Ota agrees; it
     * switches the title, the tip styling, the device images and both choice flows.
     */
    private boolean mIsRom8Ota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("NewHomeIntroduceActivity", "onCreate");
        newHomeScreenManager = new NewHomeScreenManager();
        // Must run before checkIsNeedShow, which reads the caller flags.
        setCaller();
        // finish() here does not return from onCreate, so the rest of the setup below still runs.
        checkIsNeedShow();
        handleNotchScreenIfNeeded();
        // requestWindowFeature has to be called before setContentView, or the framework rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideNavigationBarAndChangeStatusBar(getWindow());
        // Refreshes the display mode before setScreenOrientation and the later isDisplayLikePad
        // checks read it.
        FoldDeviceManager.updateDisplayMode(this);
        setScreenOrientation();
        setContentView(R.layout.maintenance_newhome_new_introduce);
        // Looks up its own views, so it does not depend on the fields bound below.
        setPadConfig();
        mParentView = findViewById(R.id.parent);
        mEnterNewHome = (HwButton) findViewById(R.id.enter_new_home_button);
        mTitleText = (HwTextView) findViewById(com.hihonor.hianalytics.R.id.title);
        // The title resource depends on mIsRom8Ota, which checkIsNeedShow has already set.
        mTitleText.setText(getTitleInt());
        mTipsTextView = (HwTextView) findViewById(R.id.overall_enter_old_home);
        mTipsTextView.setText(getSpannableString());
        // Without LinkMovementMethod the ClickableSpan inside the tip would not receive taps.
        mTipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mUpperImage = (HwImageView) findViewById(R.id.devices_image);
        mUpper = (LinearLayout) findViewById(R.id.layout_upper);
        mUpperFold = (LinearLayout) findViewById(R.id.layout_upper_below_fold);
        mDescriptionTwoColumn = (HwTextView) findViewById(R.id.description_2_column);
        mSingleColModeContainer = (ConstraintLayout) findViewById(R.id.single_column_mode_container);
        mTwoColModeContainer = (ConstraintLayout) findViewById(R.id.two_column_mode_container);
        mSingleColTextView = (HwTextView) findViewById(R.id.single_column_mode_text);
        mTwoColTextView = (HwTextView) findViewById(R.id.two_column_mode_text);
        mSingleColStroke = (HwImageView) findViewById(R.id.single_column_mode_hiimage_stroke);
        mTwoColStroke = (HwImageView) findViewById(R.id.two_column_mode_hiimage_stroke);
        mSingleColImage = (HwImageView) findViewById(R.id.single_column_mode_hiimage);
        mTwoColImage = (HwImageView) findViewById(R.id.two_column_mode_hiimage);
        // Needs every view looked up above; checkControlsInvalid makes it return early if any of
        // them is null.
        setFoldConfig();
        // Upper area height is set first; setStatusBarMargin then adds the top margin on the same
        // params.
        setHeightForUpper();
        setStatusBarMargin();
        setFixedStyle();
        setSystemUiVisibilityListener();
        setEnterNewHomeClickListener();
        // Runs after setFoldConfig and sets mUpperImage even when the two-column page has hidden
        // it.
        setDevicesBackground();
    }

    /**
     * Decides whether the single/two-column picker is shown. The mIsRom8Ota case, an OTA launch
     * whose picker was already shown, and a non-foldable device or a clone without OOBE all hide
     * the two-column description and mUpperFold and clear mIsTwoColumnPage. Only the foldable
     * branch shows the picker and sets the flag that suppresses it later.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setFoldConfig() {
        if (checkControlsInvalid()) {
            return;
        }
        if (mIsRom8Ota) {
            Logger.info("NewHomeIntroduceActivity", "setFoldConfig rom8.0 ota not showing two column introduce, return");
            mIsTwoColumnPage = false;
            mDescriptionTwoColumn.setVisibility(View.GONE);
            mUpperFold.setVisibility(View.GONE);
            return;
        }

        // The flag is written as 1 at the end of the picker branch and by checkIsNeedShow for
        // OOBE, but it is checked only for OTA launches, so a later OTA launch skips the picker.
        if (mIsFromOta && Settings.Global.getInt(getContentResolver(),
                "new_home_two_column", 0) == 1) {
            Logger.info("NewHomeIntroduceActivity", "Not showing two column introduce for second time, return");
            mIsTwoColumnPage = false;
            mDescriptionTwoColumn.setVisibility(View.GONE);
            mUpperFold.setVisibility(View.GONE);
            return;
        }

        // Clone from OOBE still gets the picker; a clone started outside OOBE does not.
        boolean isCloneWithoutOobe = mIsFromClone && !mIsFromOobe;
        if (FoldDeviceManager.isFoldable() && !isCloneWithoutOobe) {
            mIsTwoColumnPage = true;
            mUpperImage.setVisibility(View.GONE);
            mDescriptionTwoColumn.setVisibility(View.VISIBLE);
            // For any layout entry other than "4x6", both preview images are replaced with these
            // drawables.
            if (!Objects.equals(SwitchLayoutManager.getInstance().getCurrentEntry(),
                    "4x6")) {
                mSingleColImage.setImageResource(R.drawable.magic_recover_guide_device_foldphone_select_4x6);
                mTwoColImage.setImageResource(R.drawable.magic_recover_guide_device_foldphone_select_3x5);
            }

            // The stroke drawable follows the current display; onConfigurationChanged repeats this
            // choice when the fold state changes.
            if (FoldDeviceManager.isDisplayLikePad()) {
                mSingleColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke_pad));
                mTwoColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke_pad));
            } else {
                mSingleColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke));
                mTwoColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke));
            }

            // Two-column is preselected, so pressing Enter without tapping a container means
            // two-column.
            selectTwoColumnMode();

            mSingleColModeContainer.setOnClickListener(v -> selectSingleColumnMode());
            mTwoColModeContainer.setOnClickListener(v -> selectTwoColumnMode());

            // UNSPECIFIED measure before layout gives the label's unconstrained height.
            mSingleColTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            float measuredHeight = mSingleColTextView.getMeasuredHeight();
            float margin = ResUtils.getThemeDimenAttr(this, R.attr.immersionPhone_S_Top, 0);
            // The shift is half of text height plus theme margin plus the dimen. For example, 60
            // px text, a 24 px margin and a 120 px dimen give (60 + 24 + 120) / 2 = 102 px down
            // for both containers.
            float containerMoveDistance = (measuredHeight
                            + margin
                            + getResources().getDimensionPixelSize(R.dimen.maintenance_newhome_new_margin_120))
                    / 2;
            mSingleColModeContainer.setTranslationY(containerMoveDistance);
            mTwoColModeContainer.setTranslationY(containerMoveDistance);

            // When the manager does not guide the yoyo feature, the old-home link is made
            // INVISIBLE (keeping its space) and the description switches to the variant without
            // yoyo.
            if (!newHomeScreenManager.shouldGuideYoYoFeatureForTwoColumnGuide(this)) {
                Logger.info("NewHomeIntroduceActivity", "not guiding yoyo");
                mTipsTextView.setVisibility(View.INVISIBLE);
                mDescriptionTwoColumn.setText(R.string.maintenance_newhome_fold_two_column_desc_absence_yoyo);
            }
            // Marks the picker as shown so the OTA check above skips it next time.
            Settings.Global.putInt(getContentResolver(), "new_home_two_column", 1);
        } else {
            mIsTwoColumnPage = false;
            mDescriptionTwoColumn.setVisibility(View.GONE);
            mUpperFold.setVisibility(View.GONE);
        }
    }

    /**
     * True if any view that setFoldConfig touches was not found in the inflated layout.
     */
    private boolean checkControlsInvalid() {
        return mUpperImage == null
                || mUpperFold == null
                || mDescriptionTwoColumn == null
                || mSingleColModeContainer == null
                || mSingleColTextView == null
                || mTwoColModeContainer == null
                || mTwoColTextView == null
                || mSingleColStroke == null
                || mTwoColStroke == null
                || mTipsTextView == null;
    }

    /**
     * Called from onCreate and again from onConfigurationChanged. The orientation checks are
     * separate, so on a pure pad only the branch for the current orientation applies.
     */
    private void setPadConfig() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && Utilities.isPurePad()) {
            Logger.info("NewHomeIntroduceActivity", "setPadLandscapeConfig");
            LinearLayout linearLayout = findViewById(R.id.add_shortcut_linearlayout);
            // The 80 dp bottom margin is applied only when the parent is a ConstraintLayout;
            // otherwise it is only logged.
            if (linearLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.bottomMargin = (int) LayoutUtil.dpToPx(getApplicationContext(),
                        80.0F);
            } else {
                Logger.err("NewHomeIntroduceActivity", "linearLayout.getLayoutParams() is not "
                        + "ConstraintLayout.LayoutParams");
            }
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && Utilities.isPurePad()) {
            Logger.info("NewHomeIntroduceActivity", "setPadPortraitConfig");
            // In portrait the device image is forced to a 360 dp square.
            HwImageView image = findViewById(R.id.devices_image);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.height = (int) LayoutUtil.dpToPx(getApplicationContext(),
                    360.0F);
            layoutParams.width = (int) LayoutUtil.dpToPx(getApplicationContext(),
                    360.0F);
            image.setLayoutParams(layoutParams);
        }
    }

    private int getTitleInt() {
        return mIsRom8Ota
                ? R.string.maintenance_newhome_new_introduce_title_rom_8_ota
                : R.string.maintenance_newhome_new_introduce_title;
    }

    /**
     * Builds the tips text as the title string followed by a tip that alone is blue, clickable and
     * without underline; tapping it runs setEnterOldHomeClick.
     */
    private SpannableStringBuilder getSpannableString() {
        // For a language other than "zh" a leading space is added, so the result reads title + " "
        // + tip; for Chinese there is no space.
        String spaceForItalic = TextUtils.equals("zh", Locale.getDefault().getLanguage()) ? "" : " ";
        String tipsName = spaceForItalic + getString(R.string.maintenance_newhome_new_introduce_enter_old_home);

        SpannableStringBuilder style = new SpannableStringBuilder(tipsName);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.info("NewHomeIntroduceActivity", "setEnterOldHomeClickListener");
                setEnterOldHomeClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline, so the tip looks like plain coloured text.
                ds.setUnderlineText(false);
            }
        };
        // Length is taken before the title is prepended, so every span covers exactly the tip;
        // append keeps those spans on the appended part.
        int length = style.length();
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.magic_functional_blue)), 0, length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The medium font family is applied only on the mIsRom8Ota page.
        if (mIsRom8Ota) {
            Typeface typeface =
                    Typeface.create(getResources().getString(R.string.magic_text_font_family_medium), Typeface.NORMAL);
            style.setSpan(new TypefaceSpan(typeface), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int titleRes = mIsRom8Ota
                ? R.string.maintenance_newhome_rom_8_0_ota_overall_title
                : R.string.maintenance_newhome_new_introduce_overall_title;
        return (new SpannableStringBuilder(getString(titleRes))).append(style);
    }

    /**
     * Runs before any view exists. Oversea builds always finish. The mIsRom8Ota case is decided
     * next and skips every later check. Launches that are neither OOBE nor clone return without
     * finishing, so the page shows. OOBE and clone launches finish unless the manager says the
     * page is needed and it was either never shown or a two-column introduce still applies.
     */
    private void checkIsNeedShow() {
        if (VersionUtil.isOversea()) {
            finish();
            return;
        }
        // Requires an OTA launch first; shouldShowWhenRom8Ota is not consulted otherwise.
        mIsRom8Ota = mIsFromOta && newHomeScreenManager.shouldShowWhenRom8Ota();
        if (mIsRom8Ota) {
            // On this path the flag is reset to 0 and the function returns, so new_home_flag_8 is
            // never read.
            Settings.Global.putInt(getContentResolver(),
                    "flag_first_install_hihonor_app_market", 0);
            return;
        }
        if (!mIsFromOobe && !mIsFromClone) {
            return;
        }

        // The manager needs the OOBE flag before isShowChoiceForBackup is evaluated.
        newHomeScreenManager.setIsFromOobe(mIsFromOobe);
        boolean needShow = newHomeScreenManager.isShowChoiceForBackup(this,
                com.hihonor.android.launcher.Settings.getLauncherType());
        // new_home_flag_8 is set to 1 by both choice handlers, so 1 means a choice was already
        // made.
        boolean isShowed = Settings.Global.getInt(getContentResolver(), "new_home_flag_8", 0)
            == 1;
        // An already-shown page is still allowed when a two-column introduce applies for clone or
        // for upgrade.
        boolean isShowedAndNotShowingTwoColumnIntroduce = isShowed
                && !newHomeScreenManager.shouldShowTwoColumnIntroduceWhenClone(this)
                && !newHomeScreenManager.shouldShowTwoColumnIntroduceWhenUpgrade(this);
        // OOBE writes the two-column flag even when the page goes on to finish below.
        if (mIsFromOobe) {
            Logger.info("NewHomeIntroduceActivity", "From oobe, set new_home_two_column flag.");
            Settings.Global.putInt(getContentResolver(),
                    "new_home_two_column", 1);
        }
        Logger.info("NewHomeIntroduceActivity", "checkIsNeedShow, isShowed:" + isShowed + ", needShow:" + needShow
                + ", isShowedAndNotShowingTwoColumnIntroduce:" + isShowedAndNotShowingTwoColumnIntroduce);
        // Finishes when the page was already shown with nothing new to introduce, or when the
        // manager says it is not needed.
        if (isShowedAndNotShowingTwoColumnIntroduce || !needShow) {
            finish();
        }
    }

    /**
     * Picks the device image by mIsRom8Ota and then device type. Foldable is tested before
     * isPurePad, so a foldable never gets the pure-pad image. The mIsRom8Ota path also recolours
     * the parent background when it exists.
     */
    private void setDevicesBackground() {
        if (mIsRom8Ota) {
            if (FoldDeviceManager.isFoldable()) {
                if (FoldDeviceManager.isDisplayLikePad()) {
                    mUpperImage.setImageResource(
                            R.drawable.maintenance_newhome_rom_8_0_ota_pad_cover_fold);
                } else {
                    mUpperImage.setImageResource(
                            R.drawable.maintenance_newhome_rom_8_0_ota_pad_main_fold);
                }
            } else if (Utilities.isPurePad()) {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_rom_8_0_ota_pad_main);
            } else {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_rom_8_0_ota_phone_main_fold);
            }
            if (mParentView == null){
                return;
            }
            mParentView.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        } else {
            if (FoldDeviceManager.isFoldable()) {
                if (FoldDeviceManager.isDisplayLikePad()) {
                    mUpperImage.setImageResource(R.drawable.maintenance_newhome_pad_cover_fold);
                } else {
                    mUpperImage.setImageResource(R.drawable.maintenance_newhome_pad_main_fold);
                }
            } else if (Utilities.isPurePad()) {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_pad_main);
            } else {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_phone_main_fold);
            }
        }
    }

    /**
     * Used on configuration changes. Only the foldable cases are refreshed: a pad-like display
     * gets the cover image, and a foldable that is not pad-like gets the main image. Any other
     * device keeps its current image; requestLayout then re-measures the view.
     */
    private void updateDevicesBackground() {
        if (mUpperImage == null) {
            Logger.warn("NewHomeIntroduceActivity", "updateDevicesBackground mUpperImage is null.");
            return;
        }

        if (mIsRom8Ota) {
            if (FoldDeviceManager.isDisplayLikePad()) {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_rom_8_0_ota_pad_cover_fold);
            }
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isDisplayLikePad()) {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_rom_8_0_ota_pad_main_fold);
            }
        } else {
            if (FoldDeviceManager.isDisplayLikePad()) {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_pad_cover_fold);
            }
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isDisplayLikePad()) {
                mUpperImage.setImageResource(R.drawable.maintenance_newhome_pad_main_fold);
            }
        }
        mUpperImage.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("NewHomeIntroduceActivity", "onResume");
        // restoreApps runs on every resume, not only the first.
        newHomeScreenManager.restoreApps();
        // Re-hides the bars each time the page returns to the foreground.
        hideNavigationBarAndChangeStatusBar(getWindow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifts the status bar restrictions set in hideNavigationBarAndChangeStatusBar once the
        // page goes away.
        enableStatusBar(this);
    }

    /**
     * Passes the disable-none flag, clearing every status bar restriction this page applied.
     */
    private void enableStatusBar(Context context) {
        StatusBarManagerEx statusBarManager = new StatusBarManagerEx();
        statusBarManager.disable(context, StatusBarManagerEx.getDisableNoneFlag());
    }

    /**
     * Any returning result, whatever its codes, ends this page with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("NewHomeIntroduceActivity", "onActivityResult");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * super is not called, so Back never closes the page; only the two choices or a returning
     * result end it.
     */
    @Override
    public void onBackPressed() {
        Logger.info("NewHomeIntroduceActivity", "onBackPressed do nothing");
    }

    /**
     * Called from onCreate, onResume and the system UI visibility listener, so the bars are hidden
     * again whenever they reappear.
     */
    private void hideNavigationBarAndChangeStatusBar(Window window) {
        if (window == null) {
            Logger.err("NewHomeIntroduceActivity", "hideSystemBar error for window null.");
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            Logger.err("NewHomeIntroduceActivity", "hideSystemBar error for decor view null.");
            return;
        }

        // The fixed value is set only when it differs from the current one.
        if (decorView.getSystemUiVisibility() != 12034) {
            decorView.setSystemUiVisibility(12034);
        }

        window.setStatusBarColor(Color.TRANSPARENT);

        // In night mode the value is replaced by a different fixed value, not OR-ed with the
        // first.
        if (WallpaperUtil.isInNightMode(this)) {
            decorView.setSystemUiVisibility(3842);
        }
        // Seven status bar flags from ViewEx are OR-ed into one disable call; enableStatusBar
        // undoes it.
        StatusBarManagerEx statusBarManager = new StatusBarManagerEx();
        statusBarManager.disable(this,
                ViewEx.getStatusBarFlag(0)
                        | ViewEx.getStatusBarFlag(1)
                        | ViewEx.getStatusBarFlag(2)
                        | ViewEx.getStatusBarFlag(3)
                        | ViewEx.getStatusBarFlag(4)
                        | ViewEx.getStatusBarFlag(5)
                        | ViewEx.getStatusBarFlag(6));
    }

    private void setFixedStyle() {
        Window window = getWindow();
        if (window == null) {
            Logger.err("NewHomeIntroduceActivity", "setFixedStyle window is null");
            return;
        }
        setTipsViewFixedStyle();
    }

    /**
     * The pre-draw listener removes itself on its first call, so it runs once. It returns true in
     * both branches so the frame is drawn; a tip longer than two lines is only logged.
     */
    private void setTipsViewFixedStyle() {
        Resources res = getResources();
        if (res == null) {
            Logger.err("NewHomeIntroduceActivity", "setTipsViewFixedStyle fail resource null");
            return;
        }
        mTipsTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTipsTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mTipsTextView.getLineCount() <= 2) {
                    return true;
                }
                Logger.info("NewHomeIntroduceActivity", "setTipsView mini text size");
                return true;
            }
        });
    }

    /**
     * Phones are locked to portrait; pure pads and pad-like fold displays get RESOURCE_DEFAULT.
     */
    private void setScreenOrientation() {
        setRequestedOrientation(
                Utilities.isPurePad() || FoldDeviceManager.isDisplayLikePad()
                        ? RESOURCE_DEFAULT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Reapplies bar hiding on every visibility change so bars the user pulls out are hidden again.
     */
    private void setSystemUiVisibilityListener() {
        Window window = getWindow();
        if (window == null) {
            Logger.err("NewHomeIntroduceActivity", "setSystemUiVisibilityListener error for window null.");
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            Logger.err("NewHomeIntroduceActivity", "setSystemUiVisibilityListener error for decor view null.");
            return;
        }
        decorView.setOnSystemUiVisibilityChangeListener(
                v -> hideNavigationBarAndChangeStatusBar(getWindow()));
    }

    private void setEnterNewHomeClickListener() {
        mEnterNewHome.setOnClickListener(v -> setEnterNewHomeClick(v));
    }

    /**
     * Handles Enter. Disabling the button and detaching the link movement method stops a second
     * tap on either choice from running a flow twice.
     */
    private void setEnterNewHomeClick(View view) {
        Logger.info("NewHomeIntroduceActivity", "enter new home");
        mEnterNewHome.setClickable(false);
        mTipsTextView.setMovementMethod(null);
        // The result is set here so it is in place before finish below.
        replyChoiceToCaller();

        // Applies or stores the column choice before the home screen is generated.
        setNeedShowTwoPanelEnterHome();

        Logger.info("NewHomeIntroduceActivity", "generateNewHomeScreen mIsRom8Ota = " + mIsRom8Ota);
        if (mIsRom8Ota) {
            storeUserChoiceRom80Ota(true);
            Settings.Global.putInt(getContentResolver(), "show_flag_for_rom_8_0_ota", 1);
            Settings.Global.putInt(getContentResolver(), "new_home_flag_8", 1);
            newHomeScreenManager.generateNewHomeScreen(this, true);
        } else if (!mIsTwoColumnPage || newHomeScreenManager.shouldGuideYoYoFeatureForTwoColumnGuide(this)) {
            Settings.Global.putInt(getContentResolver(), "new_home_flag_8", 1);
            // Two-column is enabled only on the picker page with two-column selected; the
            // single-column page always passes false.
            boolean isTwoColumnEnabled = mIsTwoColumnPage && mIsTwoColumnModeSelected;
            newHomeScreenManager.setTwoColumn(isTwoColumnEnabled);
            newHomeScreenManager.generateNewHomeScreen(this, false);
            storeUserChoice(true, mIsTwoColumnModeSelected);
        } else {
            storeUserChoice(true, mIsTwoColumnModeSelected);
        }
        Logger.info("NewHomeIntroduceActivity", "finish");
        // finish only schedules closing; updateGuideData and enterLauncher still run in this call.
        finish();
        updateGuideData();
        enterLauncher();
    }

    /**
     * Marks the running Launcher, if there is one, as entered from this guide.
     */
    private void updateGuideData() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.setIsFromGuideActivity(true);
        }
    }

    /**
     * Does nothing outside the picker page. With a live Launcher it switches the layout at once.
     * Without one it stores the choice in Settings.Global and the LAUNCHER_SETTINGS preferences.
     */
    private void setNeedShowTwoPanelEnterHome() {
        if (!mIsTwoColumnPage) {
            Logger.info("NewHomeIntroduceActivity", "Is not two column introduce page, return.");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            Logger.info("NewHomeIntroduceActivity", "set is two column selected: " + mIsTwoColumnModeSelected);
            LayoutUtil.setLayoutIsNeedShowTwoPanel(mIsTwoColumnModeSelected);
            // The switch-layout flag is raised only around the forced configurationChanged call
            // and cleared right after it.
            launcher.setIsFromSwitchLayout(true);
            launcher.configurationChanged(launcher.getResources().getConfiguration(), true);
            com.hihonor.android.launcher.Settings.setShowRecentCheckSharePre(mIsTwoColumnModeSelected);
            if (launcher.getHotseat() != null && launcher.getHotseat().getHotseatImpl() != null) {
                launcher.getHotseat().getHotseatImpl().resetDockRecentState(mIsTwoColumnModeSelected);
            }
            launcher.setIsFromSwitchLayout(false);
            GridPagedWorkspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                // The fill column follows the layout that results from the switch, not the raw
                // selection.
                if (LayoutUtil.isTwoColumnLayout()) {
                    workspace.addLastScreenFillColumn(0L, true);
                } else {
                    workspace.removeLastScreenFillColumn(true);
                }
            }
        } else {
            Logger.info("NewHomeIntroduceActivity", "launcher is null, set is two column selected: "
                + mIsTwoColumnModeSelected);
            boolean isTwoColumn = mIsTwoColumnModeSelected;
            Settings.Global.putInt(getContentResolver(), "is_two_column_layout",
                    isTwoColumn ? 1 : 0);
            SharedPreferences.Editor editor = getSharedPreferences("LAUNCHER_SETTINGS",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean("is_two_column_layout", isTwoColumn);
            // commit writes synchronously, so the value is stored before the activity finishes.
            editor.commit();
        }
    }

    /**
     * Handles the old-home tip. It blocks repeat taps like the Enter handler and always writes
     * new_home_flag_8.
     */
    private void setEnterOldHomeClick(View v) {
        Logger.info("NewHomeIntroduceActivity", "enter old home");
        mEnterNewHome.setClickable(false);
        mTipsTextView.setMovementMethod(null);
        Settings.Global.putInt(getContentResolver(), "new_home_flag_8", 1);
        if (mIsRom8Ota) {
            storeUserChoiceRom80Ota(false);
            Settings.Global.putInt(getContentResolver(), "show_flag_for_rom_8_0_ota", 1);
            // On the mIsRom8Ota path the mapping is marked as replaced before the old home screen
            // is generated.
            HonorMappingHelper.setIsAlreadyReplaced(LauncherApplication.getActiveInstance().getContentResolver());
            newHomeScreenManager.generateOldHomeScreen(this);
        } else {
            storeUserChoice(false, mIsTwoColumnModeSelected);
            newHomeScreenManager.configOldHomeYOYO(this);
        }
        // Stores the build display id under a fixed Settings.Global key for both old-home paths.
        String version = SystemPropertiesEx.get("ro.build.display.id");
        Settings.Global.putString(getContentResolver(),
                "com_hihonor_android_launcher_newhomescreen_NewHomeIntroduceActivity_version_model", version);
        replyChoiceToCaller();
        finish();
        updateGuideData();
        enterLauncher();
    }

    private void storeUserChoiceRom80Ota(boolean isNewHome) {
        Logger.info("NewHomeIntroduceActivity", "storeUserChoiceRom80Ota: " + isNewHome);
        NewHomeReporter.reportInterfaceUserChoiceRom80Ota(this, isNewHome);
    }

    /**
     * The second flag is mIsTwoColumnModeSelected, which stays false outside the picker page.
     */
    private void storeUserChoice(boolean isNewHome, boolean isTwoColumnModeChoosed) {
        Logger.info("NewHomeIntroduceActivity", "storeUserChoice: " + isNewHome);
        NewHomeReporter.reportInterfaceUserChoice(this, isNewHome, isTwoColumnModeChoosed);
    }

    /**
     * OOBE callers get result code 9; all other callers get RESULT_OK.
     */
    private void replyChoiceToCaller() {
        if (mIsFromOobe) {
            setResult(9);
        } else {
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Must run before checkIsNeedShow and setFoldConfig, which branch on these flags.
     */
    private void setCaller() {
        mIsFromOta = IntentDataUtils.getIntentIntExtra(getIntent(), "isOta", 0)
                == 1;
        Logger.info("NewHomeIntroduceActivity", "isFromOta :" + mIsFromOta);
        mIsFromOobe = IntentDataUtils.getIntentBooleanExtra(getIntent(), "is_oobe_phase", false);
        mIsFromClone = IntentDataUtils.getIntentBooleanExtra(getIntent(),
                "isFromClone", false);
        mIsFromBackup = IntentDataUtils.getIntentBooleanExtra(getIntent(),
                "isFromBackup", false);
        Logger.info("NewHomeIntroduceActivity",
                "setCaller mIsFromOobe:" + mIsFromOobe + ",mIsFromClone:" + mIsFromClone + ",mIsFromBackup:"
                        + mIsFromBackup);
    }

    /**
     * The upper area takes half of the current screen height with integer division, e.g. 2400 px
     * gives 1200 px and 2401 px gives 1200 px.
     */
    private void setHeightForUpper() {
        final int heightPixels = LauncherLayoutManager.getInstance()
                .getCurrentConfig(LauncherApplication.getActiveInstance(), false)
                .getDisplayInfo().getScreenHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUpper.getLayoutParams();
        params.height = heightPixels / 2;
        mUpper.setLayoutParams(params);
        // On foldables the device image is laid out again to fit the new container height.
        if (FoldDeviceManager.isFoldable()) {
            mUpperImage.requestLayout();
        }
    }

    private void setStatusBarMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUpper.getLayoutParams();
        // The top margin equals the status bar height, so the upper area starts below the
        // transparent status bar.
        params.topMargin = BaseActivity.getStatusBarHeight();
        mUpper.setLayoutParams(params);
    }

    /**
     * Only clone launches open a home activity. Launcher type 4 selects the drawer home component
     * and any other type the unified one; a missing activity is only logged.
     */
    private void enterLauncher() {
        if (!mIsFromClone) {
            return;
        }
        int launcherType = com.hihonor.android.launcher.Settings.getLauncherType();
        Intent intent = new Intent();
        if (launcherType == 4) {
            intent.setComponent(LauncherConstants.DRAWERHOME_COMPONENT);
        } else {
            intent.setComponent(LauncherConstants.UNIHOME_COMPONENT);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.err("NewHomeIntroduceActivity", "enterLauncher : Activity Not Found");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pad margins and image size are reapplied for the new orientation.
        setPadConfig();
        // On pure pads and foldables the mode, orientation, upper height and image are recomputed
        // from newConfig. The height is the dpToPx value of screenHeightDp, halved and truncated,
        // so 2401.0 gives 1200.
        if (Utilities.isPurePad() || FoldDeviceManager.isFoldable()) {
            FoldDeviceManager.updateDisplayMode(this);
            setScreenOrientation();

            float currentDisplayHeightDp = LayoutUtil.dpToPx(this, newConfig.screenHeightDp);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUpper.getLayoutParams();
            params.height = (int) (currentDisplayHeightDp / 2.0F);
            mUpper.setLayoutParams(params);
            updateDevicesBackground();
        }

        // The stroke drawables are re-chosen because folding can switch between pad-like and
        // phone-like display.
        if (FoldDeviceManager.isFoldable() && mSingleColStroke != null && mTwoColStroke != null) {
            if (FoldDeviceManager.isDisplayLikePad()) {
                mSingleColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke_pad));
                mTwoColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke_pad));
            } else {
                mSingleColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke));
                mTwoColStroke.setBackground(getDrawable(R.drawable.maintenance_newhome_new_select_stroke));
            }
        }
    }

    /**
     * Short-edges cutout mode lets the window extend into the notch area on both short edges.
     */
    private void handleNotchScreenIfNeeded() {
        if (HnNotchUtils.getInstance(this).hasNotchInScreen()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }

    /**
     * Mirror of selectTwoColumnMode: the single-column stroke is shown and its label turned blue,
     * and the selection flag is cleared; it does nothing if any view is missing.
     */
    private void selectSingleColumnMode() {
        if (mSingleColTextView == null
                || mTwoColTextView == null
                || mSingleColStroke == null
                || mTwoColStroke == null) {
            return;
        }
        Logger.info("NewHomeIntroduceActivity", "select single column");
        mSingleColStroke.setVisibility(View.VISIBLE);
        mTwoColStroke.setVisibility(View.INVISIBLE);
        mSingleColTextView.setTextColor(getColor(R.color.magic_color_blue90));
        mTwoColTextView.setTextColor(getColor(R.color.magic_color_text_primary));
        mIsTwoColumnModeSelected = false;
    }

    /**
     * Shows the two-column stroke, turns its label blue, resets the other label and sets the
     * selection flag that the Enter handler reads.
     */
    private void selectTwoColumnMode() {
        if (mSingleColTextView == null
                || mTwoColTextView == null
                || mSingleColStroke == null
                || mTwoColStroke == null) {
            return;
        }
        Logger.info("NewHomeIntroduceActivity", "select two column");
        mSingleColStroke.setVisibility(View.INVISIBLE);
        mTwoColStroke.setVisibility(View.VISIBLE);
        mSingleColTextView.setTextColor(getColor(R.color.magic_color_text_primary));
        mTwoColTextView.setTextColor(getColor(R.color.magic_color_blue90));
        mIsTwoColumnModeSelected = true;
    }
}
