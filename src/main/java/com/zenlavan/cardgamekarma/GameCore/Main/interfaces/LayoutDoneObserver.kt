package com.zenlavan.cardgamekarma.GameCore.Main.interfaces

/**
 * Lets a caller learn that a layout task has finished.
 */
interface LayoutDoneObserver {
    /**
     * Called when a layout task is done
     */
    fun onLayout()
}
