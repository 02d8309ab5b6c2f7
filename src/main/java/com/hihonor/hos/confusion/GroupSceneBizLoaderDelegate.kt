/*
 * Routes a failure code and optional scene name to the builder's onCommonResFailed listener.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.GroupSceneBizResourceLoader

internal class GroupSceneBizLoaderDelegate constructor(val builder: GroupSceneBizResourceLoader.Builder) {
    fun reportFailure(errCode: Int, scenename: String?) {
        builder.getGroupSceneBizResourceLoadedListener().onCommonResFailed(errCode, scenename)
    }
}
