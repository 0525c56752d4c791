/*
 * Displays a QR code together with a title, a subtitle and a round portrait, all read from the
 * extras that action puts into the launching Intent. onCreate fills the text views and asks
 * RequestManager to load the portrait into the CircleImageView. It then picks the text to encode,
 * which is the content extra when that is non-empty and otherwise a JSON object of actionType and
 * actionData. encode renders that text into a black and white bitmap, and the image is cleared if
 * encoding fails. onDestroy cancels RequestManager work for this activity.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.CircleImageView;

import java.util.Collections;

/**
 * Shows a QR code with the name and portrait of what it stands for. The code holds the given
 * content, or, when there is none, the action type and action data as JSON.
 */
public class QRCodePreviewActivity extends AppCompatActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_SUBTITLE = "subtitle";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ACTION_TYPE = "action_type";
    private static final String KEY_ACTION_DATA = "action_data";

    /**
     * This is the requested width and height in pixels; encode sizes the bitmap from the matrix
     * that comes back, not from this constant.
     */
    private static final int QR_SIZE = 600;

    public static void action(Context context, String title, String avatarUrl, String subtitle,
                              String content, byte actionType, String actionData) {
        Intent intent = new Intent(context, QRCodePreviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_AVATAR_URL, avatarUrl);
        intent.putExtra(KEY_SUBTITLE, subtitle);
        intent.putExtra(KEY_CONTENT, content);
        // The value is stored as a byte extra, so onCreate must read it with getByteExtra;
        // getIntExtra would return its default instead.
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_preview);
        setTitle(R.string.qrcode_preview_title);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(KEY_TITLE));
        ((TextView) findViewById(R.id.tv_subtitle)).setText(intent.getStringExtra(KEY_SUBTITLE));
        RequestManager.applyPortrait((CircleImageView) findViewById(R.id.img_avatar),
                R.drawable.default_avatar_person, intent.getStringExtra(KEY_AVATAR_URL));

        String content = intent.getStringExtra(KEY_CONTENT);
        // TextUtils.isEmpty treats both null and "" as missing. For example, actionType 2 with
        // data "abc" then encodes {"actionType":2,"actionData":"abc"}.
        if (TextUtils.isEmpty(content)) {
            JsonObject json = new JsonObject();
            json.addProperty("actionType", intent.getByteExtra(KEY_ACTION_TYPE, (byte) 0));
            json.addProperty("actionData", intent.getStringExtra(KEY_ACTION_DATA));
            content = json.toString();
        }
        ImageView imgQrcode = (ImageView) findViewById(R.id.img_qrcode);
        // The encoded text also serves as the accessibility description of the image.
        imgQrcode.setContentDescription(content);
        try {
            imgQrcode.setImageBitmap(encode(content));
        } catch (WriterException e) {
            // A WriterException, such as for text too long for a QR code, leaves the view empty
            // instead of crashing the screen.
            imgQrcode.setImageDrawable(null);
        }
    }

    private static Bitmap encode(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are filled row by row at index y*width+x, so with width 600 the module at
                // x=5, y=2 lands at index 1205. Set modules become opaque black and the rest
                // opaque white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDestroy() {
        RequestManager.cancelAll(this);
        super.onDestroy();
    }
}
