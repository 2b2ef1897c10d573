/*
 * Keeps three process-wide focusing flags in one eagerly created singleton that callers reach
 * through getInstance; each flag starts false.
 */
package com.dalvedor.focustimerpro.utils;

public class StateUtils {

    /**
     * Created when the class loads; callers read and write these fields with no locking.
     */
    private static StateUtils instance = new StateUtils();

    private boolean isPossibleFocusing = false;
    private boolean isMainScreenOff = false; // focusing 상태에서 main Screen에 화면 을 멈춥니다
    private boolean isDeviceOff = false; // focusing 상태에서 sleep state main Screen에 진입했는가?

    /**
     * Private so getInstance is the only way to get the shared object.
     */
    private StateUtils() {
    }

    public boolean isPossibleFocusing() {
        return isPossibleFocusing;
    }

    public void setPossibleFocusing(boolean isPossibleFocusing) {
        this.isPossibleFocusing = isPossibleFocusing;
    }

    public boolean isMainScreenOff() {
        return isMainScreenOff;
    }

    public void setMainScreenOff(boolean isMainScreenOff) {
        this.isMainScreenOff = isMainScreenOff;
    }

    public boolean isDeviceOff() {
        return isDeviceOff;
    }

    public void setDeviceOff(boolean isDeviceOff) {
        this.isDeviceOff = isDeviceOff;
    }

    public static StateUtils getInstance() {
        return instance;
    }
}
