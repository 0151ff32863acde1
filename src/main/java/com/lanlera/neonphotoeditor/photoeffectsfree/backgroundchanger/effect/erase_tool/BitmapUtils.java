/*
 * Static helpers with no shared state; none of them draws into the bitmaps passed in.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapUtils {

  /** Dp to whole pixels by the display density: 42 dp at density 3 gives 126. */
  public static int dpToPx(Context context, float dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  /** The drawable decoded at its full size. */
  public static Bitmap decodeResource(Context context, int resId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Without this, BitmapFactory scales by the resource's density against the screen's, so the
    // pixel size would not be the file's.
    options.inScaled = false;
    return BitmapFactory.decodeResource(context.getResources(), resId, options);
  }

  /** The drawable decoded no larger than needed to show it at `width` x `height`. */
  public static Bitmap decodeScaledResource(Context context, int resId, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), resId, options);
    int sampleSize = 1;
    // Doubles while one more halving still leaves both sides at least the target: a 2000 x 1500
    // resource for 480 x 360 gives 4, which decodes to 500 x 375.
    while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
      sampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;
    return BitmapFactory.decodeResource(context.getResources(), resId, options);
  }

  /**
   * Scales by one factor, aspect kept, so that the result fits inside `width` x `height` and
   * touches one of them.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
    // min takes the tighter axis: 202 x 217 into 320 x 350 gives min(1.584, 1.613) = 1.584, so the
    // result is 320 x 344.
    float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
    // Held at 1 or more, since createScaledBitmap rejects a zero size.
    int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
    int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
    return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
  }

  /** The original's pixels, at its size, kept where `edited` is opaque and cleared where it is not. */
  public static Bitmap combineBitmaps(Bitmap original, Bitmap edited) {
    Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    canvas.drawBitmap(original, 0, 0, null);
    Paint paint = new Paint();
    // DST_IN keeps the original's colour and multiplies its alpha by edited's alpha, so a
    // half-transparent edit gives half-transparent output.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    // The destination rect stretches edited over the original's bounds, so a mask made at a
    // smaller size still lines up.
    canvas.drawBitmap(edited, null, new Rect(0, 0, original.getWidth(), original.getHeight()), paint);
    return result;
  }
}
