package com.zenlavan.cardgamekarma.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import kotlinx.coroutines.CoroutineExceptionHandler
import java.io.ByteArrayOutputStream
import kotlin.math.min

/**
 * Shared coroutine exception handler: failures are printed, not rethrown.
 */
val handler = CoroutineExceptionHandler { _, e -> e.printStackTrace() }

/**
 * dp to px, e.g. 40.px.
 */
val Int.px: Int
    /**
     * Without the JvmName the getter would compile to getPx(int), the same JVM signature as the
     * top-level getPx function.
     */
    @JvmName("intPx") get() = getPx(this)

/**
 * dp to px as a Float, for view translations, e.g. 60.getPx.
 */
val Int.getPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * System density, not a context's, and truncated: at density 2.625, 10 dp gives 26 px.
 */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Runs block once, after the view's next layout pass.
 */
fun View.onLayout(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before block runs, so a layout that block triggers does not call it again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}

/**
 * 0 when no coins were ever stored.
 */
fun SharedPreferences.getCoins(): Long = getLong("coins", 0)

fun SharedPreferences.setCoins(coins: Long) = edit().putLong("coins", coins).apply()

/**
 * The player's list of owned items for the preference key of the selected one.
 */
fun getShopType(selectedKey: String): String = when (selectedKey) {
    "selectedTableSkin" -> "ownedTables"
    "selectedCardBack" -> "ownedCardBacks"
    else -> "ownedCardSkins"
}

/**
 * The image scaled down to at most 300px on its longer side, as PNG bytes.
 */
fun Uri.compressImage(context: Context): ByteArray {
    val bitmap = context.contentResolver.openInputStream(this).use { BitmapFactory.decodeStream(it) }
    // Capped at 1 so small images keep their size; 1200x600 gives 0.25, i.e. 300x150.
    val scale = min(1f, 300f / maxOf(bitmap.width, bitmap.height))
    // coerceAtLeast(1) keeps a very thin image from scaling to a zero side, which
    // createScaledBitmap rejects.
    val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
        (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    return ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
