package com.hihonor.android.launcher.model.bean;

import android.util.ArrayMap;

import java.util.Map;

/**
 * A entity for database column index map.
 */
public class ColumnIndexContainer {
    public Map<String, Integer> mFieldsIndex;

    /**
     * size only presizes the ArrayMap; more fields can still be added.
     */
    public ColumnIndexContainer(int size) {
        mFieldsIndex = new ArrayMap<>(size);
    }

    /**
     * Put a field index to mFieldsIndex.
     *
     * @param field the field name
     * @param index the field index
     * @return the ColumnIndexContainer
     */
    public ColumnIndexContainer putFieldIndex(String field, int index) {
        // A null field name is ignored, but the call still returns this so chains keep going.
        if (field == null) {
            return this;
        }
        mFieldsIndex.put(field, index);
        return this;
    }

    /**
     * Get field index by field key.
     *
     * @param field the field name
     * @return index of field
     */
    public int getFieldIndex(String field) {
        if (field == null) {
            return -1;
        }
        Integer index = mFieldsIndex.get(field);
        return index == null ? -1 : index;
    }
}
