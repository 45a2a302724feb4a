// Stand-in for Firebase Realtime Database's ValueEventListener (not served by any registry here).
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
