/*
 * Maps a JSON object with a single "linkList" array to LinkInfoModel and back, reading each
 * element through the LinkMsgModel adapter that Moshi resolves for the list. An absent key leaves
 * the model's default linkList, while a present one overwrites it with whatever was read.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LinkInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<LinkInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("linkList")
    private val nullableListOfLinkMsgModelAdapter: JsonAdapter<List<LinkMsgModel>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java, LinkMsgModel::class.java
            ), emptySet(), "linkList"
        )

    override fun toString(): String {
        // 35 is the length of "GeneratedJsonAdapter(LinkInfoModel)": 21 + 13 + 1.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("LinkInfoModel")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): LinkInfoModel {
        reader.beginObject()
        var linkList: List<LinkMsgModel>? = null
        var linkListSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    linkList = nullableListOfLinkMsgModelAdapter.fromJson(reader)
                    linkListSet = true
                }

                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName has to come before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LinkInfoModel().apply {
            if (linkListSet) {
                this.linkList = linkList
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: LinkInfoModel?) {
        // A null model throws here instead of writing JSON null.
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("linkList")
        nullableListOfLinkMsgModelAdapter.toJson(writer, value_.linkList)
        writer.endObject()
    }
}
