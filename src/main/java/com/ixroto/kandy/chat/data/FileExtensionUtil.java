package com.ixroto.kandy.chat.data;

import android.text.TextUtils;

public final class FileExtensionUtil {

	/**
	 * The method gets the file extension.
	 *
	 * @param uri the uri
	 * @return the file extension
	 */
	public static String getFileExtension(final String uri) {
		String extention = null;
		if (!TextUtils.isEmpty(uri)) {
			int index = uri.lastIndexOf(".");
			// Text after the last dot, e.g. "clip.mp4" gives "mp4"; null for empty input, no dot,
			// or a trailing dot.
			if (index != -1 && index < uri.length() -1) {
				extention = uri.substring(index+1);
			}
		}
		return extention;
	}
}
