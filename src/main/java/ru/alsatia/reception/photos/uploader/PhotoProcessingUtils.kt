/*
 * Turns a photo file or an in-memory bitmap into a Base64-encoded JPEG for upload, with its size
 * capped near MAX_SIZE pixels. A file path is read twice: once for its EXIF orientation and once
 * for a subsampled decode. The reduced bitmap is then rotated upright if needed. Both entry points
 * end in toBase64, which recycles the bitmap it encodes, and log the final size through UiLog.
 */
package ru.alsatia.reception.photos.uploader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.IOException
import ru.alsatia.reception.debug.uilog.UiLog

// Max side of uploaded photo in pixels
const val MAX_SIZE: Int = 1024

const val TAG = "photo"

/**
 * Load photo from path, reduce its size and convert to [String] in Base64
 */
fun getBase64FromPhoto(path: String): String {
    val logBuilder: StringBuilder = StringBuilder()
    // Rotation is read before decoding but applied only after the bitmap is reduced, so the
    // rotated copy is made from the smaller image.
    val rotated = getRotation(path)
    logBuilder.append("path = $path").append('\n')
    var uploadBitmap = getReducedBitmap(path)
    logBuilder.append("size = ${uploadBitmap.width}x${uploadBitmap.height}").append('\n')
    if (rotated != 0) {
        logBuilder.append("rotation = $rotated").append('\n')
        // On success getRotated recycles the bitmap it was given, so only the returned bitmap may
        // be used afterwards.
        uploadBitmap = getRotated(uploadBitmap, rotated)
    }
    val log = logBuilder.toString()
    log("upload from file", log)
    return toBase64(uploadBitmap)
}

/**
 * Reduce size of [bitmap] and convert it to [String] in Base64
 */
fun getBase64FromBitmap(bitmap: Bitmap): String {
    // Unlike the file route, no EXIF rotation is applied here, and the bitmap is scaled exactly
    // rather than subsampled.
    var uploadBitmap = getReducedBitmap(bitmap)
    val log = "size = ${uploadBitmap.width}x${uploadBitmap.height}\n"
    log("upload from bitmap", log)
    return toBase64(uploadBitmap)
}

/**
 * Get auto rotation degrees for photo from [filePath]
 */
private fun getRotation(filePath: String): Int {
    var rotate = 0
    try {
        val exif = ExifInterface(filePath)
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        // Only the three pure rotations are mapped; flipped or transposed orientations, a missing
        // tag and an unreadable file all leave 0.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotate = 270
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                rotate = 180
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                rotate = 90
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return rotate
}

/**
 * Load photo from [filePath] and reduce its size
 */
private fun getReducedBitmap(filePath: String): Bitmap {
    val options = BitmapFactory.Options()
    var inSampleSize = 1
    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(filePath, options)
    val outHeight = options.outHeight
    val outWidth = options.outWidth
    // Doubles the sample size until both sides fall below MAX_SIZE. For 4000x3000, a size of 4
    // gives 1000x750. Because the test uses >=, a side of exactly 1024 is still halved.
    while (outWidth / inSampleSize >= MAX_SIZE || outHeight / inSampleSize >= MAX_SIZE) {
        inSampleSize *= 2
    }
    // Fresh options leave inJustDecodeBounds false, so real pixels are decoded.
    val finalOptions = BitmapFactory.Options()
    finalOptions.inSampleSize = inSampleSize
    return BitmapFactory.decodeFile(filePath, finalOptions)
}

/**
 * Reduce size of [bitmap]
 */
private fun getReducedBitmap(bitmap: Bitmap): Bitmap {
    val scaleDownFactor: Float = getScaleDownFactor(bitmap)
    return Bitmap.createScaledBitmap(
        bitmap,
        (bitmap.width / scaleDownFactor).toInt(),
        (bitmap.height / scaleDownFactor).toInt(),
        true
    )
}

/**
 * Get scale factor for [bitmap]
 */
private fun getScaleDownFactor(bitmap: Bitmap): Float {
    val height: Int = bitmap.height
    val width: Int = bitmap.width
    if (width <= MAX_SIZE && height <= MAX_SIZE) {
        return 1f
    }
    // Dividing by the longer side lands it on MAX_SIZE. For 3000x2000 the factor is about 2.93,
    // giving 1024x682 after truncation.
    return (if (width > height) width.toFloat() else height.toFloat()) / MAX_SIZE
}

/**
 * Rotate bitmap with specified [rotation]
 */
private fun getRotated(bitmap: Bitmap, rotation: Int): Bitmap {
    try {
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        bitmap.recycle()
        System.gc()
        return rotated
    } catch (ex: Exception) {
        System.gc()
    }
    // This is reached only when rotation threw, and it returns the unrotated input.
    return bitmap
}

/**
 * Convert [bitmap] to [String] in Base64
 */
private fun toBase64(bitmap: Bitmap?): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // Quality 100 means the size reduction comes only from the pixel dimensions.
    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    // The bitmap is recycled here, so callers must not use it after encoding.
    bitmap?.recycle()
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}

private fun log(title: String, info: String) {
    UiLog.i(TAG, title, info)
}
