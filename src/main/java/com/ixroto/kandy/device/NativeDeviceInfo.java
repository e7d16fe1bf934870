package com.ixroto.kandy.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.storage.PreferenceStore;

import java.util.UUID;

/**
 * Class offering convenience methods for accessing native device information.
 */
public final class NativeDeviceInfo implements DeviceInfo {

    public NativeDeviceInfo() {
    }

    /**
     * Get the device ID for the current device (if available). A stored ID is reused;
     * otherwise one is read from the platform, falling back to a random UUID.
     *
     * @return a string representation of a unique identifier for a device
     */
    @Override
    public String getNativeDeviceId() {
        // Lookup order: stored ID first. Then ANDROID_ID on API 23 and up, or the telephony ID and
        // then the Wi-Fi MAC below 23. A random UUID comes last.
        KandyLog.d("KandyDeviceInfo", "getNativeDeviceId: ");

           // An empty stored string counts as absent, so the lookup continues.
           String deviceId = PreferenceStore.getInstance().getString("nativeDeviceId", null);

            if (isNotEmpty(deviceId)) {
                KandyLog.d("KandyDeviceInfo", "getNativeDeviceId:  loaded from local storage: " + deviceId);
                return deviceId;
            } else {

            String newDeviceId = null;
            Context context = Kandy.getApplicationContext();
            if (Build.VERSION.SDK_INT >= 23) {
                // ANDROID_ID is returned without being stored, so it is read again on every call.
                // If it is null, the UUID fallback runs and stores its value, and later calls
                // return that UUID.
                newDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (newDeviceId != null) {
                    KandyLog.d("KandyDeviceInfo", "getNativeDeviceId: use Secure.ANDROID_ID as device id " + newDeviceId);
                    return newDeviceId;
                }
            } else {
                // try to get device ID, if permissions exists it will read ok otherwise we will get exception
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without the needed permission, a SecurityException is logged and the MAC address
                // is tried next.
                try {
                    newDeviceId = telephonyManager.getDeviceId();
                    if (isNotEmpty(newDeviceId)) {
                        KandyLog.d("KandyDeviceInfo", "getNativeDeviceId:  use TelephonyManager as device Id: " + newDeviceId);
                        PreferenceStore.getInstance().putString("nativeDeviceId", newDeviceId);
                        return newDeviceId;
                    }
                } catch (SecurityException e) {
                    KandyLog.e("KandyDeviceInfo", e.getLocalizedMessage());
                }
                // try to get MAC address, if permission exists it will read ok otherwise we will get exception
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                try {
                    newDeviceId = wifiManager.getConnectionInfo().getMacAddress();
                    if (isNotEmpty(newDeviceId)) {
                        // A MAC equal to 02:00:00:00:00:00 is not used and falls through to the
                        // UUID.
                        if (!newDeviceId.equals("02:00:00:00:00:00")) {
                            KandyLog.d("KandyDeviceInfo", "getNativeDeviceId:  use WifiManager MAC address as device Id: " + newDeviceId);
                            PreferenceStore.getInstance().putString("nativeDeviceId", newDeviceId);
                            return newDeviceId;
                        }
                    }
                } catch (SecurityException e) {
                    KandyLog.e("KandyDeviceInfo", e.getLocalizedMessage());
                }
            }

                //Fallback propose random UUID if previous options give null
                newDeviceId = UUID.randomUUID().toString();
                KandyLog.d("KandyDeviceInfo", "getNativeDeviceId: generate random UUID: " + newDeviceId);
                // Storing the UUID keeps the ID stable. Without it, each call would return a new
                // ID.
                PreferenceStore.getInstance().putString("nativeDeviceId", newDeviceId);
                return newDeviceId;

        }
    }

    private static boolean isNotEmpty(String str) {
        return !(TextUtils.isEmpty(str));
    }

    /**
     * Get the specific model of the current device if available.
     *
     * @return a string representation of the device model
     */
    @Override
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Get the Android OS version of the current device if available.
     *
     * @return a string representation of the Android OS version
     */
    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get the Android SDK version currently running on the device if available.
     *
     * @return an integer representation of the Android SDK version
     */
    @Override
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Get the package name or reverse-domain string for the application currently running on the
     * device if available.
     *
     * @return a string representation of the package name
     */
    @Override
    public String getPackageName() {

        return Kandy.getApplicationContext().getPackageName();
    }

    /**
     * Get the platform name. For example "android".
     *
     * @return a string representation of the platform name
     */
    @Override
    public String getPlatformName() {
        return "android";
    }

}
