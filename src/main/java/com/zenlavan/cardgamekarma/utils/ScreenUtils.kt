/*
 * Measures the screen and the status bar, and decodes image resources at a reduced size so that
 * large images take less memory.
 */
package com.zenlavan.cardgamekarma.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {
    val statusBarHeight: Int
        get() = Resources.getSystem().let { res ->
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            // A device without this dimension gives 0.
            if (id > 0) res.getDimensionPixelSize(id) else 0
        }

    fun getScreenWidth(windowManager: WindowManager): Int = metrics(windowManager).widthPixels

    fun getScreenHeight(windowManager: WindowManager): Int = metrics(windowManager).heightPixels

    private fun metrics(windowManager: WindowManager) = DisplayMetrics().also { windowManager.defaultDisplay.getMetrics(it) }

    /**
     * Decodes the resource scaled down by a power of two while it stays at least the requested
     * size; a size that is not positive (wrap/match parent) decodes it whole.
     */
    fun decodeSampledBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeResource(res, resId, options)
        var sampleSize = 1
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample size doubles while both halved sides still reach the request. For
            // example, a 1000x800 image asked for at 200x200 goes to 2, then to 4 (250x200), and
            // stops there because 125 is too small.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2
            }
        }
        options.inSampleSize = sampleSize
        // This must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(res, resId, options)
    }
}
