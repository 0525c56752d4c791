/*
 * Downloads files through the system DownloadManager and reports what happens with toasts. Each
 * instance registers a receiver for download-complete broadcasts in its constructor, so every
 * instance needs a matching onDestroy call to unregister it. download queues a request and keeps
 * its id in downloadIds. On each broadcast the receiver asks checkStatus about every kept id and
 * drops those that succeeded or failed. On success, downloadComplete shows where the file went and
 * asks the media scanner to index it. The static helpers check whether the system download
 * provider is installed and enabled, and sort file names into photo and video by their ending.
 */
package com.taltevo.android.manager;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltevo.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FileDownloadManager {

    private DownloadManager downloadManager;
    /**
     * Ids queued by this instance that have not yet been seen in a successful or failed state.
     */
    private List<Long> downloadIds = new ArrayList<>();
    private Context context;

    public FileDownloadManager(Context context) {
        this.context = context;
        // The receiver field initializer runs before this constructor body, so the reference
        // registered here is not null.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void download(String url) {
        Uri fileUri = Uri.parse(url);
        String fileName = null;
        List<String> paths = fileUri.getPathSegments();
        if (!CollectionUtils.isEmpty(paths)) {
            fileName = paths.get(paths.size() - 1);
        }
        if (fileName == null) {
            fileName = System.currentTimeMillis() + "";
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(context.getString(R.string.flavor_vi));
        request.setDescription("正在下载" + fileName);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        // Photos and videos go to the public DCIM folder and everything else to
        // taltevo/Android_OA/files; when external storage is not mounted, no destination is set
        // and the DownloadManager default applies.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (isPhotoFile(fileName) || isVideoFile(fileName)) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, fileName);
            } else {
                request.setDestinationInExternalPublicDir("taltevo/Android_OA/files", fileName);
            }
        }
        // downloadManager is assigned only here, so checkStatus depends on download having run
        // first; this holds because the receiver only queries ids that download added.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadIds.add(downloadManager.enqueue(request));
        ToastManager.show(context, "开始下载");
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every download-complete broadcast rechecks all kept ids, not just the one that
            // finished; ids are collected first and removed afterwards so the list is not changed
            // while it is being iterated.
            List<Long> delIds = new ArrayList<>();
            for (Long id : downloadIds) {
                if (id != null && checkStatus(id) != null) {
                    delIds.add(id);
                }
            }
            downloadIds.removeAll(delIds);
        }

    };

    private Long checkStatus(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);

        // Returns the id once the download has succeeded or failed, and null while it is paused,
        // pending, running or not found, so the caller keeps waiting on it; the cursor is closed
        // on every path.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    String downloadFilePath = null;
                    // COLUMN_LOCAL_FILENAME is deprecated from API 24, so newer versions turn the
                    // local URI into a path, while older versions read the filename column
                    // directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        String downloadFileLocalUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (downloadFileLocalUri != null) {
                            downloadFilePath = new File(Uri.parse(downloadFileLocalUri).getPath()).getAbsolutePath();
                        }
                    } else {
                        downloadFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    c.close();
                    downloadComplete(downloadFilePath);
                    return id;
                case DownloadManager.STATUS_FAILED:
                    c.close();
                    ToastManager.show(context, "下载失败");
                    return id;
            }
        }
        c.close();
        return null;
    }

    private void downloadComplete(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            if (isVideoFile(filePath)) {
                try {
                    // For /storage/emulated/0/DCIM/clip.mp4 the toast names
                    // /storage/emulated/0/DCIM; a path without a separator makes substring throw,
                    // which falls back to the plain completion toast.
                    String parentFilePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
                    ToastManager.showToastLong(context, "视频下载完成，已保存至" + parentFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.show(context, "下载完成");
                }
            } else {
                ToastManager.show(context, "下载完成");
            }
            // The file URI asks the media scanner to index the new file; an empty path skips both
            // the toast and the scan.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(Uri.parse("file://" + filePath));
            context.sendBroadcast(localIntent);
        }
    }

    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }

    public static boolean isDownloadManagerAvailable(Context context) {
        boolean available = false;
        // Any of the three disabled states counts as unavailable; the method returns false at once
        // while the dialog is still showing, so the user has to enable the provider and try again.
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Opens the download provider's app details page; if no
                                    // activity handles that, the general manage-applications
                                    // screen opens instead.
                                    try {
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri
                                                .parse("package:com.android.providers.downloads"));
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        context.startActivity(new Intent(
                                                Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                                    }
                                }
                            })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            available = true;
        }
        return available;
    }

    public static boolean hasDownloadManager(Context context) {
        boolean haveDM = false;
        // Below API 9 this always reports false; otherwise it reports true whenever the provider
        // package is installed, whether or not it is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            PackageInfo info = null;
            try{
                info = context.getPackageManager().getPackageInfo("com.android.providers.downloads", 0);
            }
            catch(PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

            if (info != null)
                haveDM = true;
        }

        return haveDM;
    }

    public static boolean isVideoFile(String fileName) {
        // Matching ignores case and checks only the bare ending, with no dot required, so Clip.MP4
        // and recording3gp both count as video.
        fileName = fileName.toLowerCase();
        return fileName.endsWith("mp4")
                || fileName.endsWith("mpeg4")
                || fileName.endsWith("3gp");
    }

    public static boolean isPhotoFile(String fileName) {
        fileName = fileName.toLowerCase();
        return fileName.endsWith("jpg")
                || fileName.endsWith("jpeg")
                || fileName.endsWith("png")
                || fileName.endsWith("gif");
    }

}
