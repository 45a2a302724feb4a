package com.zenlavan.cardgamekarma.utils

import java.util.Locale

object CalculationUtils {
    fun getUtcMillis(): Long = System.currentTimeMillis()

    /**
     * Milliseconds as hh:mm:ss, e.g. 3725000 gives 01:02:05.
     */
    fun getTime(millis: Long): String {
        val seconds = millis / 1000
        // Hours are not wrapped, e.g. 90000000 gives 25:00:00; Locale.ROOT keeps ASCII digits.
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /**
     * Short form of an amount, e.g. 950 gives 950, 1500 gives 1.5k and 2000000 gives 2.0M.
     */
    fun withSuffix(count: Long): String {
        // Negative counts are also returned as they are.
        if (count < 1000) return "$count"
        var value = count.toDouble()
        var exp = 0
        // exp stays at most 6, the length of "kMGTPE"; Long.MAX_VALUE reaches exactly 6.
        while (value >= 1000 && exp < 6) {
            value /= 1000
            exp++
        }
        return String.format(Locale.ROOT, "%.1f%c", value, "kMGTPE"[exp - 1])
    }
}
