/*
 * Firebase listener that pushes a node's list of strings into LiveData on each change, and the
 * error message on cancellation.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class ReadyPlayerListener(private val liveData: MutableLiveData<ArrayList<String>>) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        error.toException().printStackTrace()
        // The error goes into the same LiveData as a one-element list.
        liveData.value = arrayListOf(error.message)
    }

    override fun onDataChange(gameSnapshot: DataSnapshot) {
        // A deleted node leaves the last list in place.
        if (gameSnapshot.value != null) {
            liveData.value = gameSnapshot.value as ArrayList<String>
        }
    }
}
