/*
 * Checks the download, page-image and HTTP helper classes against a loopback HTTP server on a free
 * port. startServer registers fixed paths before each test: text with and without a suggested file
 * name, a 404, a body-recording echo, a small and a big PNG, and an HTML page linking both.
 * Download and single-image tests call run() on the test thread and read what their listeners
 * collected once it returns. Page-image tests instead wait on a latch their listener releases, and
 * the server delays the big picture so it arrives after the small one.
 */
package com.Jalromex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Base64;


import com.Jalromex.download.DownloadEventListener;
import com.Jalromex.download.DownloadImageEventListener;
import com.Jalromex.download.DownloadImageThread;
import com.Jalromex.download.HttpDownload;
import com.Jalromex.jsonutility.URLAvailability;
import com.Jalromex.jsonutility.Util;
import com.sun.net.httpserver.HttpServer;

import alteFen.AlteFen;
import alteFen.ImageUtil;
import alteFen.ImgUtilInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make Bitmap creation, PNG and JPEG compression and decoding real, so the widths
 * and heights the tests read back are true pixel sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryJobsTest {
    /**
     * Created afresh for every test by startServer; isConnectTrueOnlyOn200 also stops it mid-test
     * to get a refused connection.
     */
    HttpServer server;
    /**
     * Scheme, loopback host and the port the system picked; every request URL and the page's image
     * links are built from it, so it must be set before html() is called.
     */
    String base;
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Overwritten by a handler thread on every request to any path, GET included, so it holds only
     * the latest body; the post test reads it after each synchronous call returns.
     */
    String lastRequestBody;

    /**
     * Encodes a blank bitmap of the given size, so the tests tell the two pictures apart only by
     * their dimensions, 50x50 against 200x150.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Registers a handler that answers every method on the path with the fixed status and body; a
     * null header means no Content-Disposition is sent.
     */
    void serve(final String path, final int status, final String header, final byte[] body) {
        server.createContext(path, exchange -> {
            // The prefix also matches a direct fetch of the big picture, so
            // imageDownloadDeliversBitmap waits the same 300 ms.
            if (path.startsWith("/big")) {
                try {
                    Thread.sleep(300); // the small picture arrives first
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // The body is read in full before answering; requests without one record an empty
            // string.
            lastRequestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (header != null) {
                exchange.getResponseHeaders().add("Content-Disposition", header);
            }
            // The length is the real body size even for the 404, which still sends the text, so
            // clients have to judge failure by the status code.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port so runs never clash; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor the server handles one exchange at a time, so the delayed big
        // picture would block every other request behind it.
        server.setExecutor(Executors.newCachedThreadPool());
        // Read after create because the chosen port is only known once the socket is bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] text = "hello world".getBytes(StandardCharsets.UTF_8);
        serve("/files/a.txt", 200, null, text);
        serve("/get", 200, "attachment; filename=\"report.txt\"", text);
        // The suggested name climbs out of the download folder, which the download code has to
        // refuse.
        serve("/escape", 200, "attachment; filename=\"../escape.txt\"", text);
        serve("/missing", 404, null, text);
        serve("/echo", 200, null, "ok".getBytes(StandardCharsets.UTF_8));
        serve("/small.png", 200, null, png(50, 50));
        serve("/big.png", 200, null, png(200, 150));
        // html() embeds base, which is why base is set above before this call.
        serve("/page", 200, null, html().getBytes(StandardCharsets.UTF_8));
        // Started only after every context exists, so no request can meet a path that is not yet
        // registered.
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    String html() {
        // The small picture comes first in the page, so a picker that wants the first large
        // picture must pass over it.
        return "<html><ul><li><img src=\"" + base + "/small.png\"></li><li><img src=\"" + base + "/big.png\"></li></ul></html>";
    }

    /**
     * Records each callback as one string, so a whole run is checked with a single list
     * comparison: "its/total" for progress, "ok name tag" on success and just "err" on failure.
     */
    static class Downloads implements DownloadEventListener {
        List<String> events = new ArrayList<>();

        public void DownloadOK(String filename, Object tag) { events.add("ok " + filename + " " + tag); }
        public void HasDownload(int its, int total, Object tag) { events.add(its + "/" + total); }
        public void DownloadErr(String err, Object tag) { events.add("err"); }
    }

    /**
     * Runs the download on the test thread, so every event is in the list when this returns; "tag"
     * comes back in each callback.
     */
    Downloads download(String path) {
        Downloads listener = new Downloads();
        HttpDownload download = new HttpDownload(base + path, "SearchSale", "tag");
        download.SetListener(listener);
        download.run();
        return listener;
    }

    /**
     * Folder under Robolectric's external storage root where the downloaded files are expected to
     * land.
     */
    File folder() {
        return new File(Environment.getExternalStorageDirectory(), "SearchSale");
    }

    @Test
    public void downloadReportsProgressAndNameFromUrl() throws Exception {
        // The 11-byte body gives a single progress event of 11/11, and with no Content-Disposition
        // the file is named after the URL's last segment.
        assertEquals(Arrays.asList("11/11", "ok a.txt tag"), download("/files/a.txt").events);
        assertEquals("hello world", new String(Files.readAllBytes(new File(folder(), "a.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadNamesFileFromContentDispositionAndReportsExistingAtOnce() throws Exception {
        folder().mkdirs();
        File file = new File(folder(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write('x');
        }
        // Only the success event comes back, with no progress, and the length check shows the
        // one-byte file already there was not overwritten.
        assertEquals(Arrays.asList("ok report.txt tag"), download("/get").events);
        assertEquals(1, file.length());
    }

    @Test
    public void failedDownloadDeletesPartAndNameLeavingFolderIsRefused() {
        assertEquals(Arrays.asList("err"), download("/missing").events);
        // The 404 must leave no file behind under the name taken from the URL.
        assertFalse(new File(folder(), "missing").exists());
        assertEquals(Arrays.asList("err"), download("/escape").events);
        // The climbing name must be refused with an error, leaving nothing in the storage root
        // above the folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.txt").exists());
    }

    @Test
    public void imageDownloadDeliversBitmap() {
        // One-element array so the anonymous listener can store the bitmap while the local stays
        // effectively final.
        final Bitmap[] got = new Bitmap[1];
        DownloadImageThread thread = new DownloadImageThread(base + "/big.png", "tag");
        thread.addDownloadImageEventListener(new DownloadImageEventListener() {
            public void RecvImageOK(Bitmap bm, Object tag) { got[0] = bm; }
        });
        thread.run();
        assertEquals(200, got[0].getWidth());
        assertEquals(150, got[0].getHeight());
    }

    static class FirstImage implements ImgUtilInterface {
        /**
         * Counts down only on success; ImageFaild does nothing, so a failure shows up as the
         * ten-second await returning false.
         */
        CountDownLatch done = new CountDownLatch(1);
        Bitmap bitmap;
        String name;

        public void ImageOk(Bitmap bitmap, String fileName) {
            this.bitmap = bitmap;
            this.name = fileName;
            done.countDown();
        }

        public void ImageFaild() { }
    }

    @Test
    public void firstLargePictureOfPagePassesOverSmallOnes() throws Exception {
        FirstImage listener = new FirstImage();
        // The page is fetched by its URL; the listener should get the 200-pixel-wide picture even
        // though the small one arrives first, with the page URL as the name.
        ImageUtil.AddImageUtil(context, base + "/page", listener);
        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        assertEquals(200, listener.bitmap.getWidth());
        assertEquals(base + "/page", listener.name);
    }

    @Test
    public void firstLargePictureOfHtmlText() throws Exception {
        FirstImage listener = new FirstImage();
        // Here the HTML text itself is passed in, so the name reported is the chosen picture's own
        // URL.
        AlteFen.AddImageUtil(html(), listener);
        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        assertEquals(150, listener.bitmap.getHeight());
        assertEquals(base + "/big.png", listener.name);
    }

    @Test
    public void isConnectTrueOnlyOn200() throws Exception {
        // Only a 200 counts as reachable; a 404, an empty URL and, after the server stops, a
        // refused connection all give false.
        assertTrue(URLAvailability.isConnect(base + "/get"));
        assertFalse(URLAvailability.isConnect(base + "/missing"));
        assertFalse(URLAvailability.isConnect(""));
        server.stop(0);
        assertFalse(URLAvailability.isConnect(base + "/get"));
    }

    @Test
    public void getReturnsBodyOn200EmptyOtherwiseNullWithoutNetwork() {
        // The body on 200 and an empty string on 404; once the shadowed ConnectivityManager
        // reports no active network, null comes back.
        assertEquals("hello world", Util.get(context, base + "/get"));
        assertEquals("", Util.get(context, base + "/missing"));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(Util.get(context, base + "/get"));
    }

    @Test
    public void postSendsParamsAndEncodedTime() {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "手机");
        assertEquals("ok", Util.post1(context, base + "/echo", params));
        // The body must carry q as a form-data part with its Chinese value, and post1 must add no
        // t field.
        assertTrue(lastRequestBody.contains("name=\"q\"\r\n") && lastRequestBody.contains("手机"));
        assertFalse(lastRequestBody.contains("name=\"t\""));
        assertEquals("ok", Util.post(context, base + "/echo", params));
        // Cuts out t's value: after the part's name comes its header block, ended by a blank line,
        // then the value up to the next CRLF.
        String t = lastRequestBody.split("name=\"t\"")[1].split("\r\n\r\n")[1].split("\r\n")[0];
        // The decoded value must be a date and time to the second with a four-digit year.
        assertTrue(new String(Base64.decode(t, Base64.DEFAULT), StandardCharsets.UTF_8).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void helpersConvert() throws Exception {
        // Each backslash-u escape becomes its character, while the unknown backslash-x passes
        // through unchanged.
        assertEquals("中文a\\x", Util.unicodeEsc2Unicode("\\u4e2d\\u6587a\\x"));
        // The milliseconds inside the wrapper are turned into a year-month-day string.
        assertEquals("2023-11-15", Util.aspnetDateString("/Date(1700049600000)/", false));
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // The Base64 text decodes to image bytes that decode back to the 30-pixel-wide bitmap.
        byte[] jpeg = Base64.decode(Util.bitmapToBase64(bitmap), Base64.DEFAULT);
        assertEquals(30, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertArrayEquals(jpeg, Util.readStream(new ByteArrayInputStream(jpeg)));
        // With true the bitmap is recycled, so it can't be used after this call; the height is
        // checked on the decoded bytes instead.
        byte[] bytes = Util.bmpToByteArray(bitmap, true);
        assertTrue(bitmap.isRecycled());
        assertEquals(20, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getHeight());
    }
}
