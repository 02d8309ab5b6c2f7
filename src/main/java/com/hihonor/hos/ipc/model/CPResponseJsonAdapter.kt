/*
 * Moshi adapter that reads and writes CPResponse for one type argument, handing each field to its
 * own adapter. fromJson matches names against the prebuilt options and records in a bit mask
 * whether data was present. It then calls the plain constructor or a reflective defaults
 * constructor based on that mask. toJson writes code, message and data in that order.
 */
package com.hihonor.hos.ipc.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

public class CPResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<CPResponse<T>>() {
  /**
   * Exactly one Type must be passed, the argument for T; it becomes types[0] for dataAdapter.
   */
  init {
    require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
          }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

  private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "code")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val dataAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "data")

  @Volatile
  private var cachedConstructor: Constructor<CPResponse<T>>? = null

  public override fun fromJson(reader: JsonReader): CPResponse<T> {
    var code: Int? = null
    var message: String? = null
    var data: T? = null
    // Bit 2 (value 4) stands for data, the third constructor parameter; a set bit tells the
    // defaults constructor to use the default, and -1 starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for code throws instead of falling back.
          code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> {
          message = messageAdapter.fromJson(reader)
        }
        2 -> {
          data = dataAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffb is -1 with only bit 2 cleared, so it matches once a data key was read, even with
    // a JSON null value. Without a data key, the reflective path fills in the default, and a
    // missing code throws on either path.
    return if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      CPResponse<T>(
          code = code ?: throw Util.missingProperty("code", "code", reader),
          message = message,
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.cachedConstructor ?: (CPResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Any::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<CPResponse<T>>).also { this.cachedConstructor = it }
      localConstructor.newInstance(
          code ?: throw Util.missingProperty("code", "code", reader),
          message,
          data,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CPResponse<T>?) {
    // Null input is rejected here; wrapping the adapter with nullSafe handles null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value_.code)
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CPResponse").append(')')
    }
}
