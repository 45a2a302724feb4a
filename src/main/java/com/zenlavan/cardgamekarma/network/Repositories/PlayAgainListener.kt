/*
 * Listens on a database node and pushes its value, cast to a list of strings, into LiveData each
 * time the node changes and holds data.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class PlayAgainListener internal constructor(private val liveData: MutableLiveData<ArrayList<String>>) :
    ValueEventListener {

    /**
     * Errors are only printed; nothing is posted.
     */
    override fun onCancelled(error: DatabaseError) {
        error.toException().printStackTrace()
    }

    override fun onDataChange(snap: DataSnapshot) {
        // A missing node leaves the last list in place instead of posting null.
        if (snap.value == null) {
            return
        }

        liveData.value = snap.value as ArrayList<String>
    }

}
