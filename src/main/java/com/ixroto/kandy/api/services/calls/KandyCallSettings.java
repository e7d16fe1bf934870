package com.ixroto.kandy.api.services.calls;

import android.hardware.Camera;

import com.ixroto.kandy.api.services.common.KandyCameraInfo;
import com.ixroto.kandy.route.callcore.RouteRegistrationCoreService;
import com.ixroto.mobile.api.utilities.Configuration;

/**
 * Call related setting for the APP.<br>
 * Some of the options are auto loaded by Kandy API and in some of them
 * you can make changes using API.
 */
public class KandyCallSettings {

    /**
     * this is how long incoming call can wait before expiration.
     */
    public static final long INCOMING_CALL_VALIDITY_PERIOD = 30 * 1000; // 30 seconds

    /**
     * In milliseconds like the other periods: 5 * 1000 = 5000.
     */
    public static final long CALL_ANSWERED_FROM_OTHER_DEVICE_VALIDITY_PERIOD = 5 * 1000; // 5 seconds

    /**
     * this is how long missed call can wait before expiration.
     */
    public static final long MISSED_CALL_VALIDITY_PERIOD = 5 * 1000; // 5 seconds

    /**
     * Is call termination push enabled. Disabled by default.
     */
    private boolean mCallTerminationPushEnabled = false;
    
    /**
     * Fallback used when there is no configuration or the stored value maps to no camera.
     */
    private KandyCameraInfo getDefaultCameraMode(){
        return KandyCameraInfo.FACING_FRONT;
    }

    /**
     * Get the camera mode.
     *
     * @return the current camera mode, or the front camera if none is configured.
     */
    public KandyCameraInfo getCameraMode() {
        KandyCameraInfo cameraMode = null;

        // Only the configuration is null-checked; the core service must already exist or this
        // throws.
        Configuration configuration = RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getConfiguration();
        if (configuration != null) {
            // If the stored int maps to null, the front-camera default below is used.
            cameraMode = KandyCameraInfo.fromInt(configuration.getDefaultCameraMode());
        }
        if (cameraMode == null) {
            cameraMode = getDefaultCameraMode();
        }
        return cameraMode;
    }
    
    /**
     * Get the default selected video resolution.
     *
     * @return the default selected video resolution.<br>
     *          The default selected video resolution.
     */
    public Camera.Size getDefaultVideoResolution() {
        // Unlike getCameraMode there is no fallback, so this returns null when no configuration or
        // resolution is set.
        Camera.Size videoResolution = null;

        Configuration configuration = RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getConfiguration();
        if (configuration != null) {
            videoResolution = configuration.getVideoResolution();
        }

        return videoResolution;
    }

    /**
     * Allow to get the current call termination push is enabled\disabled.
     *
     * @return true, if is enabled.
     */
    public boolean isCallTerminationPushEnabled() {
        return mCallTerminationPushEnabled;
    }

    /**
     * Sets the call termination push state.
     *
     * @param enabled the new call termination push state.
     */
    public void setCallTerminationPushEnabled(boolean enabled) {
        this.mCallTerminationPushEnabled = enabled;
    }

    /**
     * Set the camera mode.
     *
     * @param cameraSelectionMode the camera mode (Front & back).
     * See: {@link KandyCameraInfo}
     */
    public void setCameraMode(KandyCameraInfo cameraSelectionMode) {
        // With no configuration the call does nothing. cameraSelectionMode must not be null, or
        // toValue() throws.
        Configuration configuration = RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getConfiguration();
        if (configuration != null) {
            configuration.setDefaultCameraMode(cameraSelectionMode.toValue());
        }
    }

    /**
     * Set the default selected video resolution.
     * <p>
     * <b>Note: This is available on Android only.</b>
     * </p>
     *
     * @param resolution Size the default selected video resolution.<br>
     *        The default selected video resolution.
     */
    public void setDefaultVideoResolution(Camera.Size resolution) {
        // Silently ignored when no configuration exists; the resolution is passed through
        // unchecked.
        Configuration configuration = RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getConfiguration();
        if (configuration != null) {
            configuration.setVideoResolution(resolution);
        }
    }

}
