/*
 * Converts MenuModel to and from a JSON object with four string keys, all read and written through
 * one String adapter from the Moshi instance. Reading records which keys were present and assigns
 * only those onto a new MenuModel, ignoring any other key. Writing emits all four keys in a fixed
 * order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * 菜单项实体JsonAdapter
 */
@OptIn(ExperimentalStdlibApi::class)
public class MenuModelJsonAdapter(
        moshi: Moshi,
): JsonAdapter<MenuModel>() {
    /**
     * Indices 0 to 3 map to id, itemName, link and menuType, and the when branches in fromJson
     * rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "itemName", "link",
            "menuType")

    /**
     * Shared by all four properties even though it is requested under the name "id".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Capacity 31 is the exact length: 21 characters for "GeneratedJsonAdapter(", 9 for
     * "MenuModel" and 1 for ")".
     */
    override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(")
            .append("MenuModel").append(')') }

    /**
     * Because assignment is guarded by the _set flags, {"link":null} sets link to null, while {}
     * leaves every property at its MenuModel() default.
     */
    override fun fromJson(reader: JsonReader): MenuModel {
        var id: String? = null
        var id_set = false
        var itemName: String? = null
        var itemName_set = false
        var link: String? = null
        var link_set = false
        var menuType: String? = null
        var menuType_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    itemName = nullableStringAdapter.fromJson(reader)
                    itemName_set = true
                }
                2 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    link_set = true
                }
                3 -> {
                    menuType = nullableStringAdapter.fromJson(reader)
                    menuType_set = true
                }
                -1 -> {
                    // The name of an unrecognized key is still unread, so it is skipped before its
                    // full value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MenuModel().apply {
            if (id_set) {
                this.id = id
            }
            if (itemName_set) {
                this.itemName = itemName
            }
            if (link_set) {
                this.link = link
            }
            if (menuType_set) {
                this.menuType = menuType
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: MenuModel?) {
        // A null model throws here rather than producing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("itemName")
        nullableStringAdapter.toJson(writer, value_.itemName)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value_.link)
        writer.name("menuType")
        nullableStringAdapter.toJson(writer, value_.menuType)
        writer.endObject()
    }
}
