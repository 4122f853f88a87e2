/*
 * Tests the request path's server fallback through HttpClient.request. A host that cannot be
 * reached is retried on the next backup URL, which then becomes Api's base URL. An HTTP error
 * status ends the request at once, and when every host fails, the last failure's code is reported.
 * An unknown host that has a direct server is retried at that IP, with the original name sent as
 * the Host header. Tests replace HttpUtils.httpClient and add direct servers, so tearDown restores
 * the real client and clears that list.
 */
package com.belneria.hierarchy.callback;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.config.SdkConfig;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import loopback.LoopbackServer;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private LoopbackServer server;
    /**
     * The real client is kept both to restore it and for the stub to delegate every other URL.
     */
    private final com.belneria.hierarchy.callback.HttpClient realClient = HttpUtils.httpClient;
    /** code 0 on success, else the failure's code; null while waiting. */
    private Integer code;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
    }

    @After
    public void tearDown() {
        HttpUtils.httpClient = realClient;
        SdkConfig.getInstance().getDirectServers().clear();
        server.stop();
    }

    private static String deadUrl() throws Exception {
        // Port 0 gets a free loopback port, and the socket closes on leaving the try block, so the
        // returned URL points at a port where nothing listens and a connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** The name sdk.invalid is never looked up: the client fails it as a resolver would. */
    private void failSdkInvalid() {
        HttpUtils.httpClient = new com.belneria.hierarchy.callback.HttpClient(new com.belneria.hierarchy.callback.HttpClient.Builder()) {
            @Override
            public Call newCall(HttpRequest request) {
                // Only URLs on sdk.invalid get a Call that throws UnknownHostException when run;
                // every other request goes to the real client.
                if (request.getUrl().startsWith("http://sdk.invalid")) {
                    return () -> {
                        throw new UnknownHostException("sdk.invalid");
                    };
                }
                return realClient.newCall(request);
            }
        };
    }

    private void register() throws Exception {
        register(Api.ApiEndpoint.DEVICE_REGISTER.getUrl());
    }

    private void register(String url) throws Exception {
        // Clearing the code first makes until() wait for this request's own result.
        code = null;
        HttpClient.request(RuntimeEnvironment.getApplication(), url,
                new HashMap<String, Object>(), new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        code = 0;
                    }

                    @Override
                    public void onFailure(int failure, String msg) {
                        code = failure;
                    }
                });
        SdkTests.until(() -> code != null);
    }

    @Test
    public void aFailedHostIsRetriedOnTheNextServerUrlWhichBecomesTheBase() throws Exception {
        SdkConfig.getInstance().setServerUrl(deadUrl());
        SdkConfig.getInstance().setBackupServerUrls(new String[]{server.url() + "/sdk"});

        register();

        // The dead primary fails, the backup answers, the backup becomes the base URL for later
        // calls and the server sees exactly one request.
        assertEquals(0, (int) code);
        assertEquals(server.url() + "/sdk", Api.getBaseUrl());
        assertEquals(1, server.received("/sdk/").size());
    }

    @Test
    public void whenEveryHostFailsTheLastFailureIsReported() throws Exception {
        SdkConfig.getInstance().setServerUrl(deadUrl());
        SdkConfig.getInstance().setBackupServerUrls(new String[]{deadUrl()});

        register();

        // Both hosts refuse, and the code of the last failure, -1006, is the one reported.
        assertEquals(-1006, (int) code);
    }

    @Test
    public void anHttpErrorStatusEndsTheRequestWithoutRetry() throws Exception {
        SdkConfig.getInstance().setServerUrl(server.url() + "/missing");
        SdkConfig.getInstance().setBackupServerUrls(new String[]{server.url() + "/sdk"});

        register();

        // The server answers /missing with 404, which is returned as the code. The backup is never
        // tried, as the empty /sdk/ log shows.
        assertEquals(404, (int) code);
        assertTrue(server.received("/sdk/").isEmpty());
    }

    @Test
    public void anUnknownHostFallsBackToItsDirectServerWithTheHostHeader() throws Exception {
        String address = server.url().substring(server.url().lastIndexOf(':')) + "/sdk";
        SdkConfig.getInstance().setServerUrl("http://sdk.invalid" + address);
        SdkConfig.getInstance().setBackupServerUrls(new String[0]);
        // Maps the unknown host's server URL to the loopback IP, where the request is retried.
        SdkConfig.getInstance().addDirectServer("http://sdk.invalid" + address, "127.0.0.1");
        failSdkInvalid();

        register();

        assertEquals(0, (int) code);
        List<String> received = server.received("/sdk/");
        assertEquals(1, received.size());
        // The recorded request ends with the original host name as its Host header, so the server
        // behind the IP still sees which host was meant.
        assertTrue(received.get(0).endsWith(" Host: sdk.invalid"));
        assertEquals("http://127.0.0.1" + address, Api.getBaseUrl());
    }

    @Test
    public void anUnknownHostOutsideTheServerUrlsIsNotSentToADirectServer() throws Exception {
        String address = server.url().substring(server.url().lastIndexOf(':')) + "/sdk";
        SdkConfig.getInstance().setServerUrl(server.url() + "/sdk");
        SdkConfig.getInstance().addDirectServer("http://sdk.invalid" + address, "127.0.0.1");
        failSdkInvalid();

        // This URL is not one of the configured server URLs, so its direct-server mapping is not
        // used and the unknown host fails as -1007.
        register("http://sdk.invalid" + address + "/device/register");

        assertEquals(-1007, (int) code);
    }

    @Test
    public void readStringWithCharsetDecodesTheGivenCharset() throws Exception {
        byte[] latin1 = "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1);
        // "café" in ISO-8859-1 is one byte per character. Reading it back with that charset
        // restores the é, and the expected trailing \n shows that the reader ends the last line
        // with a line break.
        assertEquals("caf\u00e9\n", StreamUtils.readStringWithCharset(new ByteArrayInputStream(latin1), "ISO-8859-1"));
    }
}
