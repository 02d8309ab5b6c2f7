/*
 * Converts CardMenuInfoModel to and from a JSON object whose only known key is menuList, a list of
 * MenuModel values handled by a single list adapter. Unknown keys are skipped, and menuList is
 * assigned only when it appeared in the input, even as null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * GeneratedJsonAdapter for [CardMenuInfoModel].
 */
class CardMenuInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<CardMenuInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("menuList")

    /**
     * newParameterizedType builds the List<MenuModel> type so that Moshi picks its collection
     * adapter with MenuModel elements. The declared element type admits null entries.
     */
    private val nullableListOfMenuModelAdapter: JsonAdapter<List<MenuModel?>?> =
        moshi.adapter<List<MenuModel?>?>(
            Types.newParameterizedType(List::class.java, MenuModel::class.java),
            emptySet(),
            "menuList"
        )

    /**
     * 39 = 21 prefix characters + 17 for the type name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CardMenuInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CardMenuInfoModel {
        reader.beginObject()
        var menuList: List<MenuModel?>? = null
        var menuListSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                  menuList = nullableListOfMenuModelAdapter.fromJson(reader)
                    menuListSet = true
                }

                -1 -> {
                    // An unknown key such as "menus" is consumed here together with its whole
                    // value, including any nested array or object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject is reached only after hasNext reports no further members, so it consumes the
        // closing brace.
        reader.endObject()
        return CardMenuInfoModel().apply {
            if (menuListSet) {
                this.menuList = menuList
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: CardMenuInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("menuList")
            nullableListOfMenuModelAdapter.toJson(writer, value_.menuList)
            endObject()
        }
    }
}
