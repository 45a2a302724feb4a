// Stand-in for Firebase Storage (not served by any registry here): files are kept in the app's
// cache folder, under firebase-storage/ (see StorageReference).
package com.google.firebase.storage

class FirebaseStorage private constructor() {
    /** The root of the storage. */
    val reference: StorageReference get() = StorageReference("")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}
