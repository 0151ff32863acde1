/*
 * Runs the screen where the user erases or restores parts of an image and hands the result back to
 * one of the effect editors. Static fields carry bitmaps between this activity and its callers.
 * onCreate measures the screen and, after a delay, calls importImage. That pads and scales the
 * input on a worker thread, then setupEraseView builds the drawing views once the progress dialog
 * is dismissed. Tool taps in onClick switch the canvas mode, the option panel and the header
 * through updateToolPanel. Saving reverses the padding and scaling before the result is stored.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.R;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity.BaseActivity;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity.DripEffectActivity;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity.NeonActivity;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.views.EraseCanvasView;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.views.EraseOverlayView;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.views.ZoomTouchListener;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.motion_tool.MotionEffectActivity;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util.CrashHandler;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util.EffectConstants;
import com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util.ScreenUtils;

/**
 * Every click, including the seek-bar containers and tool buttons, is routed to onClick. Most of
 * them are ignored until eraseView exists, which happens only after a successful import.
 */
public class StickerEraseActivity extends BaseActivity implements View.OnClickListener {

  /**
   * The input image, read by importImage and replaced there by a padded, possibly rescaled copy.
   * If it is null when the import runs, the import fails and the activity finishes. It is recycled
   * in setupEraseView and again cleared in onDestroy.
   */
  public static Bitmap sourceBitmap;
  /**
   * Full-resolution decode of the background currently shown behind the canvas. bgImage instead
   * gets a copy decoded at screenWidth by viewHeight.
   */
  public static Bitmap backgroundBitmap;
  /**
   * Number of the background the next changeBackground call will show: 1 to 5 select tbg1 to tbg5
   * and 6 selects tbg. It is static, so onCreate resets it to 1 for each new instance.
   */
  public static int bgIndex = 1;
  /**
   * Width and height of the input before any padding or scaling. createPatternedBitmap and the
   * save path both rely on them to undo the import transform.
   */
  public static int imageWidth;
  public static int imageHeight;
  /**
   * Repeating shader built from the padded, untinted original scaled to the view. It is assigned
   * in createPatternedBitmap and not read in this class.
   */
  public static BitmapShader patternShader;
  /**
   * The final erased image at the original input size, also copied into the chosen editor's static
   * erasedBitmap on save.
   */
  public static Bitmap resultBitmap;
  public EraseCanvasView eraseView;
  /**
   * Height available to the image: the display height minus 120dp, set in onCreate. Scaled bitmaps
   * use it together with screenWidth.
   */
  public int viewHeight;
  public int screenWidth;
  /**
   * Gates the first-use guide panels in setUpPanelVisible and onClick. onCreate sets it to false
   * before any click can reach those branches.
   */
  public boolean isFirstOpen = true;
  /**
   * Written on the import thread and read in the dismiss listener to pick between building the
   * editor and finishing with an error toast.
   */
  public boolean importFailed = false;
  public RelativeLayout eraseButton;
  public RelativeLayout restoreButton;
  public RelativeLayout autoButton;
  public RelativeLayout lassoButton;
  public RelativeLayout lassoPanel;
  public Animation scaleAnim;
  public RelativeLayout bwPanel;
  public RelativeLayout colorPanel;
  public RelativeLayout descPanel;
  public ImageView bgImage;
  public RelativeLayout downPanel;
  public RelativeLayout upPanel;
  public RelativeLayout autoPanel;
  public RelativeLayout downButtonsLayout;
  public RelativeLayout upArrowLayout;
  public RelativeLayout offsetSeekLayout;
  public RelativeLayout seekContainer;
  public TextView headerText;
  public TextView descText;
  public TextView undoText;
  public TextView redoText;
  public Animation slideUpAnim;
  public Animation slideDownAnim;
  /**
   * Mutable copy of the unpadded input, taken before padding. The tinted overlay is drawn from it,
   * and on save it is the first argument to combineBitmaps.
   */
  public Bitmap originalBitmap;
  public RelativeLayout mainLayout;
  public RelativeLayout insideCutLayout;
  public RelativeLayout outsideCutLayout;
  public ImageView overlayImage;
  public ImageView autoIcon;
  public TextView autoLabel;
  public TextView lassoLabel;
  public TextView eraseLabel;
  public TextView restoreLabel;
  public TextView zoomLabel1;
  public TextView zoomLabel;
  public TextView autoLabel1;
  public TextView lassoLabel1;
  public TextView eraseLabel1;
  public TextView restoreLabel1;
  ImageView undoButton;
  ImageView redoButton;
  ImageView upButton;
  ImageView eraseIcon;
  ImageView restoreIcon;
  ImageView lassoIcon;
  ImageView zoomIcon;
  public ImageView backButton;
  public ImageView saveButton;
  ImageView bgButton;
  ImageView brushButton;
  /**
   * Intent extra that decides which editor receives the saved bitmap. The save path calls
   * equalsIgnoreCase on it directly.
   */
  private String editorType;
  private LinearLayout offsetLayout;
  private LinearLayout thresholdLayout;
  private LinearLayout lassoCutLayout;
  private SeekBar offsetSeekBar;
  private SeekBar autoSeekBar;
  private SeekBar restoreSeekBar;
  private SeekBar radiusSeekBar;
  private SeekBar thresholdSeekBar;
  private EraseOverlayView eraseOverlay;
  /**
   * Both arrays hold the five tool views in the order auto, erase, restore, lasso, zoom, filled in
   * bindViews.
   */
  private View[] toolButtonLayouts = new View[5];
  private View[] toolButtonContainers = new View[5];

