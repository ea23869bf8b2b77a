/*
 * Declares a single constant, _all, whose value is zero.
 */
package com.solnezo.howtocook;

public class BR {
  public static final int _all = 0;
}
