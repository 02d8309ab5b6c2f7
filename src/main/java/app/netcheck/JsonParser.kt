/*
 * Builds one shared Moshi instance with null-string, Uri and helper-factory adapters, and decodes
 * JSON text through it; JsonUtil reuses the same instance for serialization.
 */
package app.netcheck

import com.hihonor.hoswrapper.bean.AreaDataJson
import com.hihonor.hoswrapper.utils.NullStringAdapter
import com.hihonor.hoswrapper.utils.UriAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

object JsonParser {
    // callers reach the object as JsonParser.instance
    val instance: JsonParser get() = this

    val moshi: Moshi = Moshi.Builder()
        .add(NullStringAdapter.instance)
        .add(UriAdapter.instance)
        .add(JsonParserHelper.factory)
        .build()

    /**
     * The expected type is fixed, so the result is an AreaDataJson or null, which callers cast
     * back themselves.
     */
    fun fromJson(json: String): Any? {
        val adapter: JsonAdapter<*> =
            moshi.adapter(AreaDataJson::class.java)
        return adapter.fromJson(json)
    }
}
