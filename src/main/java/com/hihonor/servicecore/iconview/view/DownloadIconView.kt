/*
 * Builds a round download badge: a centered icon in a frame whose background is either a real-time
 * blur clipped to an oval or a static drawable. Property initializers create the icon at a default
 * size, then the init block adds it, resizes it from XML attributes and reads the blur flag.
 * blurView applies the chosen style during construction, again after inflation, and from setIsBlur
 * only when the flag changes.
 */
package com.hihonor.servicecore.iconview.view

import android.content.Context
import android.graphics.Outline
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.RequiresApi

import com.hihonor.servicecore.iconview.R
import com.hihonor.servicecore.iconview.constant.BlurViewConst
import com.hihonor.servicecore.iconview.utils.DensityUtils
import com.hihonor.servicecore.iconview.utils.RealTimeBlurUtil

@RequiresApi(Build.VERSION_CODES.N)
class DownloadIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var isBlur = false
    /**
     * Lazy, so the pixel size is computed once, on first use while downloadView is built.
     */
    private val dip2px16 by lazy {
        DensityUtils.dp2px(16f)
    }

    private val downloadDrawable: Drawable? = context.resources?.getDrawable(R.drawable.download_icon)
    private val downloadView: ImageView = ImageView(context).apply {
        setImageDrawable(downloadDrawable)
        // Default size only; init replaces these params with the attribute-driven ones.
        layoutParams = LayoutParams(dip2px16, dip2px16).apply { gravity = Gravity.CENTER }
    }

    init {
        // Overwritten in init by the isBlur attribute, which also defaults to true.
        isBlur = true
        addView(downloadView)
        // Runs after addView and the property initializers, because it replaces downloadView's
        // layout params.
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadIconView)
        val iconHeight =
            typedArray.getDimension(R.styleable.DownloadIconView_downloadIconHeight, dip2px16.toFloat())
        val iconWeight =
            typedArray.getDimension(R.styleable.DownloadIconView_downloadIconWeight, dip2px16.toFloat())
        isBlur = typedArray.getBoolean(R.styleable.DownloadIconView_isBlur, true)
        typedArray.recycle()
        Log.i("DownloadIconView ", "init iconHeight:$iconHeight, iconWeight:$iconWeight")
        // iconWeight is used as the width, and both dimensions are truncated, so 20.6px becomes
        // 20px.
        val params = LayoutParams(iconWeight.toInt(), iconHeight.toInt()).apply { gravity = Gravity.CENTER }
        downloadView.layoutParams = params
        blurView(isBlur)
    }

    fun setIsBlur(isBlur: Boolean){
        // Skips reapplying the style when the value is unchanged; the field is stored either way.
        if(this.isBlur != isBlur){
            blurView(isBlur)
            Log.i("DownloadIconView ", " setIsBlur blurView")
        }
        this.isBlur = isBlur
        Log.d("DownloadIconView ", "  setIsBlur isBlur:$isBlur")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Reapplies the style after inflation, on top of the call made in init.
        blurView(isBlur)
        Log.d("DownloadIconView ", "   onFinishInflate")
    }

    // Applies a real-time blur with an oval outline when supported, otherwise falls back to a static background.
    private fun blurView(isBlur: Boolean) {
        if (isBlur && RealTimeBlurUtil.isSupportRealTimeBlur()) {
            RealTimeBlurUtil.blurView(
                this,
                8f,
                8f,
                1f,
                1f,
                1,
                Shader.TileMode.MIRROR,
                "GaussianFilterBlur",
                2f,
                BlurViewConst.MASK_COLOR_LIGHT,
                BlurViewConst.MASK_COLOR_DARK
            )
            this.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (outline != null) {
                        // Reads the view's size when the outline is requested, so the oval follows
                        // later resizes.
                        outline.setOval(0, 0, width, height)
                    }
                }
            }
            this.clipToOutline = true
            Log.i("DownloadIconView ", "  blurView")
        } else {
            // Clears blur parameters before falling back to the static background.
            RealTimeBlurUtil.clearHnBlurParam(this)
            this.setBackgroundResource(R.drawable.icon_view_bg)
            Log.i("DownloadIconView ", " icon_view_bg")
        }

    }


    companion object {
        private const val TAG = "DownloadIconView"
    }
}
