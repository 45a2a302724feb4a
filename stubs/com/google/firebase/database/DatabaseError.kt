// Stand-in for Firebase Realtime Database's DatabaseError and DatabaseException (not served by any
// registry here). The in-memory database reports an error only when a transaction handler throws.
package com.google.firebase.database

class DatabaseError private constructor(val message: String, val details: String) {
    /**
     * The real one prefixes "Firebase Database error: ".
     */
    fun toException(): DatabaseException = DatabaseException(message)

    companion object {
        internal fun fromException(e: Throwable) =
            DatabaseError("User code called from the Firebase Database runloop threw an exception:\n$e", e.toString())
    }
}

class DatabaseException(message: String) : RuntimeException(message)
