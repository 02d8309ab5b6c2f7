/*
 * Lets the user pick the desktop grid size in a custom dialog of image tiles and radio buttons, in
 * place of the plain list a ListPreference would show. The constructor picks the dialog layout
 * from the configured cells list and device type, then builds the entries with localized digits.
 * When the dialog opens, onBindDialogView binds the tiles, onPrepareDialogBuilder marks the stored
 * choice, and each tap or radio check records an index in mClickedRadioButtonIndex and dismisses
 * the dialog. onDialogClosed then hands the entry value at that index to the change listener. The
 * 5x5 and 7x5 view fields are bound only for some layouts and can stay null.
 */
package com.hihonor.android.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.LocaleUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.Arrays;

/**
 * Most fields are filled by initView and initLargePadViewIfNeeded each time the dialog view is
 * bound, and onClick and the radio listeners read them.
 */
public class LayoutListPreference extends ListPreference implements View.OnClickListener {
    public HomeMoreSettings mHomeMoreSettings;

    public HwImageView mImageView4x6;

    public HwImageView mImageView5x6;

    /**
     * Bound only when the dialog has a separate 5x5 row, so it can stay null; setLayoutImgSelected
     * checks for that.
     */
    public HwImageView mImageView5x5;

    /**
     * Bound only by initLargePadViewIfNeeded, so it is used only behind isDoubleLineLayout checks.
     */
    public HwImageView mImageView7x5;

    public LinearLayout mLayout4x6;

    public LinearLayout mLayout5x6;

    public LinearLayout mLayout5x5;

    public LinearLayout mLayout7x5;

    public HwRadioButton mRadioButton4x6;

    public HwRadioButton mRadioButton5x6;

    public HwRadioButton mRadioButton5x5;

    public HwRadioButton mRadioButton7x5;

    public RadioGroup mRadioGroup;

    /**
     * Second radio group, holding the 5x6 and 7x5 buttons of the two-row layout; it has its own
     * listener.
     */
    public RadioGroup mRadioGroup2;

    public Context mContext;

    /**
     * Key passed to Settings.getDefaultDesktopLayoutCell to read the stored grid index, and
     * compared in initListEntries to choose which cells list to use.
     */
    public String mDeskTopLayoutKey;

    /**
     * Captured in onBindView so updateLayoutSelectSummary can refresh the row's detail text later.
     */
    public HwTextView mSummaryView;

    public String[] mEntries;

    /**
     * Points to the same array as mEntries, so each stored value is the localized display label
     * and not the raw option.
     */
    public String[] mEntryValues;

    /**
     * Index into mEntryValues that onDialogClosed reports, set by every selection path through
     * setLayoutImgSelected; 0 until the first selection.
     */
    public int mClickedRadioButtonIndex;

    public LayoutListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The cast throws ClassCastException unless the preference is inflated inside a
        // HomeMoreSettings context.
        mHomeMoreSettings = (HomeMoreSettings) context;

        mDeskTopLayoutKey = LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey();

        // Two-row tablet lists (more than three options) get the 7x5 dialog. The 5x5 dialog is
        // used when the list has three or more options, has no "5x5" text, and the device is not a
        // vertical inward fold. Anything else keeps the default dialog.
        int resourceId = R.layout.layout_dialog_view_default;
        if (isDoubleLineLayout()) {
            resourceId = R.layout.layout_dialog_view_7x5;
        } else if (!isTwoCellIndex() && !isContains5x5() && !FoldableState.isVerticalInwardDevice()) {
            resourceId = R.layout.layout_dialog_view_5x5;
        }
        setDialogLayoutResource(resourceId);

