/*
 * Uploads a list of images to the server one at a time and reports the collected results.
 * startUploadOld points the shared index uploadedFile at the first entry. tryUploadFile either
 * encodes a local file directly or first fetches an "http" entry through the image loader.
 * AsyncUploadTask shrinks the image and encodes it as Base64 JPEG off the main thread, then sends
 * it from onPostExecute. Each successful response, skipped entry or failed remote load ends in
 * tryLoadNext, which advances the index and either starts the next entry or passes
 * listUploadedFiles to the finish listener, so entries are handled strictly in order.
 */
package ru.alsatia.reception.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.debug.uilog.UiLog;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;

@Deprecated
public class UploadFiles {
    /**
     * Pixel limit for the longer side: file decoding keeps both sides strictly below it, while
     * in-memory scaling brings the longer side down to about this value.
     */
    public static final int MAX_SIZE = 1024;
    private List<String> list = new ArrayList<>();
    private Context mContext;
    private OnUploadFinishListener finishListener;
    /**
     * Index of the entry being processed. The response callback reads it to pair the server answer
     * with its source entry, so it must not change while a request is in flight.
     */
    private int uploadedFile;
    private OnUploadErrorListener errorListener;
    private OnProgressListener progressListener;
    private final Query query;
    /**
     * Results accumulate here across runs: startUploadOld does not clear it, only reset() does,
     * and the finish listener receives this same list instance.
     */
    private List<UploadedFile> listUploadedFiles = new ArrayList<>();


    public UploadFiles(Context context, OnUploadFinishListener listener) {
        this(context, listener, null);
    }

    public UploadFiles(Context context, OnUploadFinishListener listener, OnUploadErrorListener errorListener) {
        this.mContext = context;
        this.finishListener = listener;
        this.errorListener = errorListener;
        query = new Query((Activity) mContext);
    }

