package com.hihonor.hos.confusion

/**
 * A call on the hos common content provider: the provider method and its JSON parameters.
 */
interface RequestSpec {
    val method: String
    val params: String?
}
