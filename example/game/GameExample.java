/*
 * Runs a script of game calls against the SDK inside Robolectric and prints what each call causes.
 * main passes the script path as a system property and runs play through JUnit; play starts the
 * loopback server, builds and resumes the game's activity, resets Host, then reads the script line
 * by line. Each line is split into tokens with placeholders filled in, then run as a built-in word
 * or, failing that, as a reflective "a.b.Class.method" call whose text arguments convert turns
 * into typed values and printing listeners. After every line idle drives the main looper and Host
 * (services, activities, network, notifications), and printMessages drains what the game received.
 * The server and activity controller must exist before tokens or run is used, and the network
 * field is read by every idle.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import loopback.LoopbackServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part: boots the host (Robolectric loads the manifest's Application), creates
 * and resumes the game's activity, then runs the game calls of the input file, one
 * "Class.method arg..." to a line, on the SDK's public facades. See README.md for the format.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w780dp-h360dp-land") // a phone in landscape, as the game runs
public class GameExample {
    /**
     * A token is single-quoted text, double-quoted text (quotes dropped, with no escapes inside)
     * or a run of non-space characters; for example, a 'b c' "d" gives a, b c and d.
     */
    private static final Pattern TOKEN = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)");
    /**
     * Matches a dotted class name whose package parts start lowercase and whose last part starts
     * uppercase, such as game.Foo or a.b.Outer$Inner; Foo alone or a.b.c does not match.
     */
    private static final Pattern NAME = Pattern.compile("([a-z_]\\w*\\.)+[A-Z][\\w$]*");

    private LoopbackServer server;
    private ActivityController<UnityPlayerActivity> game;
    /**
     * Transport that host() applies at every idle; -1 stands for no network, and only the
     * "network" word changes it.
     */
    private int network = NetworkCapabilities.TRANSPORT_WIFI;

    /**
     * Exits with 2 on a wrong argument count, 1 if the JUnit run failed and 0 otherwise; the
     * property carries the path because JUnit constructs the class itself.
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: GameExample <input file>");
            System.exit(2);
        }
        System.setProperty("game.input", args[0]);
        Result result = new JUnitCore().run(GameExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Started first because tokens() puts its URL into lines, and stopped in finally even when
        // an error escapes the per-line catch.
        server = LoopbackServer.start();
        try {
            // setup() creates, starts and resumes the activity; Host.boot then clears state left
            // in Host's static fields and reports the app as foreground with 1024 MiB free.
            game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            Host.boot(game.get().getApplication());
            // {"@type":"a.b.Class",...} in JSON is an instance of that class (not of the tests' own).
            ParserConfig.getGlobalInstance().addAutoTypeCheckHandler((name, expected, features) -> {
                try {
                    return type(name);
                } catch (ClassNotFoundException e) {
                    throw new JSONException(e.getMessage());
                }
            });
            for (String line : Files.readAllLines(Paths.get(System.getProperty("game.input")))) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped before they are echoed.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                List<String> tokens = tokens(line);
                try {
                    run(tokens.get(0), tokens.subList(1, tokens.size()));
                } catch (Exception e) {
                    // A failed line is printed and the script goes on; reflection wraps the called
                    // method's exception in InvocationTargetException, so its cause is shown
                    // instead.
                    Throwable why = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("  failed: " + why);
                }
                // Even without a wait, the looper and the host run once, so work posted by the
                // line takes effect before the game's messages are printed.
                idle(0);
                printMessages();
            }
        } finally {
            server.stop();
        }
    }

    private List<String> tokens(String line) {
        Context app = game.get();
        File ext = app.getExternalFilesDir(null);
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            String t = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            // Placeholders are replaced after the quotes are removed; $EXTFILES falls back to the
            // files dir when there is no external dir, and the two characters backslash and n
            // become a newline.
            t = t.replace("$SERVER", server.url())
                    .replace("$FILES", app.getFilesDir().getAbsolutePath())
                    .replace("$EXTFILES", ext == null ? app.getFilesDir().getAbsolutePath() : ext.getAbsolutePath())
                    .replace("\\n", "\n");
            tokens.add(t);
        }
        return tokens;
    }

    private void run(String word, List<String> args) throws Exception {
        // Any word not listed here is taken as a Class.method call; a word that lacks its
        // arguments throws IndexOutOfBoundsException, which play prints as failed.
        switch (word) {
            case "wait":
                idle(Long.parseLong(args.get(0)));
                return;
            case "background":
                // The activity is stopped before the process is reported as cached; foreground
                // reverses the order, so the app already counts as foreground when it resumes.
                game.pause().stop();
                Host.setForeground(game.get(), false);
                return;
            case "foreground":
                Host.setForeground(game.get(), true);
                game.restart().resume();
                return;
            case "grant":
                shadowOf(game.get().getApplication()).grantPermissions(args.get(0));
                return;
            case "files":
                Path dir = Paths.get(args.get(0));
                try (Stream<Path> files = Files.walk(dir)) {
                    // Regular files are listed sorted by path and named relative to the given
                    // directory.
                    for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                        System.out.println("  file " + dir.relativize(f) + " (" + Files.size(f) + " bytes)");
                    }
                }
                return;
            case "screenshot":
                screenshot(new File(args.get(0)));
                return;
            case "serve":
                // Written under the server's files directory, so the loopback server can answer
                // requests for it.
                write(new File(server.files, args.get(0)), args.get(1));
                return;
            case "file":
                write(new File(args.get(0)), args.get(1));
                return;
            case "tap":
                tap(args.get(0));
                return;
            case "type":
                type(args.get(0), args.get(1));
                return;
            case "back":
                // The last activity that Host started and that still runs gets the key presses,
                // else the game's activity.
                Activity top = Host.topActivity() == null ? game.get() : Host.topActivity();
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "link":
                follow(args.get(0));
                return;
            case "network":
                // Any word other than wifi or cellular means no network (-1); the change reaches
                // the app at the next idle through host().
                network = args.get(0).equals("wifi") ? NetworkCapabilities.TRANSPORT_WIFI
                        : args.get(0).equals("cellular") ? NetworkCapabilities.TRANSPORT_CELLULAR : -1;
                return;
            case "disk":
                // The argument is in MiB.
                Host.setFreeSpace(game.get(), Integer.parseInt(args.get(0)));
                return;
            case "press":
                Host.press(game.get(), args.get(0));
                return;
            case "received":
                // Prints each entry the loopback server recorded for the given argument.
                for (String entry : server.received(args.get(0))) {
                    System.out.println("  server " + args.get(0) + " received: " + entry);
                }
                return;
            default:
                call(word, args);
        }
    }

    /**
     * Runs the main looper and lets real time pass for the SDK's own threads; the host runs the
     * services that were started, is on the network set (Wi-Fi at first) and shows the notifications
     * that were posted.
     */
    private void idle(long millis) throws Exception {
        // Each 50 ms step sleeps real time for the SDK's threads and advances the looper clock by
        // the same amount; wait 120 runs steps at 0, 50 and 100, so 150 ms pass.
        shadowOf(Looper.getMainLooper()).idle();
        host();
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host();
        }
    }

    private void host() throws Exception {
        // Services and activities are run before the network is applied, and the looper is idled
        // again so their posted work runs before notifications are printed.
        Host.runServices(game.get().getApplication());
        Host.runActivities(game.get().getApplication());
        Host.connect(game.get(), network);
        shadowOf(Looper.getMainLooper()).idle();
        Host.showNotifications(game.get());
    }

    private void write(File file, String text) throws Exception {
        // Missing parent directories are created, and an existing file is overwritten with the
        // text as UTF-8.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void printMessages() {
        // Each list is read and cleared under its own lock, so every message is printed once.
        synchronized (UnityPlayer.sentMessages) {
            for (String m : UnityPlayer.sentMessages) {
                System.out.println("  game received UnitySendMessage " + m);
            }
            UnityPlayer.sentMessages.clear();
        }
        synchronized (UnityPlayerActivity.pushedEvents) {
            for (String m : UnityPlayerActivity.pushedEvents) {
                System.out.println("  game received PushEventMessage " + m);
            }
            UnityPlayerActivity.pushedEvents.clear();
        }
    }

    /**
     * "a.b.Class.method": finds the class, then the method whose other parameters take the args:
     * first with printing listeners, then with the listeners given on the line.
     */
    private void call(String target, List<String> args) throws Exception {
        // Splits at the last dot: "a.b.Class.method" gives class a.b.Class and method "method"; a
        // target with no dot throws StringIndexOutOfBoundsException.
        int dot = target.lastIndexOf('.');
        Class<?> type = type(target.substring(0, dot));
        String name = target.substring(dot + 1);
        // Replaced by the last conversion error met, so a failure names why a matching method was
        // rejected rather than only that none fits.
        Exception why = new NoSuchMethodException(target + " with " + args.size() + " args");
        // In the first pass listeners are made here and not counted as line arguments; in the
        // second the line gives them. For f(Activity, String, Callback), one argument fits the
        // first pass and two fit the second.
        for (boolean listenersGiven : new boolean[]{false, true}) {
            for (Method method : type.getMethods()) {
                if (!method.getName().equals(name) || given(method.getParameterTypes(), listenersGiven) != args.size()) {
                    continue;
                }
                Object[] values;
                try {
                    values = values(method, args, listenersGiven);
                } catch (Exception e) {
                    why = e;
                    continue;
                }
                // The instance is looked up only after the arguments converted; a static method
                // needs none.
                Object self = Modifier.isStatic(method.getModifiers()) ? null : instance(type);
                // Exceptions thrown by the method arrive as InvocationTargetException and go up to
                // play.
                Object result = method.invoke(self, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  returned " + result);
                }
                return;
            }
        }
        throw why;
    }

    /** How many parameters the input line gives: activities, contexts and (unless given) listeners are ours. */
    private static int given(Class<?>[] params, boolean listenersGiven) {
        // For (Context, String, Callback) this counts 1 when listeners are made here and 2 when
        // the line gives them.
        int n = 0;
        for (Class<?> p : params) {
            if (!Context.class.isAssignableFrom(p) && (listenersGiven || !listens(p))) {
                n++;
            }
        }
        return n;
    }

    /** Callback interfaces get a listener; List, Map, Set and Parcelable are values. */
    private static boolean listens(Class<?> p) {
        // Any interface counts as a callback except Collection and Map types and Parcelable
        // itself.
        return p.isInterface() && !Collection.class.isAssignableFrom(p) && !Map.class.isAssignableFrom(p)
                && p != Parcelable.class;
    }

    private Object[] values(Method method, List<String> args, boolean listenersGiven) throws Exception {
        Class<?>[] params = method.getParameterTypes();
        Object[] values = new Object[params.length];
        int next = 0;
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            if (Context.class.isAssignableFrom(p)) {
                // The activity goes where the parameter type accepts it, such as Activity or
                // Context; otherwise the Application is passed.
                values[i] = p.isInstance(game.get()) ? game.get() : game.get().getApplication();
            } else if (listens(p) && !listenersGiven) {
                values[i] = listener(p, null);
            } else {
                // next counts only line arguments, so they fill the remaining parameters in order.
                values[i] = convert(method.getGenericParameterTypes()[i], args.get(next++));
            }
        }
        return values;
    }

    /** A value of the parameter's (generic) type from its text on the line. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Type type, String s) throws Exception {
        // The order of the checks matters: "null" gives null only for non-primitives, a String
        // stays as written even when it looks like a class name, and a class name is resolved
        // before JSON is tried.
        Class<?> p = TypeUtils.getClass(type);
        if (s.equals("null") && !p.isPrimitive()) return null;
        if (p == String.class) return s;
        if (p == int.class || p == Integer.class) return Integer.parseInt(s);
        if (p == long.class || p == Long.class) return Long.parseLong(s);
        if (p == boolean.class || p == Boolean.class) return Boolean.parseBoolean(s);
        if (p == double.class || p == Double.class) return Double.parseDouble(s);
        if (p == float.class || p == Float.class) return Float.parseFloat(s);
        // Split on commas with no trimming: "a,b" gives {"a", "b"}.
        if (p == String[].class) return s.split(",");
        // Needs the constant's exact name.
        if (p.isEnum()) return Enum.valueOf((Class<Enum>) p, s);
        // A class name gives the Class itself for a Class parameter, else a listener or a new
        // instance of it.
        if (NAME.matcher(s).matches()) return p == Class.class ? type(s) : named(s);
        if (p == Bundle.class) return bundle(JSON.parseObject(s));
        if (p == DialogManager.Params.class) return params(JSON.parseObject(s));
        // For a callback interface, the text becomes the answer its methods return.
        if (listens(p)) return listener(p, s);
        return JSON.parseObject(s, type);
    }

    /** A class of the SDK or its stand-ins by name; the tests' own classes (src/test) are not the game's. */
    private static Class<?> type(String name) throws ClassNotFoundException {
        // A nested name such as a.b.Outer$Inner is checked through its top class file
        // src/test/java/a/b/Outer.java, relative to the working directory.
        String top = name.split("\\$")[0];
        if (Files.exists(Paths.get("src/test/java", top.replace('.', '/') + ".java"))) {
            throw new ClassNotFoundException(name + " is the tests' own class");
        }
        return Class.forName(name);
    }

    /** "a.b.Class": a listener of that interface, or a new instance of that class. */
    private static Object named(String name) throws Exception {
        Class<?> c = type(name);
        // An interface gets a printing listener with no answer; a class needs a public no-argument
        // constructor.
        return c.isInterface() ? listener(c, null) : c.getConstructor().newInstance();
    }

    /** A JSON object's keys as a Bundle's: strings, numbers and booleans. */
    private static Bundle bundle(JSONObject json) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            // Integers and longs keep their type, other numbers such as decimals become doubles,
            // booleans stay booleans, and anything else, including nested objects, is stored as
            // its text; null stays null.
            if (v instanceof Integer) bundle.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) bundle.putLong(e.getKey(), (Long) v);
            else if (v instanceof Number) bundle.putDouble(e.getKey(), ((Number) v).doubleValue());
            else if (v instanceof Boolean) bundle.putBoolean(e.getKey(), (Boolean) v);
            else bundle.putString(e.getKey(), v == null ? null : v.toString());
        }
        return bundle;
    }

    /** A dialog's params from a JSON object; a value "a.b.Class" is a listener or an instance of it. */
    private static DialogManager.Params<String, Object> params(JSONObject json) throws Exception {
        DialogManager.Params<String, Object> params = DialogManager.newParams();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            // String values that are class names become a listener or an instance; every other
            // value is kept as parsed.
            params.put(e.getKey(), v instanceof String && NAME.matcher((String) v).matches() ? named((String) v) : v);
        }
        return params;
    }

    /** A listener that prints each callback that it gets, and answers the line's value if given. */
    private static Object listener(Class<?> type, String answer) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals and hashCode go by identity and toString gives the interface name, without
            // printing a callback.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            System.out.println("  callback " + type.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.deepToString(describe(args))));
            Class<?> r = method.getReturnType();
            if (answer != null && r != void.class) return convert(method.getGenericReturnType(), answer);
            // Without an answer, a boolean method gets false, an int method 0, and object and void
            // methods null.
            return r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    /** An Intent's extras stand for it, since its own text does not show them. */
    private static Object[] describe(Object[] args) {
        // Works on a copy, so the callback's own arguments stay unchanged.
        Object[] shown = args.clone();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] instanceof Intent && ((Intent) shown[i]).getExtras() != null) {
                Bundle extras = ((Intent) shown[i]).getExtras();
                StringBuilder text = new StringBuilder("Intent{");
                for (String key : new TreeSet<>(extras.keySet())) {
                    // "Intent{" is 7 characters long, so a comma goes only between entries; keys
                    // come out sorted, for example Intent{a=1, b=2}.
                    text.append(text.length() > 7 ? ", " : "").append(key).append('=').append(extras.get(key));
                }
                shown[i] = text.append('}');
            }
        }
        return shown;
    }

    /** Taps the view on screen that shows this text, in the top window that has one. */
    private void tap(String text) throws Exception {
        List<View> windows = roots();
        // Windows are in the order they were added, so searching from the end finds the topmost
        // window first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            if (view != null) {
                touch(windows.get(i), view);
                System.out.println("  tapped " + text);
                return;
            }
        }
        System.out.println("  nothing on screen shows " + text);
    }

    /** Types into the field on screen that shows this hint or text: taps it, then it holds the text. */
    private void type(String field, String text) throws Exception {
        List<View> windows = roots();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), field);
            // find returns the first shown match in a window, so a window whose first match is not
            // an EditText is passed over.
            if (view instanceof EditText) {
                touch(windows.get(i), view);
                ((EditText) view).setText(text);
                System.out.println("  typed " + text + " into " + field);
                return;
            }
        }
        System.out.println("  no field on screen shows " + field);
    }

    /** The page on screen goes to this link, as when the player follows it there (no page script runs here). */
    private void follow(String url) throws Exception {
        List<View> windows = roots();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView page = page(windows.get(i));
            if (page != null) {
                // The proxy request reports the link as its URL, answers true to boolean questions
                // other than isRedirect, and null to anything else.
                WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{WebResourceRequest.class}, (proxy, method, a) -> method.getName().equals("getUrl")
                                ? Uri.parse(url) : method.getReturnType() == boolean.class ? !method.getName().equals("isRedirect") : null);
                WebViewClient client = shadowOf(page).getWebViewClient();
                // The page loads the link itself only when it has no client or the client does not
                // take the link.
                if (client == null || !client.shouldOverrideUrlLoading(page, request)) {
                    page.loadUrl(url);
                }
                System.out.println("  followed " + url);
                return;
            }
        }
        System.out.println("  no page on screen");
    }

    private static WebView page(View view) {
        // Depth-first with children before the view itself, returning the first shown WebView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = page(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView && view.isShown() ? (WebView) view : null;
    }

    /** A finger down and up at the view's centre, through the window that holds it (scrolled into view first). */
    private static void touch(View window, View view) {
        // Asks the parents to scroll the whole view on screen first; the point is in window
        // coordinates, so a view at (100, 40) sized 200 by 60 is touched at (200, 70).
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View find(View view, String text) {
        // Hidden views and all their children are skipped; a view is matched before its children,
        // so a matching parent wins.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && (TextUtils.equals(text, ((TextView) view).getText())
                || TextUtils.equals(text, ((TextView) view).getHint())) || TextUtils.equals(text, view.getContentDescription())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A singleton's instance: getInstance(), a Kotlin object's INSTANCE, or else a new one on the game's activity. */
    private Object instance(Class<?> type) throws Exception {
        // Tries getInstance(), then a public static INSTANCE field, and only then builds a new
        // object with the game's activity for each call.
        try {
            return type.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                Field f = type.getField("INSTANCE");
                return f.get(null);
            } catch (NoSuchFieldException none) {
                return type.getConstructor(Activity.class).newInstance(game.get());
            }
        }
    }

    /** Draws the game's windows, bottom to top, into a PNG. */
    private void screenshot(File file) throws Exception {
        View decor = game.get().getWindow().getDecorView();
        // At least 1 by 1, so the bitmap can be made before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // Visible windows are drawn over a black background at their screen positions, in the
        // order they were added.
        for (View root : roots()) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() throws Exception {
        // Reads WindowManagerGlobal's private list of window root views through reflection and
        // returns a copy, so later window changes do not affect the caller.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }
}