    public void setFiles(List<String> list) {
        this.list = list;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Returns a copy rotated with filtering and recycles the source, so callers must keep only the
     * returned bitmap; on any exception the original, unrecycled, is returned instead.
     */
    private static Bitmap getRotated(Bitmap bitmap, int rotation) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotateBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            System.gc();
            return rotateBM;
        } catch (Exception e) {
            System.gc();
            return bitmap;
        }
    }

    /**
     * Divisor that makes the longer side MAX_SIZE, or 1 when neither side exceeds it; for
     * 3000x2000 it is 3000/1024 ≈ 2.93, giving 1024x682.
     */
    private float getScaleDownFactor(Bitmap bitmap){
        int nh = bitmap.getHeight();
        int nw = bitmap.getWidth();

        if (nw > MAX_SIZE || nh > MAX_SIZE) {
            float biggestSide;
            if (nw > nh) {
                biggestSide = nw;
            } else {
                biggestSide = nh;
            }

            return biggestSide / MAX_SIZE;
        }

        return 1;
    }

    private Bitmap getReducedBitmap(String path) {
        int scaleSize = 1;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, opt);
        int height = opt.outHeight;
        int width = opt.outWidth;
        // smallest power-of-two sample size that keeps both sides below MAX_SIZE
        int max = width;
        int i = 1;
        // Example: a 4000x3000 file tries 1 and 2, then stops at 4 because 1000 and 750 are both
        // below 1024, and decodes to about 1000x750.
        while (max / i >= MAX_SIZE || height / i >= MAX_SIZE)
            i *= 2;
        scaleSize = i;

        // The fresh Options drops inJustDecodeBounds, so this pass decodes pixels; it returns null
        // if the file cannot be decoded.
        opt = new BitmapFactory.Options();
        opt.inSampleSize = scaleSize;
        return BitmapFactory.decodeFile(path, opt);
    }

    private Bitmap getReducedBitmap(Bitmap bitmap) {
        float factor = getScaleDownFactor(bitmap);
        return Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() / factor), (int)(bitmap.getHeight() / factor), true);
    }

    public void reset() {
        listUploadedFiles.clear();
    }

    /**
     * With an empty list the finish listener is called synchronously with whatever results are
     * already stored.
     */
    public void startUploadOld() {
        uploadedFile = 0;
        if (list.size() > 0)
            tryUploadFile(list.get(uploadedFile));
        else
            finishListener.finish(listUploadedFiles);
    }

    private class AsyncUploadTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mContext instanceof BaseKitActivity)
                ((BaseKitActivity) mContext).getLoaderController().show();
        }

        /**
         * A String is decoded with subsampling and rotated per EXIF, a Bitmap is scaled by factor,
         * and any other argument only gets logged; no usable bitmap means an empty result.
         */
        protected String doInBackground(Object... args) {
            int rotation = 0;
            Bitmap bitmap = null;
            StringBuilder logSource = new StringBuilder();
            String synopsis = "reject upload";

            if (args[0] instanceof String) {
                synopsis = "upload from file";
                String path = (String) args[0];
                rotation = UploadFiles.getRotation(path);
                logSource.append("path = ").append(path).append('\n');
                bitmap = getReducedBitmap(path);
                if (bitmap != null) {
                    logSource.append("size = ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append('\n');

                    if (rotation != 0) {
                        logSource.append("rotation = ").append(rotation).append('\n');
                        bitmap = getRotated(bitmap, rotation);
                    }
                } else {
                    logSource.append("bitmap is null! wtf?\n");
                }
            } else if (args[0] instanceof Bitmap) {
                synopsis = "upload from bitmap";
                bitmap = getReducedBitmap((Bitmap) args[0]);
                if (bitmap != null) {
                    logSource.append("size = ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append('\n');
                } else {
                    logSource.append("bitmap is null! wtf?\n");
                }
            } else {
                logSource.append(args[0]);
            }

            log(synopsis, logSource.toString());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] b = baos.toByteArray();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();

            // Flag 0 is Base64.DEFAULT, which inserts line breaks; an empty byte array gives an
            // empty string, which onPostExecute treats as a skip.
            return Base64.encodeToString(b, 0);
        }

        /**
         * An empty result moves to the next entry without sending anything.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                tryLoadNext();
            } else {
                // The image travels under "files" as JSON built from a single "data" parameter
                // holding the Base64 text.
                DynamicParams params = new DynamicParams();
                params.append("files", new DynamicParams()
                                .addParam("data", result)
                                .toJson());

                query
                        .init("v0.5/soesg", "uploadPhoto")
                        .sendSession(false)
                        .setParams(params);

                if (errorListener != null)
                    query.setErrorListener(error -> errorListener.onError());

                query.getObjectResult(response -> {
                    try {
                        // Only the first element of the response's "files" array is used; the
                        // stored pair holds the source entry first and the returned "url" second.
                        JSONObject fileData = response.getJSONArray("files").getJSONObject(0);
                        listUploadedFiles.add(new UploadedFile(list.get(uploadedFile), fileData.optString("url")));
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                    // Advancing only after recording keeps list.get(uploadedFile) aligned with
                    // this response; a malformed response drops the entry from the results but the
                    // run continues.
                    tryLoadNext();
                });
            }
        }
    }

    /**
     * Only the three pure rotation tags map to 90, 180 or 270; any other orientation, a missing
     * tag or an unreadable file gives 0.
     */
    private static int getRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifReader = new ExifInterface(path);
            int rotationValue = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (rotationValue == ExifInterface.ORIENTATION_ROTATE_90)
                rotation = 90;
            else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_180)
                rotation = 180;
            else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_270)
                rotation = 270;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    private void tryLoadNext() {
        uploadedFile++;
        if (uploadedFile < list.size()) {
            tryUploadFile(list.get(uploadedFile));
        } else {
            finishListener.finish(listUploadedFiles);
        }
    }

    /**
     * Entries starting with "http", which includes https, are fetched by the image loader and
     * uploaded as a Bitmap; anything else is treated as a local file path.
     */
    private void tryUploadFile(String path) {
        if (path.startsWith("http")) {
            Query.getImageLoader(mContext).loadImage(path, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed or cancelled remote load skips the entry without adding a result.
                    tryLoadNext();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    new AsyncUploadTask().execute(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    tryLoadNext();
                }
            });
        } else {
            new AsyncUploadTask().execute(path);
        }
    }

    private void log(String comment, String details) {
        UiLog.INSTANCE.i("uploader", comment, details);
    }

    /**
     * As built in this file, url holds the source entry from the list and id holds the "url"
     * string returned by the server.
     */
    public static class UploadedFile {
        private String url;
        private String id;

        public UploadedFile(String url, String id) {
            this.url = url;
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Receives the live listUploadedFiles, so a later reset() also empties the list the listener
     * was given.
     */
    public interface OnUploadFinishListener {
        void finish(List<UploadedFile> files);
    }

    public interface OnUploadErrorListener {
        void onError();
    }

    public interface OnProgressListener {
        void progress(int pos, int total);
    }
}
