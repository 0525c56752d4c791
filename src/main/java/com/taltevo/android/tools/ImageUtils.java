/*
 * Loads a picture scaled down in two steps. A power-of-two inSampleSize is chosen from a
 * bounds-only decode, and then an exact scale brings the longest side down to maxSize.
 */
package com.taltevo.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes the picture so that neither side exceeds maxSize pixels; null when it cannot be read.
     */
    public static Bitmap decodeThumbnail(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while the long side divided by twice the sample is still at least
        // maxSize. For 4000 px and maxSize 500, the values 2000, 1000 and 500 pass, so the sample
        // ends at 8 and gives 500 px. A maxSize of 0 or less skips all scaling.
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longest > maxSize) {
            // This step finishes the reduction. For example, 3000 px sampled by 4 gives 750 px,
            // which is then scaled by 500/750 to 500 px.
            float scale = (float) maxSize / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the source itself, and that object must not be
            // recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
