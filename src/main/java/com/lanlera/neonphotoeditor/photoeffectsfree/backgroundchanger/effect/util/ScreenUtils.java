/*
 * The display width in pixels, read fresh from the context's resources on every call.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util;

import android.content.Context;

public class ScreenUtils {
  /** The display width in pixels. */
  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }
}
