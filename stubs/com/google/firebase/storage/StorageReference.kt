// Stand-in for Firebase Storage's StorageReference (not served by any registry here): a path whose
// bytes are kept as the file firebase-storage/<path> in the app's cache folder; its download URL is
// that file's file:// Uri. The app's Context is the current Application of the process.
package com.google.firebase.storage

import android.app.ActivityThread
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class StorageReference internal constructor(private val path: String) {
    private val file: File get() = File(ActivityThread.currentApplication().cacheDir, "firebase-storage/$path")

    fun child(pathString: String): StorageReference =
        StorageReference((path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    /**
     * Writes synchronously and returns a finished Task; Firebase uploads asynchronously.
     */
    fun putBytes(bytes: ByteArray): Task<UploadTask.TaskSnapshot> {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return Tasks.forResult(UploadTask.TaskSnapshot())
    }

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
}
