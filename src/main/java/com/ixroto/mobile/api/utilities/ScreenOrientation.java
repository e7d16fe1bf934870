package com.ixroto.mobile.api.utilities;

/**
 * This interface defines the device screen orientation possible values for video service
 */
public enum ScreenOrientation {LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE, PORTRAIT}
