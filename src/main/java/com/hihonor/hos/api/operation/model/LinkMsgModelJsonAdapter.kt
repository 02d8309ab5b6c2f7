/*
 * Converts between JSON and LinkMsgModel with Moshi, giving each of the five properties its own
 * child adapter: one per parameter model type, plus a boxed Int adapter for linkType. fromJson
 * reads the object's keys in one pass and stores each value next to a presence flag. It then
 * builds a new LinkMsgModel and assigns only the keys that appeared. Unknown keys are skipped, and
 * a repeated key keeps its last value. toJson writes all five keys in the options order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkMsgModelJsonAdapter(moshi: Moshi) : JsonAdapter<LinkMsgModel>() {
    /**
     * selectName returns the position in this table, which must match the when branches: h5Param
     * is 0 through sdkParam at 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "h5Param",
        "linkType",
        "nativeParam",
        "quickAppParam",
        "sdkParam"
    )

    private val nullableH5ParamLinkModelAdapter: JsonAdapter<H5ParamLinkModel?> = moshi.adapter(
        H5ParamLinkModel::class.java,
        emptySet(), "h5Param"
    )
    /**
     * javaObjectType is java.lang.Integer, so JSON null can be carried; Int::class.java would ask
     * for primitive int. The read goes through nextInt, so a value such as 1.5 fails instead of
     * being truncated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "linkType"
    )
    private val nullableNativeParamLinkModelAdapter: JsonAdapter<NativeParamLinkModel?> =
        moshi.adapter(
            NativeParamLinkModel::class.java,
            emptySet(), "nativeParam"
        )
    private val nullableQuickAppParamLinkModelAdapter: JsonAdapter<QuickAppParamLinkModel?> =
        moshi.adapter(
            QuickAppParamLinkModel::class.java, emptySet(), "quickAppParam"
        )
    private val nullableSdkParamLinkModelAdapter: JsonAdapter<SdkParamLinkModel?> = moshi.adapter(
        SdkParamLinkModel::class.java, emptySet(), "sdkParam"
    )

    override fun toString(): String {
        // 34 is the length of "GeneratedJsonAdapter(LinkMsgModel)": 21 + 12 + 1.
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("LinkMsgModel")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): LinkMsgModel {
        // beginObject fails unless the next token is an object, so a bare null in place of the
        // whole message needs a nullSafe() wrapper.
        reader.beginObject()
        var h5Param: H5ParamLinkModel? = null
        var linkType: Int? = null
        var nativeParam: NativeParamLinkModel? = null
        var quickAppParam: QuickAppParamLinkModel? = null
        var sdkParam: SdkParamLinkModel? = null

        // The m-prefixed flags mark keys that were seen, so an explicit null can still overwrite a
        // default.
        var mH5Param = false
        var mLinkType = false
        var mNativeParam = false
        var mQuickAppParam = false
        var mSdkParam = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    h5Param = nullableH5ParamLinkModelAdapter.fromJson(reader)
                    mH5Param = true
                }

                1 -> {
                    linkType = nullableIntAdapter.fromJson(reader)
                    mLinkType = true
                }

                2 -> {
                    nativeParam = nullableNativeParamLinkModelAdapter.fromJson(reader)
                    mNativeParam = true
                }

                3 -> {
                    quickAppParam = nullableQuickAppParamLinkModelAdapter.fromJson(reader)
                    mQuickAppParam = true
                }

                4 -> {
                    sdkParam = nullableSdkParamLinkModelAdapter.fromJson(reader)
                    mSdkParam = true
                }

                -1 -> {
                    // Unknown names and their values, nested ones included, are consumed and
                    // discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace so that an enclosing reader, such as the list
        // adapter in LinkInfoModel, resumes at the right token.
        reader.endObject()
        return LinkMsgModel().apply {
            // The bare names are the locals, so this. selects the property, and properties whose
            // flag is false keep LinkMsgModel's defaults.
            if (mH5Param) {
                this.h5Param = h5Param
            }
            if (mLinkType) {
                this.linkType = linkType
            }
            if (mNativeParam) {
                this.nativeParam = nativeParam
            }
            if (mQuickAppParam) {
                this.quickAppParam = quickAppParam
            }
            if (mSdkParam) {
                this.sdkParam = sdkParam
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: LinkMsgModel?) {
        // A null model throws here; callers with nullable values need nullSafe().
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("h5Param")
        nullableH5ParamLinkModelAdapter.toJson(writer, value_.h5Param)
        writer.name("linkType")
        // A null linkType is written as a null value, which Moshi's writer drops together with its
        // name when serializeNulls is off.
        nullableIntAdapter.toJson(writer, value_.linkType)
        writer.name("nativeParam")
        nullableNativeParamLinkModelAdapter.toJson(writer, value_.nativeParam)
        writer.name("quickAppParam")
        nullableQuickAppParamLinkModelAdapter.toJson(writer, value_.quickAppParam)
        writer.name("sdkParam")
        nullableSdkParamLinkModelAdapter.toJson(writer, value_.sdkParam)
        writer.endObject()
    }
}
