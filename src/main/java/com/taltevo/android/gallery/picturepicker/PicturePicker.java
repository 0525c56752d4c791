/*
 * Invisible activity launched for a result by a fragment. It forwards to the camera app or the
 * album app, then turns that app's result into a JPEG file at the asked path. The camera writes
 * into a fixed cache file through a FileProvider URI, while the album's result URI is read
 * directly. save() first decodes only the bounds to pick a power-of-two sample size. It then
 * decodes for real and scales down exactly to fit. Every failure, including no app to handle the
 * intent, ends with RESULT_CANCELED.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera app or picks one from the album app, scales it to fit the
 * asked size and saves it as JPEG at the asked path. The caller's onActivityResult gets
 * RESULT_OK once the file is written, RESULT_CANCELED otherwise.
 */
public class PicturePicker extends Activity {

    public enum TYPE {
        TYPE_CAMERA, TYPE_ALBUM
    }

    private static final String KEY_TYPE = "type";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_OUTPUT = "output";
    private static final int REQUEST_PICK = 1;

    /**
     * Fixed path in the cache dir, rebuilt in every onCreate, so a recreated instance finds the
     * photo the camera wrote.
     */
    private File mCameraFile;

    public static void action(Fragment fragment, int requestCode, TYPE type, int width, int height, String outputPath) {
        Intent intent = new Intent(fragment.getActivity(), PicturePicker.class);
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_OUTPUT, outputPath);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraFile = new File(getCacheDir(), "picture_picker_camera.jpg");
        // A restored instance does not launch the picker again; it only waits for the result that
        // is already pending.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (TYPE.TYPE_CAMERA.name().equals(getIntent().getStringExtra(KEY_TYPE))) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write into our cache file through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean saved = false;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            // The camera case reads the cache file the camera filled, while the album case uses
            // the URI in the result. A missing album result is a failure.
            Uri source = TYPE.TYPE_CAMERA.name().equals(getIntent().getStringExtra(KEY_TYPE))
                    ? Uri.fromFile(mCameraFile) : (data == null ? null : data.getData());
            saved = source != null && save(source);
        }
        setResult(saved ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean save(Uri source) {
        // A width or height of 0 turns off both the sampling and the final scaling.
        int width = getIntent().getIntExtra(KEY_WIDTH, 0);
        int height = getIntent().getIntExtra(KEY_HEIGHT, 0);
        String output = getIntent().getStringExtra(KEY_OUTPUT);
        if (output == null) {
            return false;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            decode(source, options);
            int sampleSize = 1;
            // Doubles the sample while halving still keeps both sides at least the asked size. For
            // a 4000x3000 image asked at 1000x750, 2 is taken (2000x1500), then 4 (1000x750), and
            // 8 fails because 500 < 1000, so the sample is 4.
            while (width > 0 && height > 0
                    && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // Fresh options clear inJustDecodeBounds so the second pass returns a bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                return false;
            }
            // Sampling only reaches powers of two, so any remaining overshoot is scaled by the
            // smaller ratio to keep the aspect. For example, 1000x750 asked at 800x800 gives a
            // scale of min(0.8, 1.07) = 0.8, hence 800x600.
            if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                // Math.max keeps each side at least one pixel for very thin images.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            File outFile = new File(output);
            if (outFile.getParentFile() != null) {
                // Missing parent directories are created. If that fails, FileOutputStream throws
                // and save returns false.
                outFile.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(outFile);
            try {
                // JPEG at quality 90. compress's own success flag is the result, and the stream is
                // closed either way.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        // A resolver that yields no stream gives a null bitmap, which save treats as failure.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
