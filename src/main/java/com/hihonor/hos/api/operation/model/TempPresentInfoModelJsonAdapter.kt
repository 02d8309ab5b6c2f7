/*
 * Converts between JSON objects and TempPresentInfoModel. The model carries two strings, brandName
 * and serviceName, and five nested objects keyed typeTwoInfo, typeSevenInfo, typeEightInfo,
 * typeNineInfo and typeElevenInfo. The constructor fetches one shared string adapter and one
 * adapter per nested class, all from the same Moshi instance. fromJson reads keys in whatever
 * order they arrive and passes each nested value to its delegate. It holds off every assignment
 * until the object is closed. toJson writes all seven keys in the fixed order of the option list.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * TempPresentInfoModel json adapter
 *
 */
class TempPresentInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<TempPresentInfoModel>() {
    private val options: JsonReader.Options
    /**
     * Serves both brandName and serviceName, although the name passed when looking it up is
     * brandName only.
     */
    private val stringAdapter: JsonAdapter<String>
    private val typeEightInfoModelAdapter: JsonAdapter<TypeEightInfoModel>
    private val typeElevenInfoModelAdapter: JsonAdapter<TypeElevenInfoModel>
    private val typeNineInfoModelAdapter: JsonAdapter<TypeNineInfoModel>
    private val typeSevenInfoModelAdapter: JsonAdapter<TypeSevenInfoModel>
    private val typeTwoInfoModelAdapter: JsonAdapter<TypeTwoInfoModel>

    init {

        // Positions 0 to 6 are the selectName results handled in fromJson. Inserting a name shifts
        // every later index, so the branches must be renumbered along with it.
        options = JsonReader.Options.of(
            "brandName",
            "serviceName",
            "typeEightInfo",
            "typeElevenInfo",
            "typeNineInfo",
            "typeSevenInfo",
            "typeTwoInfo"
        )

        val adapter1 = moshi.adapter<String>(String::class.java, emptySet(), "brandName")
        stringAdapter = adapter1
        val adapter2 =
            moshi.adapter<TypeEightInfoModel>(
                TypeEightInfoModel::class.java,
                emptySet(),
                "typeEightInfo"
            )
        typeEightInfoModelAdapter = adapter2
        val adapter3 =
            moshi.adapter<TypeElevenInfoModel>(
                TypeElevenInfoModel::class.java,
                emptySet(),
                "typeElevenInfo"
            )
        typeElevenInfoModelAdapter = adapter3
        val adapter4 =
            moshi.adapter<TypeNineInfoModel>(TypeNineInfoModel::class.java, emptySet(), "typeNineInfo")
        typeNineInfoModelAdapter = adapter4
        val adapter5 =
            moshi.adapter<TypeSevenInfoModel>(
                TypeSevenInfoModel::class.java,
                emptySet(),
                "typeSevenInfo"
            )
        typeSevenInfoModelAdapter = adapter5
        val adapter6 =
            moshi.adapter<TypeTwoInfoModel>(TypeTwoInfoModel::class.java, emptySet(), "typeTwoInfo")
        typeTwoInfoModelAdapter = adapter6
    }

    override fun toString(): String {
        // 42 = 21 for the prefix + 20 for TempPresentInfoModel + 1 for the parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(")
            append("TempPresentInfoModel")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TempPresentInfoModel {

        var brandName: String? = null
        var serviceName: String? = null
        var typeEightInfo: TypeEightInfoModel? = null
        var typeElevenInfo: TypeElevenInfoModel? = null
        var typeNineInfo: TypeNineInfoModel? = null
        var typeSevenInfo: TypeSevenInfoModel? = null
        var typeTwoInfo: TypeTwoInfoModel? = null

        // One flag per key separates an explicit JSON null from an absent key. With
        // {"typeNineInfo":null} the model's typeNineInfo is overwritten with null, while leaving
        // the key out keeps whatever the constructor set.
        var brandNameSet = 0
        var serviceNameSet = 0
        var typeEightInfoSet = 0
        var typeElevenInfoSet = 0
        var typeNineInfoSet = 0
        var typeSevenInfoSet = 0
        var typeTwoInfoSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key is read again, and the last occurrence wins because the local
                    // variable is simply overwritten.
                    brandName = stringAdapter.fromJson(reader)
                    brandNameSet = 1
                }
                1 -> {
                    serviceName = stringAdapter.fromJson(reader)
                    serviceNameSet = 1
                }
                2 -> {
                    // The delegate consumes the whole nested object and leaves the reader at the
                    // next key of this one.
                    typeEightInfo = typeEightInfoModelAdapter.fromJson(reader)
                    typeEightInfoSet = 1
                }
                3 -> {
                    typeElevenInfo = typeElevenInfoModelAdapter.fromJson(reader)
                    typeElevenInfoSet = 1
                }
                4 -> {
                    typeNineInfo = typeNineInfoModelAdapter.fromJson(reader)
                    typeNineInfoSet = 1
                }
                5 -> {
                    typeSevenInfo = typeSevenInfoModelAdapter.fromJson(reader)
                    typeSevenInfoSet = 1
                }
                6 -> {
                    typeTwoInfo = typeTwoInfoModelAdapter.fromJson(reader)
                    typeTwoInfoSet = 1
                }

                else -> {
                    // selectName does not consume an unmatched name, so skipName comes first.
                    // skipValue then drops the value, even when it is a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assignments happen only after endObject, so an error thrown while reading leaves no
        // partly filled model behind.
        val result = TempPresentInfoModel().apply {
            if (brandNameSet == 1) {
                this.brandName = brandName
            }
            if (serviceNameSet == 1) {
                this.serviceName = serviceName
            }
            if (typeEightInfoSet == 1) {
                this.typeEightInfo = typeEightInfo
            }
            if (typeElevenInfoSet == 1) {
                this.typeElevenInfo = typeElevenInfo
            }
            if (typeNineInfoSet == 1) {
                this.typeNineInfo = typeNineInfo
            }
            if (typeSevenInfoSet == 1) {
                this.typeSevenInfo = typeSevenInfo
            }
            if (typeTwoInfoSet == 1) {
                this.typeTwoInfo = typeTwoInfo
            }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: TempPresentInfoModel?) {
        // A null model is rejected rather than written as JSON null. Callers that need null must
        // wrap the adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brandName")
        stringAdapter.toJson(writer, value.brandName)
        writer.name("serviceName")
        stringAdapter.toJson(writer, value.serviceName)
        writer.name("typeEightInfo")
        typeEightInfoModelAdapter.toJson(writer, value.typeEightInfo)
        writer.name("typeElevenInfo")
        typeElevenInfoModelAdapter.toJson(writer, value.typeElevenInfo)
        writer.name("typeNineInfo")
        typeNineInfoModelAdapter.toJson(writer, value.typeNineInfo)
        writer.name("typeSevenInfo")
        typeSevenInfoModelAdapter.toJson(writer, value.typeSevenInfo)
        writer.name("typeTwoInfo")
        typeTwoInfoModelAdapter.toJson(writer, value.typeTwoInfo)
        writer.endObject()
    }
}
