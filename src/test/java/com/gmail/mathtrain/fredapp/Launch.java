/*
 * Builds the launcher activity under Robolectric from the launch intent that the package manager
 * gives for the app's own package. It then writes the action bar title and a depth-first dump of
 * the content view, one line per view, indented two more spaces per level. It asserts nothing, so
 * it fails only when a step throws.
 */
package com.gmail.mathtrain.fredapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, by its launcher activity, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void start() throws Exception {
    String app = RuntimeEnvironment.getApplication().getPackageName();
    // The package manager answers with the activity that the manifest marks as MAIN/LAUNCHER.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() takes the activity through create, start, resume and visible, so the layout exists
    // before it is printed.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    System.out.println("Title (action bar): " + activity.getActionBar().getTitle());
    print(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "");
  }

  private static void print(View view, String indent) {
    Drawable background = view.getBackground();
    String line = indent + view.getClass().getSimpleName();
    if (view instanceof TextView)
      line += " \"" + ((TextView) view).getText() + "\"";
    if (background instanceof ColorDrawable)
      line += String.format(" background #%08X", ((ColorDrawable) background).getColor());
    if (view instanceof ImageView) {
      Drawable picture = ((ImageView) view).getDrawable();
      line += picture == null ? " no picture" : " picture " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
      // Sizes print raw: -1 here is MATCH_PARENT and -2 is WRAP_CONTENT.
      line += " layout " + view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }
    System.out.println(line);
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
  }
}
