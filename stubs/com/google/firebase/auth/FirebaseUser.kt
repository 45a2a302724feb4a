// Stand-in for Firebase Auth's FirebaseUser and UserProfileChangeRequest
// (com.google.firebase:firebase-auth), which no registry here serves: a signed-in account of the
// in-memory FirebaseAuth stand-in, whose profile (display name, photo) can be updated.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(val uid: String, val email: String?) {
    var displayName: String? = null
        private set
    var photoUrl: Uri? = null
        private set

    /** Changes only the fields the request sets. */
    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        if (request.displayNameSet) displayName = request.displayName
        if (request.photoUriSet) photoUrl = request.photoUri
        // The Task is already complete here; the real one completes only once the server answers.
        return Tasks.forResult<Void>(null)
    }
}

class UserProfileChangeRequest private constructor(
    val displayName: String?,
    internal val displayNameSet: Boolean,
    val photoUri: Uri?,
    internal val photoUriSet: Boolean
) {
    class Builder {
        private var displayName: String? = null
        private var displayNameSet = false
        private var photoUri: Uri? = null
        private var photoUriSet = false

        fun setDisplayName(displayName: String?): Builder {
            this.displayName = displayName
            displayNameSet = true
            return this
        }

        fun setPhotoUri(photoUri: Uri?): Builder {
            this.photoUri = photoUri
            photoUriSet = true
            return this
        }

        fun build() = UserProfileChangeRequest(displayName, displayNameSet, photoUri, photoUriSet)
    }
}
