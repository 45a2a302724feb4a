// Stand-in for Firebase Realtime Database's DatabaseReference (not served by any registry here):
// a path in the in-memory tree of FirebaseDatabase, with writes, push keys and transactions.
package com.google.firebase.database

import com.google.android.gms.tasks.Task

class DatabaseReference internal constructor(db: FirebaseDatabase, path: List<String>) : Query(db, QuerySpec(path)) {
    /** The last part of the path; null for the root. */
    val key: String? get() = spec.path.lastOrNull()

    /**
     * Keys are not checked for . # $ [ ] here; the real SDK throws for them.
     */
    fun child(pathString: String): DatabaseReference = DatabaseReference(db, spec.path + Nodes.split(pathString))

    /** A child with a new unique key that sorts after all keys pushed before it. */
    fun push(): DatabaseReference = DatabaseReference(db, spec.path + db.pushKey())

    /** Stores the value here (an object by its properties); null removes the node. */
    fun setValue(value: Any?): Task<Void?> = db.write(mapOf(spec.path to Nodes.toNode(value)))

    /** Sets each child path (keys may hold '/') to its value, all in one step. */
    fun updateChildren(update: Map<String, Any?>): Task<Void?> =
        db.write(update.entries.associate { (path, value) -> spec.path + Nodes.split(path) to Nodes.toNode(value) })

    fun runTransaction(handler: Transaction.Handler) = db.transaction(spec.path, handler)

    fun onDisconnect(): OnDisconnect = OnDisconnect(db, spec.path)
}
