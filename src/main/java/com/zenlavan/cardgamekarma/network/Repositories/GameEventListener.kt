/*
 * Listens for value changes on a database node and turns each non-empty snapshot into a GameEvent,
 * which it pushes into the LiveData given at construction.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.zenlavan.cardgamekarma.network.DtoModels.GameEvent
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class GameEventListener internal constructor(private val liveData: MutableLiveData<GameEvent>) :
    ValueEventListener {

    /**
     * Cancellation is only printed, so observers keep whatever event they last received.
     */
    override fun onCancelled(error: DatabaseError) {
        error.toException().printStackTrace()
    }

    override fun onDataChange(snap: DataSnapshot) {
        // An empty node is skipped rather than posting null over the current event.
        if (snap.value == null) {
            return
        }

        liveData.value = snap.getValue(GameEvent::class.java)
    }

}
