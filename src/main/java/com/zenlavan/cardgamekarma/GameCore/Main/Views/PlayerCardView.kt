/*
 * A card image view that the player drags from a home position to a pile location. A press lifts
 * the card, a drag makes it follow the finger, and a release either sends it back home or animates
 * it to pileLocation, depending on how far up it was dragged. Each phase is published on RxBus as
 * a MoveSameCardsEvent, and each release also publishes AddBackToHandEvent or AddToPileEvent. The
 * home position comes from the first layout that yields a nonzero left edge, after which
 * layoutDoneObserver is notified. Touches are ignored until setMoveable(true), and a card sent to
 * the pile clears that flag again.
 */
package com.zenlavan.cardgamekarma.GameCore.Main.Views

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.zenlavan.cardgamekarma.GameCore.Main.States.CardMovementState
import com.zenlavan.cardgamekarma.GameCore.Main.interfaces.LayoutDoneObserver
import com.zenlavan.cardgamekarma.InGameHelpers.Animators.BaseAnimator
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.utils.ScreenUtils

class PlayerCardView : AppCompatImageView {

    /**
     * Drawable resource id of the card face; init decodes from it, and it is 0 until a constructor
     * or setRes sets it.
     */
    var res: Int = 0

    /**
     * Set only by init; while it stays null, onDraw returns right after the normal image drawing.
     */
    private var mRotatedBitmap: Bitmap? = null
    private var mRotation: Float = 0.toFloat()
    private val mMatrix = Matrix()


    /**
     * Size a table card is scaled to when picked up, as a ratio to its laid-out size; for example,
     * cardHeight 300 over a height of 150 gives scaleY 2.
     */
    var cardWidth: Float = 0.toFloat()
    var cardHeight: Float = 0.toFloat()

    /**
     * Home position the card returns to; onLayout sets it once, and the release test in
     * onTouchEvent measures against yOriginal.
     */
    var xOriginal: Float = 0.toFloat()
    var yOriginal: Float = 0.toFloat()

    var isTableCard: Boolean = false
    var isUpsideDown: Boolean = false
    var layoutDoneObserver: LayoutDoneObserver? = null

    /**
     * Destination of cardToPileAnimation; only its x gets a random offset.
     */
    var pileLocation = PointF(0f, 0f)

    /**
     * Converts dp to pixels with the system density and truncates; at density 2.75, 20 dp becomes
     * 55 px.
     */
    fun getPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Runs the long-press runnable on the main thread; up and cancel remove every pending post
     * from it.
     */
    private val cardTouchHandler = Handler(Looper.getMainLooper())
    /**
     * Receives true when a press has been held for one second, and false on every release or
     * cancel.
     */
    var cardLongTouchListener: ((Boolean) -> Unit) = { }
    /**
     * Captures a copy of the down event (the framework recycles the original) so that the
     * long-press broadcast carries the position where the touch began.
     */
    private fun longTouchRunnable(down: MotionEvent): Runnable {
        val event = MotionEvent.obtain(down)
        return Runnable {
            cardLongTouchListener(true)
            RxBus.publish(RxBusEvent.MoveSameCardsEvent(this@PlayerCardView, CardMovementState.down, event))
        }
    }

