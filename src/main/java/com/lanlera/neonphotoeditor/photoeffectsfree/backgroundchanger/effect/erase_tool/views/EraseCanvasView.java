/*
 * Edits a mutable ARGB copy of its bitmap in place by touch. Brush modes clear or repaint circles
 * or squares along the finger's path, auto flood-fills a connected colour region on a worker
 * thread, and lasso records a path that applyLassoCut cuts later. Each finished edit passes the
 * whole prior pixel array to addHistory, which empties redo and tells the UndoRedoListener.
 * setImageBitmap must come before any touch, because every mode reads or draws into the image.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.R;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.StickerEraseActivity;

import java.util.ArrayList;

/**
 * The image being edited. Touches map to its pixels one to one at zoom 1. Modes: 0 zoom (no
 * editing), 1 erase, 2 auto, 3 lasso, 4 restore. The undo and redo lists hold whole images.
 */
public class EraseCanvasView extends ImageView {

  public interface ActionListener {
    /** 0 when a touch that edits starts, 1 when it ends. */
    void onAction(int action);

    /** 5 when a lasso outline has been closed. */
    void onActionCompleted(int action);
  }

  public interface UndoRedoListener {
    void onUndoChanged(boolean enabled, int count);

    void onRedoChanged(boolean enabled, int count);
  }

  /**
   * Public, and replaced on each auto erase; it is dismissed on the UI thread once the fill's
   * result is shown.
   */
  public ProgressDialog progressDialog;
  /**
   * Each entry is a full width x height ARGB array at 4 bytes a pixel, about 448 KB for a 320 x
   * 350 image.
   */
  private final ArrayList<int[]> undoList = new ArrayList<>();
  private final ArrayList<int[]> redoList = new ArrayList<>();
  private final Paint clearPaint = new Paint();
  private final Paint restorePaint = new Paint();
  private final Paint lassoPaint = new Paint();
  private Bitmap image;
  private Canvas imageCanvas;
  /**
   * The image as it was at the last ACTION_DOWN: the undo entry for a brush stroke and the input
   * of an auto erase.
   */
  private int[] touchStartPixels;
  private Path lassoPath;
  private boolean lassoClosed;
  private int mode;
  /**
   * Offset and radius are in screen pixels; both are divided by scale before they are used on the
   * image.
   */
  private int offset = 75;
  private int radius = 20;
  /**
   * The largest difference allowed in each of red, green and blue, on their 0 to 255 scale.
   */
  private int threshold = 30;
  private float scale = 1.0f;
  private boolean touchEnabled = true;
  private boolean squareBrush;
  /**
   * True only right after an auto step was recorded, which is the only time applyThreshold may
   * rerun it.
   */
  private boolean lastActionAuto;
  private int autoX;
  private int autoY;
  private float lastX;
  private float lastY;
  private EraseOverlayView overlayView;
  private ActionListener actionListener;
  private UndoRedoListener undoRedoListener;

  public EraseCanvasView(Context context) {
    super(context);
    // CLEAR writes transparent pixels whatever the paint's colour. SRC writes the paint's output,
    // alpha included, so a shader can refill cleared holes.
    this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    this.restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    this.lassoPaint.setStyle(Paint.Style.STROKE);
    this.lassoPaint.setStrokeWidth(3.0f);
    this.lassoPaint.setColor(Color.RED);
  }

  /** Edits and shows a mutable copy, so the caller may recycle `bitmap`. */
  @Override
  public void setImageBitmap(Bitmap bitmap) {
    this.image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    this.imageCanvas = new Canvas(this.image);
    super.setImageBitmap(this.image);
  }

  public Bitmap getFinalBitmap() {
    return this.image;
  }

  public void setMODE(int mode) {
    this.mode = mode;
  }

  public void setTouchEnabled(boolean enabled) {
    this.touchEnabled = enabled;
  }

  public int getOffset() {
    return this.offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setRadius(int radius) {
    this.radius = radius;
  }

  public boolean isSquareBrush() {
    return this.squareBrush;
  }

  public void setSquareBrush(boolean square) {
    this.squareBrush = square;
  }

  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }

  /** The layout's zoom: brush size and offset are divided by it to keep their size on screen. */
  public void updateScale(float scale) {
    this.scale = scale;
  }

  public void setOverlayView(EraseOverlayView overlayView) {
    this.overlayView = overlayView;
  }

  public void setActionListener(ActionListener listener) {
    this.actionListener = listener;
  }

  public void setUndoRedoListener(UndoRedoListener listener) {
    this.undoRedoListener = listener;
  }

