/*
 * Shows a panel of up to three radio buttons for choosing the home screen grid layout. Each button
 * maps to an entry of the cell-options list. Checking a button starts a preview through
 * SwitchLayoutManager. Apply stores the chosen index and two-pane flag in the "cardstyle" shared
 * preferences, leaves edit mode and reports the resulting grid size. Cancel hands control to the
 * launcher's back handling. The chosen index and pane flag live in mCellIndex and isTwoPannel,
 * which onCheckedChanged updates and onClick reads.
 */
package com.hihonor.android.launcher.layoutswitchpreview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 选择桌面布局的panel页面
 *
 */
public class SwitchOverViewPanel extends LinearLayout
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "SwitchOverViewPanel";
    private static final String TWO_COLUMN_KEY = "isTwoColumn";

    /**
     * Lazily created by getInstance with double-checked locking; volatile so another thread never
     * sees a half-built instance.
     */
    public static volatile SwitchOverViewPanel sInstance = null;

    /**
     * Preference key for the default desktop layout index, taken from the launcher policy; it
     * selects both the stored cell index and which options list initListEntries uses.
     */
    public String mDeskTopLayoutKey;

    /**
     * Grid options split from the settings string; getCellIndex searches it by substring, so
     * button choices are indexes into this array.
     */
    public String[] mEntries;

    /**
     * Index currently previewed; -1 until a button is checked, so the first valid choice always
     * differs and triggers a preview.
     */
    public int mCellIndex = -1;

    public int mOrigCellIndex = -1;

    /**
     * Whether the current preview uses the two-pane layout; only the third button on a foldable
     * device sets it.
     */
    public boolean isTwoPannel = false;

    public boolean isOriTwoPannel = false;

    public HwImageButton mCancelButton;

    public HwImageButton mApplyButton;

    public HwRadioButton mFirstRadioButton;

    public HwRadioButton mSecondRadioButton;

    public HwRadioButton mThirdRadioButton;

    /**
     * Cache of the index last read from or written to preferences; each read or write replaces it
     * with a new object.
     */
    public AtomicInteger mOrigLayoutIndexForSp = null;

    public AtomicBoolean mOrigLayoutIsTwoPannelForSp = null;

    public SwitchOverViewPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static SwitchOverViewPanel getInstance() {
        // Created with the active application instance and no attributes, so this instance is not
        // inflated from a layout and onFinishInflate does not fill its button fields.
        if (sInstance == null) {
            synchronized (SwitchOverViewPanel.class) {
                if (sInstance == null) {
                    sInstance = new SwitchOverViewPanel(LauncherApplication.getActiveInstance(), null);
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflateViews();
    }

    /**
     * Runs after inflation so findViewById can resolve the child views; with no launcher, neither
     * the buttons nor mEntries are set up.
     */
    public final void inflateViews() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "inflateViews fail for launcher null");
            return;
        }
        // The key must be set before initListEntries, which compares it with a constant and reads
        // the stored index with it.
        mDeskTopLayoutKey = LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey();
        initButtons(launcher);
        initListEntries();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.info(TAG, " SwitchOverViewPannel onWindowVisibilityChanged");
        if (visibility == View.VISIBLE) {
            Settings.getDefaultDesktopLayoutCell(mDeskTopLayoutKey);
        } else {
            // Hiding the panel's window turns home layout switch mode off again.
            SwitchLayoutManager.getInstance().setIsHomeLayoutSwitchMode(false);
        }
    }

    public final void initListEntries() {
        final String defaultDesktopLayoutCellsList = Settings.getDesktopLayoutCellsList();
        // Launcher type 5 or the simple-mode key selects the plain cells setting; every other case
        // uses the default cells list.
        String cells = Settings.getLauncherType() == 5 || "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX"
                .equals(mDeskTopLayoutKey)
                ? Settings.getDesktopLayoutCells() : defaultDesktopLayoutCellsList;
        mEntries = LayoutUtil.splitToOptions(cells);
        // A missing option list is treated as bad data and aborts inflation with an exception.
        if (mEntries == null) {
            throw new LauncherDataException("The phone cells option is null.");
        }
        final int cellsIndex = Settings.getDefaultDesktopLayoutCell(mDeskTopLayoutKey);
        // A stored index past the end is only logged; the method leaves mCellIndex untouched in
        // both branches.
        if (cellsIndex >= mEntries.length) {
            Logger.err(TAG + " initListEntries cellsIndex:" + cellsIndex + "  mEntries.length :" + mEntries.length);
            return;
        }
        Logger.info(TAG + " initListEntries cellsIndex = " + cellsIndex
                + " mEntries[" + cellsIndex + "] = " + mEntries[cellsIndex]);
    }

    /**
     * Registers this panel as listener for the radio group and both action buttons, then hides the
     * foldable-only caption on devices that do not fold.
     */
    public final void initButtons(Launcher launcher) {
        HnRadioGroup radioGroup = findViewById(R.id.radio_group_view);
        radioGroup.setOnCheckedChangeListener(this);

        mCancelButton = findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);
        mApplyButton = findViewById(R.id.apply_button);
        mApplyButton.setOnClickListener(this);
        HwTextView layoutRectangleText = findViewById(R.id.layout_rectangle_text);
        if (layoutRectangleText != null && !FoldDeviceManager.isFoldable()) {
            layoutRectangleText.setVisibility(GONE);
        }
        mFirstRadioButton = findViewById(R.id.first_layout_button);
        mSecondRadioButton = findViewById(R.id.second_layout_button);
        mThirdRadioButton = findViewById(R.id.third_layout_button);
        // The label fills the format with 4 and 6; setBtnContentDescription later replaces it on
        // large-cell tablets, and hides this button on phones that do not fold and on tablets
        // without large cells.
        mThirdRadioButton.setText(
                String.format(Locale.ROOT, getResources().getString(R.string.aceessibility_pad_4_6_horizontal_label),
                        4,
                        6));
        setBtnContentDescription(launcher);
    }

    /**
     * Each accessibility description is the heading string, the layout label and the divider
     * string joined in that order. Tablets use pad labels, and phones use phone labels. Only
     * large-cell tablets and foldables keep the third button visible.
     */
    private void setBtnContentDescription(Launcher launcher) {
        final Resources res = launcher.getResources();
        if (res == null) {
            return;
        }

        final String moHead = res.getString(R.string.aceessibility_text_desc);
        final String moPrevious = res.getString(R.string.aceessibility_divider);
        final String switch4x5 = res.getString(R.string.aceessibility_pad_5_4_horizontal_label);
        final String switch5x6 = res.getString(R.string.aceessibility_phone_5_6_vertical_label);
        final String switch4x6 = String.format(Locale.ROOT,
                res.getString(R.string.aceessibility_pad_4_6_horizontal_label),
                4,
                6);
        if (RoPropConstant.IS_TABLET) {
            String switchPad5x4 = res.getString(R.string.aceessibility_pad_5_4_vertical_label);
            String switchPad4x5 = res.getString(R.string.aceessibility_pad_4_5_vertical_label);
            // Large-cell tablets get three options, with the 3x4 label first.
            if (isLargePadCells()) {
                String switch3x4 = res.getString(R.string.aceessibility_pad_3_4_vertical_label);
                mFirstRadioButton.setText(switch3x4);
                mFirstRadioButton.setContentDescription(moHead + switch3x4 + moPrevious);
                mSecondRadioButton.setContentDescription(moHead + switchPad5x4 + moPrevious);
                mSecondRadioButton.setText(switchPad5x4);
                mThirdRadioButton.setContentDescription(moHead + switchPad4x5 + moPrevious);
                mThirdRadioButton.setText(switchPad4x5);
            } else {
                // Small tablets get two options, so the third button is removed from layout.
                mThirdRadioButton.setVisibility(GONE);
                mFirstRadioButton.setText(switchPad5x4);
                mFirstRadioButton.setContentDescription(moHead + switchPad5x4 + moPrevious);
                mSecondRadioButton.setText(switchPad4x5);
                mSecondRadioButton.setContentDescription(moHead + switchPad4x5 + moPrevious);
            }
        } else {
            if (FoldDeviceManager.isFoldable()) {
                mFirstRadioButton.setText(switch4x5);
                mFirstRadioButton.setContentDescription(moHead + switch4x5 + moPrevious);
                mSecondRadioButton.setContentDescription(moHead + switch5x6 + moPrevious);
                mSecondRadioButton.setText(switch5x6);
                mThirdRadioButton.setContentDescription(moHead + switch4x6 + moPrevious);
                mThirdRadioButton.setText(switch4x6);
            } else {
                mFirstRadioButton.setContentDescription(moHead + switch4x5 + moPrevious);
                mFirstRadioButton.setText(switch4x5);
                mSecondRadioButton.setContentDescription(moHead + switch5x6 + moPrevious);
                mSecondRadioButton.setText(switch5x6);
                mThirdRadioButton.setVisibility(GONE);
            }
        }
    }

    /**
     * True only on a tablet whose cells list string contains "7x5"; a null list counts as false.
     */
    public final boolean isLargePadCells() {
        String desktopLayoutCellsList = Settings.getDesktopLayoutCellsList();
        return RoPropConstant.IS_TABLET && desktopLayoutCellsList != null
                && desktopLayoutCellsList.contains("7x5");
    }

    /**
     * Returns the first entry that contains the given text. For example, with entries {"4x6",
     * "5x6"} and "5x6" the loop returns 1. A null array or no match falls back to 0, so an unknown
     * layout quietly picks the first option.
     */
    public final int getCellIndex(String param) {
        if (mEntries == null) {
            Logger.err(TAG, "mEntries is null");
            return 0;
        }
        for (int i = 0; i < mEntries.length; i++) {
            if (mEntries[i].contains(param)) {
                return i;
            }
        }
        Logger.err(TAG, "param is error");
        return 0;
    }

    /**
     * 根据取消与应用按钮的位置，均分布局按钮之间的间距
     *
     * @param context context
     */
    public void setSpaceWidth(Context context) {
        // Needs laid-out buttons, because it reads getLeft, getRight and getWidth, which stay 0
        // before layout.
        if (context == null) {
            Logger.info(TAG, "context is null, do not set space width.");
            return;
        }
        int outerLeftPosition = mApplyButton.getLeft();
        int outerRightPosition = mCancelButton.getRight();
        // In right-to-left layouts cancel and apply swap sides, so the inner edges come from the
        // other buttons.
        if (RtlUtil.isRtl(getResources())) {
            outerLeftPosition = mCancelButton.getLeft();
            outerRightPosition = mApplyButton.getRight();
        }
        // The free span is the gap between the two action buttons' inner edges plus 24dp. For
        // example, cancel right 100px, apply left 700px and 24dp = 72px at density 3 give 672px.
        int outspaceWidth = outerLeftPosition - outerRightPosition + (int) LayoutUtil.dpToPx(context, 24);
        int marginStart;
        int btnWidth = mFirstRadioButton.getWidth();
        if (isLargePadCells()) {
            // Three buttons split the span into four equal gaps: with 672px and 150px buttons,
            // (672 - 450) / 4 = 55 after integer division.
            marginStart = (outspaceWidth - btnWidth * 3) / 4;
            if (mThirdRadioButton.getLayoutParams() instanceof RadioGroup.LayoutParams) {
                RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) mThirdRadioButton.getLayoutParams();
                layoutParams.setMarginStart(marginStart);
                mThirdRadioButton.setLayoutParams(layoutParams);
            }
        } else {
            // Two buttons give three gaps: (672 - 300) / 3 = 124px.
            marginStart = (outspaceWidth - btnWidth * 2) / 3;
        }
        // The first button's start margin is reduced by 12dp, e.g. 124 - 36 = 88px at density 3;
        // the others keep the full gap.
        int firstButtonStart = marginStart - (int) LayoutUtil.dpToPx(context, 12);
        if (mFirstRadioButton.getLayoutParams() instanceof RadioGroup.LayoutParams) {
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) mFirstRadioButton.getLayoutParams();
            layoutParams.setMarginStart(firstButtonStart);
            mFirstRadioButton.setLayoutParams(layoutParams);
        }
        if (mSecondRadioButton.getLayoutParams() instanceof RadioGroup.LayoutParams) {
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) mSecondRadioButton.getLayoutParams();
            layoutParams.setMarginStart(marginStart);
            mSecondRadioButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a layout switch is running, the panel takes every touch so its buttons cannot
        // start a second switch.
        if (SwitchLayoutManager.getInstance().isSwitchingLayout()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Stays -1 for an unknown id and for the third button on a phone or small tablet;
        // preSwitchLayout then skips the switch when mCellIndex is also -1 and no pane change is
        // asked for.
        int newCellIndex = -1;
        boolean isNewTwoPannel = false;
        // Which entry a button selects depends on the device: tablets look for "7x5", "6x5" or
        // "6x4", and phones for "4x6" or "5x6".
        if (checkedId == R.id.first_layout_button) {
            Logger.info(TAG, "onCheckedChanged first_layout_button");
            if (RoPropConstant.IS_TABLET) {
                newCellIndex = isLargePadCells() ? getCellIndex("7x5")
                        : getCellIndex("6x5");
            } else {
                newCellIndex = getCellIndex("4x6");
            }
        } else if (checkedId == R.id.second_layout_button) {
            Logger.info(TAG, "onCheckedChanged second_layout_button");
            if (RoPropConstant.IS_TABLET) {
                newCellIndex = isLargePadCells() ? getCellIndex("6x5")
                        : getCellIndex("6x4");
            } else {
                newCellIndex = getCellIndex("5x6");
            }
        } else if (checkedId == R.id.third_layout_button) {
            Logger.info(TAG, "onCheckedChanged third_layout_button");
            if (isLargePadCells()) {
                newCellIndex = getCellIndex("6x4");
            } else if (FoldDeviceManager.isFoldable()) {
                // On a foldable the third button reuses the "4x6" entry and differs from the first
                // only in the two-pane flag.
                isNewTwoPannel = true;
                newCellIndex = getCellIndex("4x6");
            } else {
                Logger.err("phone or small pad");
            }
        }

        preSwitchLayout(newCellIndex, isNewTwoPannel);
    }

    /**
     * Runs a preview only when the index or the pane flag changes. The last argument to
     * showSwitchLayoutScreen is false when only the pane flag changed and true when the index
     * changed. The new state is stored after the call. If the launcher is missing, the method
     * returns early, so the old state stays.
     */
    public final void preSwitchLayout(int newCellIndex, boolean isNewTwoPannel) {
        Logger.info(TAG,
                "newCellIndex " + newCellIndex + " oldCellIndex " + mCellIndex
                        + " isTwoPannelNew " + isNewTwoPannel + " isTwoPannelOld " + isTwoPannel);
        if (newCellIndex != mCellIndex || isNewTwoPannel != isTwoPannel) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                Logger.info(TAG, "Launcher is null");
                return;
            }
            // Marks the launcher before the preview starts so it knows the layout change comes
            // from this panel.
            launcher.setIsFromSwitchLayout(true);
            if (newCellIndex == mCellIndex) {
                SwitchLayoutManager.getInstance()
                        .showSwitchLayoutScreen(launcher.getWorkspace(), newCellIndex, true, isNewTwoPannel, false);
            } else {
                SwitchLayoutManager.getInstance()
                        .showSwitchLayoutScreen(launcher.getWorkspace(), newCellIndex, true, isNewTwoPannel, true);
            }

            mCellIndex = newCellIndex;
            isTwoPannel = isNewTwoPannel;
        } else {
            Logger.info(TAG, "not need animation");
        }
    }

    @Override
    public void onClick(View view) {
        // A null launcher or view ends the click with only a log line.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || view == null) {
            Logger.err(TAG, "inflateViews fail for launcher or view null");
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.apply_button) {
            Logger.info(TAG, "onClick apply_button");
            // Apply saves the previewed index and pane flag first, so they are stored before edit
            // mode is left and the workspace is updated.
            preservationOrigLayoutCellIndex(mCellIndex, isTwoPannel);
            // Tells the switch manager not to restore the previous layout, since the preview is
            // being kept.
            SwitchLayoutManager.getInstance().setRestoreLayoutStatues(false);
            launcher.exitEditMode(true);
            SwitchLayoutManager.getInstance().workSpaceAnimUpdateLayoutOrTable(false);
            reportLayoutCellData();
        } else if (viewId == R.id.cancel_button) {
            Logger.info(TAG, "onClick cancel_button");
            // Cancel goes through the launcher's back handling.
            launcher.onBackPressed();
        } else {
            Logger.info(TAG, "onClick unknow button");
        }
    }

    /**
     * Reads the grid size from CellNumCalculator at report time and sends it under event 1013.
     * With 4, 6 and false filled in, the format gives {"CC":"4*6", "isTwoColumn":false}.
     */
    public final void reportLayoutCellData() {
        CellNumCalculator cellcalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        int tempCellCountX = cellcalculator.getCellNumX();
        int tempCellCountY = cellcalculator.getCellNumY();
        LauncherReporter.reportData(LauncherApplication.getActiveInstance(), 1013,
                "{\"CC\":\"%s*%s\", \"" + TWO_COLUMN_KEY + "\":%b}",
                tempCellCountX,
                tempCellCountY,
                isTwoPannel);
    }

    /**
     * 改变布局前的index
     *
     * @return index
     */
    public int getOrigLayoutCellIndex() {
        // Returns -1 without a context. Otherwise it returns the stored index, with 0 when nothing
        // has been saved yet. If the preferences object is null, it falls back to mOrigCellIndex.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return -1;
        }
        SharedPreferences sharedpreferences = context.getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
        if (sharedpreferences == null) {
            mOrigLayoutIndexForSp = new AtomicInteger(mOrigCellIndex);
        } else {
            int index = sharedpreferences.getInt("Orig_layout_cell_index", 0);
            mOrigLayoutIndexForSp = new AtomicInteger(index);
        }
        return mOrigLayoutIndexForSp.get();
    }

    /**
     * 初始是两列还是一列
     *
     * @return true两列
     */
    public boolean getOrigLayoutIsTwoPannel() {
        // Returns false without a context or with no stored value. If the preferences object is
        // null, it falls back to the current isTwoPannel.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedpreferences = context.getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
        if (sharedpreferences == null) {
            mOrigLayoutIsTwoPannelForSp = new AtomicBoolean(isTwoPannel);
        } else {
            boolean isFirst = sharedpreferences.getBoolean("Orig_layout_is_two_pannel", false);
            mOrigLayoutIsTwoPannelForSp = new AtomicBoolean(isFirst);
        }
        return mOrigLayoutIsTwoPannelForSp.get();
    }

    /**
     * Writes the index and the two-pane flag under separate keys and updates the matching cached
     * atomic fields. Without a context or preferences, nothing is written and the caches keep
     * their old values.
     */
    public final void preservationOrigLayoutCellIndex(int index, boolean isTwoColumn) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedpreferences = context.getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
        if (sharedpreferences != null) {
            mOrigLayoutIndexForSp = new AtomicInteger(index);
            // Each remove and put uses its own editor and apply call, and they run in order, so
            // the put that follows decides the final stored value.
            sharedpreferences.edit().remove("Orig_layout_cell_index").apply();
            sharedpreferences.edit().putInt("Orig_layout_cell_index", index).apply();

            mOrigLayoutIsTwoPannelForSp = new AtomicBoolean(isTwoColumn);
            sharedpreferences.edit().remove("Orig_layout_is_two_pannel").apply();
            sharedpreferences.edit().putBoolean("Orig_layout_is_two_pannel", isTwoColumn).apply();
        }
    }
}
