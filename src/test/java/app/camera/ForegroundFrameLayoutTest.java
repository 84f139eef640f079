/*
 * Checks where ForegroundFrameLayout puts its foreground drawable, whether set from attributes or
 * in code, after layout and draw at given sizes and gravities.
 */
package app.camera;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundFrameLayoutTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void foregroundIsDrawnPlacedByGravityInsideOrOutsideThePadding() {
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.foreground, "@android:color/black")
        .addAttribute(R.attr.foregroundInsidePadding, "false")
        .build();
    ForegroundFrameLayout inflated = new ForegroundFrameLayout(context, attrs);
    // A 200x100 layout with padding 10 on each side gives the colour foreground the padded box,
    // (10,10,190,90).
    assertEquals(new Rect(10, 10, 190, 90), drawn(inflated, 200, 100));

    ForegroundFrameLayout built = new ForegroundFrameLayout(context);
    GradientDrawable dot = new GradientDrawable();
    dot.setSize(20, 10);
    built.setForeground(dot);
    built.setForegroundGravity(Gravity.BOTTOM | Gravity.RIGHT);
    // The 20x10 dot at bottom-right sits in the full 200x100 box, at 180 = 200-20 and 90 = 100-10,
    // with no padding taken off.
    assertEquals(new Rect(180, 90, 200, 100), drawn(built, 200, 100));
    // A resize moves the foreground at the next draw.
    assertEquals(new Rect(80, 40, 100, 50), drawn(built, 100, 50));
    // So does a new foreground at the same size.
    GradientDrawable other = new GradientDrawable();
    other.setSize(20, 10);
    built.setForeground(other);
    // The same corner, 80 = 100-20 and 40 = 50-10, shows the new drawable got bounds though the
    // size did not change.
    assertEquals(new Rect(80, 40, 100, 50), drawn(built, 100, 50));
  }

  private static Rect drawn(ForegroundFrameLayout layout, int width, int height) {
    layout.setPadding(10, 10, 10, 10);
    layout.layout(0, 0, width, height);
    layout.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    // Copied, so the rect compared is the one this draw left and not one a later draw changes.
    return new Rect(layout.getForeground().getBounds());
  }
}
