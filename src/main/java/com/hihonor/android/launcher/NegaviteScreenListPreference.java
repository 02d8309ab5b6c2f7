/*
 * Shows a three-choice list preference for the negative screen type and keeps it in step with the
 * stored setting. The constructor reads the three entry labels from the hosting HomeMoreSettings
 * and builds two lookup maps: one from entry label to type code 1, 2 or 4, and one from type code
 * string to entry position. It then calls updateIndex, which takes
 * HomeMoreSettings.getNegaviteScreenIndex() and, through updateListEntries, selects the matching
 * entry, notifies HiBoardClientManager and writes the type to Settings and the settings
 * preferences. getCurrentLayoutIndex maps a chosen label back to its type code.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * hiboard negavite screen list.
 *
 */
public class NegaviteScreenListPreference extends ListPreference {
    public HomeMoreSettings mHomeMoreSettings;

    public String[] mEntryValues;

    public Map<String, Integer> mEntris2Type = new HashMap<>(16);

    public Map<String, Integer> mType2Entris = new HashMap<>(16);

    public NegaviteScreenListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The context must be a HomeMoreSettings instance; any other context makes this cast throw
        // ClassCastException.
        mHomeMoreSettings = (HomeMoreSettings) context;
        mEntryValues = new String[] {
                mHomeMoreSettings.getString(R.string.hiboard_type_list_entry_honor),
                mHomeMoreSettings.getString(R.string.hiboard_type_list_entry_default),
                mHomeMoreSettings.getString(R.string.hiboard_type_list_entry_none)
        };
        // Runs after mEntryValues is filled because both maps key on these labels. Unless the
        // saved index is 3, it also writes the current type back to storage as a side effect of
        // construction.
        initListEntries();
        setEntries(mEntryValues);
        // Labels double as the stored values, so getValue() returns a label that
        // getCurrentLayoutIndex can turn back into a type code.
        setEntryValues(mEntryValues);
    }

    public final void initListEntries() {
        entris2Type();
        type2Entris();
        updateIndex(null);
    }

    public final void entris2Type() {
        // Label positions 0, 1 and 2 map to type codes 1, 2 and 4; type2Entris holds the inverse
        // mapping.
        mEntris2Type.put(mEntryValues[0], 1);
        mEntris2Type.put(mEntryValues[1], 2);
        mEntris2Type.put(mEntryValues[2], 4);
    }

    public final void type2Entris() {
        // Keys are String.valueOf of the type code, so lookups must also go through
        // String.valueOf(int), as updateListEntries does.
        mType2Entris.put(String.valueOf(4), 2);
        mType2Entris.put(String.valueOf(1), 0);
        mType2Entris.put(String.valueOf(2), 1);
    }

    /**
     * updateIndex.
     *
     * @param preference LayoutListPreference
     */
    public void updateIndex(Preference preference) {
        int cellsIndex = HomeMoreSettings.getNegaviteScreenIndex();
        // Index 3 has no entry in mType2Entris, so it is only logged, and neither the selection
        // nor the stored type changes.
        if (cellsIndex == 3) {
            Logger.info("LayoutListPreference ", " NegativeScreen type is ONLY_HONOR");
        } else {
            if (preference != null) {
                updateListEntries(cellsIndex, preference);
            } else {
                updateListEntries(cellsIndex, null);
            }
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        int paddingStart = mHomeMoreSettings.getPaddingStart();
        int paddingEnd = mHomeMoreSettings.getPaddingEnd();
        // In mirrored languages the start and end paddings from HomeMoreSettings are passed
        // swapped.
        if (RtlUtil.isMirrorLanguage(view)) {
            view.setPaddingRelative(paddingEnd, 0, paddingStart, 0);
        } else {
            view.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        }
    }

    /**
     * Get the negative screen type of the given entry value.
     *
     * @param entryValue which current selected entryViewValue is.
     * @return the negative screen type of the entry, or the saved type when the entry is null.
     */
    public int getCurrentLayoutIndex(String entryValue) {
        Logger.info("LayoutListPreference  getCurrentLayoutIndex entryValue = " + entryValue);
        int index = 0;
        if (entryValue != null) {
            int entryValuesIndex = Arrays.asList(mEntryValues).indexOf(entryValue);
            // Example: the second label sits at position 1, and its label maps to type 2.
            index = mEntris2Type.get(mEntryValues[entryValuesIndex]);
        } else {
            // A null entry falls back to the type currently kept in Settings.
            index = Settings.getNegativeScreenType();
        }
        return index;
    }

    /**
     * Update the ListPreference's selected entry and save the negative screen type.
     *
     * @param cellsIndex the negative screen type.
     * @param preference NegaviteScreenListPreference
     */
    public void updateListEntries(int cellsIndex, Preference preference) {
        Logger.info("LayoutListPreference  cellsIndex = " + cellsIndex);
        // Example: cellsIndex 4 gives key "4" and position 2, the third label; mapping that label
        // back gives layoutIndex 4, so for listed types layoutIndex equals cellsIndex.
        int entriesIndex = mType2Entris.get(String.valueOf(cellsIndex));
        if (entriesIndex >= mEntryValues.length) {
            Logger.err("LayoutListPreference  initListEntries cellsIndex:"
                    + cellsIndex + "  mEntries.length :" + mEntryValues.length);
            return;
        }
        int layoutIndex = mEntris2Type.get(mEntryValues[entriesIndex]);
        // The client manager is notified, then the type is stored both in memory and in the
        // preference under the key for the current launcher type, before the list selection is
        // set.
        HiBoardClientManager.getInstance().onPreferenceChanged(layoutIndex);
        Settings.setNegativeScreenType(layoutIndex);
        LauncherApplication.getActiveInstance().getSettings().saveIntValueToSettingsSp(
                Settings.getNegativescreenKeyByLauncherType(), layoutIndex);
        setValue(mEntryValues[entriesIndex]);
        if (null != preference) {
            preference.setSummary(mEntryValues[entriesIndex]);
        }
    }
}
