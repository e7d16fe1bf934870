package com.ixroto.mobile.api.utilities;

/**
 * This interface defines the possible {@link android.view.Surface} types in a video session.<br>
 * LOCAL: Indicates a local view.<br>
 * REMOTE: Indicates a remote view.<br>
 */
public enum VideoViewType {LOCAL, REMOTE}
