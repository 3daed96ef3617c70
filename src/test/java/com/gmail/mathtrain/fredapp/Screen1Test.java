/*
 * Runs the Screen1 form under Robolectric, with a fresh activity before each test, and checks what
 * taps, picked images, runtime errors and the form's procedures do. Widgets are reached by their
 * place in the vertical layout, where the component stubs add views in build order: 0 is the OK
 * button, 1 the image picker and 2 the image. Each tap or pick idles the main looper before the
 * asserts.
 */
package com.gmail.mathtrain.fredapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.devtools.simple.runtime.errors.YailRuntimeError;
import com.google.devtools.simple.runtime.events.EventDispatcher;
import com.google.youngandroid.runtime;
import gnu.lists.Pair;
import gnu.mapping.SimpleSymbol;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Screen1Test {
  private static final int GREEN = 0xFF00FF00;
  private Screen1 form;

  @Before
  public void launch() {
    // setup() runs Form.onCreate, which installs the LinearLayout and runs $define to build the
    // components.
    form = Robolectric.buildActivity(Screen1.class).setup().get();
  }

  private ViewGroup layout() {
    return (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
  }

  private String text(int child) {
    return ((TextView) layout().getChildAt(child)).getText().toString();
  }

  private Bitmap picture(int child) {
    BitmapDrawable drawable = (BitmapDrawable) ((ImageView) layout().getChildAt(child)).getDrawable();
    return drawable == null ? null : drawable.getBitmap();
  }

  private Integer background() {
    return layout().getBackground() == null ? null : ((ColorDrawable) layout().getBackground()).getColor();
  }

  private void tap(int child) {
    layout().getChildAt(child).performClick();
    // Idling runs whatever the click posted to the main looper before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void startShowsTitleButtonsAndEmptyImage() {
    assertEquals("Screen1", form.getActionBar().getTitle().toString());
    assertEquals("OK", text(0));
    assertEquals("Text for ImagePicker1", text(1));
    ImageView image = (ImageView) layout().getChildAt(2);
    assertNull(image.getDrawable());
    assertEquals(LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
    assertEquals(LayoutParams.MATCH_PARENT, image.getLayoutParams().height);
  }

  @Test
  public void tapOkTurnsGreenAndShowsKitty() {
    tap(0);
    assertEquals(GREEN, (int) background());
    assertEquals(64, picture(2).getWidth());
    assertEquals(48, picture(2).getHeight());
  }

  /**
   * Taps the picker, checks the intent it started and serves a blank PNG of the given size. It
   * then returns the result, which onActivityResult routes by request code to the picker.
   */
  private void pick(int resultCode, int width, int height) throws Exception {
    tap(1);
    IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, request.intent.getAction());
    assertEquals("image/*", request.intent.getType());
    // The size in the URI gives each pick its own stream, e.g. 3x2; the colon makes Image.Picture
    // read the URI through the content resolver.
    Uri uri = Uri.parse("content://media/picked/" + width + "x" + height);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
    shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
    // Robolectric finds the request code of the started intent and calls onActivityResult with it.
    shadowOf(form).receiveResult(request.intent, resultCode, new Intent().setData(uri));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void pickedImageShowsAndReplacesButCancelChangesNothing() throws Exception {
    pick(Activity.RESULT_OK, 3, 2);
    assertEquals(3, picture(2).getWidth());
    pick(Activity.RESULT_OK, 5, 4);
    assertEquals(5, picture(2).getWidth());
    // ImagePicker.resultReturned ignores a canceled result, so AfterPicking does not fire and the
    // 5x4 picture stays.
    pick(Activity.RESULT_CANCELED, 7, 6);
    assertEquals(5, picture(2).getWidth());
    assertEquals(4, picture(2).getHeight());
  }

  @Test
  public void runtimeErrorInHandlerShowsAlertThatEndsTheApp() {
    // With no pick made, ImagePath is still null; the asserts expect the Property Setter error to
    // surface as an alert.
    EventDispatcher.dispatchEvent(form.ImagePicker1, "AfterPicking");
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(alert).getMessage().toString().contains("Picture"));
    assertEquals("Property Setter", shadowOf(alert).getTitle().toString());
    assertEquals("End Application", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(form.isFinishing());
  }

  @Test
  public void replModuleJoinsTheRunningForm() throws Throwable {
    // Marks the module run as a REPL run; the finally puts the flag back for later code.
    runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.set(Boolean.TRUE);
    try {
      // In REPL mode the new module joins the running form: its components go into the same layout
      // at 3 to 5, bound under the old names.
      new Screen1().run();
    } finally {
      runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.set(Boolean.FALSE);
    }
    assertEquals(6, layout().getChildCount());
    assertEquals("OK", text(3));
    assertEquals("Text for ImagePicker1", text(4));
    assertEquals(LayoutParams.MATCH_PARENT, layout().getChildAt(5).getLayoutParams().width);
    // Names now resolve to the new components, so the old OK button changes nothing, while the new
    // one colours the background and fills the image at 5.
    tap(0);
    assertNull(background());
    tap(3);
    assertEquals(GREEN, (int) background());
    assertNull(picture(2));
    assertEquals(64, picture(5).getWidth());
  }

  @Test
  public void replProcessExceptionToastsAndPrintsFramedMessage() {
    // Binding the REPL symbol sends processException down its REPL path; the one-character markers
    // make the printed frame easy to check.
    form.addToFormEnvironment(Screen1.replSymbol, Boolean.TRUE);
    Screen1.openBracketLocation.set(new AtomicReference<>("<"));
    Screen1.blockIdIndicatorLocation.set(new AtomicReference<>("#"));
    Screen1.returnTagEnderLocation.set(new AtomicReference<>("|"));
    Screen1.failureLocation.set(new AtomicReference<>("F"));
    Screen1.resultIndicatorLocation.set(new AtomicReference<>("="));
    Screen1.closeBracketLocation.set(new AtomicReference<>(">"));
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      form.processException(new YailRuntimeError("boom", "Oops"));
      // This second error comes within Form's 2000 ms toast interval; the asserts expect the toast
      // and the output to hold the first error only.
      form.processException(new YailRuntimeError("again", "Oops"));
    } finally {
      System.setOut(stdout);
    }
    assertEquals("boom", ShadowToast.getTextOfLatestToast());
    // With the markers set above, the frame reads < Problem # 0 | F = boom >, with the message
    // last before the closing bracket.
    assertEquals("<Problem#0|F=boom>", printed.toString());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void formProceduresReachScreen1() throws Throwable {
    SimpleSymbol name = SimpleSymbol.valueOf("answer");
    // A binding made through this procedure lands in the form environment that the lookup
    // procedures read.
    form.addToFormEnvironmentProc.apply2(name, "42");
    assertEquals("42", form.lookupInFormEnvironmentProc.apply1(name));
    assertEquals("none", form.lookupInFormEnvironmentProc.apply2(SimpleSymbol.valueOf("unbound"), "none"));
    assertEquals(Boolean.TRUE, form.isBoundInFormEnvironmentProc.apply1(name));
    assertEquals(Boolean.FALSE, form.isBoundInFormEnvironmentProc.apply1(SimpleSymbol.valueOf("unbound")));
    assertSame(form.OKButtonClickProc, form.lookupHandlerProc.apply2("OKButton", "Click"));
    form.dispatchEventProc.apply4(form.OKButton, "OKButton", "Click", new Object[0]);
    assertEquals(GREEN, (int) background());
    // Log lines under tag YAIL are written only while debugFormLocation holds true.
    form.debugFormLocation.set(Boolean.TRUE);
    form.androidLogFormProc.apply1("hello");
    assertEquals("hello", ShadowLog.getLogsForTag("YAIL").get(0).msg);
    // Outside the REPL, processException shows an alert titled with the error's type.
    form.processExceptionProc.apply1(new YailRuntimeError("bad", "Kind"));
    assertEquals("Kind", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
  }

  @Test
  public void formProceduresQueueOntoTheLists() throws Throwable {
    form.addToEventsProc.apply2("Comp", "Event");
    // Each add conses onto the head of its list, so the newest entry is the car; an event entry is
    // (component . event).
    Pair event = (Pair) ((Pair) form.eventsToRegister).getCar();
    assertEquals("Comp", event.getCar());
    assertEquals("Event", event.getCdr());
    form.addToComponentsProc.apply4("container", "type", "name", "init");
    assertEquals("container", ((Pair) ((Pair) form.componentsToCreate).getCar()).getCar());
    form.addToGlobalVarsProc.apply2("var", "value");
    assertEquals("var", ((Pair) ((Pair) form.globalVarsToCreate).getCar()).getCar());
    form.addToFormDoAfterCreationProc.apply1("thunk");
    assertEquals("thunk", ((Pair) form.formDoAfterCreation).getCar());
  }

  @Test
  public void argumentOfWrongTypeIsRefusedBeforeScreen1Runs() {
    // A string where a symbol is expected makes the match give the wrong-type code for argument 1,
    // so ModuleMethod.applyN throws before Screen1's code runs.
    Exception refused = assertThrows(IllegalArgumentException.class, () -> form.lookupInFormEnvironmentProc.apply1("OKButton"));
    assertTrue(refused.getMessage().contains("argument 1"));
    refused = assertThrows(IllegalArgumentException.class,
        () -> form.dispatchEventProc.apply4(form.OKButton, "OKButton", SimpleSymbol.valueOf("Click"), new Object[0]));
    assertTrue(refused.getMessage().contains("argument 3"));
    assertNull(background());
  }

  @Test
  public void symbolAppendJoinsNamesAndRefusesNonSymbols() throws Throwable {
    Object[] symbols = { SimpleSymbol.valueOf("a"), SimpleSymbol.valueOf("b"), SimpleSymbol.valueOf("c") };
    // Names join in order, so a, b and c give abc; assertSame holds because valueOf returns the
    // one symbol of that name.
    assertSame(SimpleSymbol.valueOf("abc"), Screen1.symbolAppend(symbols));
    assertThrows(ClassCastException.class, () -> Screen1.symbolAppend(new Object[] { SimpleSymbol.valueOf("a"), "b" }));
  }

  @Test
  public void debugLogFollowsTheDebugFormLocation() {
    form.debugFormLocation.set(Boolean.TRUE);
    form.addToFormEnvironment(SimpleSymbol.valueOf("x"), "1");
    assertEquals("Adding x to env #<environment Screen1> with value 1", ShadowLog.getLogsForTag("YAIL").get(0).msg);
    form.debugFormLocation.set(Boolean.FALSE);
    form.addToFormEnvironment(SimpleSymbol.valueOf("y"), "2");
    assertEquals(1, ShadowLog.getLogsForTag("YAIL").size());
  }

  @Test
  public void dispatchEventChecksTheComponentAndDropsUnboundNames() {
    // The component is not the one bound to OKButton, so the event is dropped.
    form.dispatchEvent(new Object(), "OKButton", "Click", new Object[0]);
    assertNull(background());
    Object ghost = new Object();
    EventDispatcher.registerEventForDelegation(form, "Ghost", "Click");
    // Ghost is not yet bound; the asserts below show that this dispatch also drops the Ghost/Click
    // registration.
    EventDispatcher.dispatchEvent(ghost, "Click");
    form.addToFormEnvironment(SimpleSymbol.valueOf("Ghost"), ghost);
    form.addToFormEnvironment(SimpleSymbol.valueOf("Ghost$Click"), form.OKButtonClickProc);
    EventDispatcher.dispatchEvent(ghost, "Click");
    assertNull(background());
    EventDispatcher.registerEventForDelegation(form, "Ghost", "Click");
    // Once registered again, the event reaches the form, which finds Ghost bound to this object
    // and runs the OK handler.
    EventDispatcher.dispatchEvent(ghost, "Click");
    assertEquals(GREEN, (int) background());
  }
}
