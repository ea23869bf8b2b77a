package com.solnezo.howtocook;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the app package com.solnezo.howtocook.
     */
    public static final String C2D_MESSAGE = "com.solnezo.howtocook.permission.C2D_MESSAGE";
  }
}
