/*
 * Lets the user rotate and crop one photo passed in the launch intent, then returns the result to
 * the caller. onCreate loads the photo with Picasso into an inner target that fills the crop view
 * and records the bitmap size. rotate previews a quarter turn with a rotation-and-scale animation
 * and then applies the real rotation to the crop view; getScaleForNewRotation uses the recorded
 * image and view sizes to pick that preview scale. saveAndExit writes the cropped bitmap as a JPEG
 * to the cache directory. Any load, crop or save failure shows a non-cancelable alert that
 * finishes the activity.
 */
package ru.alsatia.reception.photos.editor

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File
import java.io.FileOutputStream

import kotlin.math.min

import kotlinx.android.synthetic.main.activity_photo_editor.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.photos.view.model.Photo
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.animations.StubAnimatorListener
import ru.alsatia.reception.utils.animations.setScaleUpOnTouch

class PhotoEditorActivity : ProjectBaseActivity() {

    companion object {

        const val ARG_INPUT_PHOTO = "inputPhoto"
        const val ARG_OUTPUT_PHOTO = "outputPhoto"

        private const val NAME_EXT = ".jpg"

        private const val ANIM_DURATION = 300L

        private const val SCALE_UP_COEFF = 1.2f

        private const val LEFT = -90
        private const val RIGHT = 90

        /**
         * Does nothing when activity is null. On success the result comes back with requestCode,
         * carrying both the ARG_INPUT_PHOTO and ARG_OUTPUT_PHOTO extras.
         */
        fun launch(activity: Activity?, photo: AbsPhoto, requestCode: Int) {
            activity?.let {
                val intent = Intent(activity, PhotoEditorActivity::class.java)
                intent.putExtra(ARG_INPUT_PHOTO, photo)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    private var inputPhoto: AbsPhoto? = null

    /**
     * Held in a field so the target stays strongly referenced while Picasso loads into it.
     */
    private val editorTarget = EditorLoadingTarget()

    /**
     * Time of the last accepted rotation tap; rotate uses it to ignore taps during a running
     * animation.
     */
    private var lastRotationClick: Long = 0

    /**
     * Bitmap size in pixels, set when loading finishes; starting at 1 keeps the scale math free of
     * division by zero before then.
     */
    private var imageWidth: Float = 1f
    private var imageHeight: Float = 1f

    /**
     * Crop view size, measured once the view has been laid out (see the post near the end of
     * onCreate).
     */
    private var cropViewWidth: Float = 1f
    private var cropViewHeight: Float = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHomeArrow(true)
        setTitle(R.string.editing)

        val intent = intent
        val photo = intent?.extras?.getParcelable<AbsPhoto?>(ARG_INPUT_PHOTO)
        if (photo != null) {
            inputPhoto = photo
            // Posted so the loader and the load start after the rest of onCreate has set up the
            // views.
            Handler(Looper.getMainLooper()).post {
                rlLoader.show()
                Picasso.get().load(photo.photo).into(editorTarget)
            }
        } else {
            // The alert finishes the activity once it is dismissed, while the listener setup below
            // still runs.
            quitWithError(R.string.cant_load_image)
        }

        cropImageView.setShowCropOverlay(false)

        ivRotateLeft.setOnClickListener { rotate(LEFT) }
        ivRotateRight.setOnClickListener { rotate(RIGHT) }
        ivCrop.setOnClickListener { cropImageView.setShowCropOverlay(!cropImageView.isShowCropOverlay) }

        listOf(ivRotateLeft, ivRotateRight, ivCrop).forEach { view ->
            view.setScaleUpOnTouch(scaleUp = SCALE_UP_COEFF)
        }

        // The view reports zero width and height until layout, so the size is read in a posted
        // runnable.
        cropImageView.post {
            cropViewWidth = cropImageView.width.toFloat()
            cropViewHeight = cropImageView.height.toFloat()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // saveAndExit handles both finishing and its own errors, so this branch always reports
            // the item as handled.
            R.id.item_menu_done -> saveAndExit()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_photo_editor

    private fun saveAndExit() {
        rlLoader.show()
        // If croppedImage throws IllegalArgumentException, the error alert is shown and the save
        // stops here.
        val output = try {
            cropImageView.croppedImage
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            quitWithError(R.string.cant_edit_image)
            return
        }

        // Clearing the view's image before compressing lowers memory use while encoding; output
        // still holds the cropped bitmap.
        cropImageView.setImageResource(0)
        System.gc()

        // Names the file after the current time in milliseconds; any existing file with the same
        // name is deleted first.
        val fileName = "${System.currentTimeMillis()}${NAME_EXT}"
        val outputFile = File(cacheDir, fileName)
        if (outputFile.exists()) {
            outputFile.delete()
        }
        try {
            FileOutputStream(outputFile).use { outputStream ->
                output.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }

            val result = Intent()
            result.putExtra(ARG_INPUT_PHOTO, inputPhoto)
            result.putExtra(ARG_OUTPUT_PHOTO, Photo("file://${outputFile.absolutePath}", false, AbsPhoto.Origin.FILE))
            setResult(Activity.RESULT_OK, result)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            quitWithError(R.string.cant_save_image)
        }
    }

    private inner class EditorLoadingTarget : Target {

        /**
         * With a null bitmap the view is cleared, and the stored sizes and crop rectangle stay
         * unchanged.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            rlLoader.hide()
            cropImageView.setImageBitmap(bitmap)
            bitmap?.let {
                imageWidth = bitmap.width.toFloat()
                imageHeight = bitmap.height.toFloat()
                // The crop rectangle starts at the full bitmap: a 1000x800 bitmap gives Rect(0, 0,
                // 1000, 800).
                cropImageView.setCropRect(Rect(0, 0, bitmap.width, bitmap.height))
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            /* stub */
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            quitWithError(R.string.cant_load_image)
        }
    }

    private fun quitWithError(errorMessage: Int) {
        // The finish callback leaves the activity without calling setResult, so the caller
        // receives RESULT_CANCELED.
        HandyAlert().setMessage(errorMessage).setCancelable(false).showAlert(this) { finish() }
    }

    private fun rotate(degree: Int) {
        // Drops taps that come within ANIM_DURATION of the last accepted one: a tap at t=1000 is
        // accepted, at 1200 ignored, and at 1300 accepted again.
        if (System.currentTimeMillis() - lastRotationClick < ANIM_DURATION) {
            return
        } else {
            lastRotationClick = System.currentTimeMillis()
        }
        val scale = getScaleForNewRotation()
        // Turns the whole view from 0 to degree while scaling it from 1 to the fitted scale,
        // previewing how the rotated image will fit.
        val animator = ObjectAnimator.ofPropertyValuesHolder(cropImageView,
            PropertyValuesHolder.ofFloat(View.ROTATION, 0f, degree.toFloat()),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scale),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scale))
        animator.duration = ANIM_DURATION
        animator.addListener(object : StubAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                applyRotation()
            }

            override fun onAnimationEnd(animation: Animator, reverse: Boolean) {
                applyRotation()
            }

            // Resets the preview transform before rotating the image inside the crop view; without
            // the reset the image would appear rotated twice. Both onAnimationEnd overloads route
            // here.
            private fun applyRotation() {
                cropImageView.scaleX = 1f
                cropImageView.scaleY = 1f
                cropImageView.rotation = 0f
                cropImageView.rotateImage(degree)
            }
        })
        animator.start()
    }

    /**
     * Scale that makes the image, after a quarter turn, fit the crop view. Example: a 1080x1200
     * view and a 2000x1000 image, unrotated. The fit scale is 1080/2000 = 0.54, so the image shows
     * as 1080x540. Turned on its side it would be 540x1080, and min(1080/540, 1200/1080) ≈ 1.11
     * makes it 600x1200, filling the height.
     */
    private fun getScaleForNewRotation(): Float {
        // True when the image currently lies on its side, so its shown width and height are
        // swapped.
        val rotationFixed = cropImageView.rotatedDegrees % 180 != 0
        val cropViewH = cropViewHeight
        val cropViewW = cropViewWidth

        val shownW = if (rotationFixed) imageHeight else imageWidth
        val shownH = if (rotationFixed) imageWidth else imageHeight
        // The shown image fits the view's width when it is relatively wider than the view,
        // otherwise its height.
        val currentScale = if (shownH / shownW < cropViewH / cropViewW) {
            cropViewW / shownW
        } else {
            cropViewH / shownH
        }
        // Sizes the image will have on screen after the next quarter turn, at the current fit
        // scale.
        val currentW = currentScale * (if (rotationFixed) imageWidth else imageHeight)
        val currentH = currentScale * (if (rotationFixed) imageHeight else imageWidth)
        return min(cropViewW / currentW, cropViewH / currentH)
    }
}
