/*
 * Converts MaterialModel to and from JSON with Moshi for eight keys, using the same read pattern
 * as the app-info adapter above. Keys are matched against an option table, decoded by delegates
 * from the Moshi instance, and only keys that appeared are copied onto a new MaterialModel. The
 * appInfo key is decoded by whatever adapter Moshi resolves for MaterialAppInfoModel, so nested
 * app details pass through that adapter, and trackUrls is read as a list of TrackUrlsModel.
 * Writing always emits all eight keys in table order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * 物料实体JsonAdapter
 */
@OptIn(ExperimentalStdlibApi::class)
public class MaterialModelJsonAdapter(
        moshi: Moshi,
): JsonAdapter<MaterialModel>() {
    /**
     * The index order here drives the when branches: 0 is "adFlag", 2 is "appInfo" and 7 is
     * "trackUrls". Reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adFlag", "adTagDesc", "appInfo",
            "clickUrl", "interactType", "showUrl", "styleType", "trackUrls")

    /**
     * Shared by the five string properties adFlag, adTagDesc, clickUrl, interactType, showUrl and
     * styleType; the name passed is only the first of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "adFlag")

    private val nullableMaterialAppInfoModelAdapter: JsonAdapter<MaterialAppInfoModel?> =
            moshi.adapter(MaterialAppInfoModel::class.java, emptySet(), "appInfo")

    /**
     * The parameterized List<TrackUrlsModel> type tells Moshi the element type, so each array
     * element is decoded as a TrackUrlsModel rather than a generic map.
     */
    private val nullableListOfTrackUrlsModelAdapter: JsonAdapter<List<TrackUrlsModel>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TrackUrlsModel::class.java),
                    emptySet(), "trackUrls")

    /**
     * Capacity 35 is the exact length: 21 characters for "GeneratedJsonAdapter(", 13 for
     * "MaterialModel" and 1 for ")".
     */
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(")
            .append("MaterialModel").append(')') }

    /**
     * The _set flags record which keys were seen. A present null therefore clears the model's
     * default, while an absent key keeps it, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): MaterialModel {
        var adFlag: String? = null
        var adFlag_set = false
        var adTagDesc: String? = null
        var adTagDesc_set = false
        var appInfo: MaterialAppInfoModel? = null
        var appInfo_set = false
        var clickUrl: String? = null
        var clickUrl_set = false
        var interactType: String? = null
        var interactType_set = false
        var showUrl: String? = null
        var showUrl_set = false
        var styleType: String? = null
        var styleType_set = false
        var trackUrls: List<TrackUrlsModel>? = null
        var trackUrls_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adFlag = nullableStringAdapter.fromJson(reader)
                    adFlag_set = true
                }
                1 -> {
                    adTagDesc = nullableStringAdapter.fromJson(reader)
                    adTagDesc_set = true
                }
                2 -> {
                    // Reading appInfo consumes the entire nested object before the loop moves on
                    // to the next key of this object.
                    appInfo = nullableMaterialAppInfoModelAdapter.fromJson(reader)
                    appInfo_set = true
                }
                3 -> {
                    clickUrl = nullableStringAdapter.fromJson(reader)
                    clickUrl_set = true
                }
                4 -> {
                    interactType = nullableStringAdapter.fromJson(reader)
                    interactType_set = true
                }
                5 -> {
                    showUrl = nullableStringAdapter.fromJson(reader)
                    showUrl_set = true
                }
                6 -> {
                    styleType = nullableStringAdapter.fromJson(reader)
                    styleType_set = true
                }
                7 -> {
                    trackUrls = nullableListOfTrackUrlsModelAdapter.fromJson(reader)
                    trackUrls_set = true
                }
                -1 -> {
                    // selectName does not consume an unknown name, so the name is skipped first
                    // and then its whole value, whether scalar, array or object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The model is created with its no-arg constructor, so unflagged properties keep their
        // MaterialModel() defaults.
        return MaterialModel().apply {
            if (adFlag_set) {
                this.adFlag = adFlag
            }
            if (adTagDesc_set) {
                this.adTagDesc = adTagDesc
            }
            if (appInfo_set) {
                this.appInfo = appInfo
            }
            if (clickUrl_set) {
                this.clickUrl = clickUrl
            }
            if (interactType_set) {
                this.interactType = interactType
            }
            if (showUrl_set) {
                this.showUrl = showUrl
            }
            if (styleType_set) {
                this.styleType = styleType
            }
            if (trackUrls_set) {
                this.trackUrls = trackUrls
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: MaterialModel?) {
        // Rejects a null model instead of writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written every time, and null values are emitted or dropped according
        // to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("adFlag")
        nullableStringAdapter.toJson(writer, value_.adFlag)
        writer.name("adTagDesc")
        nullableStringAdapter.toJson(writer, value_.adTagDesc)
        writer.name("appInfo")
        nullableMaterialAppInfoModelAdapter.toJson(writer, value_.appInfo)
        writer.name("clickUrl")
        nullableStringAdapter.toJson(writer, value_.clickUrl)
        writer.name("interactType")
        nullableStringAdapter.toJson(writer, value_.interactType)
        writer.name("showUrl")
        nullableStringAdapter.toJson(writer, value_.showUrl)
        writer.name("styleType")
        nullableStringAdapter.toJson(writer, value_.styleType)
        writer.name("trackUrls")
        nullableListOfTrackUrlsModelAdapter.toJson(writer, value_.trackUrls)
        writer.endObject()
    }
}
