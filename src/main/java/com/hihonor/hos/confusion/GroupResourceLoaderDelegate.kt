/*
 * Routes a resource-load failure code to the builder's resourceLoadedListener.onResourceFailed.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.GroupResourceLoader

internal class GroupResourceLoaderDelegate constructor(val builder: GroupResourceLoader.Builder) {
    fun reportFailure(errCode: Int) {
        builder.resourceLoadedListener.onResourceFailed(errCode)
    }
}
