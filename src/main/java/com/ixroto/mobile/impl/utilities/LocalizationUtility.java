/*
 * Supplies the fixed localization tag that subscription request bodies send.
 */
package com.ixroto.mobile.impl.utilities;

public class LocalizationUtility {
	
	public static String getDefaultLocalization() {
		return "English_US";
	}
}
