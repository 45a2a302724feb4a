/*
 * Keeps the signed-in player's data in Firebase Realtime Database and mirrors name and photo
 * changes into the Firebase Auth profile. Most calls key on Constants.myUid(). When that uid is
 * "you", several writes are skipped and the readers return fixed defaults. Suspend functions await
 * one-time reads through getSingleValue. observeConnectionState and observeInvites attach
 * long-lived listeners, and the invitation listener forwards each non-null invitation onto RxBus.
 * createUser seeds the players/<uid> node that the other methods read.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import android.content.Context
import android.net.Uri
import android.util.Log
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.network.DtoModels.Invitation
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.ui.Friends.AddFriendModel
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.compressImage
import com.zenlavan.cardgamekarma.utils.setCoins
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import java.util.Locale

class UserRepository : BaseRepository() {

    /**
     * Creates players/<uid> only when no record exists; otherwise it just copies the stored coin
     * balance into prefs. updateNickname then rewrites name and realName from displayName or name,
     * so both fields end up matching the nickname. Example: displayName null and name "Ann" stores
     * name "ann", realName "Ann" and 5000 coins.
     */
    suspend fun createUser(currentUser: FirebaseUser, name: String = "") {
        val user = playerRef(currentUser.uid).getSingleValue()

        if (!user.exists()) {
            val newPlayer = Player()
            newPlayer.name = currentUser.displayName?.toLowerCase(Locale.getDefault()) ?: name.toLowerCase(Locale.ROOT)
            newPlayer.realName = name
            newPlayer.picUrl =  currentUser.photoUrl?.toString() ?: Constants.defaultIconUrl
            newPlayer.coins = 5000
            // The write's Task is not awaited, so createUser can return before the record reaches
            // the server.
            database.child("players").child(currentUser.uid).setValue(newPlayer)

            updateNickname(currentUser.displayName ?: name)

            if (Constants.myUid() != "you") {
                database.child("onlineUsers").child(Constants.myUid()).setValue(true)
            }
        } else {
            val player = user.getValue(Player::class.java)!!
            prefs.setCoins(player.coins)
        }
    }

    /**
     * Uploads the compressed image as <uid>.png, replacing any earlier upload at that path. Only
     * after a successful upload is the download URL fetched and stored both in picUrl and in the
     * Auth profile. Only a success listener is attached to the upload itself.
     */
    fun updatePhoto(url: Uri, context: Context) {
        val storageRef = storage.reference
        val photoRef = storageRef.child("${Constants.myUid()}.png")
        val uploadTask = photoRef.putBytes(url.compressImage(context))
        uploadTask.addOnSuccessListener {
            uploadTask.continueWithTask { photoRef.downloadUrl }.addOnCompleteListener(){
                playerRef(Constants.myUid()).child("picUrl").setValue(it.result.toString())

                val profileUpdates = UserProfileChangeRequest.Builder()
                    .setPhotoUri(it.result)
                    .build()

                FirebaseAuth.getInstance().currentUser?.updateProfile(profileUpdates)
            }
        }
    }

    /**
     * Watches the .info/connected path. On each connect it sets onlineUsers/<uid> to true, and on
     * each disconnect it removes that entry by writing null. getActivePlayers counts exactly these
     * entries.
     */
    fun observeConnectionState() {
        if (Constants.myUid() == "you") { return }
        val con = database.child("onlineUsers").child(Constants.myUid())

        Firebase.database.getReference(".info/connected").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A null snapshot is treated the same as disconnected.
                val connected = snapshot.getValue(Boolean::class.java) ?: false
                if (connected) {
                    con.setValue(true)
                } else {

                    con.setValue(null)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                Log.w(TAG, "Listener was cancelled")
            }
        })
    }

    /**
     * Stores name lowercased with the ROOT locale, so the prefix search in getPlayers matches
     * against lowercase names. realName keeps the original casing for display.
     */
    fun updateNickname(name: String) {
        val userUpdate = UserProfileChangeRequest.Builder()
            .setDisplayName(name)
            .build()

        FirebaseAuth.getInstance().currentUser?.updateProfile(userUpdate)

        playerRef(Constants.myUid()).child("name").setValue(name.toLowerCase(Locale.ROOT))
        playerRef(Constants.myUid()).child("realName").setValue(name)
    }

    /**
     * Removes this player's onlineUsers entry before signing out of Firebase Auth.
     */
    fun logout() {
        setCurrentUserOffline()
        FirebaseAuth.getInstance().signOut()
    }

    fun setCurrentUserOffline() {
        if (Constants.myUid() != "you") {
            database.child("onlineUsers").child(Constants.myUid()).setValue(null)
        }
    }

    /**
     * Reads the list of friend ids, then fetches each player one read at a time. Entries that are
     * not strings, or that point to a missing player, are logged and skipped. Example: ids [a, b]
     * with b's record gone returns only a. A missing friends node gives an empty list.
     */
    suspend fun getMyFriends(): ArrayList<Player> {
        val friendsIds = playerRef(Constants.myUid()).child("friends").getSingleValue()
        val friendsPlayers = arrayListOf<Player>()
        for (friendId in friendsIds.children) {
            try {
                val id = friendId.getValue(String::class.java)!!
                val res = playerRef(id).getSingleValue()
                val player = res.getValue(Player::class.java)!!
                // id is taken from the friends entry rather than from the player record.
                player.id = id
                friendsPlayers.add(player)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return friendsPlayers
    }

    /**
     * Returns at most 10 players ordered by name whose name starts with query. Example: "an" can
     * match "ann" and "andrew". Records that fail to map to Player are skipped.
     */
    suspend fun getPlayers(query: String): ArrayList<Player> {
        // Prefix search: "\uf8ff" closes the range of names starting with query
        val res = database.child("players").orderByChild("name").startAt(query).endAt(query+"\uf8ff").limitToFirst(10).getSingleValue()
        val players = arrayListOf<Player>()
        for (r in res.children) {
            try {
                val player = r.getValue(Player::class.java)!!
                player.id = r.key!!
                players.add(player)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return players
    }

    /**
     * Returns the added friend's Player with a string resource for the message. The Player is null
     * when the friend's record is missing, and on the self and duplicate cases. When there is no
     * friends node yet, it writes a one-element list.
     */
    suspend fun addFriend(model: Player) : AddFriendModel{
        if (model.id == Constants.myUid()) {
            return AddFriendModel(null, R.string.cant_add_yourself)
        }

        val friendRef = playerRef(Constants.myUid()).child("friends")
        val friendsIds = friendRef.getSingleValue()
        val value = friendsIds.value
        if (value == null) {
            database.child("players").child(Constants.myUid()).child("friends").setValue(arrayListOf(model.id))
        } else {
            // The stored array comes back as a list, so it is extended in place and written back
            // whole.
            val friendsList = value as ArrayList<String>
            if (friendsList.contains(model.id)) {
                return AddFriendModel(null, R.string.friend_already_added)
            } else {
                friendsList.add(model.id)
                playerRef(Constants.myUid()).child("friends").setValue(friendsList).getSuccess()
            }
        }
        
        return AddFriendModel(playerRef(model.id).getSingleValue().getValue(Player::class.java), R.string.friend_added)
    }

    /**
     * Clears any pending invitation without awaiting, then writes the new one with the game id,
     * sender uid, nickname and a millisecond timestamp. Returns whatever getSuccess yields for
     * that second write.
     */
    suspend fun inviteFriend(gameId: String, player: Player) : Boolean {
        playerRef(player.id).child("invitation").setValue(null)
        return playerRef(player.id).child("invitation").setValue(Invitation(gameId, Constants.myUid(), Constants.myNickname(), System.currentTimeMillis())).getSuccess()
    }

    fun observeInvites() {
        val invitationListener = object : ValueEventListener {

            // Runs with the current value on attach and again after each change. A null value (no
            // invitation, or one removed by removeInvitation) is ignored, so nothing is published
            // for it.
            override fun onDataChange(gameSnapshot: DataSnapshot) {
                if (gameSnapshot.value == null) {
                    return
                }

                val invitation =
                    gameSnapshot.getValue(Invitation::class.java) ?: Invitation(
                        "",
                        "", ""
                    )

                RxBus.publish(invitation)
            }

            override fun onCancelled(error: DatabaseError) {
                error.toException().printStackTrace()
            }
        }
        playerRef(Constants.myUid()).child("invitation").addValueEventListener(invitationListener)

        // The listener is kept in listeners together with the reference it was attached to.
        listeners.add(ListenerModel(invitationListener, playerRef(Constants.myUid()).child("invitation")))
    }

    fun removeInvitation() {
        playerRef(Constants.myUid()).child("invitation").setValue(null)

    }

    /**
     * Returns 0 for "you", and null when the coins node is absent.
     */
    suspend fun getPlayerCoins(id: String): Long? {
        if (id == "you") { return 0 }

        return playerRef(id).child("coins").getSingleValue().value as Long?
    }

    /**
     * Counts the direct children of onlineUsers and returns the count as text.
     */
    suspend fun getActivePlayers(): String {
        return database.child("onlineUsers").getSingleValue().childrenCount.toString()
    }

    /**
     * Reads the balance and then writes it back with amount added, as two separate steps. Example:
     * 4800 + 200 writes 5000. The returned list is always empty.
     */
    suspend fun addCoins(amount: Long): ArrayList<String> {
        if (Constants.myUid() != "you") {
            val coinCount = coins(Constants.myUid()).getSingleValue().value as Long
            coins(Constants.myUid()).setValue(coinCount + amount)
        }

        return ArrayList()
    }


    fun setNoAds() {
        if (Constants.myUid() != "you") {
            playerRef(Constants.myUid()).child("ads").setValue(false)
        }
    }

    /**
     * ads defaults to true when the node is missing or the uid is "you"; setNoAds is what stores
     * false.
     */
    suspend fun getAds(): Boolean {
        if (Constants.myUid() == "you") { return true }
        return playerRef(Constants.myUid()).child("ads").getSingleValue().value as Boolean? ?: true
    }

    /**
     * type names the owned-goods node, such as ownedCardBacks. Appends goodIndex to that list and
     * deducts price from coins. Example: 5000 coins and price 1200 leaves 3800. The returned list
     * is always empty.
     */
    suspend fun purchaseGood(type: String, goodIndex: Int, price: Long): ArrayList<String> {
        if (Constants.myUid() != "you") {
            val owned = (playerRef(Constants.myUid()).child(type).getSingleValue().value as ArrayList<Int>?) ?: arrayListOf()
            owned.add(goodIndex)
            val coinCount = coins(Constants.myUid()).getSingleValue().value as Long
            coins(Constants.myUid()).setValue(coinCount - price)
            playerRef(Constants.myUid()).child(type).setValue(owned)
        }

        return ArrayList()
    }

    /**
     * Returns an empty list for "you", and null for anyone else whose node is absent.
     * getOwnedCardSkins and getOwnedTables follow the same pattern.
     */
    suspend fun getOwnedCardBacks(): ArrayList<Int>? {
        if (Constants.myUid() == "you") { return ArrayList() }
        return playerRef(Constants.myUid()).child("ownedCardBacks").getSingleValue().value as ArrayList<Int>?
    }

    suspend fun getOwnedCardSkins(): ArrayList<Int>? {
        if (Constants.myUid() == "you") { return ArrayList() }

        return playerRef(Constants.myUid()).child("ownedCardSkins").getSingleValue().value as ArrayList<Int>?
    }

    suspend fun getOwnedTables(): ArrayList<Int>? {
        if (Constants.myUid() == "you") { return ArrayList() }

        return playerRef(Constants.myUid()).child("ownedTables").getSingleValue().value as ArrayList<Int>?
    }
}
