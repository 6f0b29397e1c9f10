package com.ixrera.hafezfall.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** DownloadAudioTask against a local HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAudioTaskTest {

    /**
     * Filled in setUp; the same array is both the response body and the expected file content.
     */
    private static final byte[] BODY = new byte[3000];

    private HttpServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(BODY, (byte) 7);
        // Port 0 lets the system pick a free port, which download reads back through getAddress; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ghazal-1.mp3", exchange -> {
            // The length header gives the exact body size, so the response has a fixed length of
            // 3000 bytes.
            exchange.sendResponseHeaders(200, BODY.length);
            OutputStream out = exchange.getResponseBody();
            out.write(BODY);
            out.close();
        });
        server.start();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void tearDown() {
        // Stops with no delay, so each test frees its port at once.
        server.stop(0);
    }

    private List<String> download(String path, String name) throws Exception {
        List<String> events = new ArrayList<>();
        DownloadAudioTask task = new DownloadAudioTask(dir, new DownloadAudioTask.AsyncDLResponse() {
            @Override
            public void processFinish() {
                events.add("finish");
            }

            @Override
            public void processStart() {
                events.add("start");
            }
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // The list holds the URL first, then the file name.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Arrays.asList(url, name));
        // get returns once the background work is done, but onPostExecute is posted to the main
        // looper, which is why the looper is idled next.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void fileLands() throws Exception {
        assertEquals(Arrays.asList("start", "finish"), download("/ghazal-1.mp3", "ghazal-1.mp3"));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "ghazal-1.mp3").toPath()));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        // A leftover file from an earlier download must be removed when the new request fails,
        // while both callbacks still fire.
        File stale = new File(dir, "ghazal-2.mp3");
        Files.write(stale.toPath(), new byte[]{1, 2, 3});
        // the server has no such file and answers 404; the old copy goes too
        assertEquals(Arrays.asList("start", "finish"), download("/ghazal-2.mp3", "ghazal-2.mp3"));
        assertFalse(stale.exists());
    }
}
