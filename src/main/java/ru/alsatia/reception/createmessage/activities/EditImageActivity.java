/*
 * Lets the user rotate a photo and crop it, then returns the result as a new JPEG file. onCreate
 * reads the source Photo from the intent and builds three buttons whose view ids are their icon
 * resource ids. It then loads the bitmap, and on completion its pixel size becomes the crop aspect
 * ratio. onClick tracks the rotation parity in rotate and the overlay state in isRec, and initGrid
 * turns both into the crop window's ratio. The done menu item calls cropImage once the image has
 * loaded. cropImage writes the crop to the cache directory and returns the source and edited
 * photos with RESULT_OK.
 */
package ru.alsatia.reception.createmessage.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.photos.view.model.AbsPhoto;
import ru.alsatia.reception.photos.view.model.Photo;
import ru.alsatia.reception.tools.ui.CustomIconButton;

public class EditImageActivity extends ProjectBaseActivity implements View.OnClickListener {
    /**
     * The %d is filled with a random int by getRandomName.
     */
    public static final String NAME_PATTERN = "image_%d.jpg";
    private static final int RESULT_LOAD_IMAGE = 1;

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    private static final int ORIENTATION_PORT = 1;
    private static final int ORIENTATION_LAND = 2;

    /**
     * A 5:5 ratio is used whenever the crop overlay is off.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 5;
    private static final int ROTATE_NINETY_DEGREES = 90;

    public static final String SOURCE_PHOTO = "source_photo";
    public static final String EDITED_PHOTO = "edited_photo";

    /* The initial aspect ratio specified. */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    /* The initial aspect ratio specified. */
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    /**
     * Returned unchanged under SOURCE_PHOTO next to the edited photo, so the caller can tell which
     * photo was replaced.
     */
    private Photo sourcePhoto;

    private CropImageView cropImageView;

    private ViewGroup llbtns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeArrow(true);

        sourcePhoto = getIntent().getParcelableExtra(SOURCE_PHOTO);

