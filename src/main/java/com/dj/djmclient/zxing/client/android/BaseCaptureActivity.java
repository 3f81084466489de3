/*
 * Runs a one-frame-at-a-time scan loop. Each preview frame comes from a one-shot request and is
 * decoded on a background thread. The outcome is posted to the main thread, which either hands a
 * hit to the subclass or requests the next frame. Since a new frame is requested only after the
 * previous decode finishes, at most one frame is decoded at once. The camera opens once the
 * activity is resumed and the surface exists, whichever is last, and closes with the decode thread
 * on pause. scanEnabled is read on both threads; it gates both frame requests and result delivery.
 */
package com.dj.djmclient.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码基类: 相机预览显示在子类给出的 SurfaceView 上, 预览帧在后台线程由 zxing 解码,
 * 识别结果交给 {@link #handleDecode}. 没有相机时界面照常显示, 只是不会扫到结果.
 */
public abstract class BaseCaptureActivity extends Activity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    protected CameraManager cameraManager;

    /**
     * True while the surface exists; decides whether onResume opens the camera at once or waits
     * for surfaceCreated.
     */
    private boolean hasSurface;
    /** 是否解码预览帧 */
    private volatile boolean scanEnabled = true;
    /**
     * One reader reused for every frame, touched only on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    /** 识别成功; barcode 为帧的缩略图, scaleFactor 为其相对预览帧的缩放 */
    public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    public abstract SurfaceView getSurfaceView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new decode thread on every resume, because onPause quits the previous one and a quit
        // HandlerThread cannot restart.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        cameraManager.closeDriver();
        // Decodes still queued on the thread are dropped once it quits.
        decodeThread.quit();
        // With a surface the callback stays so surfaceDestroyed can clear hasSurface; without one
        // it is removed so a late surfaceCreated cannot open the camera while paused.
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // If no camera opens, no frame is requested and the screen shows without scanning.
        if (cameraManager.openDriver(holder)) {
            cameraManager.startPreview();
            requestFrame();
        }
    }

    private void requestFrame() {
        // With scanning off no frame is requested, so the loop stops until enableScan or
        // updateScanState restarts it.
        if (scanEnabled) {
            cameraManager.requestPreviewFrame(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Preview size is captured now as the buffer's dimensions for the decoder.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decodeFrame(data, size.width, size.height);
            }
        });
    }

    private void decodeFrame(byte[] data, int width, int height) {
        // The whole frame is the decode area, with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有码
        } finally {
            // reset runs on failure too, so state from decodeWithState does not carry into the
            // next frame.
            reader.reset();
        }
        final Result found = result;
        // The thumbnail is built on the decode thread only for a hit; renderThumbnail gives
        // half-size pixels, matching the 0.5 scale passed on.
        final Bitmap thumbnail = found == null ? null : Bitmap.createBitmap(source.renderThumbnail(),
                source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After a hit no frame is requested, so the loop waits for restartScan or
                // enableScan; a hit arriving after pauseScan falls through to requestFrame, which
                // then does nothing.
                if (found != null && scanEnabled) {
                    handleDecode(found, thumbnail, 0.5f);
                } else {
                    requestFrame();
                }
            }
        });
    }

    /** 暂停识别, 预览继续 */
    public void pauseScan() {
        // Only the flag changes: a decode already running finishes, but its result is dropped and
        // no next frame is requested.
        scanEnabled = false;
    }

    /** 重新开始预览和识别 */
    public void restartScan() {
        updateScanState(true, true);
    }

    public void enableScan(boolean enable) {
        scanEnabled = enable;
        requestFrame();
    }

    /**
     * @param scanning   是否识别预览帧
     * @param previewing 是否保持相机预览
     */
    public void updateScanState(boolean scanning, boolean previewing) {
        if (previewing) {
            // Preview is set first because requestPreviewFrame acts only while previewing.
            cameraManager.startPreview();
        } else {
            cameraManager.stopPreview();
        }
        enableScan(scanning);
    }

    /** 打开本应用的系统权限设置页 */
    public static void openPermissionSettings(Context context, String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", pkg, null));
        // NEW_TASK lets a context that is not an activity start the settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
