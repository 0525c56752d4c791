/*
 * Posts the bytes of one local file, raw or re-encoded as JPEG, with the token header, and turns
 * the JSON reply into one of the two UploadRestCallback calls. call() builds the Volley request,
 * marks it uncached and queues it through RestRequestManager in one go. The file itself is read
 * only when Volley asks for the body.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one local file to the server's file store; call() sends it at once and the result reaches the
 * UploadRestCallback on the main thread.
 */
public class UploadRequest {

    private static final String API = "/file/upload";
    /**
     * JPEG quality on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int COMPRESS_QUALITY = 80;

    private final Context mContext;
    private final String mLocalFilePath;
    private final UploadRestCallback mCallback;
    private boolean mNeedCompress;
    private Request<UploadRestResponse> mRequest;

    public UploadRequest(Context context, String localFilePath, UploadRestCallback callback) {
        mContext = context;
        mLocalFilePath = localFilePath;
        mCallback = callback;
    }

    /**
     * When true, an image is sent re-encoded as JPEG.
     */
    public void setNeedCompress(boolean needCompress) {
        mNeedCompress = needCompress;
    }

    /**
     * Unlike RestRequestBase.call, this also queues the request; a second call returns the same
     * request without queuing it again.
     */
    public Request call() {
        if (mRequest != null) {
            return mRequest;
        }
        // The token is read once here and reused by every header request of this upload.
        final String token = LocalPreferences.getToken(mContext);
        // The file name goes in the query, URI-encoded: /sdcard/my photo.jpg gives
        // ?name=my%20photo.jpg. It is taken from the path even when compression re-encodes the
        // body.
        mRequest = new Request<UploadRestResponse>(Request.Method.POST,
                RestConfigs.getServer(mContext) + API + "?name=" + android.net.Uri.encode(new File(mLocalFilePath).getName()),
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mCallback != null) {
                            // Every transport or parse failure reports the same network-error
                            // text.
                            mCallback.onUploadFailed(UploadRequest.this, mContext.getString(R.string.rest_network_error));
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // No token header is sent for a null or empty token.
                if (token != null && token.length() > 0) {
                    headers.put(RestConfigs.HEADER_TOKEN, token);
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The file is read on Volley's worker thread each time the body is requested, not
                // when call() runs.
                return readFile();
            }

            @Override
            protected com.android.volley.Response<UploadRestResponse> parseNetworkResponse(NetworkResponse response) {
                UploadRestResponse result = GsonHelper.fromJson(new String(response.data, StandardCharsets.UTF_8),
                        UploadRestResponse.class);
                // A reply that Gson maps to null, such as an empty body, becomes a ParseError and
                // so reaches onUploadFailed.
                if (result == null) {
                    return com.android.volley.Response.error(new ParseError(response));
                }
                return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(UploadRestResponse response) {
                if (mCallback == null) {
                    return;
                }
                // A null code counts as failure, and the server's description is passed on
                // unchanged.
                Integer code = response.getErrorCode();
                if (code != null && code.intValue() == RestConfigs.ERROR_CODE_SUCCESS) {
                    mCallback.onUploadComplete(UploadRequest.this, response);
                } else {
                    mCallback.onUploadFailed(UploadRequest.this, response.getErrorDescription());
                }
            }
        };
        // Each upload goes to the network; no cached reply answers it.
        mRequest.setIgnoreHistory(true);
        RestRequestManager.addRequest(mRequest, mContext);
        return mRequest;
    }

    private byte[] readFile() throws AuthFailureError {
        if (mNeedCompress) {
            Bitmap bitmap = BitmapFactory.decodeFile(mLocalFilePath);
            // A file that BitmapFactory cannot decode falls through and is sent as its raw bytes.
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
                // The compressed bytes are already in out, so the bitmap's pixels can be released.
                bitmap.recycle();
                return out.toByteArray();
            }
        }
        try {
            return Files.readAllBytes(new File(mLocalFilePath).toPath());
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so a read failure is wrapped in one and
            // reaches the error listener.
            throw new AuthFailureError("cannot read " + mLocalFilePath, e);
        }
    }
}
