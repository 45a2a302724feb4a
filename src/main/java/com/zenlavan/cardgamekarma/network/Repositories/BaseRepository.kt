/*
 * Base class for Firebase Realtime Database repositories. It builds child references under
 * "players" and "openGames", wraps one-shot reads and Task results as suspend calls, and runs
 * transactions that commit whatever the caller's lambda leaves in the data. ListenerModel entries
 * kept in listeners pair each listener with its reference, so removeAllListeners can detach them
 * in one pass. The isGameOver flag gates gameRef: once it is set, game lookups return null.
 */
package com.zenlavan.cardgamekarma.network.Repositories

import android.content.SharedPreferences
import android.util.Log
import com.zenlavan.cardgamekarma.GameCore.Main.States.CardState
import com.zenlavan.cardgamekarma.network.DtoModels.Card
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class BaseRepository : KoinComponent {
    fun playerRef(id:String) : DatabaseReference {
        return  database.child("players").child(id)
    }

    fun gamesPlayed(id:String) : DatabaseReference {
        return playerRef(id).child("gamesPlayed")
    }

    fun gamesWon(id:String) : DatabaseReference {
        return playerRef(id).child("gamesWon")
    }

    fun coins(id:String) : DatabaseReference {
        return playerRef(id).child("coins")
    }

    /**
     * Adapts two lambdas to ValueEventListener, so getSingleValue and other callers can pass
     * callbacks inline.
     */
    class FValueEventListener(val onDataChange : (DataSnapshot) -> Unit,val onError : (DatabaseError) -> Unit) : ValueEventListener {
        override fun onDataChange(data: DataSnapshot) {
            onDataChange.invoke(data)
        }

        override fun onCancelled(error: DatabaseError) {
            onError(error)
        }
    }

    val prefs: SharedPreferences by inject()

    var database: DatabaseReference = Firebase.database.reference
    var storage: FirebaseStorage = FirebaseStorage.getInstance()

    var listeners = arrayListOf<ListenerModel>()

    /**
     * Detaches each listener from its reference but leaves the entries in the list. Entries with a
     * null reference are skipped.
     */
    fun removeAllListeners() {
        for (listener in listeners) {
            listener.reference?.removeEventListener(listener.listener)
        }
    }

    companion object {
        const val PAGE_COUNT = 10
    }

    val handler = CoroutineExceptionHandler { _, _ -> }
    val TAG = "GameRepository"

    data class ListenerModel(var listener : ValueEventListener, var reference : DatabaseReference?)


    var isGameOver = false

    /**
     * Turns a single-value read into a coroutine on the main dispatcher. A successful read resumes
     * with the snapshot. A cancelled read resumes with the DatabaseError's exception, so await
     * throws it to the caller.
     */
    suspend fun Query.getSingleValue() : DataSnapshot = CoroutineScope(Dispatchers.Main).async(handler) {
        suspendCoroutine<DataSnapshot> { cont ->
            this@getSingleValue.addListenerForSingleValueEvent(FValueEventListener({
                cont.resume(it)
            },{
                cont.resumeWithException(it.toException())
            }))
        }
    }.await()

    /**
     * Never throws for a failed Task. Success resumes with true and failure with false, so callers
     * branch on the Boolean.
     */
    suspend fun <T> Task<T>.getSuccess() : Boolean = CoroutineScope(Dispatchers.Main).async(handler) {
        suspendCoroutine<Boolean> { cont ->
            addOnSuccessListener {
                cont.resume(true)
            }
            addOnFailureListener {
                cont.resume(false)
            }
        }
    }.await()

    /**
     * Returns null when the game is over or gameId is empty. For example, gameRef("") gives null
     * even while isGameOver is false.
     */
    fun gameRef(gameId: String): DatabaseReference? {
        if (!isGameOver) {
            if (gameId.length > 0) {
                return database.child("openGames").child(gameId)
            }
        }
        return null
    }

    /**
     * The handler never aborts. The listener mutates mutableData and success is returned, so
     * Firebase reruns it on fresh data after a conflict and then commits the listener's changes.
     * onComplete only logs the outcome.
     */
    open fun DatabaseReference.runTransaction(listener:(MutableData) -> Unit) {
        this.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                listener(mutableData)
                return Transaction.success(mutableData)
            }

            override fun onComplete(
                databaseError: DatabaseError?,
                committed: Boolean,
                currentData: DataSnapshot?
            ) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:" + databaseError?.details)
                Log.d(TAG, "postTransaction:commited:" + committed)
            }


        })
    }

    /**
     * Copies only the four known keys, so every other Card field keeps its default. Firebase
     * delivers whole numbers as Long, which is why value goes from Long to Int. A cardState name
     * with no matching enum constant makes first throw NoSuchElementException.
     */
    fun HashMap<String,Any>.cardObject() : Card {
        val card = Card()

        this.map {
            if (it.key == Card.value) {
                card.value = (it.value as Long).toInt()
            }

            if (it.key == Card.cardState) {
                card.cardState = CardState.values().first { x -> x.name == (it.value as String) }
            }

            if (it.key == Card.handCard) {
                card.handCard = it.value as Boolean
            }

            if (it.key == Card.upsideDown) {
                card.upsideDown = it.value as Boolean
            }
        }

        return card
    }
}
