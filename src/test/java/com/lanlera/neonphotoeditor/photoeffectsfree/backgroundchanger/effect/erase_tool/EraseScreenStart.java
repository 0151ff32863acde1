/*
 * Shared start-up for the eraser tests and a one-off screen picture. start puts a photo in the
 * static sourceBitmap and builds the screen. finishImport moves the clock past the delayed import,
 * then polls until the edit view exists or the screen is closing. The start test then draws the
 * window into a PNG.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util.EffectConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the calling editor's part under Robolectric, which stands in for Android. Run by
 * `mvn -B -q test -Dtest=EraseScreenStart -Dphoto=<image> [-Deditor=NEON|DRIP|MOTION]`; it writes
 * a picture of the screen to target/eraser-screen.png (or -Dout=<path>) and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
public class EraseScreenStart {

  /** Puts `photo` in `sourceBitmap` and starts the screen with `editorType`. */
  static StickerEraseActivity start(Bitmap photo, String editorType) {
    // Set first, because setup() runs the screen's create-to-resume steps at once.
    StickerEraseActivity.sourceBitmap = photo;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerEraseActivity.class);
    intent.putExtra(EffectConstants.EDITOR_TYPE, editorType);
    return Robolectric.buildActivity(StickerEraseActivity.class, intent).setup().get();
  }

  /** Runs the main looper, as Android would, until `done` holds (at most 10 s). */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // 200 rounds of 50 ms. If done never holds, this returns silently and the caller's asserts
    // fail instead.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Lets the delayed import start and finish. */
  static void finishImport(StickerEraseActivity activity) throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // A missing photo ends with the screen finishing rather than an edit view, so either outcome
    // ends the wait.
    waitFor(() -> activity.eraseView != null || activity.isFinishing());
  }

  @Test
  public void start() throws Exception {
    String type = System.getProperty("editor", "NEON");
    // -Deditor names a field of EffectConstants, read statically through reflection; an unknown
    // name throws NoSuchFieldException.
    StickerEraseActivity activity = start(BitmapFactory.decodeFile(System.getProperty("photo")), (String) EffectConstants.class.getField(type).get(null));
    finishImport(activity);
    View screen = activity.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    // Made absolute, so the printed path works from any working directory.
    File out = new File(System.getProperty("out", "target/eraser-screen.png")).getAbsoluteFile();
    try (FileOutputStream stream = new FileOutputStream(out)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("Screen picture written to " + out);
  }
}
