/*
 * Declares the app's custom permission name as a string constant nested under permission.
 */
package com.dalvedor.focustimerpro;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dalvedor.focustimerpro.permission.C2D_MESSAGE";
  }
}
