// Stand-in for the component runtime's Form: the activity of one screen, which its components
// draw on and whose $define builds them.
package com.google.devtools.simple.runtime.components.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.LinearLayout;
import com.google.devtools.simple.runtime.components.HandlesEventDispatching;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class Form extends Activity implements HandlesEventDispatching {
  /** No second toast within this many milliseconds of the last one. */
  private static final long TOAST_INTERVAL_MS = 2000;
  private static Form activeForm;
  LinearLayout layout;
  /** The components waiting for an activity's result, by request code. */
  final ArrayList<ImagePicker> resultReceivers = new ArrayList<>();
  private Long lastToastTime;

  public static Form getActiveForm() {
    return activeForm;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    setContentView(layout);
    activeForm = this;
    try {
      $define();
    } catch (Throwable e) {
      throw new IllegalStateException("the form could not be built", e);
    }
  }

  public abstract void $define() throws Throwable;

  public void Title(String title) {
    setTitle(title);
  }

  public void BackgroundColor(int argb) {
    layout.setBackgroundColor(argb);
  }

  public boolean toastAllowed() {
    long now = SystemClock.uptimeMillis();
    if (lastToastTime != null && now - lastToastTime < TOAST_INTERVAL_MS)
      return false;
    lastToastTime = now;
    return true;
  }

  /** Calls the component's public Initialize() where it has one. */
  public void callInitialize(Object component) throws Throwable {
    try {
      component.getClass().getMethod("Initialize").invoke(component);
    } catch (NoSuchMethodException e) {
      // Nothing to initialize.
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  int requestCodeFor(ImagePicker receiver) {
    if (!resultReceivers.contains(receiver))
      resultReceivers.add(receiver);
    return resultReceivers.indexOf(receiver);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode >= 0 && requestCode < resultReceivers.size())
      resultReceivers.get(requestCode).resultReturned(resultCode, data);
  }
}
