/*
 * Moves and scales the attached view through its translation and scale, never its layout. The only
 * state between calls is one gesture's start values, so each view needs its own listener.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.erase_tool.views;

import android.view.MotionEvent;
import android.view.View;

/** On the view it is set on, two fingers pinch to scale it and one finger drags to move it. */
public class ZoomTouchListener implements View.OnTouchListener {
  private float startX;
  private float startY;
  private float startDistance;
  private float startScale;
  private boolean pinching;

  /** The fingers' distance on screen: the view's own coordinates are scaled with it. */
  private static float distance(MotionEvent event, View view) {
    return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Stored as the finger position minus the current translation, so a new drag continues
        // from where the view is instead of jumping back.
        this.startX = event.getRawX() - view.getTranslationX();
        this.startY = event.getRawY() - view.getTranslationY();
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // Stays true until the last finger lifts, so a finger left down after a pinch does not
        // start a drag.
        this.pinching = true;
        this.startDistance = distance(event, view);
        this.startScale = view.getScaleX();
        break;
      case MotionEvent.ACTION_MOVE:
        if (!this.pinching) {
          view.setTranslationX(event.getRawX() - this.startX);
          view.setTranslationY(event.getRawY() - this.startY);
        } else if (event.getPointerCount() > 1 && this.startDistance > 0) {
          float scale = this.startScale * distance(event, view) / this.startDistance;
          view.setScaleX(scale);
          view.setScaleY(scale);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        this.pinching = false;
        break;
      default:
        break;
    }
    return true;
  }
}
