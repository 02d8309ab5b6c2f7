package com.hihonor.hoswrapper.bean

/**
 * Arguments are positional, so key then value must follow SpaceExtraConfig's parameter order.
 */
fun SpaceExtraConfigJson.toDomainModel(): SpaceExtraConfig =
    SpaceExtraConfig(configKey, configValue)
