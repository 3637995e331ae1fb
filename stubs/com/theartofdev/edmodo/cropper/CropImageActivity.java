package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the cropper's screen: it center-crops the picture at the intent's Uri to the
 * aspect ratio in the extras x and y, writes it to a new JPEG file and returns that file's Uri, or
 * the error with result code 204.
 */
public class CropImageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) {
                throw new IllegalArgumentException("Not a picture: " + getIntent().getData());
            }
            int x = getIntent().getIntExtra("x", 1);
            int y = getIntent().getIntExtra("y", 1);
            int width = Math.min(picture.getWidth(), picture.getHeight() * x / y);
            int height = Math.min(picture.getHeight(), picture.getWidth() * y / x);
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, width, height);
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, stream);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra("error", e));
        }
        finish();
    }
}
