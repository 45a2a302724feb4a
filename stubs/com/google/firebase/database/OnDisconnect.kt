// Stand-in for Firebase Realtime Database's OnDisconnect (not served by any registry here): the
// write is recorded in FirebaseDatabase; this in-memory database never disconnects, so it is not applied.
package com.google.firebase.database

import com.google.android.gms.tasks.Task

class OnDisconnect internal constructor(private val db: FirebaseDatabase, private val path: List<String>) {
    fun setValue(value: Any?): Task<Void?> = db.onDisconnect(path, Nodes.toNode(value))
}
