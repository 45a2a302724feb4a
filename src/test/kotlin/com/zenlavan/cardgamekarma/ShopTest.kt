/*
 * Exercises the shop under Robolectric for a newly signed-up player. Purchases made with coins are
 * checked in the player's database node, chosen items in the default shared preferences, and paid
 * items through BillingClient's test hooks (resetForTests, testPurchase). Screens are reached the
 * way a user taps through them, using AppTest's startApp and follow. rows() forces a tall layout
 * so that every list item exists as a child view before it is searched.
 */
package com.zenlavan.cardgamekarma

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.CreateGameActivity
import com.zenlavan.cardgamekarma.ui.Profile.Achievements
import com.zenlavan.cardgamekarma.ui.Shop.ShopActivity
import com.zenlavan.cardgamekarma.ui.Shop.ShopItemActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ShopTest : AppTest() {
    /**
     * Set in signUp before each test and used to build the player's database paths.
     */
    private lateinit var uid: String
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Signs up as the app's sign-up does (the account, then the player with 5000 coins). */
    @Before
    fun signUp() {
        // Runs before each test, so every test starts from the billing client's reset state.
        BillingClient.resetForTests()
        val auth = FirebaseAuth.getInstance()
        // The sign-up task is not awaited; the idle() below lets it complete before currentUser is
        // read.
        auth.createUserWithEmailAndPassword("ann@example.com", "secret1")
        idle()
        uid = auth.currentUser!!.uid
        // Launched on the main scope so that the following idle() runs it; the repository comes
        // from Koin.
        MainScope().launch { GlobalContext.get().get<UserRepository>().createUser(auth.currentUser!!, "ann") }
        idle()
    }

    /**
     * Returns null when the child is missing or the read callback has not run by the end of
     * idle().
     */
    private fun player(child: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference("players/$uid/$child").addListenerForSingleValueEvent(
            object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        idle()
        return value
    }

    /** The rows of the screen's list, all laid out. */
    private fun rows(screen: Activity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // An exact 1080 × 20000 size is tall enough that the RecyclerView creates a child for
        // every item instead of only the ones on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Rows that are not VISIBLE are left out, which is how a hidden row disappears from the
        // results.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
    }

    private fun text(row: View) = row.findViewById<TextView>(R.id.text).text.toString()
    /**
     * Throws NoSuchElementException when no visible row starts with `start`.
     */
    private fun row(screen: Activity, start: String) = rows(screen).first { text(it).startsWith(start) }

    private fun shop(): ShopActivity {
        val landing = startApp()
        landing.findViewById<View>(R.id.shop).performClick()
        return follow(landing, ShopActivity::class.java)
    }

    /** Shop -> the page of the row [title]. */
    private fun page(title: String): ShopItemActivity {
        val shop = shop()
        row(shop, title).performClick()
        return follow(shop, ShopItemActivity::class.java).also { idle() }
    }

    /** Landing -> play offline -> create (two players) -> the game, dealt. */
    private fun offlineGame(): GameActivity {
        val landing = startApp()
        landing.findViewById<View>(R.id.play_offline).performClick()
        val create = follow(landing, CreateGameActivity::class.java)
        create.findViewById<View>(R.id.create_game).performClick()
        // The long idle gives the offline game time to deal before the tests look at the cards.
        return follow(create, GameActivity::class.java).also { idle(3000) }
    }

    /**
     * Null when no dialog has been shown or the latest one has no title view.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title)?.text?.toString()

    // the shop's rows, in order
    @Test
    fun shopListsCoinsSkinsTablesBacksAndRemoveAds() {
        assertEquals(listOf("Coins", "Card skins", "Table skins", "Card backs", "Remove ads"), rows(shop()).map { text(it) })
    }

    // an item bought with coins
    @Test
    fun cardBackBoughtWithCoinsIsOwnedAndUsedInTheGame() {
        val page = page("Card backs")
        assertEquals("Dotted red for 1000 Coins", text(row(page, "Dotted red")))
        row(page, "Dotted red").findViewById<Button>(R.id.buy).performClick()
        idle()
        // 5000 − 1000 for the card back; it is stored as owned item 1.
        assertEquals(4000L, player("coins"))
        assertEquals(listOf(1L), player("ownedCardBacks"))
        assertEquals("Item purchased", dialogText())
        val check = row(page, "Dotted red").findViewById<CheckBox>(R.id.check)
        // Once the item is owned, its buy button is hidden and only the check box is left.
        assertEquals(View.GONE, row(page, "Dotted red").findViewById<View>(R.id.buy).visibility)
        check.performClick()
        // Checking the box stores the item's index as the selected card back.
        assertEquals(1, prefs.getInt("selectedCardBack", 0))
        // the game deals my face-down cards with that back
        val game = offlineGame()
        assertEquals(R.drawable.carback5, game.myCardsOnTheTable[0].res)
    }

    // checking an owned item stores the choice, and every screen's background follows the table skin
    @Test
    fun ownedTableChosenBecomesTheBackground() {
        var page = page("Table skins")
        row(page, "Birch").findViewById<Button>(R.id.buy).performClick()
        idle()
        // Birch costs all 5000 coins, leaving 0.
        assertEquals(0L, player("coins"))
        assertEquals(listOf(1L), player("ownedTables"))
        row(page, "Birch").findViewById<CheckBox>(R.id.check).performClick()
        assertEquals(1, prefs.getInt("selectedTableSkin", 0))
        // Choosing Birch leaves Dark wood unchecked.
        assertFalse(row(page, "Dark wood").findViewById<CheckBox>(R.id.check).isChecked)
        // the list read back from the database marks it owned and chosen next time
        page = page("Table skins")
        assertTrue(row(page, "Birch").findViewById<CheckBox>(R.id.check).isChecked)
        val bg = (startApp().findViewById<ImageView>(R.id.bg).drawable as BitmapDrawable).bitmap
        assertEquals(R.drawable.wood_texture3, shadowOf(bg).createdFromResId)
    }

    @Test
    fun withoutEnoughCoinsTheLackOfCoinsDialogOpensTheCoinsPage() {
        val page = page("Table skins")
        // Oak costs more than the 5000 coins the player has.
        row(page, "Oak").findViewById<Button>(R.id.buy).performClick()
        idle()
        assertEquals("You don't have enough coins", dialogText())
        assertEquals(5000L, player("coins"))
        // A refused purchase writes nothing: the coins stay at 5000 and no owned-tables list is
        // created.
        assertNull(player("ownedTables"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val coins = follow(page, ShopItemActivity::class.java)
        assertEquals("Coins", coins.intent.getStringExtra("type"))
    }

    // coin packs are paid through Play Billing
    @Test
    fun coinPackIsUnpaidUntilTheStandInIsPaid() {
        val page = page("Coins")
        idle()
        assertEquals(7, rows(page).size)
        assertEquals("300 Coins for ", text(row(page, "300 Coins"))) // the pack's billing details came
        row(page, "300 Coins").findViewById<Button>(R.id.buy).performClick()
        idle()
        // Tapping buy on a coin pack changes nothing by itself: no coins and no dialog until the
        // purchase is reported.
        assertEquals(5000L, player("coins"))
        assertNull(ShadowDialog.getLatestDialog())
        // Reports a completed purchase of the product "coins300"; the app adds 300 coins, 5000 →
        // 5300, and shows a confirmation.
        BillingClient.testPurchase("coins300")
        idle()
        assertEquals(5300L, player("coins"))
        assertEquals(" + 300 coins", dialogText())
    }

    // remove ads is paid through Play Billing
    @Test
    fun removeAdsIsUnpaidUntilTheStandInIsPaid() {
        val shop = shop()
        row(shop, "Remove ads").performClick()
        idle()
        // The "ads" preference defaults to true and is still true after only opening the row.
        assertTrue(prefs.getBoolean("ads", true))
        BillingClient.testPurchase("no_ads")
        idle()
        assertEquals("Ads removed", dialogText())
        assertFalse(prefs.getBoolean("ads", true))
        assertEquals(false, player("ads"))
        assertEquals(View.GONE, startApp().findViewById<View>(R.id.adView).visibility)
        // Once ads are removed, the Remove ads row is no longer among the visible rows, so Card
        // backs is last.
        assertEquals("Card backs", text(rows(shop()).last()))
    }

    // no rewarded video ad is offered for coins
    @Test
    fun noRewardedVideoRowAndNoCoinsWithoutAnAd() {
        val page = page("Coins")
        assertTrue(rows(page).none { it.findViewById<Button>(R.id.buy).text == "Watch" })
        // Waits a while to show that no coins arrive without an ad being watched.
        idle(1000)
        assertEquals(5000L, player("coins"))
    }

    // Play Games achievements without a signed-in account
    @Test
    fun gamesPlayedAndWonWithoutAPlayGamesAccountSendNothingAndDoNotFail() {
        val game = offlineGame()
        // No Play Games account is signed in, so achievement updates have nowhere to go.
        assertNull(GlobalContext.get().get<Achievements>().account)
        // my last card gone: the controller declares me the winner
        val controller = game.controller
        // Emptying my cards and asking the controller to check for a winner ends the game with me
        // as the winner, without failing on the missing account.
        controller.playerCards[controller.myIndex]!!.clear()
        controller.checkIfWinner(controller.myIndex)
        idle()
        assertEquals("ann", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.winner_name).text)
    }
}
