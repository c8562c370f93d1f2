/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.alrera.adviser;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.alrera.adviser.permission.JPUSH_MESSAGE";
  }
}
