/*
 * Parcelable wrapper around a string-to-string map, flattened as an entry count followed by
 * alternating keys and values.
 */
package com.hihonor.popularapps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ReportData implements Parcelable {
    public static final Creator<ReportData> CREATOR = new Creator<ReportData>() {
        @Override
        public ReportData createFromParcel(Parcel in) {
            return new ReportData(in);
        }

        @Override
        public ReportData[] newArray(int size) {
            return new ReportData[size];
        }
    };

    private Map<String, String> map;

    public ReportData() {
    }

    public ReportData(Parcel in) {
        // The count read first sizes the HashMap; for example, a count of 2 reads key, value, key,
        // value. A duplicate key keeps its last value.
        int size = in.readInt();
        map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            map.put(key, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // map is dereferenced here, so it must be set through setMap or the Parcel constructor
        // before writing.
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
