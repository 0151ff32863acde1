/*
 * The intent key and the editor values. The screen-picture test finds a value by its field name,
 * so renaming a field breaks that lookup.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util;

public class EffectConstants {
  /** The intent extra that names the calling editor, one of the types below. */
  public static final String EDITOR_TYPE = "editor_type";
  public static final String NEON = "neon";
  public static final String DRIP = "drip";
  public static final String MOTION = "motion";
}
