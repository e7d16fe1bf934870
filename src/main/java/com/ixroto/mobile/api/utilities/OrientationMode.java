package com.ixroto.mobile.api.utilities;

/**
 * This interface defines the possible device orientation modes for video service
 */
public enum OrientationMode {CAMERA_ORIENTATION_USES_NONE, CAMERA_ORIENTATION_USES_DEVICE, CAMERA_ORIENTATION_USES_STATUS_BAR}
