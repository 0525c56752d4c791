// Part of the stand-in for the app's REST server (stubs/): the file store behind the app's uploads. An upload is
// kept in memory under a uri, and served at its url.
package com.taltevo.stub;

import com.taltevo.android.volley.vendor.storage.UploadedUri;

import java.util.HashMap;
import java.util.Map;

public class FileApi {

    private final Backend mBackend;
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private int mNextId = 1;

    public FileApi(Backend b) {
        mBackend = b;
        b.handle("/file/upload", this::upload);
    }

    /** What was uploaded under this uri, or null. */
    public synchronized byte[] content(String uri) {
        return mFiles.get(uri);
    }

    /** Where the file with this uri is served; null for no uri. */
    public String urlOf(String uri) {
        return uri == null || uri.isEmpty() ? null : mBackend.url() + "/files/" + uri.substring(uri.lastIndexOf('/') + 1);
    }

    private synchronized Object upload(Call call) throws ApiError {
        long uid = call.uid();
        byte[] bytes = call.bytes();
        if (bytes.length == 0) {
            throw new ApiError(10101, "文件为空");
        }
        String name = call.query("name");
        String uri = "cs://" + uid + "/" + (mNextId++) + "-" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        mFiles.put(uri, bytes);
        mBackend.serve("/files/" + uri.substring(uri.lastIndexOf('/') + 1), "application/octet-stream", bytes);
        UploadedUri result = new UploadedUri();
        result.setUri(uri);
        return result;
    }
}
