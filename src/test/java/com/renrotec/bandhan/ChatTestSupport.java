/*
 * Base class and helpers for Robolectric tests that talk to a real chat server process on the port
 * of base_url. Subclasses get one server per test class and a closed app socket after each test.
 * The static helpers drive the login screen and wait on the main looper for results that arrive on
 * socket threads. Another member's connection is modelled as a Peer that records what the server
 * sends it.
 */
package com.renrotec.bandhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.renrotec.bandhan.utils.UtilsInfo;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.socket.client.IO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the backend stand-in for each test class, and drives the app the way a person would. */
public abstract class ChatTestSupport {

    /**
     * Taken from base_url so the server listens where the app connects; URI.getPort returns -1
     * when the address names no port.
     */
    static final int PORT = URI.create(UtilsInfo.base_url).getPort();
    /**
     * One process at a time, shared by startServer and stopServer across the test class.
     */
    private static Process server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        // The version passed on is the one the server accepts, and it matches the version text
        // AppTest expects on the login screen.
        startServer("1.1.6");
    }

    @AfterClass
    public static void stopTheServer() throws Exception {
        stopServer();
    }

    @After
    public void closeTheAppSocket() {
        closeAppSocket();
    }

    /** A fresh server, in its own JVM, accepting this app version. */
    static void startServer(String version) throws Exception {
        // Any server this JVM started is stopped first, so a test can restart it with another
        // version. A port still open after that belongs to some other process and stops the run.
        stopServer();
        if (portOpen()) {
            throw new IllegalStateException("port " + PORT + " is taken: stop the chat server running there");
        }
        // Compiled server classes plus the dependency list from classpath.txt, joined with the
        // platform's path separator.
        String classpath = "stubs/server/target/classes" + File.pathSeparator
                + new String(Files.readAllBytes(Paths.get("stubs/server/target/classpath.txt"))).trim();
        // Started with the same Java installation as the tests and given the server folder, the
        // port and the version, with all output going to the log file.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classpath, "chatserver.ChatServer", "stubs/server", String.valueOf(PORT), version)
                .redirectErrorStream(true).redirectOutput(new File("target/chat-server.log")).start();
        // Polls every 100 ms for up to 30 seconds, and fails at once if the process has already
        // exited.
        long end = System.currentTimeMillis() + 30000;
        while (!portOpen()) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                throw new IllegalStateException("chat server did not start: see target/chat-server.log");
            }
            Thread.sleep(100);
        }
    }

    static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            // Waiting for the exit frees the port before the next start checks it.
            server.waitFor();
            server = null;
        }
    }

    private static boolean portOpen() {
        // The port counts as open when a plain TCP connect succeeds; any exception means closed.
        try (Socket socket = new Socket("localhost", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass idles the main looper so that callbacks posted from socket threads run, with a
        // 20-second deadline. A last idle after success runs anything posted in the meantime.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity of that class that the given one started, waiting for it. */
    static Intent started(Activity activity, Class<?> type) throws Exception {
        // An array holds the result because the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Started activities of other classes are taken off the queue and dropped, so a later
            // call cannot find them.
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static LoginActivity fillLogin(String user, String password) {
        // Fills both fields and presses login; what follows depends on the server's answer.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.vE_LP_mcaNo)).setText(user);
        ((EditText) login.findViewById(R.id.vE_LP_mcaPass)).setText(password);
        login.findViewById(R.id.vT_LP_buttonLogin).performClick();
        return login;
    }

    /** Logs in through the login screen and opens the group list it leads to. */
    static MainActivity login(String user, String password) throws Exception {
        // Waits for the login screen to start MainActivity and builds that activity from its
        // intent.
        Intent main = started(fillLogin(user, password), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** A text message as another user's client sends it. */
    static JSONObject textMessage(String from, String to, String participantType, String message) throws Exception {
        // nanoTime gives each call its own message id.
        return new JSONObject().put("fromId", from).put("toId", to).put("participantType", participantType)
                .put("messageId", String.valueOf(System.nanoTime())).put("message", message);
    }

    /** A row of the group list as the adapter draws it. */
    static View row(MainActivity main, int position) {
        // A null convertView makes the adapter inflate a fresh row.
        return main.chatheadlist.getAdapter().getView(position, null, main.chatheadlist);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Drops the app's socket, so that it neither reconnects nor hears later tests. */
    static void closeAppSocket() {
        io.socket.client.Socket socket = ((ModicareApplication) RuntimeEnvironment.getApplication()).getSocket();
        // off removes every listener before disconnecting, so nothing fires during a later test.
        socket.off();
        socket.disconnect();
    }

    /** Another user's socket.io client, the other side of a conversation. */
    static final class Peer {
        final io.socket.client.Socket socket;
        private final List<Object[]> heard = new ArrayList<>();

        Peer(String userId, String... events) throws Exception {
            IO.Options options = new IO.Options();
            // forceNew gives the peer its own connection instead of sharing one with the app's
            // socket.
            options.forceNew = true;
            socket = IO.socket(UtilsInfo.base_url, options);
            for (String event : events) {
                socket.on(event, args -> {
                    // Listeners run on socket threads, so every access to heard is synchronized.
                    synchronized (heard) {
                        heard.add(new Object[]{event, args[0]});
                    }
                });
            }
            socket.connect();
            // The constructor returns only after the server has acknowledged the join.
            ask("join", new JSONObject().put("eazadiId", userId).put("deviceToken", "peer").put("deviceType", "test"));
        }

        /** What the server sent under that event, waiting for it. */
        JSONObject heard(String event) throws Exception {
            final JSONObject[] found = new JSONObject[1];
            waitFor(() -> {
                synchronized (heard) {
                    // The whole list is scanned, so the latest matching event wins.
                    for (Object[] each : heard) {
                        if (each[0].equals(event)) {
                            found[0] = (JSONObject) each[1];
                        }
                    }
                }
                return found[0] != null;
            });
            return found[0];
        }

        /**
         * Counts what has arrived so far, without waiting.
         */
        int count(String event) {
            int count = 0;
            synchronized (heard) {
                for (Object[] each : heard) {
                    count += each[0].equals(event) ? 1 : 0;
                }
            }
            return count;
        }

        /** Emits and waits for the server's acknowledgement. */
        JSONObject ask(String event, JSONObject data) throws Exception {
            final JSONObject[] answer = new JSONObject[1];
            // The first acknowledgement argument becomes the answer, and waitFor spins the looper
            // until it is set.
            socket.emit(event, new Object[]{data}, args -> answer[0] = (JSONObject) args[0]);
            waitFor(() -> answer[0] != null);
            return answer[0];
        }

        void close() {
            // Only disconnects; the listeners stay attached.
            socket.disconnect();
        }
    }
}
