/*
 * Like the two editors in the activity package, but placed here; being static, erasedBitmap holds
 * its bitmap until it is replaced or set to null.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.motion_tool;

import android.graphics.Bitmap;

import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity.BaseActivity;

/**
 * A calling editor, of which this project holds only what the eraser uses: `erasedBitmap` receives
 * the cut-out that `StickerEraseActivity` saves.
 */
public class MotionEffectActivity extends BaseActivity {
  public static Bitmap erasedBitmap;
}
