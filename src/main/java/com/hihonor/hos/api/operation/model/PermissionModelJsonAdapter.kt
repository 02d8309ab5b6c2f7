/*
 * Converts PermissionModel to and from a JSON object with two string properties, permissionDesc
 * and permissionLabel, which share one nullable String adapter from Moshi. fromJson gathers values
 * and seen flags while scanning keys, then copies only the flagged ones onto a new model, so
 * missing keys keep the model's defaults. toJson writes both keys in the same order as the
 * options.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PermissionModelJsonAdapter(moshi: Moshi) : JsonAdapter<PermissionModel>() {
    /**
     * Position in this list is the number selectName returns, which ties permissionDesc to branch
     * 0 and permissionLabel to branch 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("permissionDesc", "permissionLabel")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "permissionDesc")

    /**
     * 37 is the exact result length: 21 + 15 + 1.
     */
    override fun toString(): String = StringBuilder(37).apply {
        append("GeneratedJsonAdapter(").append("PermissionModel").append(')')
    }.toString()

    override fun fromJson(reader: JsonReader): PermissionModel {
        var hasPermissionDesc = 0
        var hasPermissionLabel = 0
        var permissionDesc: String? = null
        var permissionLabel: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {permissionDesc = nullableStringAdapter.fromJson(reader); hasPermissionDesc = 1}
                1 -> {permissionLabel = nullableStringAdapter.fromJson(reader); hasPermissionLabel = 1}
                else -> Unit
            }
        }
        reader.endObject()
        return PermissionModel().also {
            when (hasPermissionDesc) {
                1 -> {it.permissionDesc = permissionDesc}
                else -> Unit
            }
            when (hasPermissionLabel) {
                1 -> {it.permissionLabel = permissionLabel}
                else -> Unit
            }
        }
    }

    /**
     * Each null field is handed to the String adapter unchanged, and both keys are named
     * regardless of their values.
     */
    override fun toJson(writer: JsonWriter, value_: PermissionModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("permissionDesc")
        nullableStringAdapter.toJson(writer, value_.permissionDesc)
        writer.name("permissionLabel")
        nullableStringAdapter.toJson(writer, value_.permissionLabel)
        writer.endObject()
    }
}
