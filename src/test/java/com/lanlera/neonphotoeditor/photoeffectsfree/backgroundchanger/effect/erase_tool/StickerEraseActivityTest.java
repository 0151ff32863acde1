/*
 * Robolectric tests that open StickerEraseActivity with a drawn photo and drive it by clicks, seek
 * bars and built MotionEvents. They read pixels from the edit view's image or from the cut-out
 * handed to a calling editor. Work done off the main thread (import, auto erase, undo, redo) is
 * awaited with waitFor, which idles the main looper so that posted results arrive. The pixel
 * coordinates below are traced from the geometry in the class comment.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool;

import static com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.EraseScreenStart.finishImport;
import static com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.EraseScreenStart.start;
import static com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.EraseScreenStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.R;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity.DripEffectActivity;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity.NeonActivity;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.motion_tool.MotionEffectActivity;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util.EffectConstants;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the screen as a calling editor and a user would. The display is 320 x 470 px at density
 * 1, so the image area is 320 x 350 and the 236 x 266 photo, padded by 42 px, fills it unscaled:
 * photo pixel (x, y) is image pixel (x + 42, y + 42). In image pixels the photo is red (200, 0, 0)
 * with a blue stripe at x 142 to 177 that parts it, and a lighter red (225, 0, 0) square at 62 to
 * 81. The brush works 75 px above the finger at first.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerEraseActivityTest {
  private static final int RED = Color.rgb(200, 0, 0);
  private static final int LIGHT_RED = Color.rgb(225, 0, 0);

  /**
   * The canvas is scaled first, so photo(2) is 472 x 532 with every feature at twice the position
   * and size.
   */
  private static Bitmap photo(int scale) {
    Bitmap photo = Bitmap.createBitmap(236 * scale, 266 * scale, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(photo);
    canvas.scale(scale, scale);
    canvas.drawColor(RED);
    Paint paint = new Paint();
    paint.setColor(Color.rgb(0, 0, 200));
    canvas.drawRect(100, 0, 136, 266, paint);
    paint.setColor(LIGHT_RED);
    canvas.drawRect(20, 20, 40, 40, paint);
    return photo;
  }

  private static StickerEraseActivity open(String editorType) throws InterruptedException {
    StickerEraseActivity activity = start(photo(1), editorType);
    finishImport(activity);
    return activity;
  }

  private static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
  }

  /** A finger that goes down at the first point, moves through the others and lifts. */
  private static void drag(View view, float... points) {
    // Every event has time 0. A single point gives a down and an up at the same place, which is
    // one brush spot.
    for (int i = 0; i < points.length; i += 2) {
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
  }

  /**
   * Coordinates are the edit view's image pixels, not the photo's; with photo(1) an image pixel is
   * the photo pixel plus 42.
   */
  private static int pixel(StickerEraseActivity activity, int x, int y) {
    return activity.eraseView.getFinalBitmap().getPixel(x, y);
  }

  private static int shownColour(ImageView view) {
    // Reads only pixel (0, 0), which stands for the whole picture only when it is one colour, as
    // the backgrounds here are.
    return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static void idle(int millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Clicks undo or redo and waits until its worker has let go of the dialog. */
  private static void undoOrRedo(StickerEraseActivity activity, int id) throws InterruptedException {
    click(activity, id);
    waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void importPadsAndFitsThePhotoOrClosesWithoutOne() throws Exception {
    // 118 x 133 is small enough that the padded image must be scaled up.
    Bitmap small = Bitmap.createBitmap(118, 133, Bitmap.Config.ARGB_8888);
    small.eraseColor(RED);
    StickerEraseActivity activity = start(small, EffectConstants.NEON);
    idle(1000);
    // After one second of looper time the grey background is up and the import dialog is still
    // showing its message.
    assertEquals(Color.rgb(0xE0, 0xE0, 0xE0), shownColour(activity.bgImage));
    ProgressDialog importing = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertTrue(importing.isShowing());
    assertEquals(activity.getString(R.string.importing_image), shadowOf(importing).getMessage().toString());
    finishImport(activity);
    // Padded to 202 x 217, then scaled by 320 / 202 to fit 320 x 350.
    Bitmap image = activity.eraseView.getFinalBitmap();
    assertEquals(320, image.getWidth());
    assertEquals(344, image.getHeight());
    // Each check maps back by dividing by 1.584. 60 becomes 37.9, inside the 42 px padding; 70
    // becomes 44.2, inside the photo. 250, 274 become 157.8, 173, still inside the red that spans
    // 42 to 160 by 42 to 175. 260, 284 become 164.1, 179.3, which lie past it.
    assertEquals(0, Color.alpha(pixel(activity, 60, 60)));
    assertEquals(RED, pixel(activity, 70, 70));
    assertEquals(RED, pixel(activity, 250, 274));
    assertEquals(0, Color.alpha(pixel(activity, 260, 284)));
    assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
    assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());

    // A null sourceBitmap ends with the import_error toast and the screen finishing.
    StickerEraseActivity withoutPhoto = start(null, EffectConstants.NEON);
    finishImport(withoutPhoto);
    assertEquals(withoutPhoto.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    assertTrue(withoutPhoto.isFinishing());
  }

  @Test
  public void toolsWarnUntilTheImportHasFinished() throws Exception {
    StickerEraseActivity activity = start(photo(1), EffectConstants.NEON);
    // Before the import ends, a tool button only shows the warning toast, while back still opens
    // its dialog.
    click(activity, R.id.btn_erase);
    assertEquals(activity.getString(R.string.import_img_warning), ShadowToast.getTextOfLatestToast());
    click(activity, R.id.btn_back);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // Lets the import finish before the test returns.
    finishImport(activity);
  }

  @Test
  public void backgroundButtonShowsTheNextBackgroundEachPress() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    // Each press shows the colour the button was showing, and the button moves on to the next one.
    // Five colours and then grey make a cycle of six, so the seventh entry repeats the first.
    int[] tbg1ToTbg5ThenTbg = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xE0E0E0, 0xE53935};
    for (int i = 0; i < 6; i++) {
      click(activity, R.id.btn_bg);
      // getPixel returns ARGB, so opaque alpha is ORed onto the RGB values.
      assertEquals(0xFF000000 | tbg1ToTbg5ThenTbg[i], shownColour(activity.bgImage));
      assertEquals(0xFF000000 | tbg1ToTbg5ThenTbg[i + 1], shownColour(activity.bgButton));
    }
  }

  @Test
  public void eraseClearsUnderTheBrushAboveTheFinger() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    click(activity, R.id.btn_erase);
    // Fingers at y 225 work at y 150. The 20 px circles from x 60 to 120 clear y 130 to 170, so
    // 168 is cleared, while 172 and the finger's own row are kept.
    drag(activity.eraseView, 60, 225, 120, 225);
    assertEquals(0, Color.alpha(pixel(activity, 90, 150)));
    assertEquals(0, Color.alpha(pixel(activity, 90, 168)));
    assertEquals(RED, pixel(activity, 90, 172));
    assertEquals(RED, pixel(activity, 90, 225));
    // Radius 30 and the square brush: a corner 27 px off on both axes is cleared.
    ((SeekBar) activity.findViewById(R.id.radius_seekbar)).setProgress(28);
    click(activity, R.id.btn_brush);
    // One spot at (220, 120). The 30 px square spans 190 to 250 by 90 to 150 and holds (247, 147),
    // while (253, 120) is 33 px off.
    drag(activity.eraseView, 220, 195);
    assertEquals(0, Color.alpha(pixel(activity, 247, 147)));
    assertEquals(RED, pixel(activity, 253, 120));
    click(activity, R.id.btn_brush);
    // Circle again, centred at (220, 220): (247, 247) is 38.2 px away, outside radius 30.
    drag(activity.eraseView, 220, 295);
    assertEquals(RED, pixel(activity, 247, 247));
  }

  @Test
  public void autoClearsTheConnectedSimilarColourAndRedoesItAtANewThreshold() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    click(activity, R.id.btn_auto);
    // The seed (60, 100) is red (200, 0, 0). The default threshold lets light red, 25 away,
    // through, and the blue stripe stops the fill, so the red to its right stays.
    drag(activity.eraseView, 60, 175);
    // The fill runs on a worker, so the test waits for its history step to show as an undo count
    // of 1.
    waitFor(() -> text(activity, R.id.txt_undo).equals("1"));
    assertEquals(0, Color.alpha(pixel(activity, 60, 100)));
    assertEquals(0, Color.alpha(pixel(activity, 70, 70)));
    assertEquals(Color.rgb(0, 0, 200), pixel(activity, 160, 100));
    assertEquals(RED, pixel(activity, 200, 100));
    SeekBar threshold = activity.findViewById(R.id.threshold_seekbar);
    threshold.setProgress(0);
    // setProgress does not call onStopTrackingTouch, which a real drag would, so the test calls it
    // to start the rerun at threshold 0.
    shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
    waitFor(() -> pixel(activity, 70, 70) != 0);
    // The rerun starts from the stored start image. At 0 the step of 25 stops the fill, light red
    // returns, and the undo count stays 1 because no step is added.
    assertEquals(LIGHT_RED, pixel(activity, 70, 70));
    assertEquals(0, Color.alpha(pixel(activity, 60, 100)));
    assertEquals("1", text(activity, R.id.txt_undo));
  }

  @Test
  public void lassoClearsInsideOrOutsideTheOutline() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    click(activity, R.id.btn_lasso);
    ((SeekBar) activity.findViewById(R.id.offset_seekbar2)).setProgress(150);
    drag(activity.eraseView, 60, 60, 120, 60, 120, 120, 60, 120);
    assertEquals(View.GONE, activity.findViewById(R.id.offset_seekbar_lay).getVisibility());
    click(activity, R.id.inside_cut_lay);
    assertEquals(0, Color.alpha(pixel(activity, 90, 90)));
    assertEquals(RED, pixel(activity, 130, 90));
    // A second outline, cut outside. The square's middle stays, while (160, 150), in the blue
    // stripe outside the square, is cleared.
    drag(activity.eraseView, 200, 200, 260, 200, 260, 260, 200, 260);
    click(activity, R.id.outside_cut_lay);
    assertEquals(RED, pixel(activity, 230, 230));
    assertEquals(0, Color.alpha(pixel(activity, 160, 150)));
  }

  @Test
  public void restoreBringsBackTheOriginalWithTheTintShownOnlyMeanwhile() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    click(activity, R.id.btn_erase);
    drag(activity.eraseView, 60, 225, 120, 225);
    // Restore shows the overlay image while the tool is active. Restoring along x 80 to 100 at y
    // 150 covers x 60 to 120, so (90, 150) is red again. (45, 150), erased earlier, is 35 px from
    // the nearest restore spot and stays cleared.
    click(activity, R.id.btn_restore);
    assertEquals(View.VISIBLE, activity.overlayImage.getVisibility());
    drag(activity.eraseView, 80, 225, 100, 225);
    assertEquals(RED, pixel(activity, 90, 150));
    assertEquals(0, Color.alpha(pixel(activity, 45, 150)));
    click(activity, R.id.btn_erase);
    assertEquals(View.GONE, activity.overlayImage.getVisibility());
  }

  @Test
  public void zoomScalesAndMovesTheImageAreaAndTheBrushKeepsItsSize() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    click(activity, R.id.btn_zoom);
    MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
    fingers[1].id = 1;
    float[][] spreads = {{0, 50}, {0, 100}};
    int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
    // Down at x 100, a second finger 50 away, then 100 away: the scale doubles from 1 to 2.
    activity.mainLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    for (int i = 0; i < 2; i++) {
      MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
      points[0].x = 100 + spreads[i][0];
      points[1].x = 100 + spreads[i][1];
      activity.mainLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 2, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }
    activity.mainLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    assertEquals(2.0f, activity.mainLayout.getScaleX(), 0.001f);
    // The drag moves 20 right and 30 down, and the translation follows by the same amounts.
    drag(activity.mainLayout, 10, 10, 30, 40);
    assertEquals(20.0f, activity.mainLayout.getTranslationX(), 0.001f);
    assertEquals(30.0f, activity.mainLayout.getTranslationY(), 0.001f);
    // At zoom 2 the radius of 20 and the offset of 75 screen pixels are 10 and 37.5 image pixels.
    click(activity, R.id.btn_erase);
    // y 187.5 minus 37.5 is 150. The 10 px spot covers y 140 to 160, so 158 is cleared and 163 is
    // kept.
    drag(activity.eraseView, 200, 187.5f);
    assertEquals(0, Color.alpha(pixel(activity, 200, 158)));
    assertEquals(RED, pixel(activity, 200, 163));
  }

  @Test
  public void undoAndRedoFollowEachActionAndANewActionClearsRedo() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    click(activity, R.id.btn_erase);
    drag(activity.eraseView, 60, 225, 120, 225);
    assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());
    assertEquals("1", text(activity, R.id.txt_undo));
    // One undo brings the erased pixel back and moves the step to redo; redo moves it back.
    undoOrRedo(activity, R.id.btn_undo);
    assertEquals(RED, pixel(activity, 90, 150));
    assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
    assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());
    assertEquals("1", text(activity, R.id.txt_redo));
    undoOrRedo(activity, R.id.btn_redo);
    assertEquals(0, Color.alpha(pixel(activity, 90, 150)));
    assertEquals("0", text(activity, R.id.txt_redo));
    undoOrRedo(activity, R.id.btn_undo);
    // After a second undo, a new stroke replaces the redo list: redo empties and undo holds only
    // the new step.
    drag(activity.eraseView, 220, 295);
    assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());
    assertEquals("0", text(activity, R.id.txt_redo));
    assertEquals("1", text(activity, R.id.txt_undo));
  }

  @Test
  public void toolPanelSlidesAndEachToolShowsItsOwnBar() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    // btn_up slides the panel in over a second of looper time and hides the bottom buttons.
    // Choosing a tool from the panel changes the header but keeps the panel open.
    click(activity, R.id.btn_up);
    idle(1000);
    assertEquals(View.VISIBLE, activity.upPanel.getVisibility());
    assertEquals(View.INVISIBLE, activity.downButtonsLayout.getVisibility());
    click(activity, R.id.erase_btn_lay1);
    assertEquals(activity.getString(R.string.erase), activity.headerText.getText().toString());
    assertEquals(View.VISIBLE, activity.upPanel.getVisibility());
    click(activity, R.id.rel_down);
    idle(1000);
    assertEquals(View.GONE, activity.upPanel.getVisibility());
    assertEquals(View.VISIBLE, activity.downButtonsLayout.getVisibility());
    // Erase and restore share the offset bar, auto has the threshold bar, lasso has the cut
    // choice, and zoom has none. Each tool shows its own bar and hides the rest.
    int[][] toolsAndBars = {{R.id.rel_erase_btn, R.id.lay_offset_seek}, {R.id.rel_auto_btn, R.id.lay_threshold_seek},
        {R.id.rel_lasso_btn, R.id.lay_lasso_cut}, {R.id.rel_restore_btn, R.id.lay_offset_seek}, {R.id.rel_zoom_btn, 0}};
    int[] bars = {R.id.lay_offset_seek, R.id.lay_threshold_seek, R.id.lay_lasso_cut};
    // The headers are literal English, so these checks assume the default strings.
    String[] headers = {"Erase", "Auto", "Lasso", "Restore", "Zoom"};
    for (int i = 0; i < toolsAndBars.length; i++) {
      click(activity, toolsAndBars[i][0]);
      assertEquals(headers[i], activity.headerText.getText().toString());
      for (int bar : bars) {
        assertEquals(bar == toolsAndBars[i][1], activity.findViewById(bar).getVisibility() == View.VISIBLE);
      }
    }
  }

  @Test
  public void saveHandsTheCutOutToTheCallingEditor() throws Exception {
    String[] types = {EffectConstants.NEON, EffectConstants.DRIP, EffectConstants.MOTION};
    for (String type : types) {
      // The statics survive between screens and loop rounds, so all three are set to null first to
      // tell which editor received the cut-out.
      NeonActivity.erasedBitmap = DripEffectActivity.erasedBitmap = MotionEffectActivity.erasedBitmap = null;
      StickerEraseActivity activity = open(type);
      click(activity, R.id.btn_erase);
      drag(activity.eraseView, 60, 225, 120, 225);
      click(activity, R.id.save_image_btn);
      Bitmap[] saved = {NeonActivity.erasedBitmap, DripEffectActivity.erasedBitmap, MotionEffectActivity.erasedBitmap};
      Bitmap cutOut = saved[Arrays.asList(types).indexOf(type)];
      assertEquals(1, Arrays.stream(saved).filter(b -> b != null).count());
      // The cut-out is the photo's own 236 x 266 with the padding gone. Image pixel (90, 150) is
      // photo pixel (48, 108), and the corners keep their red.
      assertEquals(236, cutOut.getWidth());
      assertEquals(266, cutOut.getHeight());
      assertEquals(0, Color.alpha(cutOut.getPixel(48, 108)));
      assertEquals(RED, cutOut.getPixel(0, 0));
      assertEquals(RED, cutOut.getPixel(235, 265));
      // Saving returns RESULT_OK and closes the screen.
      assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
      assertTrue(activity.isFinishing());
    }
  }

  @Test
  public void saveScalesAShrunkPhotoBackToItsOwnSize() throws Exception {
    StickerEraseActivity activity = start(photo(2), EffectConstants.NEON);
    finishImport(activity);
    // Padded to 556 x 616 and scaled by 350 / 616 to 316 x 350.
    assertEquals(316, activity.eraseView.getFinalBitmap().getWidth());
    click(activity, R.id.btn_erase);
    drag(activity.eraseView, 100, 250);
    click(activity, R.id.save_image_btn);
    Bitmap cutOut = NeonActivity.erasedBitmap;
    assertEquals(472, cutOut.getWidth());
    assertEquals(532, cutOut.getHeight());
    // The brush, radius 20 at (100, 175) in the image, cleared radius 35 at (134, 266) in the photo.
    assertEquals(0, Color.alpha(cutOut.getPixel(134, 266)));
    // (164, 266) is 30 px right of the centre, inside the radius of 35; (134, 310) is 44 px below
    // it, outside.
    assertEquals(0, Color.alpha(cutOut.getPixel(164, 266)));
    assertEquals(RED, cutOut.getPixel(134, 310));
    assertEquals(RED, cutOut.getPixel(1, 1));
    assertEquals(RED, cutOut.getPixel(470, 530));
  }

  @Test
  public void backAsksBeforeLeaving() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    click(activity, R.id.btn_back);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The no button only dismisses the dialog; yes finishes the screen.
    dialog.findViewById(R.id.no).performClick();
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());
    click(activity, R.id.btn_back);
    ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void uncaughtExceptionClosesTheScreen() throws Exception {
    StickerEraseActivity activity = open(EffectConstants.NEON);
    // The thread sets no handler of its own, so the screen can finish only through a default
    // handler that closes it.
    Thread thread = new Thread(() -> {
      throw new IllegalStateException("crash on a worker thread");
    });
    thread.start();
    // join returns only after the handler has run, because the handler runs on the dying thread
    // before that thread ends.
    thread.join();
    assertTrue(activity.isFinishing());
  }
}
