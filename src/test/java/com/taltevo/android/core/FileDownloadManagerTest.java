/*
 * Drives FileDownloadManager through Robolectric's shadow DownloadManager. A download call
 * enqueues exactly one system request, and the test checks its URI, its description and its DCIM
 * destination. Each simulated ACTION_DOWNLOAD_COMPLETE broadcast must then produce a completion
 * toast and a media-scanner broadcast for the finished file. A later pair of downloads finishing
 * one after the other checks that each completion is reported once, for its own file.
 */
package com.taltevo.android.core;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.taltevo.android.manager.FileDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

    @Test
    public void downloadGoesThroughTheSystemDownloadManagerAndReportsTheEnd() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted before the manager is created, because the DCIM
        // destination checked below lies on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);

        FileDownloadManager manager = new FileDownloadManager(app);
        manager.download("http://127.0.0.1:8080/files/clip.mp4");
        // Idling the main looper runs queued main-thread work, such as the start toast, before the
        // assertions read it.
        ShadowLooper.idleMainLooper();

        assertEquals(1, shadowDm.getRequestCount());
        // The first query row gives the id the shadow assigned. Later requests are looked up as id
        // + 1 and id + 2, so ids are taken to rise by one per enqueue.
        Cursor cursor = dm.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        cursor.close();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        assertEquals("http://127.0.0.1:8080/files/clip.mp4", request.getUri().toString());
        assertEquals("正在下载clip.mp4", request.getDescription().toString());
        assertTrue(request.getDestination().getPath().endsWith("DCIM/clip.mp4"));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // the system reports the end of the download
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries no download id, so the report relies on the status set on the
        // request just before it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();

        String dcim = new File(request.getDestination().getPath()).getParent();
        assertEquals("视频下载完成，已保存至" + dcim, ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The scan intent is the last broadcast the application recorded, sent after the
        // completion broadcast the test itself sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(dcim + "/clip.mp4", scan.getData().getPath());

        // two more: the earlier ends while the later runs, then the later ends; each is reported once
        manager.download("http://127.0.0.1:8080/files/a.jpg");
        manager.download("http://127.0.0.1:8080/files/b.jpg");
        // Request id + 1 is a.jpg and id + 2 is b.jpg, in the order they were enqueued above.
        shadowOf(shadowDm.getRequest(id + 1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        shadowOf(shadowDm.getRequest(id + 2)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // Each completion adds two broadcasts: the test's own ACTION_DOWNLOAD_COMPLETE and then
        // the manager's scan. The last one is therefore the scan for b.jpg and the third from last
        // the scan for a.jpg. A second report for a.jpg would shift these positions.
        assertEquals(dcim + "/b.jpg", all.get(all.size() - 1).getData().getPath());
        assertEquals(dcim + "/a.jpg", all.get(all.size() - 3).getData().getPath());
        manager.onDestroy();
    }
}
