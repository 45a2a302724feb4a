/*
 * Turns game invitations into notifications while no game is running, and keeps this user's online
 * presence cleared whenever the connection drops. onCreate starts the repository's invite
 * observer, subscribes to Invitation events on RxBus and attaches a listener to Firebase's
 * .info/connected path. onDestroy tears all three down, so the repository, the preferences and the
 * listener references are the state the two methods share.
 */
package com.zenlavan.cardgamekarma.network.services

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder

import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto
import com.zenlavan.cardgamekarma.network.DtoModels.Invitation
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.utils.Constants
import com.zenlavan.cardgamekarma.utils.NotificationUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import io.reactivex.disposables.Disposable

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class GameInviteService : Service(), KoinComponent {
    val repo : UserRepository by inject()
    val prefs : SharedPreferences by inject()

    private lateinit var connectedRef: DatabaseReference
    private var connectedListener : ValueEventListener? = null
    private var invitationSubscription : Disposable? = null


    override fun onCreate() {
        super.onCreate()
        // The repository's invite observer starts only when myUid() returns something other than
        // the literal "you"; the RxBus subscription below is made either way.
        if(Constants.myUid() != "you"){
            repo.observeInvites()
        }

        invitationSubscription = RxBus.listen(Invitation::class.java).subscribe(
            { invitation ->
                run {
                    // A missing GAME_IN_PROGRESS preference counts as no game, so invitations
                    // notify by default; an invitation with an empty gameId gets no notification
                    // and is not removed.
                    if (!prefs.getBoolean(Constants.GAME_IN_PROGRESS, false) && invitation.gameId.isNotEmpty()) {
                        // The stored invitation is removed before the notification is posted,
                        // whatever the user later does with it.
                        repo.removeInvitation()
                        NotificationUtils.setNotification(
                            this@GameInviteService,
                            getString(R.string.game_invitation),
                            GameDto().also {
                                it.gameId = invitation.gameId
                            },
                            "${invitation.name} ${getString(R.string.invited_you_to_play)}"
                        )
                    }
                }
            },
            { throwable -> run {throwable.printStackTrace()} }
        )

        // connectedRef and connectedListener are assigned only in this branch, so onDestroy checks
        // connectedListener before it touches the lateinit connectedRef.
        if (FirebaseAuth.getInstance().currentUser != null) {// set a disconnection handler on the connectedUser data path
            val myConnectionsRef = repo.database.child("onlineUsers").child(Constants.myUid())

            connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected")
            connectedListener = connectedRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val connected = snapshot.getValue(Boolean::class.java)!!
                    // Firebase runs onDisconnect operations once per lost connection, so removing
                    // this user's onlineUsers entry is armed again each time the client reports
                    // that it has reconnected.
                    if (connected) {
                        // Remove this device when it disconnects
                        myConnectionsRef.onDisconnect().setValue(null)
                    }
                }

                override fun onCancelled(error: DatabaseError) {

                }
            })
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops invitation notifications after the service ends; the invitation and
        // .info/connected listeners added in onCreate are removed with it.
        invitationSubscription?.dispose()
        repo.removeAllListeners()
        connectedListener?.let { connectedRef.removeEventListener(it) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and its registrations again.
        return START_STICKY
    }
}