        // Without a source photo the user sees a message, and the activity finishes before any
        // view is set up.
        if (sourcePhoto == null) {
            h.showMsg(this, R.string.cant_load_image);
            finish();
            return;
        }
        llbtns = (ViewGroup) findViewById(R.id.llbtns);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // The crop overlay starts hidden with a free ratio; the crop button toggles it on.
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setShowCropOverlay(false);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);

        imageLoader = Query.getImageLoader(this);

        buildBtns();
        // Only onLoadingComplete hides the loader; after a failed or cancelled load it stays
        // shown, so the done item cancels instead of cropping.
        getLoaderController().show();

        loadImage();


        // Sizes the crop view from the screen, e.g. a 1080 px wide portrait screen gives a height
        // of 1080 / 1.6 = 675.
        updateSize(this, cropImageView, 1.6f);
    }

    private void loadImage() {

        imageLoader.loadImage(sourcePhoto.getPhoto(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                getLoaderController().hide();
                cropImageView.setImageBitmap(loadedImage);
                // Posting defers the ratio update until after the bitmap has been handed to the
                // view.
                cropImageView.post(() -> {
                    // The ratio is the raw pixel size, e.g. 4000:3000 for a 4000x3000 photo.
                    mAspectRatioX = loadedImage.getWidth();
                    mAspectRatioY = loadedImage.getHeight();
                    cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void buildBtns() {
        buildItem(R.mipmap.rec_rotate_right, R.string.rotate_right);
        buildItem(R.mipmap.rec_rotate_left, R.string.rotate_left);
        buildItem(R.mipmap.rec_crop, R.string.crop);
    }

    private ImageLoader imageLoader;

    void buildItem(int res, int title) {
        View view = getLayoutInflater().inflate(R.layout.item_crop_btn, null);

        CustomIconButton tv = (CustomIconButton) view.findViewById(R.id.icon);

        ((TextView) view.findViewById(ru.altarix.mos.reception.R.id.tvTitle)).setText(title);

        tv.setImageResource(res);
        // The icon resource id doubles as the view id, which is how onClick tells the three
        // buttons apart.
        tv.setId(res);
        tv.setOnClickListener(this);

        llbtns.addView(view);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the image-derived ratio across recreation; onRestoreInstanceState reads it back.
        bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
        bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
        mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
    }

    /**
     * Tracks whether the image is upright (90) or turned by a quarter (180); it starts at 90 and
     * is not saved with the instance state.
     */
    private int rotate = ROTATE_NINETY_DEGREES;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.mipmap.rec_rotate_right) {
            rotateParam();
            // Rotations in either direction flip the same parity, since two quarter turns either
            // way bring width and height back.
            cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            System.gc();
            initGrid();
        } else if (v.getId() == R.mipmap.rec_rotate_left) {
            rotateParam();
            cropImageView.rotateImage(-ROTATE_NINETY_DEGREES);
            System.gc();
            initGrid();
        } else if (v.getId() == R.mipmap.rec_crop) {
            // Each press toggles the overlay and recomputes the ratio for the new state.
            isRec = !isRec;
            initGrid();
            cropImageView.setShowCropOverlay(isRec);
        }

    }

    void rotateParam() {
        // Alternates between 90 and 180 on every rotation, so an odd number of turns leaves 180
        // and means width and height are swapped.
        rotate = rotate == 90 ? 180 : 90;
    }

    boolean isRec;

    void initGrid() {
        // For a 4000x3000 image with the overlay on: rotate 90 gives 4000:3000, and after one turn
        // rotate 180 gives 3000:4000; with the overlay off it is 5:5 whatever the rotation.
        cropImageView.setAspectRatio(!isRec ? DEFAULT_ASPECT_RATIO_VALUES : rotate == 90 ? mAspectRatioX : mAspectRatioY,
                isRec ? rotate == 90 ? mAspectRatioY : mAspectRatioX : DEFAULT_ASPECT_RATIO_VALUES);
        cropImageView.setFixedAspectRatio(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rec_cropper_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_menu_done) {
            // A visible loader means the bitmap never arrived, so there is nothing to crop and the
            // result is cancelled.
            if (!getLoaderController().isShown()) {
                cropImage();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void cropImage() {

        Bitmap croppedBitmap = null;
        try {
            // A failed crop shows an alert, and the activity finishes when OK is pressed, with no
            // result set.
            croppedBitmap = cropImageView.getCroppedImage();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setMessage(R.string.cant_edit_image)
                    .setPositiveButton(R.string.ok, (dialog, which) -> finish()).show();
            return;
        }
        // Drops the displayed bitmap before compressing, so only the cropped copy stays
        // referenced.
        cropImageView.setImageResource(0);
        System.gc();
        String fileName = getRandomName();
        File file = new File(getCacheDir(), fileName);

        // A random name can repeat, so any file already at that path is removed first.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Compresses at JPEG quality 90; the finally block closes the stream even if
                // compress or flush throws.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra(SOURCE_PHOTO, sourcePhoto);
            resultIntent.putExtra(EDITED_PHOTO, new Photo("file://" + file.getAbsolutePath(), false, AbsPhoto.Origin.FILE));
            setResult(RESULT_OK, resultIntent);
        } catch (Exception e) {
            h.showMsg(EditImageActivity.this, R.string.cant_save_image);
            e.printStackTrace();
        }
        finish();
    }

    private String getRandomName() {
        // nextInt can be negative, giving names such as image_-42.jpg.
        return String.format(NAME_PATTERN,
                new Random().nextInt());
    }


    /**
     * In portrait, sets the view's width to the screen width minus the status_bar_height dimension
     * and its height to the screen width divided by heightPerHeight. In landscape, the view fills
     * the whole screen size.
     */
    public static void updateSize(Activity activity, View view, float heightPerHeight) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int p = (int) activity.getResources().getDimension(R.dimen.status_bar_height);
        if (getOrientation(activity) == ORIENTATION_PORT) {
            layoutParams.width = size.x - p;
            layoutParams.height = (int) (size.x / heightPerHeight);
        } else {
            layoutParams.width = size.x;
            layoutParams.height = size.y;
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * Every rotation value reaches one of the two branches, and both map the configuration the
     * same way. The result is landscape only for a landscape configuration, and portrait for
     * anything else.
     */
    public static int getOrientation(Activity activity) {
        int configuration = activity.getResources().getConfiguration().orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                switch (configuration) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        return ORIENTATION_LAND;
                    case Configuration.ORIENTATION_PORTRAIT:
                        return ORIENTATION_PORT;
                }
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                switch (configuration) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        return ORIENTATION_LAND;
                    case Configuration.ORIENTATION_PORTRAIT:
                        return ORIENTATION_PORT;
                }
                break;
        }
        return ORIENTATION_PORT;
    }
}
