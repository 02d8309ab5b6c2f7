/*
 * Gson adapter that writes an android.net.Uri as a JSON string and reads it back, registered in
 * JsonUtil's shared Gson.
 */
package com.hihonor.android.launcher.pdk.common;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Uri解析序列化器，提供序列化和反序列化
 */
public class UriDeserializer implements JsonDeserializer<Uri>, JsonSerializer<Uri> {
    @Override
    public Uri deserialize(final JsonElement json, final Type typeOfT,
                           final JsonDeserializationContext context) throws JsonParseException {
        // Uri.parse does not validate, so any string, even a malformed one, becomes a Uri.
        return Uri.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(final Uri src, final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        // toString gives the encoded form, which Uri.parse reads back into an equal Uri.
        return new JsonPrimitive(src.toString());
    }
}
