// Stand-in for Firebase Realtime Database's ServerValue (not served by any registry here): the
// TIMESTAMP placeholder is replaced by the current time in milliseconds when it is written.
package com.google.firebase.database

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}
