package com.prineren.tasks;

/** Android resource ids. */
public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher = 0x7f040006;

    private drawable() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f090000;

    private style() {}
  }
}
