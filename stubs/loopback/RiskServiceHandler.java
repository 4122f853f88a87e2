/*
 * Stand-in for the risk service that the device risk SDK (ru.cydatia.sdk) talks to, under the
 * context /risk/. It decrypts and keeps the fingerprints (v3/fingerprint) and tracking batches
 * (v3/tracking) it receives and answers with its settings; it keeps the log events (v2/logevent);
 * it makes captchas (api/v1: a code of digits to type, api/v2: points to click) and checks the
 * answers, one try each. The code (v1) or the points "x,y x,y" (v2) of the next captchas come from
 * the served file captcha.txt when a run put one there, as a person would read them off the
 * picture; otherwise they are random. A body whose Content-Encoding is gzip is gunzipped first.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RiskServiceHandler implements HttpHandler {
    public static final String CONTEXT = "/risk/";
    /** Segments a to g (bits 0 to 6) lit for each digit. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    /** x, y, width, height of segments a to g in a 30 x 50 digit cell. */
    private static final int[][] SEGMENT_RECTS = {{4, 0, 22, 4}, {26, 4, 4, 20}, {26, 26, 4, 20},
            {4, 46, 22, 4}, {0, 26, 4, 20}, {0, 4, 4, 20}, {4, 23, 22, 4}};
    /** How many unanswered captchas a session may hold before it must wait. */
    private static final int MAX_OPEN_CAPTCHAS = 3;

    private final LoopbackServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private int captchaCount;
    private int payloadCount;

    public RiskServiceHandler(LoopbackServer server) {
        this.server = server;
    }

    private static final class Captcha {
        final String tid;
        final String version;
        final String answer;

        Captcha(String tid, String version, String answer) {
            this.tid = tid;
            this.version = version;
            this.answer = answer;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(CONTEXT.length() - 1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = gunzip(body);
            }
            if (path.equals("/v3/fingerprint") || path.equals("/v3/tracking")) {
                byte[] key = key(query);
                String json = decrypt(key, body);
                server.record(CONTEXT, path.substring(4) + " " + json);
                LoopbackServer.replyJson(exchange, settings(key, query.get("tid")).toString());
            } else if (path.equals("/v2/logevent")) {
                server.record(CONTEXT, "logevent " + new String(body, StandardCharsets.UTF_8));
                LoopbackServer.replyJson(exchange, "{}");
            } else if (path.matches("/api/v[12]/captcha/generate")) {
                generate(exchange, path.substring(5, 7), query.get("tid"));
            } else if (path.matches("/api/v[12]/captcha/verify")) {
                verify(exchange, path.substring(5, 7), new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else {
                error(exchange, 404, "no such path: " + path);
            }
        } catch (Exception e) {
            server.record(CONTEXT, "refused " + path + ": " + e);
            error(exchange, 400, String.valueOf(e));
        }
    }

    /**
     * The reply to a payload: a sealed receipt that the SDK hands back later ("encrypted"), and
     * the settings: two tracking intervals for an hour, and no Bluetooth data wanted.
     */
    private JSONObject settings(byte[] key, String tid) throws Exception {
        JSONObject receipt = new JSONObject().put("tid", tid).put("payload", ++payloadCount);
        return new JSONObject()
                .put("encrypted", encrypt(key, receipt.toString()))
                .put("config", new JSONObject().put("TRACKING_MIN_INTERVAL", "5").put("TRACKING_MAX_INTERVAL", "30"))
                .put("config_ttl", 3_600_000L)
                .put("ignored_data", new JSONArray().put("BLUETOOTH"));
    }

    private void generate(HttpExchange exchange, String version, String tid) throws Exception {
        long open = captchas.values().stream().filter(c -> c.tid.equals(tid)).count();
        if (open >= MAX_OPEN_CAPTCHAS) {
            server.record(CONTEXT, "captcha " + version + " refused: " + open + " unanswered");
            LoopbackServer.reply(exchange, 429, "application/json; charset=utf-8",
                    new JSONObject().put("delay_sec", 30).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File served = new File(server.files, "captcha.txt");
        String answer = served.isFile() ? new String(Files.readAllBytes(served.toPath()), StandardCharsets.UTF_8).trim()
                : version.equals("v1") ? String.format("%04d", random.nextInt(10_000))
                : (20 + random.nextInt(160)) + "," + (20 + random.nextInt(60));
        String id = "captcha-" + (++captchaCount);
        captchas.put(id, new Captcha(tid, version, answer));
        server.record(CONTEXT, "captcha " + id + " (" + version + ") made");
        BufferedImage picture = version.equals("v1") ? drawCode(answer) : drawPoints(answer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        LoopbackServer.replyJson(exchange, new JSONObject().put("captcha_id", id)
                .put("picture", Base64.getEncoder().encodeToString(png.toByteArray())).toString());
    }

    private void verify(HttpExchange exchange, String version, JSONObject request) throws Exception {
        String id = request.getString("captcha_id");
        Captcha captcha = captchas.remove(id);
        if (captcha == null || !captcha.version.equals(version)) {
            server.record(CONTEXT, "captcha " + id + " unknown");
            error(exchange, 404, "unknown captcha");
            return;
        }
        Object answer = request.get("answer");
        boolean right = version.equals("v1") ? captcha.answer.equals(answer.toString())
                : clicked(captcha.answer, ((JSONObject) answer).getJSONArray("clicks"));
        server.record(CONTEXT, "captcha " + id + " answered " + answer + ": " + (right ? "solved" : "wrong"));
        if (right) {
            byte[] token = new byte[16];
            random.nextBytes(token);
            LoopbackServer.reply(exchange, 200, "text/plain; charset=utf-8",
                    ("token-" + HexFormat.of().formatHex(token)).getBytes(StandardCharsets.UTF_8));
        } else {
            error(exchange, 403, "wrong answer");
        }
    }

    /** True when each point "x,y" has its own click within 15 px, and there are no other clicks. */
    private static boolean clicked(String points, JSONArray clicks) throws Exception {
        String[] targets = points.split(" ");
        if (clicks.length() != targets.length) {
            return false;
        }
        boolean[] used = new boolean[clicks.length()];
        for (String target : targets) {
            String[] xy = target.split(",");
            boolean hit = false;
            for (int i = 0; i < clicks.length() && !hit; i++) {
                JSONObject click = clicks.getJSONObject(i);
                double dx = click.getInt("x") - Integer.parseInt(xy[0]);
                double dy = click.getInt("y") - Integer.parseInt(xy[1]);
                hit = !used[i] && Math.hypot(dx, dy) <= 15;
                used[i] |= hit;
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    /** The code's digits as seven-segment figures; other characters stay blank. */
    private static BufferedImage drawCode(String code) {
        BufferedImage image = new BufferedImage(20 + 40 * code.length(), 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int digit = Character.digit(code.charAt(i), 10);
            for (int s = 0; digit >= 0 && s < 7; s++) {
                if ((SEGMENTS[digit] >> s & 1) != 0) {
                    int[] r = SEGMENT_RECTS[s];
                    g.fillRect(10 + 40 * i + r[0], 10 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        return image;
    }

    /** A dot at each point "x,y" to click. */
    private static BufferedImage drawPoints(String points) {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 100);
        g.setColor(Color.RED);
        for (String point : points.split(" ")) {
            String[] xy = point.split(",");
            g.fillOval(Integer.parseInt(xy[0]) - 8, Integer.parseInt(xy[1]) - 8, 16, 16);
        }
        g.dispose();
        return image;
    }

    /** The session's key: SHA-256 of "apiuser:tid", as the SDK derives it. */
    private static byte[] key(Map<String, String> query) throws Exception {
        String session = query.get("apiuser") + ":" + query.get("tid");
        return MessageDigest.getInstance("SHA-256").digest(session.getBytes(StandardCharsets.UTF_8));
    }

    /** Base64 of a 12-byte nonce followed by the ChaCha20 ciphertext (counter 0). */
    private static String decrypt(byte[] key, byte[] base64) throws Exception {
        byte[] sealed = Base64.getDecoder().decode(new String(base64, StandardCharsets.UTF_8).trim());
        byte[] nonce = Arrays.copyOf(sealed, 12);
        byte[] plain = chacha20(Cipher.DECRYPT_MODE, key, nonce, Arrays.copyOfRange(sealed, 12, sealed.length));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private String encrypt(byte[] key, String text) throws Exception {
        byte[] nonce = new byte[12];
        random.nextBytes(nonce);
        byte[] cipher = chacha20(Cipher.ENCRYPT_MODE, key, nonce, text.getBytes(StandardCharsets.UTF_8));
        byte[] sealed = Arrays.copyOf(nonce, 12 + cipher.length);
        System.arraycopy(cipher, 0, sealed, 12, cipher.length);
        return Base64.getEncoder().encodeToString(sealed);
    }

    private static byte[] chacha20(int mode, byte[] key, byte[] nonce, byte[] data) throws Exception {
        // The JDK's own provider by name: a provider listed before it may not take this spec.
        Cipher cipher = Cipher.getInstance("ChaCha20", "SunJCE");
        cipher.init(mode, new SecretKeySpec(key, "ChaCha20"), new ChaCha20ParameterSpec(nonce, 0));
        return cipher.doFinal(data);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        LoopbackServer.reply(exchange, status, "application/json; charset=utf-8",
                ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8));
    }
}
