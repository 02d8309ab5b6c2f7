/*
 * Carries one suggested app across processes as a Parcelable: icon bytes, a title and an intent
 * string. The parcel layout is an int length, the byte array, the title and the intent. The Parcel
 * constructor reads them back in that order and keeps the bytes only when the length is between 1
 * and 160000.
 */
package com.hihonor.android.launcher.globalsearch;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;

/**
 * SuggestApp
 */
public class SuggestApp implements Parcelable {
    private static final String TAG = "SuggestApp ";

    /**
     * Largest icon size in bytes kept on read. A larger or non-positive length makes the reader
     * skip the array.
     */
    private static final int MAX_LIMIT_SIZE = 160000;

    private String mTitle;

    private String mIntent;

    private byte[] mBitmapBinary;

    /**
     * SuggestApp
     *
     * @param in the parcel
     */
    public SuggestApp(Parcel in) {
        int bytesSize = in.readInt();
        if (bytesSize > MAX_LIMIT_SIZE || bytesSize <= 0) {
            // The array is still read so the parcel position moves on to the title and intent;
            // mBitmapBinary stays null.
            in.createByteArray();
            mTitle = in.readString();
            mIntent = in.readString();
            return;
        }

        mBitmapBinary = new byte[bytesSize];
        // Parcel.readByteArray needs the stored array length to match the buffer, e.g. a length
        // prefix of 2048 needs a 2048-byte array.
        in.readByteArray(mBitmapBinary);
        mTitle = in.readString();
        mIntent = in.readString();
    }

    /**
     * SuggestApp
     *
     * @param bitmap the bitmap of app name
     * @param title the title of app name
     * @param intent the intent
     */
    public SuggestApp(@NonNull byte[] bitmap,
            @NonNull String title, String intent) {
        mTitle = title;
        mIntent = intent;
        mBitmapBinary = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }

        // The length and the array are written only when a bitmap is present.
        if (null != mBitmapBinary) {
            parcel.writeInt(mBitmapBinary.length);
            parcel.writeByteArray(mBitmapBinary);
        }
        parcel.writeString(mTitle);
        parcel.writeString(mIntent);
    }

    public static final Creator<SuggestApp> CREATOR = new Creator<SuggestApp>() {
        @Override
        public SuggestApp createFromParcel(Parcel in) {
            // A null parcel yields an instance with an empty icon, an empty title and a null
            // intent instead of throwing.
            if (null == in) {
                Logger.warn(TAG, "createFromParcel. Parcel is null.");
                return new SuggestApp(new byte[0], "", null);
            }

            return new SuggestApp(in);
        }

        @Override
        public SuggestApp[] newArray(int size) {
            return new SuggestApp[size];
        }
    };
}