    /**
     * Replaces the image with a copy sampled to about w by h; unlike the first constructor, it
     * keeps the existing view id.
     */
    fun setRes(res: Int, w: Int, h: Int) {
        this.res = res
        outlineProvider = ViewOutlineProvider.BOUNDS
        setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(resources, res, w, h))
    }

    /**
     * Programmatic card with a fresh id and a sampled bitmap; it skips init, so it has no software
     * layer and no rotated bitmap.
     */
    constructor(context: Context, res: Int, w: Int, h: Int) : super(context) {
        id = View.generateViewId()
        this.res = res
        setImageBitmap(ScreenUtils.decodeSampledBitmapFromResource(resources, res, w, h))
    }

    /**
     * Image-less card that keeps its aspect ratio inside its bounds until an image is set.
     */
    constructor(context: Context) : super(context, null) {

        id = View.generateViewId()
        setAdjustViewBounds(true)
        scaleType = ImageView.ScaleType.CENTER_INSIDE

    }

    /**
     * Used only by the XML constructors; the software layer turns off hardware acceleration for
     * this view.
     */
    private fun init() {
        id = View.generateViewId()
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // With res 0 there is no bitmap yet, so there is nothing to rotate.
        val srcBitmap = BitmapFactory.decodeResource(resources, res) ?: return
        // Rotated copy of the source bitmap
        mMatrix.postRotate(mRotation)
        mRotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, mMatrix, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Offset from the touch's raw screen point to the view's x and y, fixed at press time so a
     * drag keeps the finger at the same spot on the card.
     */
    private var xCoOrdinate: Float = 0.toFloat()
    private var yCoOrdinate: Float = 0.toFloat()
    /**
     * Gate checked first in onTouchEvent; cardToPileAnimation clears it.
     */
    private var isMoveable: Boolean = false
    var cardValue: Int = 0


    fun getXCoOrdinate(): Float {
        return xCoOrdinate
    }

    fun setXCoOrdinate(xCoOrdinate: Float) {
        this.xCoOrdinate = xCoOrdinate
    }

    fun getYCoOrdinate(): Float {
        return yCoOrdinate
    }

    fun setYCoOrdinate(yCoOrdinate: Float) {
        this.yCoOrdinate = yCoOrdinate
    }

    fun isMoveable(): Boolean {
        return isMoveable
    }

    fun setMoveable(moveable: Boolean) {
        isMoveable = moveable
    }


    /**
     * The offset subtracts 20 dp so drags keep the card as high as the lift animation left it;
     * with x 100 and rawX 130, xCoOrdinate is -30, and a drag to rawX 200 puts x at 170.
     */
    fun selectCardAnimation(event: MotionEvent) {
        bringToFront()
        xCoOrdinate = x - event.rawX
        yCoOrdinate = y - event.rawY - getPx(20)
        animate().translationYBy(-getPx(20).toFloat()).setDuration(100).start()

        if (isTableCard) {
            val scaleY = cardHeight / height
            val scaleX = cardWidth / width
            animate().scaleY(scaleY).scaleX(scaleX).setDuration(200).start()
        }
    }

    fun moveCardAnimation(event: MotionEvent) {
        bringToFront()
        // Zero duration makes the card jump to the finger on every move event.
        animate().x(event.rawX + xCoOrdinate).y(event.rawY + yCoOrdinate).setDuration(0).start()
    }

    /**
     * Table cards also lose their pick-up scale, so they land home at their laid-out size.
     */
    fun moveToOriginalPosAnimation() {
        if (isTableCard) {
            animate().scaleY(1f).scaleX(1f).setDuration(200).start()
        }
        animate().x(xOriginal).y(yOriginal).setDuration(200).start()
    }

    fun cardToPileAnimation() {
        animate().y(pileLocation.y).x(pileLocation.x + BaseAnimator.getRandomOffset()).setDuration(200).start()
        // A card sent to the pile no longer reacts to touches.
        isMoveable = false
    }


    /**
     * Tints only when the "shadow_hint" preference is on (default on); SRC_ATOP darkens just the
     * opaque pixels of the card image.
     */
    fun setDarkTint(prefs: SharedPreferences, botGame: Boolean) {
        if (prefs.getBoolean("shadow_hint", true))
            this.setColorFilter(ContextCompat.getColor(context, R.color.transparent_black_darker), PorterDuff.Mode.SRC_ATOP)
    }

    fun clearTint() {
        this.setColorFilter(null)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Returns true even when unmovable, so the touch is consumed rather than passed to views
        // beneath.
        if (!isMoveable) return true
        if (event == null) return true
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                // The long press fires only if no up or cancel arrives within 1000 ms.
                cardTouchHandler.postDelayed(longTouchRunnable(event), 1000L)
                selectCardAnimation(event)
                RxBus.publish(RxBusEvent.MoveSameCardsEvent(this, CardMovementState.down, event))
            }
            MotionEvent.ACTION_MOVE -> {
                moveCardAnimation(event)
                RxBus.publish(RxBusEvent.MoveSameCardsEvent(this, CardMovementState.moving, event))
            }
            MotionEvent.ACTION_UP -> {

                // Drops any pending long press, so a short press never reports true.
                cardTouchHandler.removeCallbacksAndMessages(null)
                // The card goes to the pile only if its dragged top is more than its own height
                // above yOriginal; with yOriginal 1500 and height 200, a top at 1350 returns home,
                // while 1250 goes to the pile.
                if ((yOriginal - this.height) < (event.rawY + yCoOrdinate)) {
                    moveToOriginalPosAnimation()
                    RxBus.publish(RxBusEvent.MoveSameCardsEvent(this, CardMovementState.upBackToHand, event))
                    RxBus.publish(RxBusEvent.AddBackToHandEvent(this))
                } else {
                    cardToPileAnimation()
                    RxBus.publish(RxBusEvent.MoveSameCardsEvent(this, CardMovementState.upToPile, event))
                    RxBus.publish(RxBusEvent.AddToPileEvent(this))
                }
                cardLongTouchListener(false)
                // Up is the only action that reports the event as not handled.
                return false
            }
            MotionEvent.ACTION_CANCEL -> {
                // A gesture taken by a parent ends as a drop short of the pile.
                cardTouchHandler.removeCallbacksAndMessages(null)
                moveToOriginalPosAnimation()
                RxBus.publish(RxBusEvent.MoveSameCardsEvent(this, CardMovementState.upBackToHand, event))
                RxBus.publish(RxBusEvent.AddBackToHandEvent(this))
                cardLongTouchListener(false)
            }
        }
        return true
    }

    /**
     * Global visible bounds, refreshed on every layout; getRect hands out this same instance, so
     * callers always see the latest bounds.
     */
    private val rect = Rect()


    fun getRect(): Rect {
        return rect
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        getGlobalVisibleRect(rect)
        // After the home position is known, later layouts only refresh rect. If the left edge is
        // 0, xOriginal stays 0, so capture and the observer call repeat on the next layout.
        if (xOriginal != 0f)
            return

        if (xOriginal == 0f) xOriginal = rect.left.toFloat()

        // Shifts the window-based top down by the status bar height to match the y values later
        // given to animate().
        if (yOriginal == 0f) yOriginal = rect.top.toFloat() - ScreenUtils.statusBarHeight

        layoutDoneObserver?.onLayout()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mRotatedBitmap == null) return
        canvas?.translate(1f, 1f)
    }

}
