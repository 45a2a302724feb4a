/*
 * Builds RelativeLayout parameters for the icon, nickname and frame views of the player and the
 * opponent. Most builders place the view relative to a sibling id passed in by the caller. Sizes
 * and margins come from the icon_size and small_margin dimension resources, converted from float
 * pixels by truncation. The only exception is the opponent nickname, which gets a fixed 5 dp top
 * margin through getPx. Each call returns a new object, so the result can be changed without
 * affecting other views.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.Views

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.utils.getPx

object ViewParams {
    /**
     * Square icon of icon_size, centred horizontally under the view belowId.
     */
    fun getMyIconParams(context: Context, belowId: Int): RelativeLayout.LayoutParams {
        val iconParams = RelativeLayout.LayoutParams(context.resources.getDimension(R.dimen.icon_size).toInt(),
                context.resources.getDimension(R.dimen.icon_size).toInt())
        iconParams.topMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        iconParams.addRule(RelativeLayout.BELOW, belowId)
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        return iconParams
    }

    /**
     * Nickname pinned to the parent's start edge, directly above the view botCardId.
     */
    fun getMyNickParams(context: Context, botCardId: Int): RelativeLayout.LayoutParams {
        val nickParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nickParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        nickParams.addRule(RelativeLayout.ABOVE, botCardId)
        nickParams.topMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        return nickParams
    }

    /**
     * Same placement rules as the player nickname, plus a left margin of small_margin.
     */
    fun getMyFrameParams(context: Context, id: Int): RelativeLayout.LayoutParams {
        val frameParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frameParams.addRule(RelativeLayout.ABOVE, id)
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        frameParams.topMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        frameParams.leftMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        return frameParams
    }

    /**
     * Gives the opponent icon the same size, margin and rules as getMyIconParams.
     */
    fun getOpponentIconParams(context: Context, belowId: Int): RelativeLayout.LayoutParams {
        val iconParams = RelativeLayout.LayoutParams(context.resources.getDimension(R.dimen.icon_size).toInt(),
                context.resources.getDimension(R.dimen.icon_size).toInt())
        iconParams.topMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        iconParams.addRule(RelativeLayout.BELOW, belowId)
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        return iconParams
    }

    /**
     * Has no anchor, so it centres horizontally at the top of the parent, offset by 5 dp.
     */
    fun getOpponentNickParams(context: Context): RelativeLayout.LayoutParams {
        val nickParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nickParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        nickParams.topMargin = getPx(5)
        return nickParams
    }

    /**
     * Frame placed just before the view id, with its top edge aligned to that view's top and then
     * pushed down by small_margin.
     */
    fun getOpponentFrameParams(context: Context, id: Int): RelativeLayout.LayoutParams {
        val frameParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frameParams.addRule(RelativeLayout.START_OF, id)
        frameParams.addRule(RelativeLayout.ALIGN_TOP, id)
        frameParams.topMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        return frameParams
    }
}
