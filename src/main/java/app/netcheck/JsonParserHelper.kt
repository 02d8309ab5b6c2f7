package app.netcheck

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Moshi factory of JsonParser2: Kotlin classes without a generated adapter are read by
 * reflection.
 */
internal object JsonParserHelper {
    val factory: KotlinJsonAdapterFactory = KotlinJsonAdapterFactory()
}