  private int[] getPixels() {
    int[] pixels = new int[this.image.getWidth() * this.image.getHeight()];
    // The stride equals the width, so the array is row-major with index y x width + x; autoErase's
    // seed and neighbour arithmetic rely on this.
    this.image.getPixels(pixels, 0, this.image.getWidth(), 0, 0, this.image.getWidth(), this.image.getHeight());
    return pixels;
  }

  private void setPixels(int[] pixels) {
    this.image.setPixels(pixels, 0, this.image.getWidth(), 0, 0, this.image.getWidth(), this.image.getHeight());
    invalidate();
  }

  /** Records the image as it was before a finished action; a new action clears redo. */
  private void addHistory(int[] before, boolean auto) {
    this.undoList.add(before);
    this.redoList.clear();
    this.lastActionAuto = auto;
    notifyUndoRedo();
  }

  private void notifyUndoRedo() {
    if (this.undoRedoListener != null) {
      this.undoRedoListener.onUndoChanged(!this.undoList.isEmpty(), this.undoList.size());
      this.undoRedoListener.onRedoChanged(!this.redoList.isEmpty(), this.redoList.size());
    }
  }

  public void undo() {
    moveHistory(this.undoList, this.redoList);
  }

  public void redo() {
    moveHistory(this.redoList, this.undoList);
  }

  private void moveHistory(ArrayList<int[]> from, ArrayList<int[]> to) {
    if (from.isEmpty()) {
      return;
    }
    // The current image goes on the other list before it is overwritten, so undo and redo mirror
    // each other: one undo from a count of 1 leaves undo at 0 and redo at 1.
    to.add(getPixels());
    setPixels(from.remove(from.size() - 1));
    // Stops applyThreshold from rerunning an auto step onto a state that undo or redo has
    // replaced.
    this.lastActionAuto = false;
    notifyUndoRedo();
  }

  /** Redoes the last action, when it was an auto erase, at the current threshold. */
  public void applyThreshold() {
    // lastActionAuto is true only while the last undo entry is that step's start, so rerunning
    // from it with record false replaces the result without adding a step.
    if (this.lastActionAuto) {
      autoErase(this.undoList.get(this.undoList.size() - 1), false);
    }
  }

