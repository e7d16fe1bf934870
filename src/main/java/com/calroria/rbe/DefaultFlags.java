/*
 * Holds one shared integer constant, defaultFlag, whose value is zero.
 */
package com.calroria.rbe;

public class DefaultFlags {
  public static final int defaultFlag = 0;
}
