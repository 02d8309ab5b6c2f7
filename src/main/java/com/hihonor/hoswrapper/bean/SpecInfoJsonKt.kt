/*
 * Copies both fields of parsed SpecInfoJson into the SpecInfo domain model unchanged.
 */
package com.hihonor.hoswrapper.bean

internal fun SpecInfoJson.toDomainModel(): SpecInfo {
    return SpecInfo(showMaxCount, specType)
}