  /** Clears what lies inside the closed lasso outline, or what lies outside it. */
  public void applyLassoCut(boolean inside) {
    // With nothing to cut, because no outline was drawn or it was already used, there is no change
    // and no history.
    if (!this.lassoClosed) {
      return;
    }
    int[] before = getPixels();
    // INVERSE_WINDING fills everything outside the path, so CLEAR empties the outside instead.
    this.lassoPath.setFillType(inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
    this.imageCanvas.drawPath(this.lassoPath, this.clearPaint);
    // Dropping the path ends onDraw's outline and makes a second call do nothing.
    this.lassoPath = null;
    this.lassoClosed = false;
    addHistory(before, false);
    invalidate();
  }

  /**
   * Clears, in a copy of `before`, the area connected to (`autoX`, `autoY`) whose red, green and
   * blue each lie within the threshold of that point's, and shows it. Erased pixels stop the fill.
   */
  private void autoErase(final int[] before, final boolean record) {
    final int width = this.image.getWidth();
    final int height = this.image.getHeight();
    // A seed above the top, which the finger offset can produce, is ignored: no dialog and no
    // history.
    if (this.autoX < 0 || this.autoY < 0 || this.autoX >= width || this.autoY >= height) {
      return;
    }
    // Read now, so moving the slider during the fill does not change it.
    final int tolerance = this.threshold;
    final int seed = this.autoY * width + this.autoX;
    final ProgressDialog dialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.processing), true);
    this.progressDialog = dialog;
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The copy leaves before untouched for the undo list and for applyThreshold's rerun.
        final int[] pixels = before.clone();
        int color = pixels[seed];
        // A pixel is zeroed before it is pushed, and zero alpha never matches, so each pixel is
        // pushed at most once and this stack cannot overflow.
        int[] stack = new int[pixels.length];
        int size = 0;
        // A transparent seed starts no fill, yet the unchanged copy is still posted and recorded.
        if (Color.alpha(color) != 0) {
          stack[size++] = seed;
          pixels[seed] = 0;
        }
        while (size > 0) {
          int p = stack[--size];
          int x = p % width;
          // The -1 at each row end stops p - 1 and p + 1 from wrapping into the next row; the rows
          // above and below are bounds-checked next. At width 320, p = 320 (x 0, y 1) gives -1,
          // 321, 0 and 640.
          int[] neighbours = {x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, p - width, p + width};
          for (int n : neighbours) {
            // Each pixel is compared with the seed's colour, not the neighbour's, so a slow
            // gradient cannot carry the fill away. At 30, a red of 225 passes against a 200 seed,
            // while blue (0, 0, 200) fails.
            if (n >= 0 && n < pixels.length && Color.alpha(pixels[n]) != 0
                && Math.abs(Color.red(pixels[n]) - Color.red(color)) <= tolerance
                && Math.abs(Color.green(pixels[n]) - Color.green(color)) <= tolerance
                && Math.abs(Color.blue(pixels[n]) - Color.blue(color)) <= tolerance) {
              pixels[n] = 0;
              stack[size++] = n;
            }
          }
        }
        // Back on the UI thread, where the bitmap is shown and the listeners run; the step is
        // recorded only after the pixels are in place.
        post(new Runnable() {
          @Override
          public void run() {
            setPixels(pixels);
            if (record) {
              addHistory(before, true);
            }
            dialog.dismiss();
          }
        });
      }
    }).start();
  }

  /** Erases (mode 1) or restores from `StickerEraseActivity.patternShader` (mode 4) one brush spot. */
  private void paintBrush(float x, float y) {
    Paint paint = this.mode == 4 ? this.restorePaint : this.clearPaint;
    // At zoom 2 a radius of 20 is 10 image pixels, the same size on screen.
    float r = this.radius / this.scale;
    if (this.squareBrush) {
      this.imageCanvas.drawRect(x - r, y - r, x + r, y + r, paint);
    } else {
      this.imageCanvas.drawCircle(x, y, r, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Not consumed in zoom mode or while disabled, so the touch can reach the handlers above.
    if (!this.touchEnabled || this.mode == 0) {
      return false;
    }
    // The point worked on lies `offset` screen pixels above the finger.
    float x = event.getX();
    // At zoom 1 a finger at y 225 works at y 150.
    float y = event.getY() - this.offset / this.scale;
    int action = event.getActionMasked();
    boolean brush = this.mode == 1 || this.mode == 4;
    if (action == MotionEvent.ACTION_DOWN) {
      this.touchStartPixels = getPixels();
      if (this.actionListener != null) {
        this.actionListener.onAction(0);
      }
      if (this.mode == 2) {
        this.autoX = (int) x;
        this.autoY = (int) y;
        autoErase(this.touchStartPixels, true);
      } else if (this.mode == 3) {
        this.lassoPath = new Path();
        this.lassoPath.moveTo(x, y);
        this.lassoClosed = false;
      } else {
        this.restorePaint.setShader(StickerEraseActivity.patternShader);
        paintBrush(x, y);
      }
    } else if (action == MotionEvent.ACTION_MOVE) {
      if (this.mode == 3) {
        this.lassoPath.lineTo(x, y);
      } else if (brush) {
        // Brush spots every half radius along the path, so a fast drag leaves no gaps.
        float step = Math.max(1.0f, this.radius / this.scale / 2);
        // Radius 20 at zoom 1 makes the step 10: a 60 px move paints 6 spots, ending at the new
        // point; the previous point was painted already.
        int steps = (int) Math.ceil(Math.hypot(x - this.lastX, y - this.lastY) / step);
        for (int i = 1; i <= steps; i++) {
          paintBrush(this.lastX + (x - this.lastX) * i / steps, this.lastY + (y - this.lastY) * i / steps);
        }
      }
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      if (brush) {
        // Auto records from its worker and lasso from applyLassoCut, so only a brush stroke
        // records here.
        addHistory(this.touchStartPixels, false);
      } else if (this.mode == 3) {
        this.lassoPath.close();
        this.lassoClosed = true;
        if (this.actionListener != null) {
          this.actionListener.onActionCompleted(5);
        }
      }
      if (this.actionListener != null) {
        this.actionListener.onAction(1);
      }
    }
    this.lastX = x;
    this.lastY = y;
    if (brush && this.overlayView != null) {
      int[] location = new int[2];
      this.overlayView.getLocationOnScreen(location);
      boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
      // The overlay works in its own screen pixels: the raw position minus the overlay's place on
      // screen, with offset and radius left unscaled. A lift sends a radius of 0, which hides the
      // outline.
      this.overlayView.setBrush(event.getRawX() - location[0], event.getRawY() - this.offset - location[1], up ? 0 : this.radius, this.squareBrush);
    }
    invalidate();
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawn over the view, not into the bitmap, so the outline never reaches the edited image.
    if (this.lassoPath != null) {
      canvas.drawPath(this.lassoPath, this.lassoPaint);
    }
  }
}
