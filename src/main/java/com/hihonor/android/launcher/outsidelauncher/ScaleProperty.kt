/*
 * Animates a view's uniform scale through one property, writing scaleX and scaleY together but
 * reading back only scaleX.
 */
package com.hihonor.android.launcher.outsidelauncher

import android.util.Property
import android.view.View

class ScaleProperty(name: String?) : Property<View, Float>(Float::class.java, name) {
    override fun get(view: View): Float {
        return view.scaleX
    }

    override fun set(view: View, value: Float) {
        view.scaleX = value
        view.scaleY = value
    }
}
