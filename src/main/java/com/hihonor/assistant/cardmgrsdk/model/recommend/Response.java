package com.hihonor.assistant.cardmgrsdk.model.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * The recommended pages the brain returns. It arrives either as JSON text or as a Parcelable
 * that carries the same JSON, so both forms read the same fields.
 */
public class Response implements Parcelable {
    private List<PageInfo> result;

    public Response() {
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            Response response = new Gson().fromJson(in.readString(), Response.class);
            return response == null ? new Response() : response;
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<PageInfo> getResult() {
        return result;
    }
}
