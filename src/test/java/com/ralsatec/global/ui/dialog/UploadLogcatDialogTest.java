/*
 * Checks the log upload dialog against a loopback server. setUp starts the server and shows the
 * dialog on a fresh host, and tearDown stops the server, so each test gets its own. Upload must
 * post the app's logged entries and close with a toast; cancel must close and post nothing.
 */
package com.ralsatec.global.ui.dialog;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import loopback.LoopbackServer;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadLogcatDialogTest {
    private LoopbackServer server;
    private BaseActivity host;

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DialogManager.showDialog(host, UploadLogcatDialog.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadSendsTheAppsLogToTheServerAndCloses() throws Exception {
        // Logged through the SDK's Logger so the entry is part of the log the dialog sends.
        Logger.d("shop", "purchase screen stuck");
        UploadLogcatDialog dialog = (UploadLogcatDialog) DialogManager.getDialog(host);
        dialog.uploadButton.performClick();

        // Waits for the logged response line carrying code 0 instead of a fixed time, so the
        // server has answered before its requests are read.
        SdkTests.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("doRequest response")
                && log.msg.contains("\"code\":0")));
        // The request is URL-encoded. Decoding it lets the pattern match each entry's JSON:
        // timestamp, tag, message and one-letter level, followed by the name global_log.
        String request = URLDecoder.decode(server.received("/sdk/").get(0), "UTF-8");
        assertTrue(request, request.startsWith("POST /sdk/bury/points?action=log&data=["));
        assertTrue(request, request.matches(".*\\{\"timestamp\":\\d+,\"tag\":\"shop\",\"message\":\"purchase screen stuck\","
                + "\"level\":\"D\"}.*&name=global_log&.*"));
        assertEquals("Log uploaded", ShadowToast.getTextOfLatestToast());
        assertNull(DialogManager.getDialog(host));
    }

    @Test
    public void cancelClosesWithoutSending() throws Exception {
        ((UploadLogcatDialog) DialogManager.getDialog(host)).cancelButton.performClick();

        assertNull(DialogManager.getDialog(host));
        // Waits 200 ms so any request the cancel had set off would have reached the server before
        // the empty check.
        Thread.sleep(200);
        assertTrue(server.received("/sdk/").isEmpty());
    }
}