  /**
   * Shows the background for the current bgIndex, advances the index and puts the next
   * background's thumbnail on bgButton, so the button previews what the next tap will show. For
   * example, onCreate shows tbg with index 1, so the first tap shows tbg1, sets the icon to tbg2
   * and the index to 2. After index 6 it wraps back to 1.
   */
  private void changeBackground() {
    if (bgIndex == 1) {
      bgIndex = 2;
      // The old bitmap is detached before the new decode is set.
      this.bgImage.setImageBitmap(null);
      this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(this, R.drawable.tbg1, this.screenWidth, this.viewHeight));
      this.bgButton.setImageResource(R.drawable.tbg2);
      backgroundBitmap = BitmapUtils.decodeResource(this, R.drawable.tbg1);
    } else if (bgIndex == 2) {
      bgIndex = 3;
      this.bgImage.setImageBitmap(null);
      this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(this, R.drawable.tbg2, this.screenWidth, this.viewHeight));
      this.bgButton.setImageResource(R.drawable.tbg3);
      backgroundBitmap = BitmapUtils.decodeResource(this, R.drawable.tbg2);
    } else if (bgIndex == 3) {
      bgIndex = 4;
      this.bgImage.setImageBitmap(null);
      this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(this, R.drawable.tbg3, this.screenWidth, this.viewHeight));
      this.bgButton.setImageResource(R.drawable.tbg4);
      backgroundBitmap = BitmapUtils.decodeResource(this, R.drawable.tbg3);
    } else if (bgIndex == 4) {
      bgIndex = 5;
      this.bgImage.setImageBitmap(null);
      this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(this, R.drawable.tbg4, this.screenWidth, this.viewHeight));
      this.bgButton.setImageResource(R.drawable.tbg5);
      backgroundBitmap = BitmapUtils.decodeResource(this, R.drawable.tbg4);
    } else if (bgIndex == 5) {
      bgIndex = 6;
      this.bgImage.setImageBitmap(null);
      this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(this, R.drawable.tbg5, this.screenWidth, this.viewHeight));
      this.bgButton.setImageResource(R.drawable.tbg);
      backgroundBitmap = BitmapUtils.decodeResource(this, R.drawable.tbg5);
    } else if (bgIndex == 6) {
      bgIndex = 1;
      this.bgImage.setImageBitmap(null);
      this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(this, R.drawable.tbg, this.screenWidth, this.viewHeight));
      this.bgButton.setImageResource(R.drawable.tbg1);
      backgroundBitmap = BitmapUtils.decodeResource(this, R.drawable.tbg);
    }
  }

  /**
   * Looks up every view in the layout, registers this activity as click listener on all buttons
   * and wires the five seek bars to eraseView. Each listener checks eraseView for null, because
   * the bars can move before setupEraseView creates it.
   */
  private void bindViews() {
    this.upArrowLayout = (RelativeLayout) findViewById(R.id.up_rel_arrow);
    this.autoPanel = (RelativeLayout) findViewById(R.id.rel_auto);
    this.colorPanel = (RelativeLayout) findViewById(R.id.rel_color);
    this.bwPanel = (RelativeLayout) findViewById(R.id.rel_bw);
    this.lassoPanel = (RelativeLayout) findViewById(R.id.rel_lasso);
    this.descPanel = (RelativeLayout) findViewById(R.id.rel_desc);
    this.offsetSeekLayout = (RelativeLayout) findViewById(R.id.offset_seekbar_lay);
    this.seekContainer = (RelativeLayout) findViewById(R.id.rel_seek_container);
    this.autoButton = (RelativeLayout) findViewById(R.id.rel_auto_btn);
    this.eraseButton = (RelativeLayout) findViewById(R.id.rel_erase_btn);
    this.restoreButton = (RelativeLayout) findViewById(R.id.rel_restore_btn);
    this.lassoButton = (RelativeLayout) findViewById(R.id.rel_lasso_btn);
    RelativeLayout zoomButton = (RelativeLayout) findViewById(R.id.rel_zoom_btn);
    this.headerText = (TextView) findViewById(R.id.headertext);
    this.descText = (TextView) findViewById(R.id.txt_desc);
    this.mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
    this.thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
    this.offsetLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
    this.lassoCutLayout = (LinearLayout) findViewById(R.id.lay_lasso_cut);
    this.insideCutLayout = (RelativeLayout) findViewById(R.id.inside_cut_lay);
    this.outsideCutLayout = (RelativeLayout) findViewById(R.id.outside_cut_lay);
    this.undoButton = (ImageView) findViewById(R.id.btn_undo);
    this.redoButton = (ImageView) findViewById(R.id.btn_redo);
    this.upButton = (ImageView) findViewById(R.id.btn_up);
    this.upPanel = (RelativeLayout) findViewById(R.id.rv_up);
    this.downButtonsLayout = (RelativeLayout) findViewById(R.id.rel_down_btns);
    this.downPanel = (RelativeLayout) findViewById(R.id.rel_down);
    this.autoIcon = (ImageView) findViewById(R.id.btn_auto);
    this.eraseIcon = (ImageView) findViewById(R.id.btn_erase);
    this.restoreIcon = (ImageView) findViewById(R.id.btn_restore);
    this.lassoIcon = (ImageView) findViewById(R.id.btn_lasso);
    this.zoomIcon = (ImageView) findViewById(R.id.btn_zoom);
    this.backButton = (ImageView) findViewById(R.id.btn_back);
    this.saveButton = (ImageView) findViewById(R.id.save_image_btn);
    this.bgButton = (ImageView) findViewById(R.id.btn_bg);
    this.brushButton = (ImageView) findViewById(R.id.btn_brush);
    this.bgImage = (ImageView) findViewById(R.id.tbg_img);
    this.undoText = (TextView) findViewById(R.id.txt_undo);
    this.redoText = (TextView) findViewById(R.id.txt_redo);
    this.upButton.setOnClickListener(this);
    this.downPanel.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.undoButton.setOnClickListener(this);
    this.redoButton.setOnClickListener(this);
    // Undo and redo start disabled. The UndoRedoListener set in setupEraseView enables them once
    // the canvas reports history.
    this.undoButton.setEnabled(false);
    this.redoButton.setEnabled(false);
    this.saveButton.setOnClickListener(this);
    this.bgButton.setOnClickListener(this);
    this.eraseIcon.setOnClickListener(this);
    this.autoIcon.setOnClickListener(this);
    this.lassoIcon.setOnClickListener(this);
    this.restoreIcon.setOnClickListener(this);
    this.zoomIcon.setOnClickListener(this);
    this.brushButton.setOnClickListener(this);
    this.autoButton.setOnClickListener(this);
    this.eraseButton.setOnClickListener(this);
    this.restoreButton.setOnClickListener(this);
    this.lassoButton.setOnClickListener(this);
    zoomButton.setOnClickListener(this);
    this.insideCutLayout.setOnClickListener(this);
    this.outsideCutLayout.setOnClickListener(this);
    // Only the containers are given click listeners. The layouts array is filled but not read
    // elsewhere in this class.
    this.toolButtonLayouts[0] = findViewById(R.id.lay_auto_btn);
    this.toolButtonLayouts[1] = findViewById(R.id.lay_erase_btn);
    this.toolButtonLayouts[2] = findViewById(R.id.lay_restore_btn);
    this.toolButtonLayouts[3] = findViewById(R.id.lay_lasso_btn);
    this.toolButtonLayouts[4] = findViewById(R.id.lay_zoom_btn);
    this.toolButtonContainers[0] = findViewById(R.id.auto_btn_lay1);
    this.toolButtonContainers[1] = findViewById(R.id.erase_btn_lay1);
    this.toolButtonContainers[2] = findViewById(R.id.restore_btn_lay1);
    this.toolButtonContainers[3] = findViewById(R.id.lasso_btn_lay1);
    this.toolButtonContainers[4] = findViewById(R.id.zoom_btn_lay1);
    for (View container : this.toolButtonContainers) {
      container.setOnClickListener(this);
    }
    this.offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
    this.autoSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);
    this.restoreSeekBar = (SeekBar) findViewById(R.id.offset_seekbar2);
    // The offset seek bars are centred at 150, so progress maps to a signed offset
    this.offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        EraseCanvasView eraseCanvasView = StickerEraseActivity.this.eraseView;
        if (eraseCanvasView != null) {
          eraseCanvasView.setOffset(i - 150);
          StickerEraseActivity.this.eraseView.invalidate();
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Uses the same mapping as offsetSeekBar and feeds the same offset. Whichever bar is moved
    // last sets the canvas offset.
    this.autoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        EraseCanvasView eraseCanvasView = StickerEraseActivity.this.eraseView;
        if (eraseCanvasView != null) {
          eraseCanvasView.setOffset(i - 150);
          StickerEraseActivity.this.eraseView.invalidate();
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // In spite of its name, updateToolPanel syncs this bar when the lasso tool is selected. It
    // also drives the shared offset.
    this.restoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        EraseCanvasView eraseCanvasView = StickerEraseActivity.this.eraseView;
        if (eraseCanvasView != null) {
          eraseCanvasView.setOffset(i - 150);
          StickerEraseActivity.this.eraseView.invalidate();
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    this.radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
    this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        EraseCanvasView eraseCanvasView = StickerEraseActivity.this.eraseView;
        if (eraseCanvasView != null) {
          // Progress is shifted by 2, so progress 0 gives radius 2. setupEraseView's progress of
          // 18 starts the brush at radius 20.
          eraseCanvasView.setRadius((i + 2));
          StickerEraseActivity.this.eraseView.invalidate();
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    this.thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
    // The threshold is applied only when the user releases the bar, since onProgressChanged is
    // empty. A programmatic setProgress, such as the 20 in setupEraseView, does not reach the
    // canvas. On release, progress 20 gives threshold 30, and applyThreshold runs with it.
    this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        EraseCanvasView eraseCanvasView = StickerEraseActivity.this.eraseView;
        if (eraseCanvasView != null) {
          eraseCanvasView.setThreshold((seekBar.getProgress() + 10));
          StickerEraseActivity.this.eraseView.applyThreshold();
        }
      }
    });
  }

  /**
   * Slides the upper tool panel in or out. The shared slide animations get a new listener on every
   * call, and that listener swaps which button strip is visible. Showing is a no-op if the panel
   * is already visible. Hiding is a no-op while isFirstOpen is true or the panel is not visible.
   */
  private void setUpPanelVisible(boolean show) {
    Animation.AnimationListener listener;
    Animation animation;
    if (show) {
      if (this.upPanel.getVisibility() == View.VISIBLE) {
        return;
      }
      this.upPanel.setVisibility(View.VISIBLE);
      this.upPanel.startAnimation(this.slideUpAnim);
      animation = this.slideUpAnim;
      listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // The lower button strip is hidden only after the slide-up finishes, so both strips are
          // on screen while it runs.
          StickerEraseActivity.this.downButtonsLayout.setVisibility(View.INVISIBLE);
          if (StickerEraseActivity.this.isFirstOpen) {
            StickerEraseActivity.this.upArrowLayout.setVisibility(View.GONE);
            StickerEraseActivity.this.upArrowLayout.clearAnimation();
            StickerEraseActivity.this.autoPanel.setVisibility(View.VISIBLE);
            StickerEraseActivity.this.autoPanel.startAnimation(StickerEraseActivity.this.scaleAnim);
            StickerEraseActivity.this.autoIcon.setEnabled(true);
            StickerEraseActivity.this.autoButton.startAnimation(StickerEraseActivity.this.scaleAnim);
          }
        }
      };
    } else {
      if (isFirstOpen || upPanel.getVisibility() != View.VISIBLE) {
        return;
      }
      upPanel.startAnimation(this.slideDownAnim);
      animation = slideDownAnim;
      listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
          // The lower strip reappears as soon as the slide-down starts. The panel is removed from
          // layout only when the slide-down ends.
          StickerEraseActivity.this.downButtonsLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          StickerEraseActivity.this.upPanel.setVisibility(View.GONE);
        }
      };
    }
    // The listener is attached after startAnimation. It still receives the end callback, because
    // the animation runs on later frames.
    animation.setAnimationListener(listener);
  }

  /**
   * Builds the tinted overlay shown in restore mode: a transparent canvas padded on every side,
   * with the unpadded originalBitmap drawn inside the margin and a green rectangle at alpha 80
   * painted over the image area. The bitmap argument supplies only the pixel config. imageWidth,
   * imageHeight and originalBitmap must already be set by importImage. As a side effect,
   * patternShader is rebuilt from a second, untinted padded copy.
   */
  public Bitmap createPatternedBitmap(Bitmap bitmap) {
    Paint paint = new Paint();
    paint.setColor(Color.GREEN);
    paint.setAlpha(80);
    // Transparent margin of 42dp around the original image
    int padding = BitmapUtils.dpToPx(this, 42.0f);
    // With an input of 400 by 300 and a padding of 84 pixels, both canvases are 568 by 468. This
    // matches the padded bitmap made in importImage, so the overlay lines up with the canvas image
    // after both are scaled to screenWidth by viewHeight.
    Bitmap createBitmap = Bitmap.createBitmap(imageWidth + padding + padding, imageHeight + padding + padding, bitmap.getConfig());
    Canvas canvas = new Canvas(createBitmap);
    canvas.drawColor(Color.TRANSPARENT);
    float f = padding;
    canvas.drawBitmap(originalBitmap, f, f, null);
    canvas.drawRect(f, f, imageWidth + padding, imageHeight + padding, paint);
    Bitmap createBitmap2 = Bitmap.createBitmap(imageWidth + padding + padding, imageHeight + padding + padding, bitmap.getConfig());
    Canvas canvas2 = new Canvas(createBitmap2);
    canvas2.drawColor(Color.TRANSPARENT);
    canvas2.drawBitmap(originalBitmap, f, f, null);
    patternShader = new BitmapShader(BitmapUtils.scaleBitmap(createBitmap2, screenWidth, viewHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    // The tinted result is scaled with the same target size as sourceBitmap, so it covers the same
    // area when stacked under eraseView.
    return BitmapUtils.scaleBitmap(createBitmap, screenWidth, viewHeight);
  }

  /**
   * Prepares the input on a worker thread behind a non-cancelable progress dialog. It keeps an
   * unpadded copy, surrounds the image with a transparent margin and rescales it to the view when
   * needed. Any exception or OutOfMemoryError marks the import as failed. Dismissing the dialog
   * hands control back to the UI thread through the dismiss listener.
   */
  public void importImage() {
    this.importFailed = false;
    final ProgressDialog importDialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
    importDialog.setCancelable(false);
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Bitmap bitmap = StickerEraseActivity.sourceBitmap;
          if (bitmap == null) {
            StickerEraseActivity.this.importFailed = true;
          } else {
            // The copy is taken before sourceBitmap is replaced, so originalBitmap keeps the
            // original pixels and size.
            StickerEraseActivity.this.originalBitmap = bitmap.copy(bitmap.getConfig(), true);
            int padding = BitmapUtils.dpToPx(StickerEraseActivity.this, 42.0f);
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();
            // The margin gives the brush and the lasso room beyond the image edges. The input is
            // drawn at (padding, padding) on a transparent canvas that is 2 × padding larger in
            // each dimension.
            Bitmap createBitmap = Bitmap.createBitmap(sourceBitmap.getWidth() + padding + padding, sourceBitmap.getHeight() + padding + padding, sourceBitmap.getConfig());
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(sourceBitmap, padding, padding, null);
            sourceBitmap = createBitmap;
            // The bitmap is rescaled when it is wider than screenWidth or taller than viewHeight,
            // or when it is smaller in both dimensions. It is left as is when it fits with at
            // least one side equal to or larger than the view. For a 1080 by 1800 view, 1200 by
            // 500 and 500 by 500 are rescaled, while 1080 by 900 is not.
            if (sourceBitmap.getWidth() > StickerEraseActivity.this.screenWidth || sourceBitmap.getHeight() > StickerEraseActivity.this.viewHeight || (sourceBitmap.getWidth() < StickerEraseActivity.this.screenWidth && sourceBitmap.getHeight() < StickerEraseActivity.this.viewHeight)) {
              Bitmap bitmap2 = sourceBitmap;
              StickerEraseActivity stickerEraseActivity = StickerEraseActivity.this;
              sourceBitmap = BitmapUtils.scaleBitmap(bitmap2, stickerEraseActivity.screenWidth, stickerEraseActivity.viewHeight);
            }
          }
          // The dialog stays up for at least one more second before being dismissed, whether or
          // not the import succeeded.
          Thread.sleep(1000);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
          StickerEraseActivity.this.importFailed = true;
          importDialog.dismiss();
        } catch (Exception e2) {
          e2.printStackTrace();
          StickerEraseActivity.this.importFailed = true;
          importDialog.dismiss();
        }
        importDialog.dismiss();
      }
    }).start();
    // The dismiss callback runs on the UI thread, which is why the canvas views are built here
    // rather than on the worker thread.
    importDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        StickerEraseActivity stickerEraseActivity = StickerEraseActivity.this;
        if (!stickerEraseActivity.importFailed) {
          // A successful import clears the cached name, path and item in SharedEraseData before
          // the editor is built.
          SharedEraseData.cachedName = "";
          SharedEraseData.cachedPath = "";
          SharedEraseData.cachedItem = null;
          StickerEraseActivity.this.setupEraseView();
          return;
        }
        Toast.makeText(stickerEraseActivity, stickerEraseActivity.getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
        StickerEraseActivity.this.finish();
      }
    });
  }

  /**
   * Posts the update to the UI thread, so the canvas's undo and redo callbacks may come from any
   * thread. Each tool picks the enabled or disabled icon and passes in the remaining step count.
   */
  public void setUndoRedoButtonState(final TextView textView, final int count, final ImageView imageView, final int iconRes, final boolean enabled) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        imageView.setImageResource(iconRes);
        imageView.setEnabled(enabled);
        textView.setText(String.valueOf(count));
      }
    });
  }

  /**
   * Resets all five tool icons to their default drawables and every label, in both button sets, to
   * black. No tool is highlighted here.
   */
  public void updateToolColors() {
    this.autoIcon.setImageResource(R.drawable.ic_auto);
    this.lassoIcon.setImageResource(R.drawable.ic_extract);
    this.eraseIcon.setImageResource(R.drawable.ic_manual);
    this.restoreIcon.setImageResource(R.drawable.ic_restore);
    this.zoomIcon.setImageResource(R.drawable.ic_zoom_edit);
    this.autoLabel1.setTextColor(getResources().getColor(R.color.colorBlack));
    this.lassoLabel1.setTextColor(getResources().getColor(R.color.colorBlack));
    this.eraseLabel1.setTextColor(getResources().getColor(R.color.colorBlack));
    this.restoreLabel1.setTextColor(getResources().getColor(R.color.colorBlack));
    this.zoomLabel1.setTextColor(getResources().getColor(R.color.colorBlack));
    this.autoLabel.setTextColor(getResources().getColor(R.color.colorBlack));
    this.lassoLabel.setTextColor(getResources().getColor(R.color.colorBlack));
    this.eraseLabel.setTextColor(getResources().getColor(R.color.colorBlack));
    this.restoreLabel.setTextColor(getResources().getColor(R.color.colorBlack));
    this.zoomLabel.setTextColor(getResources().getColor(R.color.colorBlack));
  }

  /**
   * Builds the editing stack once the import has succeeded. eraseView holds the padded image and
   * starts with touch disabled in mode 0. The tinted overlay sits underneath it in mainLayout, and
   * an EraseOverlayView fills the parent layout for the canvas to draw into. The undo, redo and
   * action listeners then link the canvas to the buttons and panels.
   */
  public void setupEraseView() {
    this.eraseView = new EraseCanvasView(this);
    this.overlayImage = new ImageView(this);
    this.eraseView.setImageBitmap(sourceBitmap);
    this.overlayImage.setImageBitmap(createPatternedBitmap(sourceBitmap));
    this.eraseView.setTouchEnabled(false);
    this.eraseView.setMODE(0);
    this.eraseView.invalidate();
    // The canvas already exists, so this goes through the offset listener: 225 minus 150 gives an
    // offset of 75.
    this.offsetSeekBar.setProgress(225);
    this.radiusSeekBar.setProgress(18);
    this.thresholdSeekBar.setProgress(20);
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
    this.eraseOverlay = new EraseOverlayView(this);
    this.eraseOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    // The overlay view is added to the parent layout rather than to mainLayout. This keeps it out
    // of the removeAllViews below and unaffected by mainLayout's scale.
    relativeLayout.addView(this.eraseOverlay);
    this.eraseView.setOverlayView(this.eraseOverlay);
    this.mainLayout.removeAllViews();
    // The scale is reset to 1 because the zoom tool's touch listener is installed on mainLayout.
    this.mainLayout.setScaleX(1.0f);
    this.mainLayout.setScaleY(1.0f);
    // Adding order sets the drawing order: overlayImage is drawn first, and eraseView is drawn on
    // top of it.
    this.mainLayout.addView(this.overlayImage);
    this.mainLayout.addView(this.eraseView);
    // The same parameters are set back on the parent, which makes it lay out again with the new
    // children.
    relativeLayout.setLayoutParams(layoutParams);
    this.eraseView.invalidate();
    this.overlayImage.setVisibility(View.GONE);
    this.eraseView.setUndoRedoListener(new EraseCanvasView.UndoRedoListener() {
      @Override
      public void onUndoChanged(boolean enabled, int i) {
        if (enabled) {
          StickerEraseActivity stickerEraseActivity = StickerEraseActivity.this;
          stickerEraseActivity.setUndoRedoButtonState(stickerEraseActivity.undoText, i, stickerEraseActivity.undoButton, R.drawable.ic_undo_new, enabled);
        } else {
          StickerEraseActivity stickerEraseActivity2 = StickerEraseActivity.this;
          stickerEraseActivity2.setUndoRedoButtonState(stickerEraseActivity2.undoText, i, stickerEraseActivity2.undoButton, R.drawable.ic_undo_new1, enabled);
        }
      }

      @Override
      public void onRedoChanged(boolean enabled, int i) {
        if (enabled) {
          StickerEraseActivity stickerEraseActivity = StickerEraseActivity.this;
          stickerEraseActivity.setUndoRedoButtonState(stickerEraseActivity.redoText, i, stickerEraseActivity.redoButton, R.drawable.ic_redo_new, enabled);
          return;
        }
        StickerEraseActivity stickerEraseActivity2 = StickerEraseActivity.this;
        stickerEraseActivity2.setUndoRedoButtonState(stickerEraseActivity2.redoText, i, stickerEraseActivity2.redoButton, R.drawable.ic_redo_new1, enabled);
      }
    });
    // From this point sourceBitmap is recycled and must not be read or drawn again. eraseView and
    // the overlay were given their bitmaps before this line.
    sourceBitmap.recycle();
    // Action codes arrive from the canvas and are applied on the UI thread. Code 0 hides the seek
    // container and 1 shows it. Completion code 5 hides the offset seek layout, which the lasso
    // buttons show again. Any other code changes nothing.
    this.eraseView.setActionListener(new EraseCanvasView.ActionListener() {
      @Override
      public void onAction(final int i) {
        StickerEraseActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (i == 0) {
              StickerEraseActivity.this.seekContainer.setVisibility(View.GONE);
            }
            if (i == 1) {
              StickerEraseActivity.this.seekContainer.setVisibility(View.VISIBLE);
            }
          }
        });
      }

      @Override
      public void onActionCompleted(final int i) {
        StickerEraseActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (i == 5) {
              StickerEraseActivity.this.offsetSeekLayout.setVisibility(View.GONE);
            }
          }
        });
      }
    });
  }

  /**
   * Shows the option row for the selected tool: offset for erase and restore, threshold for auto,
   * lasso cut for lasso, and none for zoom. It also sets the header text. When the tool's seek bar
   * is re-synced from the canvas, eraseView must already exist.
   */
  public void updateToolPanel(int i) {
    if (i == R.id.lay_erase_btn) {
      // Setting progress to offset plus 150 reverses the listener's mapping. For example, an
      // offset of 75 puts the bar at 225 and leaves the offset unchanged.
      this.offsetSeekBar.setProgress((this.eraseView.getOffset() + 150));
      this.offsetLayout.setVisibility(View.VISIBLE);
      this.thresholdLayout.setVisibility(View.GONE);
      this.lassoCutLayout.setVisibility(View.GONE);
      this.headerText.setText(getResources().getString(R.string.erase));
    }
    if (i == R.id.lay_auto_btn) {
      this.autoSeekBar.setProgress((this.eraseView.getOffset() + 150));
      this.offsetLayout.setVisibility(View.GONE);
      this.thresholdLayout.setVisibility(View.VISIBLE);
      this.lassoCutLayout.setVisibility(View.GONE);
      this.headerText.setText(getResources().getString(R.string.auto));
    }
    if (i == R.id.lay_lasso_btn) {
      this.restoreSeekBar.setProgress((this.eraseView.getOffset() + 150));
      this.offsetLayout.setVisibility(View.GONE);
      this.thresholdLayout.setVisibility(View.GONE);
      this.lassoCutLayout.setVisibility(View.VISIBLE);
      this.headerText.setText(getResources().getString(R.string.lasso));
    }
    if (i == R.id.lay_restore_btn) {
      this.offsetSeekBar.setProgress((this.eraseView.getOffset() + 150));
      this.offsetLayout.setVisibility(View.VISIBLE);
      this.thresholdLayout.setVisibility(View.GONE);
      this.lassoCutLayout.setVisibility(View.GONE);
      this.headerText.setText(getResources().getString(R.string.restore));
    }
    if (i == R.id.lay_zoom_btn) {
      this.offsetLayout.setVisibility(View.GONE);
      this.thresholdLayout.setVisibility(View.GONE);
      this.lassoCutLayout.setVisibility(View.GONE);
      this.headerText.setText(getResources().getString(R.string.zoom));
    }
    // The tinted overlay is visible only in restore mode. It is hidden again when any other tool
    // is chosen.
    if (i == R.id.lay_restore_btn) {
      this.overlayImage.setVisibility(View.VISIBLE);
    } else {
      this.overlayImage.setVisibility(View.GONE);
    }
    // Every tool except zoom passes the canvas the scale that mainLayout currently has.
    if (i != R.id.lay_zoom_btn) {
      this.eraseView.updateScale(this.mainLayout.getScaleX());
    }
  }

  @Override
  public void onBackPressed() {
    final Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.dialog_unsaved_work);
    dialog.setCancelable(false);
    // The width is computed in integers, dividing before multiplying. A 1085 px screen gives 10 *
    // 90 = 900 px.
    dialog.getWindow().setLayout((ScreenUtils.getScreenWidth(this) / 100) * 90, WindowManager.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        StickerEraseActivity.this.finish();
      }
    });
    dialog.show();
  }

  /**
   * Dispatches every click. Until eraseView exists, only the back button works and every other
   * click shows a warning toast. Tool buttons set a canvas mode: 0 for zoom, 1 for erase, 2 for
   * auto, 3 for lasso and 4 for restore. Some tool cases return, while the auto cases break out of
   * the switch to the shared code at the end.
   */
  @Override
  public void onClick(View view) {
    if (this.eraseView != null || view.getId() == R.id.btn_back) {
      switch (view.getId()) {
        // The auto cases fall to the code after the switch rather than returning.
        case R.id.auto_btn_lay1:
        case R.id.rel_auto_btn:
          break;
        case R.id.btn_bg:
          changeBackground();
          return;
        case R.id.btn_auto:
          break;
        case R.id.btn_back:
          onBackPressed();
          return;
        // Toggles the brush shape. The button icon then shows the other shape, the one a further
        // tap would switch to.
        case R.id.btn_brush:
          EraseCanvasView eraseCanvasView = this.eraseView;
          if (eraseCanvasView != null) {
            if (eraseCanvasView.isSquareBrush()) {
              this.eraseView.setSquareBrush(false);
              this.eraseView.invalidate();
              this.brushButton.setImageResource(R.drawable.ic_square);
              return;
            }
            this.eraseView.setSquareBrush(true);
            this.brushButton.setImageResource(R.drawable.ic_circles);
            this.eraseView.invalidate();
            return;
          }
          return;
        // The erase buttons exist both in the lower strip and in the upper panel. Taps from the
        // upper panel's container leave the panel open, while the other buttons also slide it
        // away.
        case R.id.btn_erase:
        case R.id.erase_btn_lay1:
        case R.id.rel_erase_btn:
          updateToolPanel(R.id.lay_erase_btn);
          updateToolColors();
          this.eraseView.setTouchEnabled(true);
          this.mainLayout.setOnTouchListener(null);
          this.eraseView.setMODE(1);
          this.eraseView.invalidate();
          if (view.getId() != R.id.erase_btn_lay1) {
            setUpPanelVisible(false);
          }
          // The guide steps below run only while isFirstOpen is true.
          if (this.isFirstOpen) {
            this.colorPanel.setVisibility(View.GONE);
            this.colorPanel.clearAnimation();
            this.descText.setText(getResources().getString(R.string.drag_color));
            this.descPanel.setVisibility(View.VISIBLE);
            this.descPanel.startAnimation(this.scaleAnim);
            this.eraseButton.clearAnimation();
            return;
          }
          return;
        case R.id.btn_lasso:
        case R.id.lasso_btn_lay1:
        case R.id.rel_lasso_btn:
          this.offsetSeekLayout.setVisibility(View.VISIBLE);
          updateToolPanel(R.id.lay_lasso_btn);
          updateToolColors();
          this.eraseView.setTouchEnabled(true);
          this.mainLayout.setOnTouchListener(null);
          this.eraseView.setMODE(3);
          this.eraseView.invalidate();
          if (view.getId() != R.id.lasso_btn_lay1) {
            setUpPanelVisible(false);
          }
          if (this.isFirstOpen) {
            this.lassoPanel.setVisibility(View.GONE);
            this.lassoPanel.clearAnimation();
            this.descText.setText(getResources().getString(R.string.msg_draw_lasso));
            this.descPanel.setVisibility(View.VISIBLE);
            this.descPanel.startAnimation(this.scaleAnim);
            this.lassoButton.clearAnimation();
            return;
          }
          return;
        case R.id.btn_redo:
          // Redo is posted to the UI thread, and the worker then waits 500 ms before closing the
          // non-cancelable dialog. This keeps the dialog up for roughly that long after the redo
          // is queued.
          final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
          redoDialog.setCancelable(false);
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                StickerEraseActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    StickerEraseActivity.this.eraseView.redo();
                  }
                });
                Thread.sleep(500);
              } catch (Exception e) {
                e.printStackTrace();
              }
              redoDialog.dismiss();
            }
          }).start();
          return;
        case R.id.btn_restore:
        case R.id.rel_restore_btn:
        case R.id.restore_btn_lay1:
          updateToolPanel(R.id.lay_restore_btn);
          updateToolColors();
          this.eraseView.setTouchEnabled(true);
          this.mainLayout.setOnTouchListener(null);
          this.eraseView.setMODE(4);
          this.eraseView.invalidate();
          if (view.getId() != R.id.restore_btn_lay1) {
            setUpPanelVisible(false);
          }
          if (this.isFirstOpen) {
            this.bwPanel.setVisibility(View.GONE);
            this.bwPanel.clearAnimation();
            this.descText.setText(getResources().getString(R.string.drag_bw));
            this.descPanel.setVisibility(View.VISIBLE);
            this.descPanel.startAnimation(this.scaleAnim);
            this.restoreButton.clearAnimation();
            return;
          }
          return;
        case R.id.btn_undo:
          // Works the same way as redo, with the canvas's undo in place of redo.
          final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
          undoDialog.setCancelable(false);
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                StickerEraseActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    StickerEraseActivity.this.eraseView.undo();
                  }
                });
                Thread.sleep(500);
              } catch (Exception e) {
                e.printStackTrace();
              }
              undoDialog.dismiss();
            }
          }).start();
          return;
        case R.id.btn_up:
          setUpPanelVisible(true);
          return;
        case R.id.btn_zoom:
        case R.id.rel_zoom_btn:
        case R.id.zoom_btn_lay1:
          // Zoom turns off canvas touch and installs a new ZoomTouchListener on mainLayout. The
          // other tools remove that listener again by setting it to null.
          this.eraseView.setTouchEnabled(false);
          this.mainLayout.setOnTouchListener(new ZoomTouchListener());
          updateToolPanel(R.id.lay_zoom_btn);
          updateToolColors();
          this.eraseView.setMODE(0);
          this.eraseView.invalidate();
          if (view.getId() != R.id.zoom_btn_lay1) {
            setUpPanelVisible(false);
          }
          return;
        // Cuts with the current lasso path, keeping the inside when the argument is true and the
        // outside when it is false. The offset seek layout is shown again in case completion code
        // 5 had hidden it.
        case R.id.inside_cut_lay:
          this.offsetSeekLayout.setVisibility(View.VISIBLE);
          this.eraseView.applyLassoCut(true);
          this.insideCutLayout.clearAnimation();
          this.outsideCutLayout.clearAnimation();
          return;
        case R.id.outside_cut_lay:
          this.offsetSeekLayout.setVisibility(View.VISIBLE);
          this.eraseView.applyLassoCut(false);
          this.insideCutLayout.clearAnimation();
          this.outsideCutLayout.clearAnimation();
          return;
        case R.id.rel_down:
          setUpPanelVisible(false);
          return;
        // Undoes the import transform on the canvas result before handing it over. The bitmap is
        // scaled back to the padded size, its margin is removed, and it is scaled to the original
        // size. It is then combined with originalBitmap. An OutOfMemoryError at any step returns
        // and leaves the activity open.
        case R.id.save_image_btn:
          Bitmap finalBitmap = this.eraseView.getFinalBitmap();
          resultBitmap = finalBitmap;
          if (finalBitmap != null) {
            try {
              int padding = BitmapUtils.dpToPx(this, 42.0f);
              // For example, with an input of 400 by 300 and a padding of 84, the canvas output is
              // scaled to 568 by 468. Cropping at (84, 84) gives 400 by 300 before the final
              // createScaledBitmap.
              resultBitmap = BitmapUtils.scaleBitmap(resultBitmap, imageWidth + padding + padding, imageHeight + padding + padding);
              Bitmap bitmap = resultBitmap;
              // Strip the transparent margin added on import and restore the original size
              resultBitmap = Bitmap.createBitmap(bitmap, padding, padding, bitmap.getWidth() - (padding + padding), bitmap.getHeight() - (padding + padding));
              resultBitmap = Bitmap.createScaledBitmap(resultBitmap, imageWidth, imageHeight, true);
              // originalBitmap is the first argument and the erased image the second.
              resultBitmap = BitmapUtils.combineBitmaps(this.originalBitmap, resultBitmap);
              // `EffectConstants.EDITOR_TYPE` selects which editor's static `erasedBitmap`
              // receives the result. An unmatched type still finishes with `RESULT_OK`, but no
              // editor field is set.
              if (this.editorType.equalsIgnoreCase(EffectConstants.NEON)) {
                NeonActivity.erasedBitmap = resultBitmap;
              } else {
                if (this.editorType.equalsIgnoreCase(EffectConstants.DRIP)) {
                  DripEffectActivity.erasedBitmap = resultBitmap;
                } else {
                  if (this.editorType.equalsIgnoreCase(EffectConstants.MOTION)) {
                    MotionEffectActivity.erasedBitmap = resultBitmap;
                  }
                  setResult(RESULT_OK);
                  finish();
                  return;
                }
              }
              setResult(RESULT_OK);
              finish();
              return;
            } catch (OutOfMemoryError e) {
              e.printStackTrace();
              return;
            }
          }
          // A null canvas result finishes without calling setResult, so the caller receives the
          // default RESULT_CANCELED.
          finish();
          return;
        default:
          return;
      }
      // Shared code for the auto tool, reached only through the break in the auto cases. Canvas
      // mode 2 is set, and the upper panel slides away unless the tap came from its own container.
      updateToolPanel(R.id.lay_auto_btn);
      updateToolColors();
      this.eraseView.setTouchEnabled(true);
      this.mainLayout.setOnTouchListener(null);
      this.eraseView.setMODE(2);
      this.eraseView.invalidate();
      if (view.getId() != R.id.auto_btn_lay1) {
        setUpPanelVisible(false);
        return;
      }
      return;
    }
    // Reached for any click other than back while eraseView is still null, that is, before the
    // import finishes or after it fails.
    Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The no-title feature and the fullscreen flag must be set before `setContentView`.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_eraser_option);
    // Uncaught exceptions on any thread without its own handler now go to CrashHandler with this
    // activity, which also covers the import and undo worker threads.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    this.editorType = getIntent().getStringExtra(EffectConstants.EDITOR_TYPE);
    this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_up);
    this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_down);
    this.scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale_anim);
    bindViews();
    this.autoLabel1 = (TextView) findViewById(R.id.txt_auto1);
    this.lassoLabel1 = (TextView) findViewById(R.id.txt_lasso1);
    this.eraseLabel1 = (TextView) findViewById(R.id.txt_erase1);
    this.restoreLabel1 = (TextView) findViewById(R.id.txt_restore1);
    this.zoomLabel1 = (TextView) findViewById(R.id.txt_zoom1);
    this.autoLabel = (TextView) findViewById(R.id.auto_txt);
    this.lassoLabel = (TextView) findViewById(R.id.txt_lasso);
    this.eraseLabel = (TextView) findViewById(R.id.erase_txt);
    this.restoreLabel = (TextView) findViewById(R.id.restore_txt);
    this.zoomLabel = (TextView) findViewById(R.id.zoom_txt);
    // Set before any click or panel animation can run, so the guide branches that check this flag
    // are skipped from here on.
    this.isFirstOpen = false;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // For example, a display 2000 pixels tall where 120dp converts to 315 pixels gives viewHeight
    // 1685. All scaled bitmaps then use this height.
    this.viewHeight = displayMetrics.heightPixels - BitmapUtils.dpToPx(this, 120.0f);
    this.screenWidth = displayMetrics.widthPixels;
    // The index is static and may hold a value left by an earlier instance. Resetting it makes the
    // first background tap show tbg1 after the initial tbg.
    bgIndex = 1;
    // The delayed runnable shows the initial background and then starts the import. Until it runs,
    // eraseView stays null and onClick accepts only back.
    this.mainLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (StickerEraseActivity.this.isFirstOpen) {
          StickerEraseActivity.this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(StickerEraseActivity.this, R.drawable.tbg3, StickerEraseActivity.this.screenWidth, StickerEraseActivity.this.viewHeight));
          backgroundBitmap = BitmapUtils.decodeResource(StickerEraseActivity.this, R.drawable.tbg3);
        } else {
          StickerEraseActivity.this.bgImage.setImageBitmap(BitmapUtils.decodeScaledResource(StickerEraseActivity.this, R.drawable.tbg, StickerEraseActivity.this.screenWidth, StickerEraseActivity.this.viewHeight));
          backgroundBitmap = BitmapUtils.decodeResource(StickerEraseActivity.this, R.drawable.tbg);
        }
        StickerEraseActivity.this.importImage();
      }
    }, 1000);
  }

  @Override
  public void onDestroy() {
    Bitmap bitmap = sourceBitmap;
    if (bitmap != null) {
      bitmap.recycle();
      sourceBitmap = null;
    }
    try {
      if (!isFinishing()) {
        ProgressDialog progressDialog = this.eraseView.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
          this.eraseView.progressDialog.dismiss();
        }
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (Exception e2) {
      e2.printStackTrace();
    }
    super.onDestroy();
  }
}
