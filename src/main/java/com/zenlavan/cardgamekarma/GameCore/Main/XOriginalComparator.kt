/*
 * Orders card views by ascending xOriginal, using that value's own compareTo.
 */
package com.zenlavan.cardgamekarma.GameCore.Main

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

internal class XOriginalComparator : Comparator<PlayerCardView> {
    override fun compare(p0: PlayerCardView, p1: PlayerCardView) = p0.xOriginal.compareTo(p1.xOriginal)
}
