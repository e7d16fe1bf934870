/*
 * Empty abstract type with no members or behaviour of its own.
 */
package com.ixroto.kandy.response;

public abstract class ResponseMarker {
}
