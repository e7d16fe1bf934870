/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixroto.kandy.e.c.a.presence;

public final class PresenceConstants {
}
