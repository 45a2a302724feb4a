// Stand-in for the image cropper's CropImage entry point (com.theartofdev.edmodo:android-image-cropper),
// which no registry here serves. A small working replacement: CropImage.activity()...start(activity)
// opens CropImageActivity, which lets the user pick an image, crops it square and hands back the
// cropped file's uri in the activity result (read with getActivityResult).
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204

    internal const val EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO"
    internal const val EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI"
    internal const val EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR"

    @JvmStatic
    fun activity() = ActivityBuilder()

    /** The result CropImageActivity handed back in [data]. */
    @JvmStatic
    fun getActivityResult(data: Intent?) = ActivityResult(
        data?.getParcelableExtra(EXTRA_RESULT_URI),
        data?.getSerializableExtra(EXTRA_RESULT_ERROR) as Exception?
    )

    class ActivityBuilder internal constructor() {
        private var fixAspectRatio = false

        /**
         * The shape of the crop window. No crop window is shown here, and the cropped image is a
         * rectangle whatever the shape, as with the library, so it changes nothing.
         */
        fun setCropShape(cropShape: CropImageView.CropShape): ActivityBuilder = this

        fun setFixAspectRatio(fixAspectRatio: Boolean): ActivityBuilder {
            this.fixAspectRatio = fixAspectRatio
            return this
        }

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java)
                .putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    /**
     * Reading uri without an image throws here; the library's getUri gives null.
     */
    class ActivityResult internal constructor(private val resultUri: Uri?, val error: Exception?) {
        /** The cropped image; only a successful crop has one. */
        val uri: Uri
            get() = resultUri ?: throw IllegalStateException("The crop gave no image", error)
    }
}
