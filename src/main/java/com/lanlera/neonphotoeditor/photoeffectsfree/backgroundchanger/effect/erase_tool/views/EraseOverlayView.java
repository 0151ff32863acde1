/*
 * Keeps only the last state passed to setBrush and draws it in onDraw. EraseCanvasView calls
 * setBrush on each brush touch with coordinates relative to this view, and with radius 0 on lift.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Draws the outline of the brush over the image area while a brush tool is touched. */
public class EraseOverlayView extends View {
  /**
   * An anti-aliased 3 px red stroke, the same width and colour as the lasso outline in
   * EraseCanvasView.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float brushX;
  private float brushY;
  private float brushRadius;
  private boolean squareBrush;

  public EraseOverlayView(Context context) {
    super(context);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(3.0f);
    this.paint.setColor(Color.RED);
  }

  /** Shows the outline centred at (`x`, `y`) in this view's pixels; a radius of 0 clears it. */
  public void setBrush(float x, float y, float radius, boolean square) {
    this.brushX = x;
    this.brushY = y;
    this.brushRadius = radius;
    this.squareBrush = square;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Radius 0 is the hidden state, so nothing is drawn until the first brush touch.
    if (this.brushRadius <= 0) {
      return;
    }
    if (this.squareBrush) {
      canvas.drawRect(this.brushX - this.brushRadius, this.brushY - this.brushRadius, this.brushX + this.brushRadius, this.brushY + this.brushRadius, this.paint);
    } else {
      canvas.drawCircle(this.brushX, this.brushY, this.brushRadius, this.paint);
    }
  }
}
