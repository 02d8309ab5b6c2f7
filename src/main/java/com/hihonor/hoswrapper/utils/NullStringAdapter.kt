/*
 * Moshi string adapter that reads JSON null as an empty string. Writing passes values straight to
 * the writer, so a null value still writes JSON null.
 */
package com.hihonor.hoswrapper.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class NullStringAdapter: JsonAdapter<String>() {

    @FromJson
  override fun fromJson(reader: JsonReader): String? {
        return if(reader.peek() != JsonReader.Token.NULL) {
            reader.nextString()
        }else {
            // The null token must be consumed so that the reader moves past it.
            reader.nextNull<Unit>()
            ""
        }
    }

    @ToJson
   override fun toJson(writer: JsonWriter, value: String?) {
        writer.value(value)
    }
    companion object{
        @JvmField
        val instance = NullStringAdapter()
    }
}
