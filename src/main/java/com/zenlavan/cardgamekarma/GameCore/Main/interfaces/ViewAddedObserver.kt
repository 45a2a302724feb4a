/*
 * Declares callbacks that a layout builder fires as it creates each game view: player icons,
 * nicknames, cards, arrows, pile, deck, timers and dividers. This lets another component attach,
 * position or track each view. Several callbacks pass the RelativeLayout.LayoutParams computed for
 * the view, so the receiver can place it without recomputing its position. The interface holds no
 * state and fixes no order among these calls.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.interfaces

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardEventType
import com.zenlavan.cardgamekarma.GameCore.Main.Views.PlayerCardView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

interface ViewAddedObserver {
    fun onNickNameAdded(
        playerIndex: Int,
        nickname: TextView,
        rlp: RelativeLayout.LayoutParams
    )

    /**
     * Receives the finished list of a player's card views after that player's individual
     * onPlayerCardAdded calls.
     */
    fun onFinishedAddingPlayer(
        playerIndex: Int,
        cardList: ArrayList<PlayerCardView>,
        rlp: RelativeLayout.LayoutParams
    )

    fun onFinishAddingMyCards()

    fun changePlayerCardImages(playerIndex: Int, cardList: ArrayList<PlayerCardView>)

    fun onPlayerIconAdded(
        playerIndex: Int,
        icon: CircleImageView,
        rlp: RelativeLayout.LayoutParams
    )

    fun onPlayerCardAdded(
        playerIndex: Int,
        playerCard: PlayerCardView,
        rlp: RelativeLayout.LayoutParams
    )

    fun onLeftArrowAdded(leftArrow: ImageButton)

    fun onRightArrowAdded(rightArrow: ImageButton)

    fun onPileViewAdded(pileView: PlayerCardView)

    fun onDeckViewAdded(deckView: View, deckNumberView: TextView)

    fun onProgressTimerAdded(
        progressBarView: ProgressBar,
        playerIndex: Int
    )

    fun onOpponentHandCardViewAdded(
        playerIndex: Int,
        handCardView: FrameLayout,
        number: TextView
    )

    /**
     * Both extra parameters have defaults, so a call that gives only the card reports a null event
     * and player index 0. Implementers cannot distinguish an omitted index from player 0.
     */
    fun onCardAdded(card: PlayerCardView, event: CardEventType? = null, playerIndex: Int = 0)

    fun onMyIconNameAdded(
        icon: CircleImageView,
        numberOfCards: TextView,
        frameLayout: FrameLayout
    )

    fun onMyCardAdded(myCard: PlayerCardView)

    fun onMyTableCardAdded(myTableCard: PlayerCardView)

    fun onCardAddedToPile(card: PlayerCardView)

    fun onViewAdded(view: View)

    fun onDivAdded(index: Int, div: View)

    fun moveCardToOutside(selectedCard: PlayerCardView)
}
