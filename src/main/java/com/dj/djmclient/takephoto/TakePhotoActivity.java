/*
 * Has no UI of its own: onCreate launches the camera or the gallery, and when that returns the
 * image is copied into a new cache file, the result is set and the activity finishes. The camera
 * path saves the Bitmap the camera returns in its extras as JPEG; the gallery path copies the
 * picked content stream byte for byte.
 */
package com.dj.djmclient.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图：flag 1 拍照，2 相册；成功时以 RESULT_OK 返回，extra "data" 为图片文件的绝对路径
 */
public class TakePhotoActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any flag other than 2, including a missing one, opens the camera.
        if (getIntent().getIntExtra("flag", 1) == REQUEST_ALBUM) {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Named with the current time so each call gets its own file; it is only written on the
        // two success paths.
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            // A cancelled picker, or one that returns no intent, ends as RESULT_CANCELED with
            // nothing written.
            if (resultCode != RESULT_OK || data == null) {
                setResult(RESULT_CANCELED);
            } else if (requestCode == REQUEST_CAMERA) {
                // The capture intent names no output URI, so the image comes back as a Bitmap
                // under the "data" extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
            } else {
                Uri uri = data.getData();
                try (InputStream in = getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Stops on the first read that returns 0 or less, which covers end of stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
            }
        } catch (Exception e) {
            // Any exception on either path, such as a missing extra or an unreadable URI, is
            // reported as RESULT_CANCELED; the activity still finishes below.
            setResult(RESULT_CANCELED);
        }
        // Runs on every outcome, so the caller always gets a result as soon as the picker returns.
        finish();
    }
}
