package app.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout that ForegroundFrameLayout draws its foreground over.
 */
public class BaseLinearLayout extends LinearLayout {
  public BaseLinearLayout(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
  }
}
