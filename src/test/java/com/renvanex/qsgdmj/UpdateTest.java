package com.renvanex.qsgdmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateTest extends AppCase {
    private final byte[] apk = new byte[400_000];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final AtomicInteger served = new AtomicInteger();
    private HttpServer server;
    private String url;

    /** Serves apk slowly from 127.0.0.1, from the asked offset on. */
    @Before
    public void serve() throws Exception {
        new Random(7).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            Matcher asked = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(range));
            int from = asked.find() ? Integer.parseInt(asked.group(1)) : 0;
            int to = range != null && !asked.group(2).isEmpty() ? Integer.parseInt(asked.group(2)) : apk.length - 1;
            exchange.getResponseHeaders().add("ETag", "\"v3001\"");
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i <= to; i += 8000) {
                    out.write(apk, i, Math.min(8000, to + 1 - i));
                    served.addAndGet(Math.min(8000, to + 1 - i));
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private File apkFile() {
        return new File(app.getExternalFilesDir(null), "update.apk");
    }

    private ShadowActivity.IntentForResult awaitStarted() {
        Host.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20000);

        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void assertInstalls(ShadowActivity.IntentForResult started) throws Exception {
        assertEquals(2, started.requestCode);
        assertEquals("application/vnd.android.package-archive", started.intent.getType());
        assertEquals("content://com.renvanex.qsgdmj.fileprovider/update/update.apk", started.intent.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
    }

    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        if (connected) {
            // back on wifi, on a tablet without a mobile radio
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void updateDownloadsPausesAndResumesWithTheNetworkThenInstalls() throws Exception {
        game(ReceiveType.Update, url);
        assertTrue(Host.until(() -> served.get() > 150_000, 10000));
        network(false);
        Host.run(300);
        Host.run(1500);
        assertFalse(apkFile().exists());
        network(true);
        assertInstalls(awaitStarted());
        assertTrue(ranges.get(ranges.size() - 1).matches("bytes=[1-9][0-9]*-"));
        assertEquals(apkFile(), UpdateManager.apkFile);
    }

    /** An apk of this package with that versionCode, made by aapt. */
    private void writeApk(int versionCode) throws Exception {
        File manifest = new File(app.getCacheDir(), "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + app.getPackageName() + "\" android:versionCode=\"" + versionCode + "\"/>").getBytes());
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apkFile().getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
    }

    @Test
    public void checkLocalApkDeletesAnApkThatIsNotNewer() throws Exception {
        writeApk(3000);
        UpdateManager.checkLocalApk();
        assertFalse(apkFile().exists());
        assertEquals(null, UpdateManager.apkFile);
    }

    @Test
    public void aNewerApkIsInstalledOnceTheUnknownSourcesSettingAllowsIt() throws Exception {
        writeApk(3001);
        UpdateManager.checkLocalApk();
        assertEquals(apkFile(), UpdateManager.apkFile);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        game(ReceiveType.Update, url);
        ShadowActivity.IntentForResult setting = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, setting.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.intent.getAction());
        shadowOf(activity).receiveResult(setting.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, sent(SendType.OPEN_UPDATE_WINDOW).size());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(setting.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, install.requestCode);
        assertEquals("content://com.renvanex.qsgdmj.fileprovider/update/update.apk", install.intent.getDataString());
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, sent(SendType.OPEN_UPDATE_WINDOW).size());
        assertTrue(ranges.isEmpty());
    }
}
