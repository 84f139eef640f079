/*
 * Calls the static Unity entry points of several plug-ins, in the order Unity does, on an
 * LLActivity that Robolectric starts. It prints each answer. PrintingCallback stands for the Unity
 * side and prints every callback with its arguments. The example finishes by idling the main
 * looper, which runs tasks posted during the calls.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLTenjinManager.LLTenjinManager;
import com.fenriro.llfacebook.LLFacebookManager;
import com.fenriro.nativepopup.NativePopupPlugin;
import com.fenriro.sharepluginlib.SharePluginAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unity.facekick.api.FKAPI;
import unity.plugins.vibration.VibrationManager;

/**
 * README's start of the Unity plug-ins: Robolectric plays the device, this class plays the Unity
 * side. It starts LLActivity, calls the static entry points as Unity does and prints what comes
 * back. Run: mvn -B test -Dtest=UnityPluginsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginsExample {

  @Test
  public void run() {
    // The entry points are static, so the activity must exist before any of them is called.
    LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
    ILLLibSetCallback print = new PrintingCallback();
    LLActivity.LLActivitySetDebugEnable(true);

    // Vibration is initialised before its availability is queried.
    VibrationManager.LLVibrationInit(true);
    System.out.println("vibration available: " + VibrationManager.LLVibrationIsVibrationAvailable(0));
    // Queries platform id 4, the id that the printed label names.
    System.out.println("can share to WhatsApp: " + SharePluginAPI.CFCanShare(4));

    NativePopupPlugin.CFOpenNativePopup(0, print);
    // The popup opens by starting an activity; the shadow records the intent, and its component's
    // class is printed.
    Intent started = shadowOf(activity).getNextStartedActivity();
    System.out.println("native popup opens: " + started.getComponent().getClassName());

    LLTenjinManager.LLTenjinManagerInit("example-key");
    LLTenjinManager.LLTenjinManagerCompleteTransaction("coins", "USD", 1, "0.99");
    // Initialised with empty strings; the next line prints whether that leaves a login.
    LLFacebookManager.LLFacebookInit("", "", "");
    System.out.println("facebook logged in: " + LLFacebookManager.LLFacebookIsLogin());

    FKAPI.FKInitFRX();
    // The requested recording size matches the screen size of 1080 by 1920; the returned path is
    // where the recording goes.
    String path = FKAPI.FKScreenRecorderCreate(1080, 1920, 1080, 1920, print);
    System.out.println("screen recording goes to: " + path);
    // Runs the main-thread tasks queued so far, so callbacks posted there print before the test
    // ends.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The Unity side's callback: prints each call. */
  static final class PrintingCallback implements ILLLibSetCallback {
    /**
     * The overloads differ only in parameter types; each one prints its arguments in order, so the
     * output shows which overload was called.
     */
    public void OnCallback() { System.out.println("callback()"); }
    public void OnCallback(String s) { System.out.println("callback(" + s + ")"); }
    public void OnCallback(String a, boolean b) { System.out.println("callback(" + a + ", " + b + ")"); }
    public void OnCallback(String a, int b) { System.out.println("callback(" + a + ", " + b + ")"); }
    public void OnCallback(String a, String b) { System.out.println("callback(" + a + ", " + b + ")"); }
    public void OnCallback(String a, String b, int c) { System.out.println("callback(" + a + ", " + b + ", " + c + ")"); }
    public void OnCallback(String a, String b, boolean c, boolean d) {
      System.out.println("callback(" + a + ", " + b + ", " + c + ", " + d + ")");
    }
    public void OnCallback(boolean b) { System.out.println("callback(" + b + ")"); }
    public void OnCallback(int i) { System.out.println("callback(" + i + ")"); }
  }
}
