/*
 * Turns the phone's flash torch on and off for the flash alerts. The constructor finds the first
 * camera that has a flash. turnOnFlashLight and turnOffFlashLight switch the torch through
 * setTorch, and close turns the torch off and drops the camera.
 */
package com.dalvedor.focustimerpro.control;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Torch of the first camera with a flash, through camera2; without one every call does nothing.
 */
public class FlashCameraControl implements CameraControl {
    CameraManager mCameraManager;
    String mCameraId;

    public FlashCameraControl(Context context) {
        // setTorchMode needs Android M, so on older versions no camera is chosen and every call
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        try {
            mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : mCameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing flash characteristic (null) as no flash.
                if (Boolean.TRUE.equals(mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    mCameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTorch(boolean on) {
        if (mCameraId == null) return;
        try {
            mCameraManager.setTorchMode(mCameraId, on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void turnOnFlashLight() {
        setTorch(true);
    }

    @Override
    public void turnOffFlashLight() {
        setTorch(false);
    }

    @Override
    public void close() {
        setTorch(false);
        // With the id cleared, later torch calls return early and do nothing.
        mCameraId = null;
        mCameraManager = null;
    }
}
