package app.netcheck

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Moshi factory of JsonParser: Kotlin classes without a generated adapter are read by
 * reflection.
 */
internal object JsonParserHelper {
    val factory: KotlinJsonAdapterFactory = KotlinJsonAdapterFactory()
}
