// Stand-in for Android-Image-Cropper's CropImageView (not served) for this build, written from the app's callers:
// shows a bitmap fitted to the view, rotates it, and crops it to a frame the user drags (while the overlay is shown).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A single View that draws the bitmap and the frame itself; the library's CropImageView is a
 * FrameLayout holding an ImageView and a separate crop overlay.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF crop = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean fixedAspectRatio;
    private boolean showCropOverlay = true;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private int rotatedDegrees;
    private int dragged;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaves rotatedDegrees as it was, since rotateImage comes through here; the library's
     * setImageBitmap sets the rotation back to zero.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    public void setImageResource(int resId) {
        // Resource id 0 clears the image here, while the library ignores an id of 0 and keeps the
        // current image.
        setImageBitmap(resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    /** Sets the ratio and resets the frame to the largest centred one of that ratio. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Leaves fixedAspectRatio as it was; the library's setAspectRatio also turns the fixed
        // ratio on.
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCrop();
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    public boolean isShowCropOverlay() {
        return showCropOverlay;
    }

    public void setCropRect(Rect rect) {
        crop.set(rect);
        invalidate();
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Bakes the turn into a new bitmap and resets the frame to the centred largest one; the
     * library keeps the source image and turns the crop frame with it.
     */
    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        rotatedDegrees = ((rotatedDegrees + degrees) % 360 + 360) % 360;
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /** The framed part while the overlay is shown, else the whole (rotated) image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || !showCropOverlay) return bitmap;
        return Bitmap.createBitmap(bitmap, Math.round(crop.left), Math.round(crop.top),
                Math.round(crop.width()), Math.round(crop.height()));
    }

    private void resetCrop() {
        if (bitmap == null) {
            crop.setEmpty();
        } else {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float cw = Math.min(w, h * aspectRatioX / aspectRatioY), ch = Math.min(h, w * aspectRatioY / aspectRatioX);
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        }
        invalidate();
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float s = scale();
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - s * bitmap.getWidth()) / 2, (getHeight() - s * bitmap.getHeight()) / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!showCropOverlay) return;
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), frame = new RectF();
        matrix.mapRect(image);
        matrix.mapRect(frame, crop);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(frame, paint);
        if (guidelines == Guidelines.ON || guidelines == Guidelines.ON_TOUCH && dragged != 0) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !showCropOverlay) return false;
        RectF frame = new RectF();
        matrix.mapRect(frame, crop);
        float x = event.getX(), y = event.getY(), slop = 24 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = (Math.abs(x - frame.left) < slop ? LEFT : Math.abs(x - frame.right) < slop ? RIGHT : 0)
                        | (Math.abs(y - frame.top) < slop ? TOP : Math.abs(y - frame.bottom) < slop ? BOTTOM : 0);
                if (dragged == 0 && frame.contains(x, y)) dragged = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != 0) drag((x - lastX) / scale(), (y - lastY) / scale(), slop / scale());
                break;
            default:
                dragged = 0;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return dragged != 0;
    }

    private void drag(float dx, float dy, float min) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (dragged == MOVE) {
            crop.offset(Math.max(-crop.left, Math.min(w - crop.right, dx)), Math.max(-crop.top, Math.min(h - crop.bottom, dy)));
            return;
        }
        if ((dragged & LEFT) != 0) crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
        if ((dragged & RIGHT) != 0) crop.right = Math.min(w, Math.max(crop.left + min, crop.right + dx));
        if ((dragged & TOP) != 0) crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
        if ((dragged & BOTTOM) != 0) crop.bottom = Math.min(h, Math.max(crop.top + min, crop.bottom + dy));
        if (fixedAspectRatio) {
            float ch = Math.min(crop.width() * aspectRatioY / aspectRatioX, (dragged & TOP) != 0 ? crop.bottom : h - crop.top);
            if ((dragged & LEFT) != 0) crop.left = crop.right - ch * aspectRatioX / aspectRatioY;
            else crop.right = crop.left + ch * aspectRatioX / aspectRatioY;
            if ((dragged & TOP) != 0) crop.top = crop.bottom - ch; else crop.bottom = crop.top + ch;
        }
    }
}
