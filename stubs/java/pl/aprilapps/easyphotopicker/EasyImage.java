// Stand-in for EasyImage (photo picker library, not served) for this build, written from the app's callers:
// starts the gallery or camera and hands the picked images back as local files.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyImage {
    private static final int REQUEST_GALLERY = 34961;
    private static final int REQUEST_CAMERA = 34962;
    private static final String CAMERA_FILE = "cameraFile";

    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    private final Context context;
    private final boolean allowMultiple;
    // The camera's target file survives the activity being recreated while the camera is open.
    private final SharedPreferences state;

    private EasyImage(Context context, boolean allowMultiple) {
        this.context = context.getApplicationContext();
        this.allowMultiple = allowMultiple;
        state = this.context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void openCameraForImage(Activity activity) {
        File file = newFile("jpg");
        state.edit().putString(CAMERA_FILE, file.getAbsolutePath()).apply();
        // Gives the camera a file: URI; the library gives it a content URI from its own
        // FileProvider.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Answers only the results of the requests made here; other request codes are left alone. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        MediaSource source = requestCode == REQUEST_GALLERY ? MediaSource.GALLERY
                : requestCode == REQUEST_CAMERA ? MediaSource.CAMERA_IMAGE : null;
        if (source == null) return;
        File cameraFile = source == MediaSource.CAMERA_IMAGE ? new File(state.getString(CAMERA_FILE, "")) : null;
        if (resultCode != Activity.RESULT_OK) {
            if (cameraFile != null) cameraFile.delete();
            callbacks.onCanceled(source);
            return;
        }
        try {
            List<MediaFile> files = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            if (cameraFile != null) {
                if (cameraFile.length() == 0) throw new IOException("the camera saved no image");
                files.add(new MediaFile(cameraFile));
            } else if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) files.add(copy(activity, clip.getItemAt(i).getUri()));
            } else if (data != null && data.getData() != null) {
                files.add(copy(activity, data.getData()));
            } else {
                throw new IOException("the gallery returned no image");
            }
            callbacks.onMediaFilesPicked(files.toArray(new MediaFile[0]), source);
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, source);
        }
    }

    private MediaFile copy(Activity activity, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        File file = newFile(extension != null ? extension : "jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return new MediaFile(file);
    }

    private File newFile(String extension) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return new File(dir, "image_" + System.nanoTime() + "." + extension);
    }

    /**
     * Only allowMultiple can be set here; the library's Builder also takes a chooser title, a
     * folder name and whether to copy pictures to the public gallery.
     */
    public static class Builder {
        private final Context context;
        private boolean allowMultiple;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(context, allowMultiple);
        }
    }
}
