/*
 * Tests that the capture activity decodes a QR code from an image picked in the album. albumHolds
 * draws a zxing-encoded code into a temporary PNG and registers Album, a content provider that
 * answers every query with one row holding that file's path. scanAlbum grants storage permission,
 * starts the activity with the given extras, clicks the album button and feeds back a picked URI
 * on that authority. until polls, idling the main looper, for at most 30 seconds; in login mode
 * the activity must finish with RESULT_OK and the coded text.
 */
package com.dj.djmclient.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.zxing.activity.WeChatCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import host.ApiServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The scanner: an album image holding a QR code made with zxing's encoder, in each mode. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCaptureActivityTest {
    /** The album: one image, its file path in the _data column. */
    public static class Album extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates can read the path albumHolds
         * sets; it must be set before the first query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every URI, projection and selection gets the same single row, so any lookup of the
            // picked image finds the PNG's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Always PNG, matching the file albumHolds writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
    }

    public static void until(BooleanSupplier done) {
        // Polls the same way as UpdateTest's await (idle the main looper, sleep 10 ms), but allows
        // 30000 ms and ends with fail() instead of an assertion.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Writes a QR code of the text as a PNG and makes it the album's image. */
    public static void albumHolds(String text) throws Exception {
        // The matrix is 200 by 200 and includes the quiet zone the encoder adds. Each set module
        // becomes a black pixel and every other pixel white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The temp file is removed when the JVM exits; its absolute path is what the album row
        // returns.
        File file = File.createTempFile("album", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        Album.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Album.class, "album");
    }

    /** Starts the scanner with the extras and hands it the album pick (request 0). */
    public static WeChatCaptureActivity scanAlbum(Intent intent) {
        // Granted before setup, so the activity already has the permission when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeChatCaptureActivity activity = Robolectric.buildActivity(WeChatCaptureActivity.class, intent).setup().get();
        activity.findViewById(R.id.top_album_tv).performClick();
        // Takes the intent the album click started for a result, so that receiveResult can deliver
        // the pick against its request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only the authority matters here, since the provider ignores the rest of the URI.
        Intent picked = new Intent().setData(Uri.parse("content://album/images/1"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        return activity;
    }

    @Test
    public void loginScanReturnsTheCodedContent() throws Exception {
        albumHolds("1001");
        // Login mode: the decoded text is expected back in the codedContent extra, with RESULT_OK.
        Intent intent = new Intent().putExtra("isLogin", true);
        WeChatCaptureActivity activity = scanAlbum(intent);
        // The activity finishing is the sign that decoding is complete.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1001", shadowOf(activity).getResultIntent().getStringExtra("codedContent"));
    }
}
