/*
 * Drives EditorDownloader against a BackendServer with PluginBackend serving byte arrays from its
 * files map, and records every DownloadObserver callback as a short string in events. Each test
 * registers a request, starts it by its taskId, then polls with await, which drains the
 * Robolectric main looper so callbacks posted there run. The resume test holds the response
 * partway, pauses, checks that a .temp part file is kept, then adds the same request again and
 * verifies that the new request asked for a byte range starting at the kept length and that the
 * finished file matches the source bytes.
 */
package com.http.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.PluginBackend;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {
    private BackendServer server;
    private PluginBackend backend;
    /**
     * Filled by the observer callbacks and read by the test's conditions; the resume test clears
     * it between phases so later checks only see the resumed run.
     */
    private final List<String> events = new ArrayList<>();
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A new server and backend are started for each test and stopped in tearDown.
        server = BackendServer.start(0);
        backend = PluginBackend.install(server);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
    }

    @After
    public void tearDown() {
        // The backend is released before the server stops, which also covers a test that ended
        // while holdAt was still set.
        backend.release();
        server.stop();
    }

    /**
     * Each callback appends a tag; pause adds the loaded byte count and error adds its message, so
     * tests can match them by prefix.
     */
    private DownloadObserver recorder() {
        return new DownloadObserver() {
            public void onCreate(long id) { events.add("create"); }
            public void onReady(long id) { events.add("ready"); }
            public void onLoading(long id, float speed, long total, long loaded, int progress) { events.add("loading"); }
            public void onPause(long id, long total, long loaded) { events.add("pause " + loaded); }
            public void onFinish(long id, String d, String name) { events.add("finish"); }
            public void onError(long id, String msg, long total, long loaded) { events.add("error " + msg); }
            public void onCancel(long id) { events.add("cancel"); }
        };
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each pass so callbacks posted to the main
     * thread are delivered, then fails with the recorded events if the condition still does not
     * hold.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a success on the final pass still
        // counts.
        assertTrue("timed out: " + events, done.getAsBoolean());
    }

    private DownloadRequest request(String name) {
        return new DownloadRequest.Builder().url("https://cdn.game.example/files/" + name)
                .filePath(dir.getAbsolutePath()).fileName(name).build();
    }

    @Test
    public void downloadCompletes() throws Exception {
        // 50,000 seeded random bytes give repeatable content that is compared byte for byte at the
        // end.
        byte[] data = new byte[50000];
        new java.util.Random(1).nextBytes(data);
        backend.files.put("a.bin", data);
        DownloadRequest request = request("a.bin");
        // addTask only registers the request with its observer; nothing downloads until startTask
        // is given the taskId the request carries.
        EditorDownloader.addTask(request, recorder());
        EditorDownloader.startTask(request.taskId);
        await(() -> events.contains("finish"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "a.bin").toPath()));
    }

    @Test
    public void pausedDownloadKeepsPartAndResumesWithRange() throws Exception {
        byte[] data = new byte[200000];
        new java.util.Random(2).nextBytes(data);
        backend.files.put("b.bin", data);
        // holdAt at 80,000 holds the response inside the 200,000-byte file, so the task is still
        // running when pauseTask comes; setting it to -1 later lifts the hold.
        backend.holdAt = 80000;
        DownloadRequest request = request("b.bin");
        EditorDownloader.addTask(request, recorder());
        EditorDownloader.startTask(request.taskId);
        await(() -> events.contains("loading"));
        EditorDownloader.pauseTask(request.taskId);
        backend.release();
        // A notification posted before the pause reports the state it finds (4) on the main
        // thread, so "pause" can come before the task thread has kept the part: wait for the part.
        File part = new File(dir, "b.bin.temp");
        // Also stops waiting when an error shows up, so the next assertion reports that error
        // instead of a timeout.
        await(() -> part.exists() || events.stream().anyMatch(e -> e.startsWith("error")));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("error")));
        await(() -> events.stream().anyMatch(e -> e.startsWith("pause")));
        // The kept part must be strictly partial; its length is the offset the resumed request
        // must ask from, for example 80,000 kept bytes give "bytes=80000-".
        long kept = part.length();
        assertTrue(kept > 0 && kept < data.length);

        // Resume: the paused task is dropped and the request added again; it goes on from the part.
        backend.holdAt = -1;
        // Events are cleared so the finish awaited below belongs to the resumed run.
        events.clear();
        EditorDownloader.removeTask(request.taskId);
        EditorDownloader.addTask(request, recorder());
        EditorDownloader.startTask(request.taskId);
        await(() -> events.contains("finish"));
        // An open-ended range starting at the kept length shows that the task appended to the part
        // instead of starting over.
        assertEquals("bytes=" + kept + "-", backend.lastRange);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "b.bin").toPath()));
    }
}
