/*
 * Static fields only, so their values persist across screens for as long as the process lives.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool;

/** The cache shared with the editor's other screens; the eraser clears it on import. */
public class SharedEraseData {
  public static String cachedName;
  public static String cachedPath;
  public static Object cachedItem;
}
