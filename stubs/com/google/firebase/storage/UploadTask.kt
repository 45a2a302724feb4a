// Stand-in for Firebase Storage's UploadTask (not served by any registry here): only its
// TaskSnapshot, the result of StorageReference.putBytes (the upload itself is a plain Task).
package com.google.firebase.storage

class UploadTask private constructor() {
    /** The result of a finished upload. */
    class TaskSnapshot internal constructor()
}
