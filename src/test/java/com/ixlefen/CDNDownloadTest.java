/*
 * Runs a game activity's CDN download from end to end against a loopback server. Stage files
 * written into the SDK's file dir list the hosts and the files. CDNUnityProxy starts the service
 * and arms a stage, and after 10 s in the background the files are fetched and land in tmp_a under
 * their MD5. Time moves only through step, which advances the main looper in 100 ms ticks and has
 * Host run the services, and await polls until the download manager is gone.
 */
package com.ixlefen;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import game.Host;
import loopback.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game arms the download on its activity, goes to the background and the files come from the loopback CDN. */
@RunWith(RobolectricTestRunner.class)
public class CDNDownloadTest {
    private LoopbackServer server;
    private ActivityController<UnityPlayerActivity> game;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        app = game.get().getApplication();
        Host.boot(app);
        // Notices can only be posted with this permission, and several tests read notices 101 to
        // 104.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The consent flag is static, so each test resets it to -1 whatever the previous test
        // left.
        CDNUnityProxy.mIsAgreeCellularNetwork = -1;
        // The SDK keeps the first dir it was given for the whole process, so the files go there.
        dir = new File(CDNDataManager.getFileDir(app));
        // Removes the stage files and the files in tmp_a left by earlier tests; only one directory
        // level is cleared.
        for (String name : new String[]{"stage1_data", "stage2_data", "stage3_data", "tmp_a"}) {
            File[] inside = new File(dir, name).listFiles();
            for (File f : inside == null ? new File[0] : inside) {
                f.delete();
            }
            new File(dir, name).delete();
        }
        dir.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the download and stops the service, then runs two ticks so the stop is handled
        // before the server goes away.
        CDNUnityProxy.ReceivedUnityEndDownload();
        CDNUnityProxy.ReceivedUnityStopService();
        step(100);
        server.stop();
    }

    @Test
    public void goodFilesDownloadPassTheirChecksAndTheServiceStopsAfterStage3() throws Exception {
        // No stage 2 file is written, so the last file comes from stage 3, whose end is shown as
        // notice 104.
        stage(1, put("cdn", "map data"), put("cdn", "sound bank"));
        stage(3, put("cdn", "font atlas"));
        armAndBackground(0);
        Host.connect(app, NetworkCapabilities.TRANSPORT_WIFI);

        await(() -> CDNLiveService.getDownloadManager() == null);
        assertEquals(Arrays.asList("font atlas", "map data", "sound bank"), landed());
        assertEquals("Stage3FinishTitle", title(104));
        assertNull(title(101));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void aBadMd5IsRejectedAndTheNextHostIsTried() throws Exception {
        String good = put("mirror", "font atlas");
        // The good font atlas is only on the mirror. The cdn serves other text under the same MD5
        // name, so that check fails on the cdn first.
        put("cdn", md5("font atlas"), "tampered");
        String bad = put("cdn", "sound bank");
        // This overwrites the file that the put above wrote, so the sound bank is wrong on both
        // hosts.
        put("cdn", md5("sound bank"), "tampered");
        put("mirror", md5("sound bank"), "tampered too");
        stage(1, good, bad);
        armAndBackground(0);
        Host.connect(app, NetworkCapabilities.TRANSPORT_WIFI);

        await(() -> CDNLiveService.getDownloadManager() == null);
        assertEquals(Arrays.asList("font atlas"), landed());
        List<String> asked = server.received("/");
        // Request lines end with the status, as in "GET /cdn/res/<MD5> 200".
        assertTrue(asked.indexOf("GET /cdn/res/" + md5("font atlas") + " 200")
                < asked.indexOf("GET /mirror/res/" + md5("font atlas") + " 200"));
        // A file bad on every host is tried on each, 5 times, and then dropped.
        String sound = md5("sound bank");
        assertEquals(10, asked.stream().filter(r -> r.contains(sound)).count());
    }

    @Test
    public void restartingDoesNotDownloadAFileTwice() throws Exception {
        stage(1, put("cdn", "map data"), put("cdn", "sound bank"));
        armAndBackground(0);
        // No network yet: the files wait. Back in the game, then out again.
        Host.setForeground(app, true);
        game.restart().resume();
        game.pause().stop();
        Host.setForeground(app, false);
        // step(10_000) runs 101 ticks, 10.1 s, still with no network.
        step(10_000);
        Host.connect(app, NetworkCapabilities.TRANSPORT_WIFI);

        await(() -> CDNLiveService.getDownloadManager() == null);
        assertEquals(Arrays.asList("map data", "sound bank"), landed());
        // There are exactly two requests in all, so the restart did not queue either file again.
        assertEquals(2, server.received("/").size());
    }

    @Test
    public void endingAndStoppingDisarmTheDownload() throws Exception {
        stage(1, put("cdn", "map data"));
        CDNUnityProxy.ReceivedUnityStartService(false);
        step(100);
        CDNUnityProxy.ReceivedUnityStartDownload(0, 1);
        // The download is ended right after arming. Once the game is in the background and online,
        // the manager exists with IsStopDownload set.
        CDNUnityProxy.ReceivedUnityEndDownload();
        background();
        Host.connect(app, NetworkCapabilities.TRANSPORT_WIFI);
        step(100);
        assertTrue(CDNLiveService.getDownloadManager().IsStopDownload);

        Host.setForeground(app, true);
        game.restart().resume();
        CDNUnityProxy.ReceivedUnityStartDownload(0, 1);
        game.pause().stop();
        Host.setForeground(app, false);
        CDNUnityProxy.ReceivedUnityStopService();
        // The service is stopped while the download is re-armed in the background. After 11 s
        // there is no manager, and no request was ever made.
        step(11_000);
        assertNull(CDNLiveService.getDownloadManager());
        assertTrue(server.received("/").isEmpty());
    }

    @Test
    public void theConsentButtonsOfNotice102() throws Exception {
        stage(1, put("cdn", "map data"));
        // Arming with consent -1 on a cellular network makes the SDK ask through notice 102 within
        // 3.1 s; tapping the notice opens the game activity.
        armAndBackground(-1);
        Host.connect(app, NetworkCapabilities.TRANSPORT_CELLULAR);
        step(3_100);
        Notification notice = notification(102);
        assertNotNull(notice);
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        notice.actions[0].actionIntent.send(); // No
        step(100);
        assertEquals(0, CDNUnityProxy.mIsAgreeCellularNetwork);
        assertNull(notification(102));
        assertTrue(server.received("/").isEmpty());

        // The notice object kept from before still holds its Yes action after the notice was
        // removed. Sending it sets consent 1 and lets the download run.
        notice.actions[1].actionIntent.send(); // Yes
        step(100);
        assertEquals(1, CDNUnityProxy.mIsAgreeCellularNetwork);
        await(() -> CDNLiveService.getDownloadManager() == null);
        assertEquals(Arrays.asList("map data"), landed());
    }

    @Test
    public void aFileServedWithoutItsLengthDownloads() throws Exception {
        // A chunked answer declares no Content-Length.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", exchange -> {
            // For HttpServer, a response length of 0 selects chunked transfer, so no
            // Content-Length is sent.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("map data".getBytes(StandardCharsets.UTF_8));
            }
        });
        cdn.start();
        try {
            Files.write(new File(dir, "stage1_data").toPath(), ("#|http://127.0.0.1:" + cdn.getAddress().getPort()
                    + "\nres|" + md5("map data") + "|8\n&|8").getBytes(StandardCharsets.UTF_8));
            armAndBackground(0);
            Host.connect(app, NetworkCapabilities.TRANSPORT_WIFI);
            await(() -> CDNLiveService.getDownloadManager() == null);
            assertEquals(Arrays.asList("map data"), landed());
        } finally {
            cdn.stop(0);
        }
    }

    @Test
    public void eachNoticeButtonAnswersForItsOwnNotice() throws Exception {
        CDNLiveService service = Robolectric.buildService(CDNLiveService.class).create().get();
        // The two notices list Yes and No in opposite order. The first action of 103 is its Yes,
        // so only 103 may be answered and removed.
        service.onSendNotify(app, 102, "DownloadNotice", "CellularTips", "No", 1000, "Yes", 1001);
        service.onSendNotify(app, 103, "DownloadNotice", "CellularTips", "Yes", 1001, "No", 1000);
        notification(103).actions[0].actionIntent.send(); // Yes
        step(100);
        assertEquals(1, CDNUnityProxy.mIsAgreeCellularNetwork);
        assertNull(notification(103));
        assertNotNull(notification(102));
    }

    @Test
    public void lowDiskSpacePausesTheDownload() throws Exception {
        // Registers 1,048,576 blocks with 1,000 free and available. With that little space the
        // download waits, shows notice 103 and makes no request.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1000, 1000);
        stage(1, put("cdn", "map data"));
        armAndBackground(0);
        Host.connect(app, NetworkCapabilities.TRANSPORT_WIFI);
        step(100);
        assertEquals("DownloadNotice", title(103));
        assertTrue(server.received("/").isEmpty());

        // Raising the available blocks to 262,144 and letting 10.1 s pass lets the download finish
        // and removes notice 103.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 18, 1 << 18);
        step(10_100);
        await(() -> CDNLiveService.getDownloadManager() == null);
        assertEquals(Arrays.asList("map data"), landed());
        assertNull(title(103));
    }

    /** Starts the service, arms stage 1 and leaves the game for the 10 s after which the download starts. */
    private void armAndBackground(int consent) throws Exception {
        CDNUnityProxy.ReceivedUnityStartService(false);
        // Two ticks let the host run the service that ReceivedUnityStartService started before the
        // stage is armed.
        step(100);
        CDNUnityProxy.ReceivedUnityStartDownload(consent, 1);
        background();
    }

    private void background() throws Exception {
        game.pause().stop();
        Host.setForeground(app, false);
        // 9,800 ms is 99 ticks, 9.9 s; with the idle below, the game has been in the background
        // for 10.0 s.
        step(9_800);
        // The download starts as the 10 s end, before its first tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets main-looper time pass while the host runs the services that the SDK starts and stops. */
    private void step(long millis) throws Exception {
        // Ticks run from 0 to millis inclusive, so step(0) is one 100 ms tick and step(100) is
        // two, 200 ms in all.
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.runServices(app);
        }
    }

    private void await(BooleanSupplier done) throws Exception {
        // Polls up to 200 times, each a 20 ms real sleep plus one 100 ms tick: about 4 s of real
        // time and 20 s of looper time. It then fails if the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            step(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private void stage(int n, String... entries) throws Exception {
        // stage(1, put("cdn", "map data")) writes "#|<url>/cdn|<url>/mirror", then "res|<MD5>|8",
        // then "&|100", each on its own line. The cdn is listed first.
        String text = "#|" + server.url() + "/cdn|" + server.url() + "/mirror\n" + String.join("\n", entries) + "\n&|100";
        Files.write(new File(dir, "stage" + n + "_data").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts text on a host under its MD5 and gives its stage-file line. */
    private String put(String host, String text) throws Exception {
        put(host, md5(text), text);
        // The size is a character count, which matches the bytes written only for ASCII text such
        // as these.
        return "res|" + md5(text) + "|" + text.length();
    }

    private void put(String host, String name, String text) throws Exception {
        // Files live under server.files, so a host is a directory and the request path is
        // /<host>/res/<name>.
        File file = new File(server.files, host + "/res/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive, and the padding to 32 upper-case hex digits keeps
        // leading zero bytes, so the name always has full length.
        return String.format("%032X", new BigInteger(1, digest));
    }

    /** The texts of the files in tmp_a, each kept under its MD5, sorted. */
    private List<String> landed() throws Exception {
        File[] files = new File(dir, "tmp_a").listFiles();
        // A missing tmp_a gives an empty list, and each file's name must be the MD5 of its own
        // text.
        String[] texts = new String[files == null ? 0 : files.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
            assertEquals(md5(texts[i]), files[i].getName());
        }
        Arrays.sort(texts);
        return Arrays.asList(texts);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String title(int id) {
        Notification n = notification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
