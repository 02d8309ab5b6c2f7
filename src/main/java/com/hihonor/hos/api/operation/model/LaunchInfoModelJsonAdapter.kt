/*
 * Converts between JSON and LaunchInfoModel with Moshi, handing each property to a child adapter.
 * A generic Any adapter serves extBizInfo and reportInfo, a list adapter serves
 * frequencyCtrlInfoList, and a PositionInfoModel adapter serves positionInfo. fromJson reads the
 * keys in one pass and holds each value with a presence flag. It then fills a new LaunchInfoModel
 * only for keys that appeared, so absent keys keep the model's defaults. toJson writes all four
 * keys in a fixed order through the same adapters.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LaunchInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<LaunchInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "extBizInfo",
        "frequencyCtrlInfoList",
        "positionInfo", "reportInfo"
    )
    /**
     * Shared by extBizInfo and reportInfo. Moshi reads untyped JSON into maps, lists, strings,
     * doubles, booleans or null, so a number such as 3 arrives as 3.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
        Any::class.java,
        emptySet(), "extBizInfo"
    )
    /**
     * MutableList::class.java is java.util.List, so this resolves Moshi's collection adapter for a
     * list of FrequencyCtrlInfoModel. Each element goes through the adapter Moshi finds for that
     * element type.
     */
    private val nullableListOfFrequencyCtrlInfoModelAdapter: JsonAdapter<List<FrequencyCtrlInfoModel>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java, FrequencyCtrlInfoModel::class.java
            ), emptySet(), "frequencyCtrlInfoList"
        )
    private val nullablePositionInfoModelAdapter: JsonAdapter<PositionInfoModel?> = moshi.adapter(
        PositionInfoModel::class.java,
        emptySet(),
        "positionInfo"
    )

    override fun toString(): String {
        // 37 is the length of "GeneratedJsonAdapter(LaunchInfoModel)": 21 + 15 + 1.
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("LaunchInfoModel")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): LaunchInfoModel {
        reader.beginObject()
        var extBizInfo: Any? = null
        var frequencyCtrlInfoList: List<FrequencyCtrlInfoModel>? = null
        var positionInfo: PositionInfoModel? = null
        var reportInfo: Any? = null
        var extBizInfoSet = false
        var frequencyCtrlInfoSet = false
        var positionInfoSet = false
        var reportInfoSet = false
        while (reader.hasNext()) {
            // The branch numbers are positions in options: 0 extBizInfo, 1 frequencyCtrlInfoList,
            // 2 positionInfo, 3 reportInfo. A name that matches none of them gives -1.
            when (reader.selectName(options)) {
                0 -> {
                    extBizInfo = nullableAnyAdapter.fromJson(reader)
                    extBizInfoSet = true
                }

                1 -> {
                    frequencyCtrlInfoList =
                        nullableListOfFrequencyCtrlInfoModelAdapter.fromJson(reader)
                    frequencyCtrlInfoSet = true
                }

                2 -> {
                    positionInfo = nullablePositionInfoModelAdapter.fromJson(reader)
                    positionInfoSet = true
                }

                3 -> {
                    reportInfo = nullableAnyAdapter.fromJson(reader)
                    reportInfoSet = true
                }

                -1 -> {
                    // Drops both the unknown name and its value, so reading continues at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LaunchInfoModel().apply {
            if (extBizInfoSet) {
                // The bare names here are the locals, which shadow the model's properties, so
                // this. selects the property being set.
                this.extBizInfo = extBizInfo
            }
            if (frequencyCtrlInfoSet) {
                this.frequencyCtrlInfoList = frequencyCtrlInfoList
            }
            if (positionInfoSet) {
                this.positionInfo = positionInfo
            }
            if (reportInfoSet) {
                this.reportInfo = reportInfo
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: LaunchInfoModel?) {
        // A null model throws here; writing a nullable value needs the nullSafe() wrapper, which
        // emits JSON null itself.
        value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("extBizInfo")
        nullableAnyAdapter.toJson(writer, value_.extBizInfo)
        writer.name("frequencyCtrlInfoList")
        nullableListOfFrequencyCtrlInfoModelAdapter.toJson(writer, value_.frequencyCtrlInfoList)
        writer.name("positionInfo")
        nullablePositionInfoModelAdapter.toJson(writer, value_.positionInfo)
        writer.name("reportInfo")
        nullableAnyAdapter.toJson(writer, value_.reportInfo)
        writer.endObject()
    }
}
