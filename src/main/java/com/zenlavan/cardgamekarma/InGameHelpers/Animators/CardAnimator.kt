/*
 * Moves card views around the game screen with view property animations: dealing from a point off
 * the right edge to each card's stored resting position, spacing the local hand around the
 * screen's horizontal midpoint, and sending cards between opponent seats and the pile. The methods
 * share position state held here. playerLocations is indexed by player index, and pileLocation,
 * handCardYPos and outsideCardLocation complete it. Each card's xOriginal and yOriginal record
 * where it should rest. setPlayerLocations has to run before any method that reads
 * playerLocations, or those calls fail on an empty list. The companion extensions apply touch
 * animations to every card sharing a value.
 */
package com.zenlavan.cardgamekarma.InGameHelpers.Animators

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.util.Log
import android.view.MotionEvent
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.RelativeLayout

import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.zenlavan.cardgamekarma.utils.CardLogicHelper
import com.zenlavan.cardgamekarma.utils.ScreenUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs

class CardAnimator(var context: Context, val windowManager: WindowManager) :
    BaseAnimator() {

    /**
     * Filled only by setPlayerLocations, in the order of the views passed, so a player index maps
     * to that view's position; a second call appends a second set rather than replacing the first.
     */
    val playerLocations = arrayListOf<PointF>()
    var pileLocation = PointF(0f, 0f)
    /**
     * Replaced in init with the right screen edge at half the screen height, the start point for
     * dealt cards.
     */
    var outsideCardLocation = Point()

    /**
     * Base duration in milliseconds; slower moves add 200 or 500 to it.
     */
    val ANIM_DURATION = 250L
    val CARD_ROTATION = 3f

    /**
     * Stays 0 until a caller sets it; animateCardDraw uses it both as the target y and as the
     * stored yOriginal.
     */
    var handCardYPos = 0f
    /**
     * Integer half of the screen width, for example 1080 gives 540; hand placement and shift
     * direction are measured against it.
     */
    private var midWidthX = ScreenUtils.getScreenWidth(windowManager) / 2

    init {
        outsideCardLocation = Point(ScreenUtils.getScreenWidth(windowManager), ScreenUtils.getScreenHeight(windowManager) / 2)
    }

    /**
     * The first loop parks every card at the outside point before any deal starts. The second loop
     * then deals one card at a time, so four cards take about one second.
     */
    suspend fun moveCardsToPlayer(cards: ArrayList<PlayerCardView>) {
        for (card in cards) {
            // View changes run on the main thread, while the delays between cards suspend the
            // caller.
            withContext(Dispatchers.Main) {
                bringToOutsideLocation(card)
            }
        }

        for (card in cards) {
            Log.d("my_cards", "${card.xOriginal}  ${card.yOriginal}")

            withContext(Dispatchers.Main) {
                // The card is parked again just before its own animation so its flight always
                // starts from the outside point.
                bringToOutsideLocation(card)
                card.bringToFront()
                card.pileLocation = pileLocation
                card.visibility = VISIBLE
                card
                    .animate()
                    .x(card.xOriginal)
                    .y(card.yOriginal)
                    .setDuration(ANIM_DURATION).start()
            }
            delay(ANIM_DURATION)
        }
    }

    /**
     * Returns at once and deals on a background coroutine. toSortedMap orders players by ascending
     * key, and the 150 ms wait is shorter than the 250 ms animation, so consecutive cards overlap
     * in flight.
     */
    fun animatePlayerCards(playerCards: HashMap<Int, ArrayList<PlayerCardView>>) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                playerCards.toSortedMap().map {
                    for (card in it.value) {
                        withContext(Dispatchers.Main) {
                            card.bringToFront()
                            card.visibility = VISIBLE
                            card.pileLocation = pileLocation
                            card
                                .animate()
                                .y(card.yOriginal)
                                .x(card.xOriginal)
                                .setDuration(ANIM_DURATION)
                                .start()
                        }
                        delay(ANIM_DURATION - 100)
                    }
                }
            } catch (e: Exception) {
                // Any failure is printed and ends the loop, so the remaining cards stay where they
                // were.
                e.printStackTrace()
            }
        }
    }

    fun bringToOutsideLocation(card: PlayerCardView) {
        card.animate().y(outsideCardLocation.y.toFloat()).x(outsideCardLocation.x.toFloat()).setDuration(0).start()
    }

    /**
     * The computed x and handCardYPos are stored as the card's resting position, so later shifts
     * and return animations use it.
     */
    fun animateCardDraw(myCardsInHand: ArrayList<PlayerCardView>, card: PlayerCardView, spacing: Float, position: Int) {
        val location = CardLogicHelper.getCardLocationInHand(myCardsInHand, spacing, position, midWidthX)
        card.xOriginal = location
        card.yOriginal = handCardYPos

        Log.d("card_loc", location.toString())
        card
            .animate()
            .x(location)
            .y(handCardYPos)
            .rotation(CARD_ROTATION)
            .setDuration(200).start()
    }

    /**
     * Compares how far the hand's right edge (last card x plus width) and left edge (first card x)
     * are from the midpoint. The hand then shifts toward the side with the smaller gap. Example
     * with midpoint 540: first x 300, last x 700 at width 100 gives 260 against 240, so the
     * shifted cards move left. This reads the list as ordered left to right.
     */
    fun shiftCards(
        myCardsInHand: ArrayList<PlayerCardView>,
        spacing: Float,
        isDrawnCard: Boolean,
        position: Int
    ) {
        // Reading the first and last cards would throw on an empty list.
        if (myCardsInHand.isEmpty()) {
            return
        }

        val rightDiff = myCardsInHand[myCardsInHand.size - 1].xOriginal + myCardsInHand[myCardsInHand.size - 1].width
        val leftDiff = myCardsInHand[0].xOriginal

        if (abs(rightDiff - midWidthX) > abs(leftDiff - midWidthX)) {
            if (isDrawnCard) {
                for (i in 0 until position) {
                    shiftCardToLeft(i, spacing, myCardsInHand)
                }
            } else {
                for (i in position until myCardsInHand.size) {
                    shiftCardToLeft(i, spacing, myCardsInHand)
                }
            }
        } else {
            if (isDrawnCard) {
                for (i in position until myCardsInHand.size) {
                    shiftCardToRight(i, spacing, myCardsInHand)
                }
            } else {
                for (i in 0 until position) {
                    shiftCardToRight(i, spacing, myCardsInHand)
                }
            }
        }
    }

    fun shiftCardToRight(
        i: Int,
        spacing: Float,
        myCardsInHand: ArrayList<PlayerCardView>
    ) {
        // The relative translation and the xOriginal update move by the same spacing, so the
        // stored resting x keeps matching the screen.
        myCardsInHand[i].animate()
            .translationXBy(spacing)
            .setDuration(200)
            .start()
        myCardsInHand[i].xOriginal += spacing
    }

    fun shiftCardToLeft(
        i: Int,
        spacing: Float,
        myCardsInHand: ArrayList<PlayerCardView>
    ) {
        myCardsInHand[i].animate()
            .translationXBy(-spacing)
            .setDuration(200)
            .start()
        myCardsInHand[i].xOriginal -= spacing
    }

    /**
     * The card flies to the seat of playerIndex in 450 ms and tilts by CARD_ROTATION; an index
     * outside playerLocations throws.
     */
    fun animateOpponentCardDraw(card: PlayerCardView, playerIndex: Int, animEnd: (Boolean) -> Unit) {
        card.animate()
            .x(playerLocations[playerIndex].x)
            .y(playerLocations[playerIndex].y)
            .rotation(CARD_ROTATION)
            .setListener(listener(animEnd))
            .setDuration(ANIM_DURATION + 200)
            .start()
    }

    /**
     * Slides only horizontally to x = -300, past the left edge, over 750 ms.
     */
    fun clearPileAnimation(card: PlayerCardView, animEnd: (Boolean) -> Unit) {
        card.animate()
            .x(-300f)
            .setDuration(ANIM_DURATION + 500)
            .setListener(listener(animEnd))
            .start()
    }

    /**
     * The end callback receives the moved card so the caller can act on that view.
     */
    fun movePileCardToOpponent(playerIndex: Int, card: PlayerCardView, onEnd: (PlayerCardView) -> Unit) {
        card.animate()
            .x(playerLocations[playerIndex].x)
            .y(playerLocations[playerIndex].y)
            .rotation(CARD_ROTATION)
            .setListener(listener { onEnd(card) })
            .setDuration(ANIM_DURATION)
            .start()
    }

    fun setPlayerLocations(playersViews: ArrayList<RelativeLayout>) {
        for (i in playersViews.indices) {
            playerLocations.add(CardLogicHelper.getPlayerLocation(playersViews[i]))
        }
    }

    /**
     * The card lands at the pile's y, with its x and rotation adjusted by the BaseAnimator
     * helpers.
     */
    fun moveTableCardToPile(cardToMove: PlayerCardView, onEnd: (Boolean) -> Unit) {
        cardToMove.animate()
            .x(pileLocation.x + getRandomOffset())
            .y(pileLocation.y)
            .rotation(getRandomRotation())
            .setDuration(ANIM_DURATION)
            .setListener(listener { onEnd(true) })
            .start()
    }

    /**
     * Unlike the opponent draw, this move keeps the card's current rotation.
     */
    fun moveTableCardToHand(cardToMove: PlayerCardView, playerIndex: Int, onEnd: (Boolean) -> Unit) {
        cardToMove.animate()
            .y(playerLocations[playerIndex].y)
            .x(playerLocations[playerIndex].x)
            .setDuration(ANIM_DURATION)
            .setListener(listener() { onEnd(true) })
            .start()
    }

    /**
     * A zero duration places the card at the seat without visible motion.
     */
    fun moveCardToPlayerLocationInsta(card: PlayerCardView, playerIndex: Int) {
        card.animate()
            .y(playerLocations[playerIndex].y)
            .x(playerLocations[playerIndex].x)
            .setDuration(0)
            .start()
    }

    fun moveOpponentHandCardToPile(card: PlayerCardView, onEnd: (PlayerCardView) -> Unit) {
        card.animate()
            .x(pileLocation.x + getRandomOffset())
            .y(pileLocation.y)
            .rotation(getRandomRotation())
            .setDuration(ANIM_DURATION + 200)
            .setListener(listener({ onEnd(card) }))
            .start()
    }

    companion object {
        /**
         * Every card whose cardValue equals card.value runs the selection animation with the same
         * event, in left-to-right order by xOriginal, so touching one card selects all of that
         * value.
         */
        fun List<PlayerCardView>.selectCardAnimation(card: Card, event: MotionEvent) {
            val sortedList = this
                .filter {
                    card.value == it.cardValue
                }
                .sortedBy { it.xOriginal }

            sortedList.forEach {
                it.selectCardAnimation(event)
            }
        }

        /**
         * Same value filter as selection, applied in list order with no sorting.
         */
        fun List<PlayerCardView>.moveCardAnimation(card: Card, event: MotionEvent) {
            this.filter {
                card.value == it.cardValue
            }.forEach { it.moveCardAnimation(event) }
        }

        /**
         * Sends every card of the matching value back to its stored resting position.
         */
        fun List<PlayerCardView>.moveCardToOriginalPosAnimation(card: Card) {
            this.filter {
                card.value == it.cardValue
            }.forEach { it.moveToOriginalPosAnimation() }
        }
    }
}
