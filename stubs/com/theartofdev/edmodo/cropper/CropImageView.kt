// Stand-in for the image cropper's CropImageView option types (com.theartofdev.edmodo:android-image-cropper),
// which no registry here serves: the crop window shapes CropImage.activity() accepts.
package com.theartofdev.edmodo.cropper

object CropImageView {
    enum class CropShape { RECTANGLE, OVAL }
}