        // Must run before setEntries, because it creates both arrays; it throws
        // LauncherDataException when no cells list can be split.
        initListEntries();
        setEntries(mEntries);
        setEntryValues(mEntryValues);
    }

    /**
     * @return whether it is largepad
     */
    public final boolean isLargePadCells() {
        // Plain substring test on the raw cells list, limited to tablets.
        String cellsSum = Settings.getDesktopLayoutCellsList();
        return RoPropConstant.IS_TABLET && cellsSum != null && cellsSum.contains("7x5");
    }

    /**
     * @return whether it is lineDoubleLayout
     */
    public final boolean isDoubleLineLayout() {
        // True only on tablets whose list splits into four or more options; a null split gives
        // false.
        String[] layouts = LayoutUtil.splitToOptions(Settings.getDesktopLayoutCellsList());
        return RoPropConstant.IS_TABLET && layouts != null && layouts.length > 3;
    }

    /**
     * @return whether it contains two cellIndex
     */
    public final boolean isTwoCellIndex() {
        // True for zero, one or two options; a null split gives false rather than true.
        String[] layouts = LayoutUtil.splitToOptions(Settings.getDesktopLayoutCellsList());
        return layouts != null && layouts.length < 3;
    }

    /**
     * Should show the layout 5x5.
     *
     * @return is contain 5x5
     */
    public final boolean isContains5x5() {
        // Substring test on the unsplit list, so any option text containing "5x5" counts.
        String cellsSum = Settings.getDesktopLayoutCellsList();
        return cellsSum != null && cellsSum.contains("5x5");
    }

    /**
     * Builds one display label per grid option and, when the stored index is in range, applies it
     * as the current value and summary.
     */
    public final void initListEntries() {
        int cellsIndex;
        String cellsSum = Settings.getDesktopLayoutCellsList();
        // Launcher type 5 and the simple-layout key read their options from getDesktopLayoutCells
        // instead of the general cells list.
        if (Settings.getLauncherType() == 5
                || "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX".equals(mDeskTopLayoutKey)) {
            cellsSum = Settings.getDesktopLayoutCells();
        }
        String[] entryArray = LayoutUtil.splitToOptions(cellsSum);
        if (entryArray != null) {
            int cellsLength = entryArray.length;
            mEntries = new String[cellsLength];
            for (int cellsCount = 0; cellsCount < cellsLength; cellsCount++) {
                Resources res = mContext.getResources();
                // The resource name comes from the option text, so "4x6" looks up the string
                // "layout_4by6". getIdentifier returns 0 when no such string exists, getString
                // then throws NotFoundException, and the label stays the raw option text.
                int resourceId = getResId(res, "layout_" + entryArray[cellsCount].replace("x", "by"), "string");
                String resName = entryArray[cellsCount];
                try {
                    resName = res.getString(resourceId);
                    // Labels starting with "[" are kept as they are; other labels are rebuilt from
                    // their first two digits only, so a label "4 x 6" becomes getInitEntries('4',
                    // '6').
                    if (!resName.startsWith("[")) {
                        // Collect the digits of the label to rebuild it with localized numbers
                        char[] cellsEntries = new char[resName.length()];
                        int cellEntriesIndex = 0;
                        for (int cellEntries = 0; cellEntries < resName.length(); cellEntries++) {
                            char currentEntries = resName.charAt(cellEntries);
                            if (Character.isDigit(currentEntries)) {
                                cellsEntries[cellEntriesIndex++] = currentEntries;
                            }
                        }
                        resName = getInitEntries(cellsEntries[0], cellsEntries[1]);
                    }
                } catch (Resources.NotFoundException e) {
                    Logger.warn("LayoutListPreference ", "initListEntries NotFoundException." + e.getMessage());
                }
                mEntries[cellsCount] = resName;
            }
            // Values and labels share one array, so lookups by value such as findIndexOfValue
            // match against the localized labels.
            mEntryValues = mEntries;

            cellsIndex = Settings.getDefaultDesktopLayoutCell(mDeskTopLayoutKey);
            // An out-of-range stored index is logged and skipped, which leaves the ListPreference
            // value and summary unset.
            if (cellsIndex >= mEntries.length) {
                Logger.err("LayoutListPreference  initListEntries cellsIndex:" + cellsIndex + "  mEntries.length :" + mEntries.length);
                return;
            }
            Logger.info("LayoutListPreference  initListEntries cellsIndex = " + cellsIndex + " mEntries[" + cellsIndex
                            + "] = " + mEntries[cellsIndex]);
            updateListEntries(cellsIndex);
        } else {
            throw new LauncherDataException("The phone cells option is null.");
        }
    }

    /**
     * Joins two digit characters into a label such as "4x6", passing each digit through
     * LocaleUtil.getLocaleNumber; Arabic locales get " x " with spaces instead of a bare "x".
     */
    public final String getInitEntries(char firstString, char secondString) {
        String x = "";
        if (isAr()) {
            x = " x ";
        } else {
            x = "x";
        }
        return LocaleUtil.getLocaleNumber(DataProcessUtil.string2Int(firstString + ""))
                + x + LocaleUtil.getLocaleNumber(DataProcessUtil.string2Int(secondString + ""));
    }

    public final boolean isAr() {
        // Uses the deprecated Configuration.locale field, so only the primary locale's language
        // code is compared.
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        boolean isAr = "ar".equals(language);
        return isAr;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    /**
     * Overrides the row's title and detail text and colours after the standard binding, and keeps
     * the detail view so later summary updates reach it.
     */
    @Override
    public void onBindView(View target) {
        super.onBindView(target);
        // Title TextView
        View titleTextView = target.findViewById(com.hihonor.uikit.phone.hwlistpattern.R.id.hwlistpattern_title);
        if (titleTextView instanceof HwTextView) {
            HwTextView title = (HwTextView) titleTextView;
            title.setText(R.string.pref_grid_title);
            title.setAlpha(1.0f);
            title.setTextColor(mContext.getResources().getColor(R.color.title_text_color, mContext.getTheme()));
        }
        // Summary TextView
        View summaryTextView = target.findViewById(com.hihonor.uikit.phone.hwlistpattern.R.id.hwlistpattern_detail);
        if (summaryTextView instanceof HwTextView) {
            mSummaryView = (HwTextView) summaryTextView;
            updateLayoutSelectSummary();
        }
    }

    /**
     * update desktop grid size summary
     */
    public void updateLayoutSelectSummary() {
        if (mSummaryView == null) {
            Logger.info("LayoutListPreference ", "mSummaryView is null");
            return;
        }
        // Reads the stored index on every call, so the summary follows the saved setting rather
        // than the ListPreference value.
        int cellsIndex = Settings.getDefaultDesktopLayoutCell(mDeskTopLayoutKey);
        String summary = mEntries[cellsIndex];
        mSummaryView.setText(summary);
        mSummaryView.setTextColor(mContext.getResources().getColor(R.color.summary_text_color, mContext.getTheme()));
        mSummaryView.setAlpha(1.0f);
    }

    /**
     * Returns the position of the label in mEntryValues, or -1 from List.indexOf when no label
     * matches; a null argument falls back to the stored setting.
     */
    public int getCurrentLayoutIndex(String entryValue) {
        Logger.info("LayoutListPreference getCurrentLayoutIndex entryValue = " + entryValue);
        if (entryValue != null) {
            return Arrays.asList(mEntryValues).indexOf(entryValue);
        }
        return Settings.getDefaultDesktopLayoutCell(mDeskTopLayoutKey);
    }

    public void updateListEntries(int cellsIndex) {
        setValue(DataProcessUtil.getArrayValue(cellsIndex, mEntryValues, null));
        setSummary(DataProcessUtil.getArrayValue(cellsIndex, mEntries, null));
    }

    /**
     * Resolves a resource by name in this application's package; the platform returns 0 when
     * nothing matches.
     */
    public int getResId(Resources res, String name, String defType) {
        return res.getIdentifier(name, defType, getContext().getApplicationInfo().packageName);
    }

    /**
     * ListPreference's own builder setup is not called, so no single-choice list items are added
     * and the dialog shows only the custom content view.
     */
    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Remove the positive button from the dialog.
        builder.setPositiveButton(null, null);
        // DialogPreference binds the content view before this runs, so the tile fields are already
        // set. findIndexOfValue gives -1 for a missing value, which setDefaultLayoutSelected
        // treats as the 5x6 tile.
        int index = findIndexOfValue(getValue());
        setDefaultLayoutSelected(index);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        initView(view);
    }

    /**
     * Binds the first row's tiles and radio group and sets their icons for the device type; the
     * 5x5 tile is bound only under the same list and fold conditions the constructor uses to
     * choose the 5x5 dialog.
     */
    public final void initView(View view) {
        initLargePadViewIfNeeded(view);
        if (!isContains5x5() && !isTwoCellIndex() && !FoldableState.isVerticalInwardDevice()) {
            mLayout5x5 = (LinearLayout) view.findViewById(R.id.layout_5x5);
            mImageView5x5 = (HwImageView) view.findViewById(R.id.imgview_5x5);
            mRadioButton5x5 = (HwRadioButton) view.findViewById(R.id.radio_5x5);
            mLayout5x5.setOnClickListener(this);
        }
        mLayout4x6 = (LinearLayout) view.findViewById(R.id.layout_4x6);
        mLayout5x6 = (LinearLayout) view.findViewById(R.id.layout_5x6);
        mImageView4x6 = (HwImageView) view.findViewById(R.id.imgview_4x6);
        mImageView5x6 = (HwImageView) view.findViewById(R.id.imgview_5x6);
        mRadioButton4x6 = (HwRadioButton) view.findViewById(R.id.radio_4x6);
        mRadioButton5x6 = (HwRadioButton) view.findViewById(R.id.radio_5x6);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, final int checkId) {
                setLayoutIconSelectedWithId(checkId);
            }
        });
        mLayout4x6.setOnClickListener(this);
        mLayout5x6.setOnClickListener(this);

        // Vertical inward folds return early after setting descriptions and keep the layout's
        // default icons. Other full fold screens get fold icons, tablets get pad icons and text,
        // and phones keep the defaults.
        if (Utilities.isFullFoldScreen()) {
            if (FoldableState.isVerticalInwardDevice()) {
                setButtonContentDescription();
                return;
            }
            if (!HwFoldScreenManagerEx.isInwardFoldDevice()) {
                setOutwardFoldDeviceFullScreenLayoutIcon();
            } else {
                setFullFoldScreenLayoutIcon();
            }
        } else if (RoPropConstant.IS_TABLET) {
            setPadLayoutIconAndText(view);
        } else {
            Logger.info("LayoutListPreference ", "#initView# use default layout");
        }
        setButtonContentDescription();
    }

    /**
     * Binds the 7x5 tile and the second radio group only for the two-row tablet dialog; every
     * other layout leaves these fields null.
     */
    public final void initLargePadViewIfNeeded(View view) {
        if (!isDoubleLineLayout()) {
            return;
        }
        mLayout7x5 = view.findViewById(R.id.layout_7x5);
        mLayout7x5.setOnClickListener(this);
        mImageView7x5 = (HwImageView) view.findViewById(R.id.imgview_7x5);
        mRadioButton7x5 = (HwRadioButton) view.findViewById(R.id.radio_7x5);
        mRadioGroup2 = (RadioGroup) view.findViewById(R.id.radio_group2);
        mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, final int checkId) {
                setOtherLayoutIconSelectedWithId(checkId);
            }
        });
    }

    /**
     * Builds each radio button's accessibility text as grid title + layout label + the click text.
     */
    public final void setButtonContentDescription() {
        if (mContext == null) {
            return;
        }
        Resources res = mContext.getResources();
        if (res == null) {
            return;
        }
        String title = res.getString(R.string.pref_grid_title);
        String checked = res.getString(R.string.layout_index_click);
        if (RoPropConstant.IS_TABLET) {
            String layout5x5 = res.getString(R.string.layout_5x5);
            String layout5x6 = res.getString(R.string.layout_5x6);
            if (isLargePadCells()) {
                String layout4x6 = res.getString(R.string.layout_4x6);
                mRadioButton4x6.setContentDescription(title + layout4x6 + checked);
                mRadioButton5x5.setContentDescription(title + layout5x5 + checked);
                mRadioButton5x6.setContentDescription(title + layout5x6 + checked);
                if (isDoubleLineLayout()) {
                    String layout7x5 = res.getString(R.string.layout_7x5);
                    mRadioButton7x5.setContentDescription(title + layout7x5 + checked);
                }
            } else {
                // On tablets without the large-pad list, the 4x6 and 5x6 slots show the 5x6 and
                // 5x5 grids, matching the relabelling in setPadLayoutIconAndText.
                mRadioButton4x6.setContentDescription(title + layout5x6 + checked);
                mRadioButton5x6.setContentDescription(title + layout5x5 + checked);
            }
        } else {
            // Phone labels are read by raw resource id rather than by R.string name.
            String layout4x6 = res.getString(2131821293);
            String layout5x6 = res.getString(2131821297);
            mRadioButton4x6.setContentDescription(title + layout4x6 + checked);
            mRadioButton5x6.setContentDescription(title + layout5x6 + checked);
        }
    }

    /**
     * Maps a tapped row to the index reported on close: 4x6 gives 0, 5x5 gives 1, 7x5 gives 3, and
     * any other row is the 5x6 tile. The 5x6 tile gives 1 on tablets whose list has "5x5", 2 on
     * other lists with "5x5", 2 on large pads and 1 otherwise. For example, a phone with two
     * options that taps the 5x6 row reports index 1.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_4x6) {
            setLayoutImgSelected(true, false, false, 0);
            setLayoutBtnSelected(true, false, false);
        } else if (id == R.id.layout_5x5) {
            setLayoutImgSelected(false, true, false, 1);
            setLayoutBtnSelected(false, true, false);
        } else if (id == R.id.layout_7x5) {
            // The 7x5 row clears all three first-row tiles; its own highlight is set just below.
            setLayoutImgSelected(false, false, false, 3);
            setLayoutBtnSelected(false, false, false);
        } else if (isContains5x5() && RoPropConstant.IS_TABLET) {
            setLayoutImgSelected(false, false, true, 1);
            setLayoutBtnSelected(false, false, true);
        } else if (isContains5x5()) {
            setLayoutImgSelected(false, false, true, 2);
            setLayoutBtnSelected(false, false, true);
        } else {
            if (isLargePadCells()) {
                setLayoutImgSelected(false, false, true, 2);
                setLayoutBtnSelected(false, false, true);
            } else {
                setLayoutImgSelected(false, false, true, 1);
                setLayoutBtnSelected(false, false, true);
            }
        }
        // The 7x5 tile lives outside setLayoutImgSelected, so it is highlighted or cleared here
        // after the first-row update.
        if (isDoubleLineLayout()) {
            if (id == R.id.layout_7x5) {
                mImageView7x5.setSelected(true);
                mRadioButton7x5.setSelected(true);
            } else {
                mImageView7x5.setSelected(false);
                mRadioButton7x5.setSelected(false);
            }
        }
        dismissDialog();
    }

    /**
     * Highlights the tiles with setSelected, which is the view selection state rather than a radio
     * check, and stores the index that onDialogClosed will report.
     */
    public final void setLayoutImgSelected(boolean isImageView4x6Selected, boolean isImageView5x5Selected,
            boolean isImageView5x6Selected, int clickeRadioButtonIndex) {
        mImageView4x6.setSelected(isImageView4x6Selected);
        if (mImageView5x5 != null) {
            mImageView5x5.setSelected(isImageView5x5Selected);
        }
        mImageView5x6.setSelected(isImageView5x6Selected);
        mClickedRadioButtonIndex = clickeRadioButtonIndex;
    }

    public final void setLayoutBtnSelected(boolean isRadioButton4x6Selected, boolean isRadioButton5x5Selected,
            boolean isRadioButton5x6Selected) {
        mRadioButton4x6.setSelected(isRadioButton4x6Selected);
        if (mRadioButton5x5 != null) {
            mRadioButton5x5.setSelected(isRadioButton5x5Selected);
        }
        mRadioButton5x6.setSelected(isRadioButton5x6Selected);
    }

    public final void setOutwardFoldDeviceFullScreenLayoutIcon() {
        mImageView4x6.setImageResource(R.drawable.hihonor_preference_layout_4x6_fold);
        mImageView5x6.setImageResource(R.drawable.hihonor_preference_layout_5x6_fold);
    }

    public final void setFullFoldScreenLayoutIcon() {
        mImageView4x6.setImageResource(R.drawable.hihonor_preference_layout_4x6_fullshiled_fold);
        mImageView5x6.setImageResource(R.drawable.hihonor_preference_layout_5x6_fullshiled_fold);
    }

    /**
     * Pad icons depend on LayoutUtils.isLandscape. On large pads all three first-row tiles plus
     * the optional 7x5 tile get their titles; otherwise the 4x6 and 5x6 slots are reused to show
     * the 5x6 and 5x5 grids.
     */
    public final void setPadLayoutIconAndText(View view) {
        boolean isLandScape = LayoutUtils.isLandscape();
        if (isLargePadCells()) {
            mImageView4x6.setImageResource(
                    isLandScape ? R.drawable.hihonor_preference_layout_4x6_largepad_landscape
                                : R.drawable.hihonor_preference_layout_4x6_largepad_portrait);
            mImageView5x5.setImageResource(
                    isLandScape ? R.drawable.hihonor_preference_layout_5x5_pad_portrait
                                : R.drawable.hihonor_preference_layout_5x5_pad_landscape);
            mImageView5x6.setImageResource(
                    isLandScape ? R.drawable.hihonor_preference_layout_5x6_pad_portrait
                                : R.drawable.hihonor_preference_layout_5x6_pad_landscape);
            ((HwTextView) view.findViewById(R.id.layout_4x6_title)).setText(R.string.layout_4x6);
            ((HwTextView) view.findViewById(R.id.layout_5x5_title)).setText(R.string.layout_5x5);
            ((HwTextView) view.findViewById(R.id.layout_5x6_title)).setText(R.string.layout_5x6);
            if (isDoubleLineLayout()) {
                mImageView7x5.setImageResource(isLandScape ? R.drawable.hihonor_preference_layout_7x5_largepad_landscape
                                        : R.drawable.hihonor_preference_layout_7x5_largepad_portrait);
                ((HwTextView) view.findViewById(R.id.layout_7x5_title)).setText(R.string.layout_7x5);
            }
        } else {
            mImageView4x6.setImageResource(
                    isLandScape ? R.drawable.hihonor_preference_layout_5x6_pad_portrait
                                : R.drawable.hihonor_preference_layout_5x6_pad_landscape);
            mImageView5x6.setImageResource(
                    isLandScape ? R.drawable.hihonor_preference_layout_5x5_pad_portrait
                                : R.drawable.hihonor_preference_layout_5x5_pad_landscape);
            ((HwTextView) view.findViewById(R.id.layout_4x6_title)).setText(R.string.layout_5x6);
            ((HwTextView) view.findViewById(R.id.layout_5x6_title)).setText(R.string.layout_5x5);
        }
    }

    /**
     * Radio-group counterpart of onClick. It applies the same index mapping but updates only the
     * images, clears the 7x5 image, and leaves the button states to the group.
     */
    public final void setLayoutIconSelectedWithId(int checkId) {
        if (checkId == R.id.radio_4x6) {
            setLayoutImgSelected(true, false, false, 0);
        } else if (checkId == R.id.radio_5x5) {
            setLayoutImgSelected(false, true, false, 1);
        } else if (isContains5x5() && RoPropConstant.IS_TABLET) {
            setLayoutImgSelected(false, false, true, 1);
        } else if (isContains5x5()) {
            setLayoutImgSelected(false, false, true, 2);
        } else {
            if (isLargePadCells()) {
                setLayoutImgSelected(false, false, true, 2);
            } else {
                setLayoutImgSelected(false, false, true, 1);
            }
        }
        if (isDoubleLineLayout()) {
            mImageView7x5.setSelected(false);
        }
        dismissDialog();
    }

    /**
     * Handles the second row: its 5x6 button reports index 2, and any other checked id is taken as
     * 7x5 with index 3.
     */
    public final void setOtherLayoutIconSelectedWithId(int checkId) {
        if (checkId == R.id.radio_5x6) {
            mImageView7x5.setSelected(false);
            setLayoutImgSelected(false, false, true, 2);
        } else {
            mImageView7x5.setSelected(true);
            setLayoutImgSelected(false, false, false, 3);
        }
        dismissDialog();
    }

    /**
     * Dismisses only a dialog that is already showing, so a check change before the dialog appears
     * records the index without closing anything. The dismiss is posted to the radio group's
     * message queue so it runs after the current click or check handler returns.
     */
    public final void dismissDialog() {
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            mRadioGroup.post(() -> dialog.dismiss());
        }
    }

    /**
     * Marks the stored choice when the dialog opens. Index 0 is 4x6. Index 1 is the 5x6 tile for
     * two-option lists or lists containing "5x5", and the 5x5 tile otherwise. Indexes above 2 use
     * 7x5 only in the two-row layout, and everything else, including -1, falls back to 5x6.
     */
    public final void setDefaultLayoutSelected(int index) {
        if (index == 0) {
            mImageView4x6.setSelected(true);
            mRadioButton4x6.setChecked(true);
        } else if (index == 1) {
            if (isTwoCellIndex() || isContains5x5()) {
                mImageView5x6.setSelected(true);
                mRadioButton5x6.setChecked(true);
            } else {
                mImageView5x5.setSelected(true);
                mRadioButton5x5.setChecked(true);
            }
        } else if (index > 2 && isDoubleLineLayout()) {
            mImageView7x5.setSelected(true);
            mRadioButton7x5.setChecked(true);
        } else {
            mImageView5x6.setSelected(true);
            mRadioButton5x6.setChecked(true);
        }
    }

    /**
     * Dismissal runs this through DialogPreference with positiveResult false, since the positive
     * button is removed, so the argument is ignored. The value at the last recorded index is
     * offered to the change listener, and this method never calls setValue itself.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (mEntryValues != null) {
            callChangeListener(mEntryValues[mClickedRadioButtonIndex]);
        }
    }
}
