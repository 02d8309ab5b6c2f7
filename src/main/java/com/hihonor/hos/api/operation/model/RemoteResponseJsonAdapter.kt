/*
 * Deserialises and serialises RemoteResponse, whose only JSON member is the list of resource
 * groups. The name table holds one entry, so selectName returns 0 for that key and -1 for every
 * other key, which is skipped.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RemoteResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("spaceResourceGroupList")

  /**
   * A parameterised List type lets Moshi supply a list adapter that converts each element as a
   * ResourceGroupListModel.
   */
  private val nullableListOfResourceGroupListModelAdapter: JsonAdapter<List<ResourceGroupListModel>?>
  = moshi.adapter(Types.newParameterizedType(List::class.java, ResourceGroupListModel::class.java),
      emptySet(), "spaceResourceGroupList")

  public override fun fromJson(reader: JsonReader): RemoteResponse {
    var spaceResourceGroupList: List<ResourceGroupListModel>? = null

    // Without this flag a response lacking the key and one carrying null would look alike; only
    // the null case overwrites the model's default.
    var spaceResourceGroupListSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          spaceResourceGroupList = nullableListOfResourceGroupListModelAdapter.fromJson(reader)
          spaceResourceGroupListSet = true
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = RemoteResponse().apply {
      if (spaceResourceGroupListSet) {
        this.spaceResourceGroupList = spaceResourceGroupList
      }
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: RemoteResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("spaceResourceGroupList")
    nullableListOfResourceGroupListModelAdapter.toJson(writer, value_.spaceResourceGroupList)

    writer.endObject()
  }

  /**
   * 36 characters: 21 for the prefix, 14 for RemoteResponse and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RemoteResponse").append(')') }
}
