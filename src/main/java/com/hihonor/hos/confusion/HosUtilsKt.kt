/*
 * Helpers that turn a Boolean into HosConst switch state strings and copy a Bundle into a HashMap.
 * The JvmName annotations give Java callers the names switchStateOf and mapOf.
 */
package com.hihonor.hos.confusion

import android.os.Bundle
import com.hihonor.hos.api.global.HosConst

fun Boolean.toSwitchState(): String = if (this) HosConst.Switch.ON.state else HosConst.Switch.OFF.state

@JvmName("switchStateOf")
fun toSwitchState(isOn: Boolean): String = isOn.toSwitchState()

@JvmName("mapOf")
fun toMap(bundle: Bundle) = bundle.toMap()

fun Bundle.toMap() =
    HashMap<String, Any>().apply {
        // Keys with null values are skipped, because the map holds non-null values. For example,
        // a=1 and b=null give a map holding only a=1.
        keySet().forEach { key -> this[key] = this@toMap.get(key) ?: return@forEach }
    }
