/*
 * Exposes a view's alpha as a Float Property so ObjectAnimator can fade views through it.
 */
package com.hihonor.android.launcher.outsidelauncher

import android.util.Property
import android.view.View

class AlphaProperty(name: String?) : Property<View, Float>(Float::class.java, name) {
    override fun get(view: View): Float {
        return view.alpha
    }

    override fun set(view: View, value: Float) {
        view.alpha = value
    }
}
