package sdktest;

import android.os.Looper;

import com.belneria.hierarchy.config.SdkConfig;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import loopback.LoopbackServer;

import static org.robolectric.Shadows.shadowOf;

public final class SdkTests {

    /** Starts the loopback server as the SDK's only server; the game has heard nothing yet. */
    public static LoopbackServer startServer() throws IOException {
        LoopbackServer server = LoopbackServer.start();
        SdkConfig.getInstance().setServerUrl(server.url() + "/sdk");
        SdkConfig.getInstance().setBackupServerUrls(new String[0]);
        UnityPlayerActivity.pushedEvents.clear();
        return server;
    }

    /** Runs the main looper until a condition holds: the SDK answers on the main thread. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
