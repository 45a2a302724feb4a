/*
 * Firebase listener that maps a node into a Speech and posts it to LiveData whenever the node
 * holds a value.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import androidx.lifecycle.MutableLiveData
import com.zenlavan.cardgamekarma.network.DtoModels.Speech
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class SpeechListener(private val liveData: MutableLiveData<Speech>) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        // Cancellation is only logged, so observers keep the last Speech.
        error.toException().printStackTrace()
    }

    override fun onDataChange(snap: DataSnapshot) {
        if (snap.value != null) {
            liveData.value = snap.getValue(Speech::class.java)
        }
    }
}
