/*
 * A list preference that picks one of three drop-down actions (none, search, or notice and control
 * center) through a custom dialog with one radio row per choice, in place of the stock list. The
 * single piece of shared state is mRadioIndex, which starts from
 * DropDownUtils.getDropDownSettings() and indexes the parallel arrays mEntries, mEntryValues and
 * mSummary. Tapping a row sets the index, rewrites the preference value and summary, refreshes the
 * bound summary view and dismisses the dialog. When the dialog closes, the index is reported
 * through callChangeListener.
 */
package com.hihonor.android.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

public class DropDownListPreference extends ListPreference implements View.OnClickListener {
    private static final String TAG = "DropDownListPreference ";

    public Context mContext;

    /**
     * String resource ids for the row summary, in the same order as mEntries, so mSummary[i]
     * describes mEntries[i].
     */
    public int[] mSummary;
    /**
     * Position in the entry arrays; onClick uses 0 for none, 1 for search and 2 for notice and
     * control center.
     */
    public int mRadioIndex;

    public HwTextView mSummaryView;

    // layout diablog view
    public HwRadioButton mRadioButtonSearch;
    public HwRadioButton mRadioButtonNotice;
    public HwRadioButton mRadioButtonNull;

    public String[] mEntries;
    public String[] mEntryValues;

    public DropDownListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Read before initListEntries because updateListEntries already needs the index to choose
        // the value and summary.
        mRadioIndex = DropDownUtils.getDropDownSettings();
        setDialogLayoutResource(2131493169);
        setDialogTitle(2131821287);
        initListEntries();
        setEntries(mEntries);
        setEntryValues(mEntryValues);
        Logger.info(TAG, "LauncherDropDown " + mRadioIndex);
    }

    public final void initListEntries() {
        Logger.info(TAG, "initListEntries()");
        mEntries = new String[] { "Null", "Honor Search", "Notice and Control Center" };
        mEntryValues = new String[] { "Null", "Honor Search", "Notice and Control Center" };
        mSummary = new int[] { 2131821288, 2131821367, 2131821448 };
        updateListEntries();
    }

    /**
     * Method to update list entries.
     */
    public void updateListEntries() {
        // Value and summary both come from position mRadioIndex, so index 2 sets both to the
        // notice and control center entry.
        setValue(DataProcessUtil.getArrayValue(mRadioIndex, mEntryValues, null));
        setSummary(DataProcessUtil.getArrayValue(mRadioIndex, mEntries, null));
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        View v = view.findViewById(com.hihonor.uikit.phone.hwlistpattern.R.id.hwlistpattern_title);
        if (v instanceof HwTextView) {
            HwTextView titleView = (HwTextView) v;
            titleView.setText(2131821287);
            titleView.setAlpha(1.0f);
            titleView.setTextColor(mContext.getResources().getColor(2131101539,
                mContext.getTheme()));
        }
        View detailView = view.findViewById(com.hihonor.uikit.phone.hwlistpattern.R.id.hwlistpattern_detail);
        if (detailView instanceof HwTextView) {
            // Kept so later clicks or updateDropDownIndex can refresh the visible summary without
            // waiting for a rebind.
            mSummaryView = (HwTextView) detailView;
            updateLayoutSelectSummary();
        }
    }

    public final void updateLayoutSelectSummary() {
        // The view exists only after onBindView, so an update that comes before the first bind
        // just logs and returns.
        if (mSummaryView == null) {
            Logger.info(TAG, "mSummaryView is null");
            return;
        }
        // Shows the resource text from mSummary rather than the raw entry string that setSummary
        // stores.
        mSummaryView.setText(mSummary[mRadioIndex]);
        mSummaryView.setTextColor(mContext.getResources().getColor(2131101540,
            mContext.getTheme()));
        mSummaryView.setAlpha(1.0f);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        initview(view);
    }

    /**
     * DialogPreference calls onBindDialogView before onPrepareDialogBuilder, so the radio button
     * fields set here are ready by the time setDefaultLayoutSelected checks one of them.
     */
    public final void initview(View view) {
        HwTextView tiltleSearch;
        HwTextView summarySearch;
        HwTextView titleNotice;
        HwTextView subTitle;
        tiltleSearch = view.findViewById(R.id.search_title);
        tiltleSearch.setText(2131821367);
        summarySearch = view.findViewById(R.id.search_summary);
        summarySearch.setText(2131821447);
        titleNotice = view.findViewById(R.id.notice_title);
        titleNotice.setText(2131821448);
        subTitle = view.findViewById(R.id.honor_fast_search_settings_title);
        subTitle.setText(2131821288);
        mRadioButtonSearch = view.findViewById(R.id.search_radio_button);
        mRadioButtonNotice = view.findViewById(R.id.notice_radio_button);
        mRadioButtonNull = view.findViewById(R.id.null_radio_button);
        // Whole rows take the taps; the row that selects none is the view with id
        // preferenceDivider_1.
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.notice).setOnClickListener(this);
        view.findViewById(R.id.preferenceDivider_1).setOnClickListener(this);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (mEntryValues != null) {
            // The listener gets the Integer index, not the string value.
            callChangeListener(mRadioIndex);
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // With no positive button, a choice takes effect only by tapping a row.
        builder.setPositiveButton(null, null);
        setDefaultLayoutSelected();
    }

    public final void setDefaultLayoutSelected() {
        Logger.info(TAG, "setDefaultLayoutSelected");
        // The button is chosen by the entry string at the index, so an entry that matches no case
        // leaves every button unchecked.
        String entry = mEntries[mRadioIndex];
        switch (entry) {
            case "Honor Search":
                mRadioButtonSearch.setChecked(true);
                break;
            case "Notice and Control Center":
                mRadioButtonNotice.setChecked(true);
                break;
            case "Null":
                mRadioButtonNull.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.search:
                Logger.info(TAG, "click honor search");
                mRadioButtonSearch.setChecked(true);
                mRadioButtonNotice.setChecked(false);
                mRadioButtonNull.setChecked(false);
                mRadioIndex = 1;
                break;
            case R.id.notice:
                Logger.info(TAG, "click notice and control center");
                mRadioButtonSearch.setChecked(false);
                mRadioButtonNotice.setChecked(true);
                mRadioButtonNull.setChecked(false);
                mRadioIndex = 2;
                break;
            case R.id.preferenceDivider_1:
                Logger.info(TAG, "click notice and control center");
                mRadioButtonSearch.setChecked(false);
                mRadioButtonNotice.setChecked(false);
                mRadioButtonNull.setChecked(true);
                mRadioIndex = 0;
                break;
            default:
                break;
        }
        // Apply the new index to the stored value, the summary and the bound summary view before
        // the dialog goes away.
        updateListEntries();
        updateLayoutSelectSummary();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            // Posting defers the dismissal until after this click handler has returned.
            mRadioButtonSearch.post(() -> dialog.dismiss());
        }
    }

    /**
     * Lets outside code set the index and refresh the value, summary and bound view in one call,
     * without opening the dialog.
     */
    public void updateDropDownIndex(int radioIndex) {
        mRadioIndex = radioIndex;
        updateListEntries();
        updateLayoutSelectSummary();
    }
}
