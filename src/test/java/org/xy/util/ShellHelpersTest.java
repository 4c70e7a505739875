/*
 * Checks the helper methods under Robolectric by their outputs alone: JSON field lookup and map
 * parsing, today's date as a string, the MD5 of a string and of a file, filling a plain object
 * from a DbModel row, and the package check against the test application's context. The second
 * test points ShareFileUtil at a loopback HTTP server that drops the connection partway through
 * and expects no file back. Each expectation is a contract a change to those helpers must keep,
 * including the empty-string and null answers for missing or empty input.
 */
package org.xy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dh.m3g.util.PackageUtil;

import net.tsz.afinal.ObjectEntity;
import net.tsz.afinal.annotation.sqlite.Ignore;
import net.tsz.afinal.db.sqlite.DbModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The helpers the game may call. */
@RunWith(RobolectricTestRunner.class)
public class ShellHelpersTest {

    /**
     * The fields cover an int, long, boolean, float and the boxed Integer and Long, so the DbModel
     * mapping below is checked for each kind. Some of the values arrive as other types, such as 1
     * for true and a double for the float.
     */
    public static class Row {
        String name;
        int level;
        long coins;
        boolean vip;
        float speed;
        Integer stars;
        Long gold;
        @Ignore
        String note = "kept";
    }

    @Test
    public void jsonDateMd5RowsAndPackages() throws Exception {
        assertEquals("x", JsonUtil.getJsonField("b", "{\"a\":1,\"b\":\"x\"}"));
        // A key that is absent comes back as an empty string, not null.
        assertEquals("", JsonUtil.getJsonField("c", "{\"a\":1}"));
        Map<String, Object> map = JsonUtil.parseToMap("{\"n\":2,\"list\":[{\"k\":\"v\"}]}");
        // assertEquals(Object, Object) boxes the 2 to an Integer, so the parsed number must come
        // back as an Integer rather than a Long or Double.
        assertEquals(2, map.get("n"));
        assertEquals("v", ((List<Map<String, Object>>) map.get("list")).get(0).get("k"));
        // Empty input gives null, not an empty map.
        assertNull(JsonUtil.parseToMap(""));
        // Array elements keep their own types: the string stays a String, and the 1 must equal
        // Integer 1 inside the list.
        assertEquals(Arrays.asList("a", 1), JsonUtil.parseToMap("{\"tags\":[\"a\",1]}").get("tags"));

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // The expected form is year_month_day in GMT+8. The month is shifted by one because
        // Calendar counts months from 0, and nothing is zero-padded, so the ninth month and fifth
        // day end in "_9_5".
        assertEquals(cal.get(Calendar.YEAR) + "_" + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH), DateUtil.getDateString());

        // This is the well-known MD5 digest of "abc", written as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"));
        File file = File.createTempFile("md5", ".bin");
        Files.write(file.toPath(), "abc".getBytes());
        // The file holds the same three bytes, so its digest must match the string's.
        assertEquals(Md5Util.md5Hex("abc"), Md5Util.fileMd5(file));

        DbModel model = new DbModel();
        model.set("name", "ann");
        model.set("level", 7);
        model.set("coins", 12L);
        model.set("note", "from row");
        // vip gets the integer 1, as SQLite stores booleans, and must map to true. speed gets the
        // double 1.5 and must land in a float field.
        model.set("vip", 1);
        model.set("speed", 1.5);
        model.set("stars", 3);
        model.set("gold", 9L);
        Row row = ObjectEntity.Instance(model, Row.class);
        assertEquals("ann", row.name);
        assertEquals(7, row.level);
        assertEquals(12L, row.coins);
        assertEquals("kept", row.note);
        assertTrue(row.vip);
        assertEquals(1.5f, row.speed, 0);
        assertEquals(Integer.valueOf(3), row.stars);
        assertEquals(Long.valueOf(9), row.gold);
        // A null row gives null rather than an empty Row.
        assertNull(ObjectEntity.Instance((DbModel) null, Row.class));

        Context ctx = RuntimeEnvironment.getApplication();
        // The test application's own package counts as installed; an unknown name does not.
        assertTrue(PackageUtil.isPackageInstalled(ctx.getPackageName(), ctx));
        assertFalse(PackageUtil.isPackageInstalled("com.absent.example", ctx));
    }

    @Test
    public void aShareImageCutOffMidwayIsNotKept() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below through
        // getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of 0 means chunked transfer with no fixed size. After the 100 bytes and the
            // thrown exception, the stream ends without its closing chunk, so the client sees a
            // broken download.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[100]);
            ex.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/share.png";
            File dir = Files.createTempDirectory("share").toFile();
            // The interrupted download must yield null rather than a 100-byte file.
            assertNull(ShareFileUtil.fetchUri(url, dir));
            // Asking again with the same folder must also give null, which checks that no partial
            // file from the first try is treated as a finished download.
            assertNull(ShareFileUtil.fetchUri(url, dir));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }
}
