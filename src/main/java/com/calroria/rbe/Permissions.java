/*
 * Holds the custom push-message permission name as a constant inside nested class PushPermissions.
 */
package com.calroria.rbe;

public final class Permissions {
  public static final class PushPermissions {
    public static final String pushMessagePermission = "com.calroria.rbe.permission.JPUSH_MESSAGE";
  }
}
