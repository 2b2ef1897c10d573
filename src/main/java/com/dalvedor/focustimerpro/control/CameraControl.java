/*
 * Declares flashlight on and off calls, and a close call, for camera implementations.
 */
package com.dalvedor.focustimerpro.control;

public interface CameraControl {
	public void turnOnFlashLight();
	public void turnOffFlashLight();
	public void close();
}
