/*
 * Watches one database value and publishes it as a String to LiveData whenever the node changes
 * and is present.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class PlayerTurnListener internal constructor(private val liveData: MutableLiveData<String>) :
    ValueEventListener {

    /**
     * Errors are only logged to the stack trace; no value is posted.
     */
    override fun onCancelled(error: DatabaseError) {
        error.toException().printStackTrace()
    }

    override fun onDataChange(snap: DataSnapshot) {
        // An absent value is ignored, so observers keep the previous string.
        if (snap.value == null) {
            return
        }

        liveData.value = snap.value as String
    }

}
