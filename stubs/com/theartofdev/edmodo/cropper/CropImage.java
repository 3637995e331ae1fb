package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper library (not served): a(uri) gives the builder, whose a(x, y) sets
 * the aspect ratio and a(activity) starts CropImageActivity for result 203; a(intent) reads that
 * result, with g() the cropped file's Uri and c() the error.
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static b_2 a(Uri uri) {
        return new b_2(uri);
    }

    public static ActivityResult a(Intent data) {
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra("error"));
    }

    public static class b_2 {
        public final Uri source;
        public int aspectRatioX = 1;
        public int aspectRatioY = 1;

        public b_2(Uri source) {
            this.source = source;
        }

        public b_2 a(int x, int y) {
            aspectRatioX = x;
            aspectRatioY = y;
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(source)
                    .putExtra("x", aspectRatioX).putExtra("y", aspectRatioY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        public final Uri uri;
        public final Exception error;

        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri g() {
            return uri;
        }

        public Exception c() {
            return error;
        }
    }
}
