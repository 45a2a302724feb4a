// Stand-in for Firebase Realtime Database's Kotlin extension (not served by any registry here):
// `Firebase.database` on the served com.google.firebase.ktx.Firebase object.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
