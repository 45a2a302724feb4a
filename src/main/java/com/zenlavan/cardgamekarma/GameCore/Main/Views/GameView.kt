/*
 * Builds the views of the card-table screen in code: nickname labels, avatars with timer rings,
 * card-count badges, speech bubbles, the deck, the pile, hand and table cards, and arrow buttons.
 * Each builder sizes its views with RelativeLayout or FrameLayout params and passes them to the
 * ViewAddedObserver, which places them in the hierarchy. The card sizes are computed once at
 * construction from the screen width, and the selected card back is read from preferences once;
 * every builder then reuses these values. Many rules point at ids from earlier calls (aboveId,
 * topViewId, nickname.id, the hand-pile view), so the caller must add those anchor views first and
 * keep them in the same RelativeLayout.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.Views

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardEventType
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.LayoutDoneObserver
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.ViewAddedObserver
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.ui.Shop.ShopHelper
import com.zenlavan.cardgamekarma.utils.CardLogicHelper
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.ScreenUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Keeps no references to the views it creates. Each add method builds fresh views with new
 * generated ids and hands them to observer, so calling a method twice produces a second set of
 * views.
 */
class GameView (var context: Context,
                var observer: ViewAddedObserver,
                windowManager: WindowManager,
                var prefs: SharedPreferences) {
    /**
     * Small card width in px is a sixth of the screen width minus card_minus_margin, with integer
     * division done first. For a 1080px screen and a 20px margin resource this gives 180 - 20 =
     * 160.
     */
    var smallCardWidth = ScreenUtils.getScreenWidth(windowManager)/6 - context.resources.getDimension(R.dimen.card_minus_margin).toInt()
    /**
     * Height is width times 1.451613, kept as a Float; the layout code calls toInt() on it. For
     * example 160 gives 232.258, which is used as 232.
     */
    var smallCardHeight = (smallCardWidth)*1.451613f
    /**
     * Big card width is a fifth of the screen plus 15dp. For example a 1080px screen at density
     * 3.0 gives 216 + 45 = 261px. getPx reads only system metrics, so calling it during property
     * initialization is fine.
     */
    var bigCardWidth = ScreenUtils.getScreenWidth(windowManager)/5 + getPx(15)
    var bigCardHeight = (bigCardWidth)*1.451613f
    /**
     * Read once, with a default of 0. Every builder maps it to a drawable through
     * ShopHelper.getCardBack, so changing the preference later has no effect unless this field is
     * reassigned.
     */
    var cardBack = prefs.getInt("selectedCardBack",0)

    /**
     * In a bot game, i indexes Constants.bots(), so i must be within that list. Otherwise every
     * label shows the waiting-for-player string. The caller's params go to the observer unchanged;
     * this method adds no rules to them.
     */
    fun addNick(i:Int,isBotGame:Boolean,params:RelativeLayout.LayoutParams) {
        val nickName = TextView(context)
        // A generated id lets addIconNumberCard place the avatar and timer BELOW this label
        // through nickname.id.
        nickName.id = View.generateViewId()
        nickName.typeface = ResourcesCompat.getFont(context, R.font.chelsea)
        nickName.text = if (isBotGame) Constants.bots()[i].name else context.getString(R.string.waiting_for_player)
        nickName.setSingleLine(true)
        nickName.setTextColor(ContextCompat.getColor(context,R.color.white))
        // Together with the single-line settings, a long name is cut with an ellipsis at its end
        // instead of wrapping.
        nickName.ellipsize = TextUtils.TruncateAt.END
        nickName.setLines(1)
        observer.onNickNameAdded(i, nickName, params)
    }
    /**
     * Gives the size of the card-back image in the count badges: a third of icon_size wide, with
     * the height scaled by 1.451613 after integer division. For example an icon_size of 120px
     * gives 40 wide and 40 × 1.451613 = 58.06, so 58 high.
     */
    private fun getSmallCardParams(): FrameLayout.LayoutParams {
        val paramsImage = FrameLayout.LayoutParams(
            context.resources.getDimension(R.dimen.icon_size).toInt()/3,
            (context.resources.getDimension(R.dimen.icon_size).toInt()/3*1.451613f).toInt())
        paramsImage.gravity = Gravity.CENTER_VERTICAL
        return paramsImage
    }
    /**
     * Gives a square for the count text: half of icon_size minus 10dp on each side. For example
     * 120px at density 3.0 gives 60 - 30 = 30px. Gravity CENTER puts it over the middle of the
     * card image in the FrameLayout.
     */
    private fun getNumberOfCardsParams(): FrameLayout.LayoutParams {
        val paramsText = FrameLayout.LayoutParams(
            context.resources.getDimension(R.dimen.icon_size).toInt()/2-getPx(10),
            context.resources.getDimension(R.dimen.icon_size).toInt()/2-getPx(10))
        paramsText.gravity = Gravity.CENTER
        return paramsText
    }
    /**
     * Builds the local player's corner above aboveId. It makes a FrameLayout badge holding a card
     * back and a count, a circular avatar at the badge's end, and a timer ring with the same size
     * and rules as the avatar, so the ring overlays it. The timer goes to the observer under
     * playerIndex opponentsCount, while addIconNumberCard uses each opponent's own i.
     */
    fun addMyNickIcon(opponentsCount:Int,aboveId:Int,botGame:Boolean) {
        val numberOfPlayerCardsL = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        val cardCountLayout = FrameLayout(context)
        cardCountLayout.id = View.generateViewId()
        val paramsImage = getSmallCardParams()
        val deckImage = ImageView(context).apply {
            // The target width and height passed to the decoder come from the badge image params,
            // so the bitmap is requested at badge size.
            setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(resources, ShopHelper.getCardBack(cardBack), paramsImage.width, paramsImage.height))
            this.id = View.generateViewId()
            layoutParams = paramsImage
        }
        val paramsText = getNumberOfCardsParams()

        val text = TextView(context)
        text.id = View.generateViewId()
        text.setBackgroundResource(R.drawable.bg_number_of_cards)
        // The count starts at "0". This TextView reaches the observer through onMyIconNameAdded,
        // and that is the only way the rest of the code can reach it to update the count.
        text.text = "0"
        text.gravity = Gravity.CENTER
        text.setTextColor(ContextCompat.getColor(context,R.color.white))
        text.layoutParams = paramsText

        // The text is added after the image, so in the FrameLayout it draws on top of the card
        // back.
        cardCountLayout.addView(deckImage,paramsImage)
        cardCountLayout.addView(text, paramsText)
        val iconParams = RelativeLayout.LayoutParams(context.resources.getDimension(R.dimen.icon_size).toInt(),context.resources.getDimension(R.dimen.icon_size).toInt())
        iconParams.addRule(RelativeLayout.ABOVE, aboveId)
        iconParams.bottomMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        iconParams.leftMargin=context.resources.getDimension(R.dimen.small_margin).toInt()

        // The rule references cardCountLayout's id, so the observer must put both views in the
        // same RelativeLayout.
        iconParams.addRule(RelativeLayout.END_OF, cardCountLayout.id)
        val icon = CircleImageView(context).apply {
            this.id = View.generateViewId()
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            borderWidth = getPx(2)
            borderColor = ContextCompat.getColor(context, R.color.shadow)
            layoutParams = iconParams
        }

        // The badge's top and bottom are pinned to the avatar's, so the wrap-content badge takes
        // the avatar's height and lines up with it beside the parent start.
        numberOfPlayerCardsL.addRule(RelativeLayout.ALIGN_PARENT_START)
        numberOfPlayerCardsL.addRule(RelativeLayout.ALIGN_TOP,icon.id)
        numberOfPlayerCardsL.addRule(RelativeLayout.ALIGN_BOTTOM,icon.id)
        numberOfPlayerCardsL.leftMargin = getPx(5)
        // The avatar is END_OF the badge horizontally, and the badge aligns to the avatar
        // vertically. RelativeLayout resolves horizontal and vertical rules separately, so this
        // mutual reference is not a dependency cycle.
        cardCountLayout.layoutParams=numberOfPlayerCardsL
        observer.onMyIconNameAdded(icon, text, cardCountLayout)

        /*********************progress timers*/
        val paramsIcon = RelativeLayout.LayoutParams(
            context.resources.getDimension(R.dimen.icon_size).toInt(),
            context.resources.getDimension(R.dimen.icon_size).toInt())
        paramsIcon.leftMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        paramsIcon.bottomMargin = context.resources.getDimension(R.dimen.small_margin).toInt()
        paramsIcon.addRule(RelativeLayout.ABOVE, aboveId)
        paramsIcon.addRule(RelativeLayout.END_OF, cardCountLayout.id)
        createProgressBar(paramsIcon,opponentsCount)
    }
    /**
     * Builds a hidden chat bubble for player i and gives it to listener, which decides when to
     * show it. Index 0 is anchored to the parent start with the left bubble; any other index goes
     * to the parent end with the right bubble. Take screenWidth 1080 and opponentsCount 3: 1080 /
     * 3 = 360, so the margin is (1080 - 2 × 360) / 2 = 180px. For i == 1 with three opponents, the
     * end margin is half the screen, 540px.
     */
    fun addSpeechBubble(i:Int,opponentsCount:Int,screenWidth: Int, listener:(TextView) -> Unit){
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        if (i==0){
            params.addRule(RelativeLayout.ALIGN_PARENT_START)
            params.marginStart = if (opponentsCount==3) (screenWidth -(opponentsCount-1) * (screenWidth/opponentsCount)) / 2 else
                (screenWidth -(opponentsCount-1) * (screenWidth/opponentsCount)) / 2
        }
        else {
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.marginEnd = if (opponentsCount==3 && i==1) screenWidth /2 else
                (screenWidth -(opponentsCount-1) * (screenWidth/opponentsCount)) / 2
        }
        // The top margin places the bubble below the avatar row: icon_size plus 10dp.
        params.topMargin = context.resources.getDimension(R.dimen.icon_size).toInt()+ getPx(10)
        val chat = TextView(context).apply {
            typeface = ResourcesCompat.getFont(context, R.font.chelsea)
            this.id = View.generateViewId()
            visibility = View.INVISIBLE
            setPadding(getPx(10),getPx(10), getPx(10), getPx(10))
            setBackgroundResource(if (i==0) R.drawable.bg_left_speech_bubble else R.drawable.bg_right_speech_bubble)
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context,R.color.white))
            layoutParams = params
        }
        listener(chat)
    }
    /**
     * Sets up an opponent's seat under its nickname label: the avatar centered below the label, a
     * card-count badge at its start, and a timer ring with the avatar's size and rules. The avatar
     * object comes from the caller and its id is never assigned here. The badge's START_OF and
     * ALIGN_TOP rules use icon.id as it stands, so the caller must have given the avatar an id.
     */
    fun addIconNumberCard(i:Int, icon:CircleImageView, isBotGame:Boolean, nickname: View){
        val paramsIcon = RelativeLayout.LayoutParams(
            context.resources.getDimension(R.dimen.icon_size).toInt(),
            context.resources.getDimension(R.dimen.icon_size).toInt())
        paramsIcon.topMargin=getPx(5)
        paramsIcon.addRule(RelativeLayout.BELOW, nickname.id)
        paramsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val paramsImage = getSmallCardParams()
        val paramsText = getNumberOfCardsParams()

        val numberOfPlayerCardsL = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        // In a bot game the avatar picture is Constants.bots()[i].iconRes, so i must index that
        // list. Otherwise it is the generic person drawable.
        val idResource = if(isBotGame) Constants.bots()[i].iconRes else R.drawable.person
        icon.apply {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(resources, idResource,
                paramsIcon.width, paramsIcon.height))
            // The observer is called inside apply, after the bitmap is set. It receives paramsIcon
            // separately; this method never assigns those params to the icon itself.
            observer.onPlayerIconAdded(i,this,paramsIcon)
        }
        val cardCountLayout = FrameLayout(context)
        cardCountLayout.id = View.generateViewId()
        val img = ImageView(context).apply {
            id = View.generateViewId()
            setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(resources, ShopHelper.getCardBack(cardBack),
                paramsImage.width, paramsImage.height))
            // With adjustViewBounds and CENTER_INSIDE, the card back keeps its proportions inside
            // the small badge box instead of stretching to fill it.
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        img.layoutParams = paramsImage

        val nos = TextView(context).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.bg_number_of_cards)
            text = "0"
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context,R.color.white))
            layoutParams = paramsText
        }
        cardCountLayout.addView(img, paramsImage)
        cardCountLayout.addView(nos, paramsText)
        // The badge sits at the avatar's start with its top aligned to the avatar's top. Then
        // big_margin pushes it down from that line, and the 5dp right margin keeps a gap from the
        // avatar.
        numberOfPlayerCardsL.addRule(RelativeLayout.START_OF, icon.id)
        numberOfPlayerCardsL.addRule(RelativeLayout.ALIGN_TOP, icon.id)
        numberOfPlayerCardsL.rightMargin = getPx(5)
        numberOfPlayerCardsL.topMargin = context.resources.getDimension(R.dimen.big_margin).toInt()
        cardCountLayout.layoutParams = numberOfPlayerCardsL
        observer.onOpponentHandCardViewAdded(i, cardCountLayout, nos)
        
        // These rules copy paramsIcon (size, 5dp top margin, BELOW the nickname, centered), so the
        // ring covers the avatar. Here the timer is reported under the opponent's own index i.
        val paramsProgressBar = RelativeLayout.LayoutParams(
            context.resources.getDimension(R.dimen.icon_size).toInt(),
            context.resources.getDimension(R.dimen.icon_size).toInt())
        paramsProgressBar.topMargin = getPx(5)
        paramsProgressBar.addRule(RelativeLayout.BELOW, nickname.id)
        paramsProgressBar.addRule(RelativeLayout.CENTER_HORIZONTAL)
        createProgressBar(paramsProgressBar,i)
    }
    /**
     * Creates a determinate ring with progress and secondaryProgress both at the maximum of 100.
     * It is drawn with the circular_red drawable in place of the style's bar. Nothing here keeps
     * the bar; the observer receives it with playerIndex.
     */
    private fun createProgressBar(progressParams:ViewGroup.LayoutParams,playerIndex:Int){
        // The horizontal style gives a determinate bar whose drawable can be replaced. The default
        // ProgressBar style is an indeterminate spinner.
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.apply {
            max = 100
            progress = 100
            secondaryProgress = 100
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.circular_red)
            isIndeterminate = false
            layoutParams = progressParams
        }
        observer.onProgressTimerAdded(progressBar,playerIndex)
    }
    /**
     * Builds one opponent's six table cards around a 1×1 px centered view, so the cards on either
     * side meet at the screen's center line. Cards 0–2 show the card back and 3–5 the ace_of_clubs
     * drawable. All start invisible and go to the observer one by one. Then the whole list goes to
     * onFinishedAddingPlayer together with rlp.
     */
    fun addOpponentCards(i:Int, topViewId:Int, rlp:RelativeLayout.LayoutParams) {


        /********* div handPile*/
        val div = View(context)
        div.id = View.generateViewId()
        val paramsD = RelativeLayout.LayoutParams(1,1)
        paramsD.addRule(RelativeLayout.CENTER_HORIZONTAL)
        div.layoutParams = paramsD
        observer.onDivAdded(i,div)
        /******create 6 cards and initialize them*/
        val enemyCardsBig = ArrayList<PlayerCardView>()
        // The list size before each add equals j, which gives this placement. 0 is START_OF div,
        // below topViewId, with a 5dp end margin. 1 is END_OF div with a 5dp start margin. 2 is
        // BELOW card 0 and centered. 3 is START_OF div with a 10dp top margin. 4 is END_OF div
        // with 10dp start and top margins. 5 is BELOW card 0, aligned to card 2's start, with 5dp
        // left and 10dp top margins. As a result, cards 3–5 sit slightly offset over 0–2.
        for (j in 0..5) {
            val p = RelativeLayout.LayoutParams(smallCardWidth,smallCardHeight.toInt())
            p.topMargin= getPx(5)
            // Each card is built with big-card dimensions but laid out with small-card params p.
            val enemyCard: PlayerCardView = if (j>2) {
                PlayerCardView(context, R.drawable.ace_of_clubs, w = bigCardWidth, h = bigCardHeight.toInt())
            } else {
                PlayerCardView(context, ShopHelper.getCardBack(cardBack), w = bigCardWidth, h = bigCardHeight.toInt())
            }

            enemyCard.visibility = View.INVISIBLE
            if(enemyCardsBig.isNotEmpty() && enemyCardsBig.size!=3) {
                if (enemyCardsBig.size == 1 || enemyCardsBig.size == 4) {
                    p.addRule(RelativeLayout.END_OF, div.id)
                    p.addRule(RelativeLayout.BELOW, topViewId)
                    if (enemyCardsBig.size == 1) p.marginStart=getPx(5)
                    else {
                        p.marginStart=getPx(10)
                        p.topMargin=getPx(10)
                    }
                } else {
                    p.addRule(RelativeLayout.BELOW, enemyCardsBig[0].id)
                    if (enemyCardsBig.size == 5) {
                        p.addRule(RelativeLayout.ALIGN_START, enemyCardsBig[2].id)
                        p.leftMargin = getPx(5)
                        p.topMargin = getPx(10)
                    }
                    else p.addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            } else {
                p.apply {
                    addRule(RelativeLayout.START_OF, div.id)
                    addRule(RelativeLayout.BELOW, topViewId)
                    if (enemyCardsBig.isEmpty()) marginEnd=getPx(5)
                    else topMargin = getPx(10)
                }
            }
            enemyCardsBig.add(enemyCard)
            observer.onPlayerCardAdded(i,enemyCard,p)
        }
        observer.onFinishedAddingPlayer(i, enemyCardsBig, rlp)
    }
    /**
     * Attaches a LayoutDoneObserver to every card in playerCards. When a card reports layout, a
     * copy is built from its res and original coordinates with small-card params. The copy is
     * added through onCardAdded, brought to the front, and passed to moveCardToOutside. Copies
     * collect in a list per map key, in the order the onLayout calls arrive rather than the
     * original order.
     */
    fun addEnemyViewsIntoRoot(playerCards: HashMap<Int, ArrayList<PlayerCardView>>) {
        var index =0

        playerCards.map { m->
            val newList = ArrayList<PlayerCardView>()
            m.value.forEach {view ->
                view.layoutDoneObserver = object :LayoutDoneObserver{
                    override fun onLayout() {
                        val c = PlayerCardView(context, view.res, w = bigCardWidth, h = bigCardHeight.toInt())
                        val s = RelativeLayout.LayoutParams(smallCardWidth,smallCardHeight.toInt())
                        c.xOriginal = view.xOriginal
                        c.yOriginal = view.yOriginal
                        c.layoutParams = s
                        observer.onCardAdded(c)
                        c.bringToFront()
                        observer.moveCardToOutside(c)
                        newList.add(c)

                        // For a six-card list this fires twice: after the third copy, and after
                        // the sixth with all six copies, each time passing the player key.
                        if (newList.size % 3 ==0) {
                            observer.changePlayerCardImages(m.key,newList)
                            index++
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds the deck stack: a RelativeLayout 20dp smaller than a big card on each axis, placed
     * between aboveId and belowId at the parent end with a 16dp end margin. Inside are a full-size
     * card back at 0.9 alpha and a count square a third of the big card width. For example a width
     * of 261px gives an 87px square and a 201px-wide box at density 3.0.
     */
    fun addDeck(aboveId:Int,belowId:Int){
        val paramsImg = RelativeLayout.LayoutParams(bigCardWidth, bigCardHeight.toInt())
        val paramsNos = RelativeLayout.LayoutParams(bigCardWidth/3, bigCardWidth/3)
        val deckLayout = RelativeLayout(context)
        deckLayout.id = View.generateViewId()
        val deckLayoutParams = RelativeLayout.LayoutParams(bigCardWidth - getPx(20), bigCardHeight.toInt() - getPx(20))
        deckLayoutParams.addRule(RelativeLayout.ABOVE, aboveId)
        deckLayoutParams.addRule(RelativeLayout.BELOW, belowId)
        deckLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        deckLayoutParams.marginEnd = getPx(16)

        val deckImage = ImageView(context).apply {
            setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(resources,
                ShopHelper.getCardBack(cardBack), paramsImg.width, paramsImg.height))
            id = View.generateViewId()
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            alpha = 0.9f
        }

        paramsImg.apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            addRule(RelativeLayout.ALIGN_PARENT_END)
        }
        deckImage.layoutParams = paramsImg


        val textNoc = TextView(context).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.bg_number_of_cards)
            // The initial count is the size of a newly generated deck. The TextView is handed to
            // onDeckViewAdded, where the count can be changed later.
            text = CardLogicHelper.generateRandomDeck().size.toString()
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context,R.color.white))
        }

        paramsNos.addRule(RelativeLayout.CENTER_IN_PARENT)
        textNoc.layoutParams = paramsNos

        deckLayout.apply {
            addView(deckImage, paramsImg)
            addView(textNoc, paramsNos)
            layoutParams = deckLayoutParams
        }
        observer.onDeckViewAdded(deckLayout,textNoc)
    }

    /**
     * Builds the discard-pile view: an invisible big card showing card_back, centered horizontally
     * between aboveId and belowId. The observer decides when to reveal it.
     */
    fun addCardToPile(aboveId:Int,belowId:Int){
        val pileParams =
            RelativeLayout.LayoutParams(bigCardWidth, bigCardHeight.toInt())
        val pile = PlayerCardView(context, R.drawable.card_back, w = bigCardWidth, h = bigCardHeight.toInt())
        pileParams.addRule(RelativeLayout.ABOVE, aboveId)
        pileParams.addRule(RelativeLayout.BELOW, belowId)
        pileParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        pile.visibility = View.INVISIBLE
        pile.layoutParams = pileParams
        observer.onPileViewAdded(pile)

    }
    /**
     * Builds the local player's cards in three steps: an invisible hand-pile anchor above
     * bottomLayoutId, three hand cards, then six table cards above that anchor, and finally
     * onFinishAddingMyCards. The order matters because the table cards point at myHandPile.id, and
     * each later card points at an earlier card's id.
     */
    fun addMyCards(bottomLayoutId:Int) {
        /****my handPile*********/
        val myHandCard = ArrayList<PlayerCardView>()
        val myHandPile = View(context)
        myHandPile.id = View.generateViewId()
        val handPileParams = RelativeLayout.LayoutParams(bigCardWidth, bigCardHeight.toInt())
        handPileParams.addRule(RelativeLayout.ABOVE, bottomLayoutId)
        handPileParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        myHandPile.layoutParams = handPileParams
        myHandPile.visibility = View.INVISIBLE
        observer.onViewAdded(myHandPile)
        /******create my 3 cards and initialize them*/
        for (k in 0..2) {
            val myCard = RelativeLayout.LayoutParams(bigCardWidth, bigCardHeight.toInt())
            myCard.addRule(RelativeLayout.ABOVE, bottomLayoutId)
            val handCard: PlayerCardView = if (k>2) {
                PlayerCardView(context, 0, w = bigCardWidth, h = bigCardHeight.toInt())
            } else {
                PlayerCardView(context, ShopHelper.getCardBack(cardBack), w = bigCardWidth, h = bigCardHeight.toInt())
            }
            handCard.tag = "hand_card"
            handCard.visibility = View.INVISIBLE
            if (k == 0) myCard.addRule(RelativeLayout.CENTER_HORIZONTAL)
            else if (k == 1) {
                myCard.addRule(RelativeLayout.ALIGN_START, myHandCard[0].id)
                myCard.marginStart=context.resources.getDimension(R.dimen.my_card_spacing).toInt()
            } else {
                handCard.tag = "first_card"
                myCard.addRule(RelativeLayout.ALIGN_END,myHandCard[0].id)
                myCard.marginEnd=context.resources.getDimension(R.dimen.my_card_spacing).toInt()
            }
            handCard.layoutParams = myCard
            myHandCard.add(handCard)
            observer.onMyCardAdded(handCard)
        }

        /****6 my cards -table cards********/

        val myTableCards = ArrayList<PlayerCardView>()
        // Placement traced by index. 0 sits above the hand pile, centered. 1 is END_OF card 0 with
        // a 10dp left margin. 2 is START_OF card 0 with a 10dp right margin. 3 aligns to card 0's
        // start with a 5dp left margin. 4 is END_OF card 0 with a 15dp left margin. 5 is START_OF
        // card 0 with a 5dp right margin. All of them are bottom-aligned to card 0, and 3–5 also
        // get a 5dp bottom margin, so they sit raised and shifted over 0–2.
        for (i in 0..5) {
            val myCardParam = RelativeLayout.LayoutParams(smallCardWidth, smallCardHeight.toInt())
            val myTableCard = PlayerCardView(context, R.drawable.ace_of_clubs, w = bigCardWidth, h = bigCardHeight.toInt())
            // The card's own size fields hold big-card values, while its layout params use the
            // small size.
            myTableCard.cardWidth = bigCardWidth.toFloat()
            myTableCard.cardHeight = bigCardHeight
            myTableCard.isTableCard = true
            myTableCard.setMoveable(true)

            myTableCard.visibility = View.INVISIBLE
            if (i==0 || myTableCards.size==3) {
                myCardParam.addRule(RelativeLayout.ABOVE, myHandPile.id)
                if (i==0) myCardParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
                if (myTableCards.size==3){
                    myCardParam.addRule(RelativeLayout.ALIGN_START, myTableCards[0].id)
                    myCardParam.addRule(RelativeLayout.ALIGN_BOTTOM, myTableCards[0].id)
                }
            } else if (i==1 || myTableCards.size==4) {
                myCardParam.addRule(RelativeLayout.END_OF, myTableCards[0].id)
                myCardParam.addRule(RelativeLayout.ALIGN_BOTTOM, myTableCards[0].id)
                if (i==1) myCardParam.leftMargin=getPx(10)
            } else {
                myCardParam.addRule(RelativeLayout.START_OF, myTableCards[0].id)
                myCardParam.addRule(RelativeLayout.ALIGN_BOTTOM, myTableCards[0].id)
                if (i<3) myCardParam.rightMargin=getPx(10)
            }
            if (i>2){
                if (i==3) myCardParam.leftMargin = getPx(5)
                if (i==4) myCardParam.leftMargin = getPx(15)
                if (i==5) myCardParam.rightMargin = getPx(5)
                myCardParam.bottomMargin = getPx(5)
            }
            myTableCard.layoutParams = myCardParam
            myTableCards.add(myTableCard)
            observer.onMyTableCardAdded(myTableCard)

        }
        observer.onFinishAddingMyCards()
    }
    /**
     * Creates a visible card for cardValue, sized as a big card, using the image from
     * CardLogicHelper.getRes. myCardToHand makes the card movable. initialCard makes it movable
     * and copies originalCoord, which defaults to 0,0. opponentCardToHand swaps the image to the
     * card back but keeps cardValue, and tags it "init" when isInitial is set. Any other event
     * type leaves the card face-up and not movable.
     */
    fun createCard(cardValue:Int,eventType: CardEventType,
                   playerIndex: Int = 0, isInitial: Boolean = false, originalCoord: PointF = PointF()){
        val cardParams = RelativeLayout.LayoutParams(bigCardWidth, bigCardHeight.toInt())
        val newCard = PlayerCardView(context, CardLogicHelper.getRes(cardValue,prefs), w = bigCardWidth, h = bigCardHeight.toInt())
        newCard.cardValue = cardValue
        newCard.visibility = View.VISIBLE
        if(eventType == CardEventType.myCardToHand) newCard.setMoveable(true)
        else if (eventType == CardEventType.initialCard) {
            newCard.setMoveable(true)
            newCard.xOriginal = originalCoord.x
            newCard.yOriginal = originalCoord.y
        }
        else if (eventType == CardEventType.opponentCardToHand) {
            newCard.setRes(ShopHelper.getCardBack(cardBack), w = bigCardWidth, h = bigCardHeight.toInt())
            if (isInitial) newCard.tag="init"
        }
        newCard.layoutParams = cardParams
        observer.onCardAdded(newCard, eventType, playerIndex)
    }
    /**
     * Adds two hidden (GONE) arrow buttons level with the view aboveId: the right one at the
     * parent end and the left one at the parent start. Each sits 10dp in from its edge with a 15dp
     * bottom margin. The right arrow's height is WRAP_CONTENT, while the left arrow is a square of
     * arrow_card_movement_size.
     */
    fun addMyCardMovementArrows(aboveId:Int){
        val arrowRightParams = RelativeLayout.LayoutParams(
            context.resources.getDimension(R.dimen.arrow_card_movement_size).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        val arrowRight = ImageButton(context)
        arrowRight.id = View.generateViewId()
        arrowRight.visibility = View.GONE
        arrowRight.background = null
        arrowRight.setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(arrowRight.resources, R.drawable.arrow_right,
            arrowRightParams.width, arrowRightParams.height))
        arrowRight.adjustViewBounds = true
        arrowRight.scaleType = ImageView.ScaleType.CENTER_INSIDE
        arrowRightParams.addRule(RelativeLayout.ALIGN_BOTTOM, aboveId)
        arrowRightParams.addRule(RelativeLayout.ALIGN_TOP, aboveId)
        arrowRightParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        arrowRightParams.marginEnd = getPx(10)
        arrowRightParams.bottomMargin = getPx(15)
        arrowRight.layoutParams = arrowRightParams
        observer.onRightArrowAdded(arrowRight)

        val arrowLeftParams = RelativeLayout.LayoutParams(
            context.resources.getDimension(R.dimen.arrow_card_movement_size).toInt(),
            context.resources.getDimension(R.dimen.arrow_card_movement_size).toInt())
        val arrowLeft = ImageButton(context)
        arrowLeft.id = View.generateViewId()
        arrowLeft.background = null
        arrowLeft.visibility = View.GONE
        arrowLeft.adjustViewBounds = true
        arrowLeft.scaleType = ImageView.ScaleType.CENTER_INSIDE
        arrowLeft.setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(arrowRight.resources, R.drawable.arrow_left,
            arrowLeftParams.width, arrowLeftParams.height))
        arrowLeftParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        arrowLeftParams.addRule(RelativeLayout.ALIGN_BOTTOM, aboveId)
        arrowLeftParams.addRule(RelativeLayout.ALIGN_TOP, aboveId)
        arrowLeftParams.marginStart = getPx(10)
        arrowLeftParams.bottomMargin = getPx(15)
        arrowLeft.layoutParams = arrowLeftParams
        observer.onLeftArrowAdded(arrowLeft)
    }
    /**
     * Converts a value in sp to whole pixels using the display metrics of the given context, so
     * the user's font scale is included. For example 14sp at a scaled density of 3.0 gives 42px.
     */
    fun Number.spToPx(context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(),
            context.resources.displayMetrics).toInt()
    }
    /**
     * Uses the system Resources instead of context, so it gives the same result for any context
     * and can be called while the size properties above are being initialized.
     */
    fun getPx(dp:Int):Int{
        // The argument is in dp: it is scaled by the system display density, so 10 becomes 30px
        // at density 3.0. The result is truncated, not rounded.
        return ((dp * Resources.getSystem().displayMetrics.density).toInt())
    }
}
