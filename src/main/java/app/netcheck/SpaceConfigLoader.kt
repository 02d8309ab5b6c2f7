/*
 * Produces the ConfigInfo for an area: it returns the cached config once a space code is set,
 * otherwise it parses the JSON stored in the card-set preferences file, takes the last area entry
 * with a matching code and applies each of its spaces into the shared ConfigCache.config. Extra
 * config entries are parsed as numbers, clamped to ranges and converted to milliseconds.
 */
package app.netcheck

import android.content.Context
import android.util.Log
import app.config.ConfigCache
import com.hihonor.hoswrapper.bean.AreaDataJson
import com.hihonor.hoswrapper.bean.ConfigInfo
import com.hihonor.hoswrapper.bean.SpaceInfo
import com.hihonor.hoswrapper.bean.toDomainModel

internal object SpaceConfigLoader {
    // callers reach the object as SpaceConfigLoader.instance
    val instance: SpaceConfigLoader get() = this


    fun loadConfig(context: Context, areaCode: String): ConfigInfo {
        // The enabled flag is true only when the cache already held a space; after loading from
        // prefs it stays false even if applyConfig fills the config.
        if (ConfigCache.config.spaceCode != "") {
            ConfigCache.enabled = true
            return ConfigCache.config
        }
        ConfigCache.enabled = false
        val spInfo = with(PrefsStore) {
            context.getPreferences("hoswrapper_card_set_stack_config")
        }?.getString("hoswrapper_space_info", "{}")
        (JsonParser.fromJson(spInfo ?: "{}") as AreaDataJson?)
            .also { result ->
                result?.areaList?.findLast {
                    // If an area code repeats, the last entry is used; each of its spaces
                    // overwrites the same config, so the last space's values win.
                    it.areaCode == areaCode
                }?.spaceInfos?.forEach { space ->
                    applyConfig(space.toDomainModel(), ConfigCache.config)
                }
            }
        return ConfigCache.config
    }

    fun applyConfig(space: SpaceInfo, config: ConfigInfo) {
        config.spaceCode = space.spaceCode
        // A zero or negative showMaxCount falls back to 6.
        config.maxResourceSize = if (space.specInfo.showMaxCount <= 0)
            6 else space.specInfo.showMaxCount

        // Keys not listed below are ignored and leave the config unchanged.
        space.spaceExtraConfig.forEach { it ->
            when (it.configKey) {
                "hotServiceCollection_exposure_interval" -> {
                    // Seconds clamped to 30..3600 and stored in ms; an unparsable value becomes 0,
                    // clamps to 30 and gives 30,000.
                    it.configValue.parseLongOr(0L)
                        .clamp(30, 3600)
                        .let { s -> config.exposureInterval = s * 1000 }
                }

                "hotServiceCollection_carousel_interval" -> {
                    // Not clamped: parsed seconds, default 6, times 1000, so a bad value gives
                    // 6,000 ms.
                    it.configValue.parseLongOr(6L)
                        .let { s ->
                            config.carouselTime = s * 1000
                        }
                }

                "ad_max_show_count" -> {
                    config.maxAdResourceSize =
                        try {
                            // Used as is with no clamp; a malformed value becomes 0.
                            it.configValue.toInt()
                        } catch (e: NumberFormatException) {
                            Log.e("hoswrapper_optResMessage", "number format error.")
                            0
                        }
                }

                "advertisement_invalid_interval" -> {
                    // Minutes clamped to 1..240; for example "500" becomes 240, stored as
                    // 14,400,000 ms.
                    it.configValue.parseLongOr(0L)
                        .clamp(1, 240)
                        .let { s -> config.advertisementInvalidInterval = s * 60000 }
                }

                "space_request_interval" -> {
                    // Hours clamped to 1..24; "0" becomes 1, i.e. 3,600,000 ms, the interval
                    // RequestTimeTracker compares against.
                    it.configValue.parseLongOr(0L)
                        .clamp(1, 24)
                        .let { s -> config.spaceRequestInterval = s * 3600000 }
                }

                "departure_interval" ->
                    it.configValue.parseLongOr(3000L)
                        .let { s -> config.departureInterval = s }

                "stay_interval" ->
                    it.configValue.parseLongOr(3000L)
                        .let { s -> config.stayInterval = s }
            }
        }
    }

    /**
     * Below min returns min, above max returns max; for example 5.clamp(30, 3600) is 30.
     */
    fun Long.clamp(min: Long, max: Long): Long =
        if (this in min..max) this else if (this > max) max else min

    fun String.parseLongOr(default: Long): Long =
        try {
            this.toLong()
        } catch (e: NumberFormatException) {
            Log.e("hoswrapper_optResMessage", "number format error.")
            default
        }
}
