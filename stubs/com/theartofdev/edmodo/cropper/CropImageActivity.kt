// Stand-in for the image cropper's CropImageActivity (com.theartofdev.edmodo:android-image-cropper),
// which no registry here serves. A small working replacement without a crop window: it asks for an
// image (ACTION_GET_CONTENT, image/*), crops it, centred, to a square when a fixed aspect ratio is
// asked (else keeps it whole), saves it as a JPEG file in the cache folder and finishes with its
// uri (RESULT_OK), with the error (CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE), or cancelled when no
// image was picked. It must be declared in the app's manifest.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.IOException

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return
        val picked = data?.data
        if (resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED)
        } else {
            try {
                setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT_URI, crop(picked)))
            } catch (e: Exception) {
                setResult(
                    CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e)
                )
            }
        }
        finish()
    }

    private fun crop(source: Uri): Uri {
        val image = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Cannot read an image from $source")
        val cropped = if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            val side = minOf(image.width, image.height)
            Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
        } else image
        val file = File.createTempFile("cropped", ".jpg", cacheDir)
        file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    companion object {
        private const val PICK_IMAGE_REQUEST_CODE = 200
    }
}
