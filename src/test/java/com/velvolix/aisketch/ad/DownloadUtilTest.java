/*
 * Checks that DownloadUtil treats an HTTP error status as a failure, through both its file
 * download and its get call. A local HttpServer answers every path with a 404 and a short body.
 * The download listener and the get callback each push what they hear into a shared queue. The
 * test waits up to ten seconds on that queue for each answer, so callbacks that arrive on another
 * thread are still seen, one after the other.
 */
package com.velvolix.aisketch.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    private HttpServer server;
    private String missing;
    /**
     * Capacity 10 is far above the two answers expected; add throws IllegalStateException on a
     * full queue, so a flood of repeated callbacks would surface as an error.
     */
    private final BlockingQueue<String> heard = new ArrayBlockingQueue<>(10);

    @Before
    public void serveOnlyA404() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URL; a backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so /missing also gets the 404, with an eight-byte
        // body so the response is not empty.
        server.createContext("/", exchange -> {
            byte[] page = "not here".getBytes();
            exchange.sendResponseHeaders(404, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, so each test's server is gone before the next
        // one starts.
        server.stop(0);
    }

    @Test
    public void anErrorStatusIsAFailureAndSavesNoFile() throws Exception {
        DownloadUtil util = new DownloadUtil();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // onDownloading is left empty because only the final outcome is recorded.
        util.download(missing, dir.getPath(), "page.bin", new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(File file) {
                heard.add("success");
            }

            public void onDownloading(int progress) {
            }

            public void onDownloadFailed(Exception e) {
                heard.add("failed");
            }
        });
        // poll returns null after ten seconds, so a callback that never comes fails this
        // assertEquals instead of hanging the test.
        assertEquals("failed", heard.poll(10, TimeUnit.SECONDS));
        // The file name asked for must not be left behind in the cache dir after the error status.
        assertFalse(new File(dir, "page.bin").exists());

        // OkHttpCallback is an inner class of DownloadUtil, hence util.new; the status it reports
        // for the 404 must be the string failure.
        util.get(missing, util.new OkHttpCallback() {
            public void onFinish(String status, String resultData) {
                heard.add(status);
            }
        });
        assertEquals("failure", heard.poll(10, TimeUnit.SECONDS));
    }
}
