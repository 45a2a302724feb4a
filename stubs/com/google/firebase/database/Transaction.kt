// Stand-in for Firebase Realtime Database's Transaction (not served by any registry here): the
// handler FirebaseDatabase runs on a node's current data (see FirebaseDatabase.transaction).
package com.google.firebase.database

class Transaction private constructor() {
    interface Handler {
        fun doTransaction(currentData: MutableData): Result

        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    class Result internal constructor(internal val data: MutableData)

    companion object {
        @JvmStatic
        fun success(resultData: MutableData): Result = Result(resultData)
    }
}
