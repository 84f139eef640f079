/*
 * Linear layout that draws one foreground drawable over its children, placed by a gravity and
 * optionally inset by the padding. The drawable comes from XML attributes or from setForeground.
 * State, hotspot and animation callbacks are forwarded to it, so stateful and animated drawables
 * follow the view. Its bounds are computed lazily: layout changes, resizes, and new drawables or
 * gravities set boundsChanged, and the next draw recomputes the rectangle and clears the flag.
 */
package app.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

public class ForegroundFrameLayout extends BaseLinearLayout {
  private Drawable foregroundDrawable;
  /**
   * Reused between draws to avoid allocation: the first holds the available area, the second the
   * area the gravity picks inside it.
   */
  private final Rect foregroundBounds = new Rect();
  private final Rect foregroundContentBounds = new Rect();
  private int gravity = Gravity.FILL;
  /**
   * True makes the foreground span the whole view; false insets it by the padding, as worked out
   * in draw.
   */
  protected boolean insidePadding = true;
  /**
   * Set by anything that can move the foreground, and cleared by draw after it recomputes.
   */
  boolean boundsChanged = false;


  public ForegroundFrameLayout(Context context) {
    this(context, null);
  }



  public ForegroundFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }



  public ForegroundFrameLayout(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    // Reads from the ForegroundLinearLayout styleable; gravity defaults to FILL and insidePadding
    // to true. recycle returns the TypedArray to the pool, and it must not be read afterwards.
    TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout, style, 0);
    this.gravity = styles.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.gravity);
    Drawable drawable = styles.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
    if (drawable != null) { setForeground(drawable); }
    this.insidePadding = styles.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
    styles.recycle();
  }



  public int getForegroundGravity() { return this.gravity; }



  public void setForegroundGravity(int gravity) {
    if (this.gravity != gravity) {
      // Missing axes are filled in: Gravity.BOTTOM alone becomes BOTTOM|START, and
      // CENTER_HORIZONTAL becomes CENTER_HORIZONTAL|TOP. The equality test above compares the
      // value before this completion.
      if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) { gravity |= Gravity.START; }

      if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) { gravity |= Gravity.TOP; }

      this.gravity = gravity;
      this.boundsChanged = true;

      if (this.gravity == Gravity.FILL && this.foregroundDrawable != null) {
        Rect padding = new Rect();
        this.foregroundDrawable.getPadding(padding);
      }

      requestLayout();
    }
  }



  /**
   * Claiming the foreground lets it invalidate this view and schedule animation frames on it.
   */
  protected boolean verifyDrawable(Drawable dr) {
    return super.verifyDrawable(dr) || dr == this.foregroundDrawable;
  }



  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (this.foregroundDrawable != null) { this.foregroundDrawable.jumpToCurrentState(); }

  }



  /**
   * Pushes the view's current drawable state into a stateful foreground so it redraws to match.
   */
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    if (this.foregroundDrawable != null && this.foregroundDrawable.isStateful()) {
      this.foregroundDrawable.setState(getDrawableState());
    }

  }



  public void setForeground(Drawable drawable) {
    if (this.foregroundDrawable != drawable) {
      if (this.foregroundDrawable != null) {
        // Detaches the old drawable and cancels its scheduled frames, so it can no longer
        // invalidate this view.
        this.foregroundDrawable.setCallback(null);
        unscheduleDrawable(this.foregroundDrawable);
      }

      this.foregroundDrawable = drawable;
      // A new drawable is placed at the next draw, even when the layout keeps its size.
      this.boundsChanged = true;
      if (drawable != null) {
        // Makes sure draw runs so the foreground gets painted.
        setWillNotDraw(false);
        drawable.setCallback(this);
        if (drawable.isStateful()) { drawable.setState(getDrawableState()); }

        if (this.gravity == Gravity.FILL) { drawable.getPadding(new Rect()); }
      }
      else { setWillNotDraw(true); }

      requestLayout();
      invalidate();
    }

  }



  public Drawable getForeground() { return this.foregroundDrawable; }



  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // ORed in so a pending recompute is not lost when a later layout reports no change.
    this.boundsChanged |= changed;
  }



  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.boundsChanged = true;
  }



  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (this.foregroundDrawable != null) {
      Drawable foreground = this.foregroundDrawable;
      // Bounds are recomputed only after a layout change, a resize, or a new foreground or gravity.
      if (this.boundsChanged) {
        this.boundsChanged = false;
        Rect selfBounds = this.foregroundBounds;
        Rect contentBounds = this.foregroundContentBounds;
        // Size comes from the view's own edges, so the bounds are in local coordinates. For
        // example, a 200 by 100 view with 10 px padding on every side gives (0,0,200,100) when
        // insidePadding is true and (10,10,190,90) when it is false.
        int w = this.getRight() - this.getLeft();
        int h = this.getBottom() - this.getTop();
        if (this.insidePadding) {
          selfBounds.set(0, 0, w, h);
        }
        else {
          selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(),
                          w - this.getPaddingRight(), h - this.getPaddingBottom());
        }

        // Gravity.apply places a box of the drawable's intrinsic size inside selfBounds; with
        // FILL, the result is selfBounds itself.
        Gravity.apply(this.gravity, foreground.getIntrinsicWidth(),
                foreground.getIntrinsicHeight(), selfBounds, contentBounds);
        foreground.setBounds(contentBounds);
      }

      // Drawn after super.draw, so the foreground sits above the children.
      foreground.draw(canvas);
    }

  }



  /**
   * Hotspot moves are passed to the foreground so touch-positioned effects start at the touch
   * point.
   */
  public void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    if (this.foregroundDrawable != null) { this.foregroundDrawable.setHotspot(x, y); }

  }
}
