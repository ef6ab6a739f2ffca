/*
 * Measures itself as tall as the status bar. The height is looked up once from a system dimension
 * resource and cached in a companion field that every instance shares.
 */
package com.elrobex.nightmode.bluelightfilter.myview

import decoder.StringDecoder

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View

class ImmersiveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private fun getStatusBarHeight(): Int {
        if (cachedStatusBarHeight != -1) return cachedStatusBarHeight
        // Statusbar height is already cached ^
        try {
            cachedStatusBarHeight = context.resources.getDimensionPixelSize(
                Resources.getSystem().getIdentifier(
                    StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")
                )
            )
        } catch (ignore: Throwable) {
            // Ignored
        }
        // Reached when the lookup threw or gave a non-positive size. The fallback converts 25dp to
        // pixels; for example, a density of 2.75 gives 68.75 + 0.5, which truncates to 69.
        if (cachedStatusBarHeight <= 0) {
            // Fall back to 25dp
            val dm = context.resources.displayMetrics
            cachedStatusBarHeight = ((25 * dm.density) + 0.5f).toInt()
        }
        return cachedStatusBarHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, getStatusBarHeight())
    }

    companion object {
        private var cachedStatusBarHeight = -1
    }
}
