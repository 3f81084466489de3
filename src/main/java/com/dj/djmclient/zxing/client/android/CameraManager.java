/*
 * Owns at most one Camera and a previewing flag. Every public method is synchronized, so opening,
 * previewing and release run under one lock. openDriver returns early when a camera is already
 * open, and closes again on any failure. Preview, frame and flash calls check for a camera first,
 * so before a successful open or after close they do nothing.
 */
package com.dj.djmclient.zxing.client.android;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 相机管理: 打开后置相机, 在 SurfaceHolder 上预览, 取单帧预览数据, 开关闪光灯.
 * 没有相机或打不开时 openDriver 返回 false, 其余调用什么也不做.
 */
public class CameraManager {

    private Camera camera;
    private boolean previewing;

    public synchronized boolean openDriver(SurfaceHolder holder) {
        if (camera != null) {
            return true;
        }
        try {
            if (Camera.getNumberOfCameras() == 0) {
                return false;
            }
            // The no-argument open picks the first back-facing camera and returns null when there
            // is none.
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-opened camera so the next openDriver starts from scratch.
            closeDriver();
            return false;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Preview is stopped before release so the flag is reset along with the camera.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            // The flag keeps repeated starts from calling startPreview again.
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot callback so no frame arrives after preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    /** 下一帧预览数据交给 callback (NV21) */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // One-shot: one frame per request, so callers must ask again for each frame.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void turnOnFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void turnOffFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the camera does not list is skipped silently, e.g. torch on a device without a
        // flash.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
