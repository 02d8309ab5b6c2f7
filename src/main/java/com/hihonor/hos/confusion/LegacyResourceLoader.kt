/*
 * Holds a ResourceLoader.Builder so ResourceLoadCallback can reach its resourceLoadedListener.
 * notifyResourceFailed forwards an error code to that listener's onResourceFailed.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.ResourceLoader

@Deprecated(
    level = DeprecationLevel.WARNING,
    message = "The current class has been deprecated. Please replace it with InnerGroupResourceLoaderImpl.",
    replaceWith = ReplaceWith(expression = "InnerGroupResourceLoaderImpl")
)
internal class LegacyResourceLoader(builder: ResourceLoader.Builder) {
    val builder = builder

    fun notifyResourceFailed(msgCode: Int) {
        builder.resourceLoadedListener.onResourceFailed(msgCode)
    }
}
