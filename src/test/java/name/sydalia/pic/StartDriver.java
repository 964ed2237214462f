/*
 * A Robolectric run used as a launch tool: it starts the servers, builds one activity of the app,
 * draws its window into a PNG and prints the texts it shows. The intent is built step by step from
 * the system properties, and -Dstart.host replaces all of it with the intent that
 * ServerFormActivity's launcher fires. An intent that still has no component is resolved through
 * the package manager, and its first match is taken. The activity is built with setup(), and the
 * main looper is idled before the window is drawn.
 */
package name.sydalia.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import name.sydalia.backup.WebDavTestRunner;
import name.sydalia.upload.PicServer;
import name.sydalia.upload.activity.ServerFormActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README), not a test: starts the stand-in servers of stubs/server, then the
 * manifest's launcher through the real Application, or the activity or intent action given as -Dstart=..., saves the window as
 * target/start-NAME.png and prints the texts it shows. -Dstart.data and -Dstart.type set the
 * intent's data and MIME type, -Dstart.text its EXTRA_TEXT; -Dstart.host=HOST (a PicServer name)
 * opens the form that adds that image host.
 */
@RunWith(WebDavTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

  @Test
  public void start() throws Exception {
    stubserver.StubServer.start();
    Context app = RuntimeEnvironment.getApplication();
    // Printing the Application class shows which Application the run was built with.
    System.out.println("application: " + app.getClass().getName());
    String start = System.getProperty("start", "");
    Intent intent = new Intent();
    if (start.isEmpty()) {
      intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    } else if (start.contains(".") && isClass(start)) {
      intent.setClassName(app, start);
    } else {
      intent.setAction(start).setPackage(app.getPackageName());
    }
    String data = System.getProperty("start.data", "");
    String type = System.getProperty("start.type", "");
    if (!data.isEmpty() || !type.isEmpty()) {
      // setDataAndType sets both at once, because setData and setType each clear the other; an
      // empty property becomes null.
      intent.setDataAndType(data.isEmpty() ? null : Uri.parse(data), type.isEmpty() ? null : type);
    }
    String text = System.getProperty("start.text", "");
    if (!text.isEmpty()) {
      intent.putExtra(Intent.EXTRA_TEXT, text);
    }
    String host = System.getProperty("start.host", "");
    // When a host is given, the intent built above, with its data, type and text, is discarded for
    // the one the form's launcher starts.
    if (!host.isEmpty()) {
      // the host form, as the add-host sheet opens it
      Activity from = Robolectric.buildActivity(Activity.class).setup().get();
      ServerFormActivity.Launcher.startAdd(from, PicServer.valueOf(host), host);
      // getNextStartedActivity returns the intent that startAdd handed to startActivity on the
      // throwaway activity.
      intent = Shadows.shadowOf(from).getNextStartedActivity();
    }
    // Launcher and action intents carry no component yet; only explicit class names and the host
    // form already have one.
    if (intent.getComponent() == null) {
      List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
      if (found.isEmpty()) {
        throw new IllegalArgumentException("no activity answers " + intent);
      }
      // When several activities answer, the first one returned is started.
      intent.setClassName(app, found.get(0).activityInfo.name);
    }
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    // Idling runs work the activity posted during setup, such as fragment transactions, so it
    // shows up in the drawing.
    ShadowLooper.idleMainLooper();
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory and named after the activity's simple name, so
    // a later run of the same activity overwrites it.
    File png = new File("target/start-" + cls.getSimpleName() + ".png");
    try (OutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument of 100 does not change the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("activity: " + cls.getName());
    System.out.println("screenshot: " + png.getAbsolutePath());
    printTexts(decor);
  }

  /**
   * Class.forName loads and initializes the class; only ClassNotFoundException counts as "not a
   * class", and any other error propagates.
   */
  private static boolean isClass(String name) {
    try {
      Class.forName(name);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  private static void printTexts(View view) {
    // A view that is not VISIBLE (GONE or INVISIBLE) is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Buttons and edit fields are TextViews too, so their labels and contents are printed as well;
    // empty texts are left out.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
