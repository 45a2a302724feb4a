/*
 * Drives the friends features through the real screens, on top of the Firebase database and auth
 * that AppTest resets before each test. Accounts are made with signUp, friend lists are written
 * straight into the database, and then the landing screen, friends list, search, invitation popup
 * and GameInviteService are used as a user would. read registers a one-shot listener and idles the
 * main looper so the callback lands before it returns, and waitFor covers work that finishes on
 * background threads. Rows are checked by forcing a layout of the RecyclerView, and messages by
 * the last snackbar text in the view tree.
 */
package com.zenlavan.cardgamekarma

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zenlavan.cardgamekarma.Dialogs.JoinGameDialog
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.databinding.ItemFriendBinding
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.DtoModels.Invitation
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.network.services.GameInviteService
import com.zenlavan.cardgamekarma.ui.CreateGameActivity
import com.zenlavan.cardgamekarma.ui.Friends.FriendsAdapter
import com.zenlavan.cardgamekarma.ui.Friends.FriendsActivity
import com.zenlavan.cardgamekarma.ui.Friends.FriendsFragment
import com.zenlavan.cardgamekarma.ui.Friends.FriendsInvitationActivity
import com.zenlavan.cardgamekarma.utils.Constants
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class FriendsTest : AppTest() {
    private val db get() = FirebaseDatabase.getInstance().reference
    /**
     * Robolectric's shadow of the system NotificationManager. Because this is a getter, each read
     * returns the notifications posted so far.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Signs up as the app's sign-up does (the account, then the player record); stays signed in. */
    private fun signUp(nick: String): String {
        // Task.result throws if the task has not completed, so the sign-up must finish
        // synchronously here. The uid it returns is what the tests key every database path by.
        val user = FirebaseAuth.getInstance().createUserWithEmailAndPassword("$nick@mail.com", "secret1").result.user!!
        // createUser is a suspend call launched on the main dispatcher, so it is only queued; the
        // idle() below runs it before the uid is returned.
        MainScope().launch { UserRepository().createUser(user, nick) }
        idle()
        return user.uid
    }

    /** Bob, Anna, Andy have accounts; I sign up last, with Bob as my friend. Returns (me, bob). */
    private fun players(): Pair<String, String> {
        val bob = signUp("Bob")
        signUp("Anna")
        signUp("Andy")
        // Each sign-up leaves its account signed in, so this one comes last to make the app run as
        // this player.
        val me = signUp("Me")
        // A Kotlin list is stored under index keys, so this friend list holds exactly one uid.
        db.child("players/$me/friends").setValue(listOf(bob))
        return me to bob
    }

    private fun read(path: String): Any? {
        // Stays null when the callback has not fired by the end of idle() or when the read is
        // cancelled, so null is also the answer for a path that was never delivered.
        var value: Any? = null
        db.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return value
    }

    /** Idles the main looper until [done] holds (work also runs on background threads). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 200 rounds, each moving the looper clock on by 50 ms and sleeping 5 ms of real
        // time, which is about 10 s of looper time. If done() already holds on the first check,
        // nothing is idled.
        repeat(200) { if (done()) return; idle(50); Thread.sleep(5) }
        throw AssertionError("timed out waiting for $what")
    }

    /** The rows of the friends list under [root], laid out. */
    private fun rows(root: View): List<ItemFriendBinding> {
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        // An exact 1080 by 20000 size gives the list room to lay out a child for every friend.
        // Without it, childCount would only count rows that fit on a screen, or none if no layout
        // ran.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { ItemFriendBinding.bind(list.getChildAt(it)) }
    }

    private fun names(root: View) = rows(root).map { it.friendNickname.text.toString() }
    private fun press(root: View, name: String) {
        // first throws when no row shows that nickname, which fails the test. The same button adds
        // a friend on the friends screen and invites one from a game, as the tests below show.
        rows(root).first { it.friendNickname.text.toString() == name }.addFriend.performClick()
        // Half a second of looper time lets the click's database write and its snackbar happen.
        idle(500)
    }

    /** The text of the last snackbar shown under [root]. */
    private fun snack(root: View): String? {
        // Depth-first over the whole tree, collecting the text of every view with the snackbar
        // text id.
        fun all(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
            else if (v.id == R.id.snackbar_text) listOf((v as TextView).text.toString()) else emptyList()
        // The last match in tree order is taken as the most recent snackbar.
        return all(root).lastOrNull()
    }

    private fun search(screen: Activity, text: String) {
        val item = screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.m_search)
        // The item is expanded first so its SearchView is in place; setQuery with submit true then
        // fires the submit as the keyboard's search key would.
        item.expandActionView()
        (item.actionView as SearchView).setQuery(text, true)
        idle()
    }

    private fun friendsScreen(): FriendsActivity {
        val landing = startApp()
        landing.findViewById<View>(R.id.friends).performClick()
        return follow(landing, FriendsActivity::class.java)
    }

    @Test
    fun friendListSearchAndAdd() {
        players()
        val screen = friendsScreen()
        val root = screen.window.decorView
        assertEquals(listOf("Bob"), names(root))
        search(screen, "An")
        // Andy comes before Anna even though Anna signed up first.
        assertEquals(listOf("Andy", "Anna"), names(root))
        press(root, "Anna")
        assertEquals("Friend added", snack(root))
        // After the add, the list shows friends again, with the new one after the old.
        assertEquals(listOf("Bob", "Anna"), names(root))
    }

    @Test
    fun searchOnTheFriendsScreenOpenedOfflineOnlyTellsTheNetworkIsOff() {
        players()
        val landing = startApp()
        // Makes ConnectivityManager report no active network. It is set after the landing screen
        // has started but before the friends screen opens.
        shadowOf(landing.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        landing.findViewById<View>(R.id.friends).performClick()
        val screen = follow(landing, FriendsActivity::class.java)
        search(screen, "An")
        assertEquals("Network not available", snack(screen.window.decorView))
    }

    @Test
    fun rotatedFriendScreensShowOneListWithEachFriendOnce() {
        players()
        startApp()
        for (type in listOf(FriendsInvitationActivity::class.java, FriendsActivity::class.java)) {
            // recreate() rebuilds the activity as a rotation does; both screens that host
            // FriendsFragment are covered.
            val screen = open(type, Intent(RuntimeEnvironment.getApplication(), type)).recreate().get()
            idle()
            val lists = screen.supportFragmentManager.fragments.filterIsInstance<FriendsFragment>()
            // Exactly one fragment after re-creation: a second list added on re-creation would
            // fail this.
            assertEquals(1, lists.size)
            assertEquals(listOf("Bob"), names(lists[0].requireView()))
        }
    }

    @Test
    fun addingYourselfOrAFriendAgainOnlyShowsItsMessage() {
        val (me, bob) = players()
        val screen = friendsScreen()
        val root = screen.window.decorView
        // Lower-case "me" still finds the nickname "Me".
        search(screen, "me")
        press(root, "Me")
        assertEquals("You can't add yourself", snack(root))
        search(screen, "bo")
        press(root, "Bob")
        assertEquals("This player is already your friend", snack(root))
        // The stored friend list is unchanged, so neither press wrote to the database.
        assertEquals(listOf(bob), read("players/$me/friends"))
    }

    @Test
    fun inviteFromAnOnlineGame() {
        val (me, bob) = players()
        val landing = startApp()
        landing.findViewById<View>(R.id.play_online).performClick()
        idle()
        val search = ShadowDialog.getLatestDialog() as JoinGameDialog.CustomDialog
        // The dialog's button starts CreateGameActivity from the landing activity, which is why it
        // is followed from landing.
        search.findViewById<View>(R.id.join_game).performClick()
        val create = follow(landing, CreateGameActivity::class.java)
        create.findViewById<View>(R.id.two).performClick()
        create.findViewById<View>(R.id.create_game).performClick()
        val game = follow(create, GameActivity::class.java)
        val invite = game.findViewById<View>(R.id.invite_friends)
        // The game id and the invite button both arrive asynchronously, so the test waits for both
        // before clicking.
        waitFor("the game") { game.repo.gameId.isNotEmpty() && invite.visibility == View.VISIBLE }
        invite.performClick()
        val friends = follow(game, FriendsActivity::class.java)
        val root = friends.window.decorView
        press(root, "Bob")
        assertEquals("Player invited", snack(root))
        // The invitation is written under the invited player's record, with the game id and the
        // inviter's uid.
        assertEquals(game.repo.gameId, read("players/$bob/invitation/gameId"))
        assertEquals(me, read("players/$bob/invitation/playerId"))
        // Bob's app takes the free seat: everyone has joined, so the invitation screen closes
        db.child("openGames/${game.repo.gameId}/playerIds/1 ").setValue(bob)
        waitFor("the screen to close") { friends.isFinishing }
    }

    @Test
    fun invitationNotificationOpensTheGame() {
        val (me, bob) = players()
        // push() yields a fresh unique key to use as the game id.
        val gameId = db.child("openGames").push().key!!
        db.child("openGames/$gameId").setValue(GameDto(playerIds = hashMapOf("0 " to bob),
            playerNicks = hashMapOf("0 " to "Bob"), totalPlayers = 2, bet = 100, timestamp = System.currentTimeMillis()))
        val landing = startApp()
        // The landing screen starts GameInviteService, but Robolectric only records that start, so
        // the service is built and started by hand below.
        assertEquals(GameInviteService::class.java.name, shadowOf(landing).nextStartedService.component?.className)
        val service = Robolectric.buildService(GameInviteService::class.java).create().startCommand(0, 1)
        // Written after the service has started, so its listener sees the invitation arrive.
        db.child("players/$me/invitation").setValue(Invitation(gameId, bob, "Bob", System.currentTimeMillis()))
        idle()
        // single() fails unless exactly one notification was posted.
        val notification = notifications.single()
        assertEquals("Bob invited you to play", shadowOf(notification).contentText)
        // Once it has notified, the service deletes the invitation from the database.
        assertNull(read("players/$me/invitation"))
        // savedIntent is the intent the notification's PendingIntent would launch; the game is
        // opened with it directly.
        val game = open(GameActivity::class.java, shadowOf(notification.contentIntent).savedIntent).get()
        // The join shows up as this player's uid among the game's seats.
        waitFor("the join") { (read("openGames/$gameId/playerIds") as? Map<*, *>)?.containsValue(me) == true }
        assertEquals(gameId, game.repo.gameId)
        assertTrue(notifications.isEmpty())
        service.destroy()
    }

    @Test
    fun noNotificationDuringAGameOrForAnInvitationWithoutGame() {
        val (me, bob) = players()
        startApp()
        val service = Robolectric.buildService(GameInviteService::class.java).create().startCommand(0, 1)
        // An invitation whose gameId is empty.
        db.child("players/$me/invitation").setValue(Invitation("", bob, "Bob", 1))
        idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // commit() writes synchronously, so the flag is set before the next invitation arrives.
        prefs.edit().putBoolean(Constants.GAME_IN_PROGRESS, true).commit()
        db.child("players/$me/invitation").setValue(Invitation("game1", bob, "Bob", 2))
        idle()
        assertTrue(notifications.isEmpty())
        // Unlike the notified case, this invitation is left in the database.
        assertEquals("game1", read("players/$me/invitation/gameId"))
        service.destroy()
    }

    @Test
    fun invitationPopupListsFriendsAndClosesWhenAllJoined() {
        val (_, bob) = players()
        startApp()
        // The popup is given a game id, and a press writes that id into the friend's invitation.
        val popup = open(FriendsInvitationActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            FriendsInvitationActivity::class.java).putExtra("gameId", "game7")).get()
        val list = (popup.supportFragmentManager.findFragmentByTag("friends") as FriendsFragment).requireView()
        assertEquals(listOf("Bob"), names(list))
        press(list, "Bob")
        assertEquals("game7", read("players/$bob/invitation/gameId"))
        // No idle() follows, so the popup must start finishing as soon as the event is published.
        RxBus.publish(RxBusEvent.AllPlayersJoined(true))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun aRowReusedForAnotherFriendAfterAnInviteOffersTheInviteAgain() {
        val friends = listOf(signUp("Bob"), signUp("Anna"))
        db.child("players/${signUp("Me")}/friends").setValue(friends)
        startApp()
        val popup = open(FriendsInvitationActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            FriendsInvitationActivity::class.java)).get()
        val list = (popup.supportFragmentManager.findFragmentByTag("friends") as FriendsFragment).requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as FriendsAdapter
        // One holder is bound to the first friend, clicked, then bound to the second friend, as a
        // recycled row would be. The button must show again for the second friend.
        val row = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(row, 0)
        row.binding.addFriend.performClick()
        adapter.bindViewHolder(row, 1)
        assertEquals(View.VISIBLE, row.binding.addFriend.visibility)
    }
}
