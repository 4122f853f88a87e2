/*
 * Stand-in for the sign-in providers' SDKs behind ThirdController (Google, Facebook, Twitter, LINE,
 * HMS, OPPO, GameWith, TikTok and the other login channels). No provider is reached: a sign-in
 * answers with an id and a token derived from the provider's name and the account that the player
 * signs in with (setAccount). With no account the player cancels; after fail(message) the
 * providers answer that error. Answers come on the main thread, as a provider's do.
 */
package signin;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public final class SignInProviders {

    public interface Callback {
        void onSignedIn(String id, String token, String name);

        void onCancel();

        void onError(String message);
    }

    private static volatile String account = "player";
    private static volatile String failure;

    private SignInProviders() {
    }

    /** The account that the player signs in with from now on; null: the player cancels. */
    public static void setAccount(String name) {
        account = name;
        failure = null;
    }

    /** The providers answer this error from now on; null: they work again. */
    public static void fail(String message) {
        failure = message;
    }

    public static void signIn(String provider, final Callback callback) {
        final String name = account;
        final String error = failure;
        final String id = provider.toLowerCase(Locale.ROOT) + "-" + name;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onError(error);
            } else if (name == null) {
                callback.onCancel();
            } else {
                callback.onSignedIn(id, UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString(), name);
            }
        });
    }
}
