/*
 * A static field only; the save test sets it to null first, so it can tell which editor received
 * the cut-out.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity;

import android.graphics.Bitmap;

/**
 * A calling editor, of which this project holds only what the eraser uses: `erasedBitmap` receives
 * the cut-out that `StickerEraseActivity` saves.
 */
public class NeonActivity extends BaseActivity {
  public static Bitmap erasedBitmap;
}
