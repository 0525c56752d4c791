// Part of the stand-in for the app's REST server (stubs/): the app releases the server knows, per realm, from
// the "version" section of stubs/seed.json. It answers whether the running version must, may or need not be
// upgraded, and gives a release's description page (served here) and download link. Publishing a release is the
// administrators' side of the server, done here through release(...).
package com.taltevo.stub;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VersionApi {

    /** The error code the app reads as "no upgrade needed". */
    public static final int ERROR_NO_UPGRADE = 1;

    static class Version {
        Integer major;
        Integer minor;
        Integer revision;

        int compareTo(Version other) {
            int[] a = {num(major), num(minor), num(revision)};
            int[] b = {num(other.major), num(other.minor), num(other.revision)};
            for (int i = 0; i < a.length; i++) {
                if (a[i] != b[i]) {
                    return Integer.compare(a[i], b[i]);
                }
            }
            return 0;
        }

        String name() {
            return num(major) + "." + num(minor) + "." + num(revision);
        }
    }

    static class Release extends Version {
        String realm;
        boolean forced;
        String notes;
    }

    static class VersionCommand {
        Version currentVersion;
        String realm;
    }

    private final Backend mBackend;
    private final List<Release> mReleases = new ArrayList<>();

    public VersionApi(Backend b) {
        mBackend = b;
        List<Release> seed = Backend.seed("version", new TypeToken<List<Release>>() { }.getType());
        for (Release r : seed) {
            add(r);
        }
        b.handle("/version/getUpgradeInfo", this::getUpgradeInfo);
        b.handle("/version/getVersionUrls", this::getVersionUrls);
    }

    /** Publishes a release; a forced one must be installed by everyone running an older version. */
    public synchronized void release(String realm, int major, int minor, int revision, boolean forced, String notes) {
        Release r = new Release();
        r.realm = realm;
        r.major = major;
        r.minor = minor;
        r.revision = revision;
        r.forced = forced;
        r.notes = notes;
        add(r);
    }

    private void add(Release r) {
        mReleases.add(r);
        String page = "<html><body><h3>" + r.name() + "</h3><p>" + r.notes + "</p></body></html>";
        mBackend.serve(infoPath(r), "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String infoPath(Release r) {
        return "/version/" + r.realm + "/" + r.name() + ".html";
    }

    /**
     * The newest release of the realm when it is newer than the running version; forced when any release
     * newer than the running one is forced.
     */
    private synchronized Object getUpgradeInfo(Call call) throws ApiError {
        VersionCommand cmd = call.body(VersionCommand.class);
        if (cmd.currentVersion == null) {
            throw new ApiError(400, "缺少当前版本");
        }
        Release newest = null;
        boolean forced = false;
        for (Release r : mReleases) {
            if (r.realm.equals(cmd.realm) && r.compareTo(cmd.currentVersion) > 0) {
                forced |= r.forced;
                if (newest == null || r.compareTo(newest) > 0) {
                    newest = r;
                }
            }
        }
        if (newest == null) {
            throw new ApiError(ERROR_NO_UPGRADE, "当前已是最新版本");
        }
        Version target = new Version();
        target.major = newest.major;
        target.minor = newest.minor;
        target.revision = newest.revision;
        UpgradeInfo info = new UpgradeInfo();
        info.targetVersion = target;
        info.forceFlag = (byte) (forced ? 1 : 0);
        return info;
    }

    static class UpgradeInfo {
        Version targetVersion;
        Byte forceFlag;
    }

    static class Urls {
        String infoUrl;
        String downloadUrl;
    }

    /** The links of the release named in currentVersion. */
    private synchronized Object getVersionUrls(Call call) throws ApiError {
        VersionCommand cmd = call.body(VersionCommand.class);
        for (Release r : mReleases) {
            if (cmd.currentVersion != null && r.realm.equals(cmd.realm) && r.compareTo(cmd.currentVersion) == 0) {
                Urls urls = new Urls();
                urls.infoUrl = mBackend.url() + infoPath(r);
                urls.downloadUrl = mBackend.url() + "/version/" + r.realm + "/" + r.name() + ".apk";
                return urls;
            }
        }
        throw new ApiError(404, "版本不存在");
    }

    private static int num(Integer value) {
        return value == null ? 0 : value;
    }
}
