// Stand-in for the support library's ExifInterface (com.android.support:exifinterface), which no
// registry here serves; Picasso reads a file's or stream's orientation through it. It reads the tags
// with the framework's android.media.ExifInterface.
package android.support.media

import java.io.InputStream

class ExifInterface {
    private val exif: android.media.ExifInterface

    constructor(filename: String) { exif = android.media.ExifInterface(filename) }

    constructor(inputStream: InputStream) { exif = android.media.ExifInterface(inputStream) }

    fun getAttributeInt(tag: String, defaultValue: Int): Int = exif.getAttributeInt(tag, defaultValue)
}
