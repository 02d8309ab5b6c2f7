/*
 * Request carrying a method name and optional params, as a RequestSpec.
 */
package com.hihonor.hos.confusion

data class CPRequest(
    override val method: String,
    override val params: String?,
) : RequestSpec
