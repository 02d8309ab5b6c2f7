/*
 * One configuration key paired with its value, both non-null strings.
 */
package com.hihonor.hoswrapper.bean

data class SpaceExtraConfig(
    val configKey:String,
    val configValue:String,
)
