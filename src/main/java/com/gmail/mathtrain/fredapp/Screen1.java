/*
 * Builds an Android screen through the Kawa Scheme runtime. run(CallContext) declares a title,
 * three components (OKButton, ImagePicker1 and displayImage) and two event handlers. It applies
 * each declaration at once when the runtime reports a REPL, and otherwise queues it in lists on
 * the form. $define then drains those queues in a fixed order: events, globals, after-creation
 * promises, component creation with init thunks, and a final initialize pass. Events arrive
 * through dispatchEvent, which finds the handler bound in formEnvironment under the joined
 * component and event name. Screen1Frame routes each ModuleMethod selector back to a method of
 * this class.
 */
package com.gmail.mathtrain.fredapp;

import android.util.Log;
import android.widget.Toast;

import com.google.devtools.simple.runtime.components.HandlesEventDispatching;
import com.google.devtools.simple.runtime.components.android.Button;
import com.google.devtools.simple.runtime.components.android.Form;
import com.google.devtools.simple.runtime.components.android.Image;
import com.google.devtools.simple.runtime.components.android.ImagePicker;
import com.google.devtools.simple.runtime.components.android.util.RuntimeErrorAlert;
import com.google.devtools.simple.runtime.errors.YailRuntimeError;
import com.google.devtools.simple.runtime.events.EventDispatcher;
import com.google.youngandroid.runtime;

import gnu.expr.Language;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleInfo;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.Format;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.Consumer;
import gnu.lists.FString;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.lists.VoidConsumer;
import gnu.mapping.CallContext;
import gnu.mapping.Environment;
import gnu.mapping.Location;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import gnu.mapping.ThreadLocation;
import gnu.mapping.UnboundLocationException;
import gnu.mapping.Values;
import gnu.math.IntNum;

import kawa.lang.Promise;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.lib.ports;
import kawa.lib.strings;
import kawa.standard.Scheme;
import kawa.standard.require;

/**
 * Form with an OK button that shows a fixed picture and an image picker whose
 * picked image is shown in the display image.
 */
public class Screen1 extends Form implements Runnable {
  /**
   * Current form instance; run sets it to null and $define assigns it after run returns, and the
   * form-getter thunks read it when component container promises are forced.
   */
  public static Screen1 Screen1;
  
  /**
   * Zero-argument procedures created in the constructor, each routed by its selector through
   * Screen1Frame.apply0 to one of the static setters or form getters below; being static, every
   * construction of Screen1 replaces them.
   */
  static ModuleMethod titleThunk = null;
  static ModuleMethod pickerFormThunk = null;
  static ModuleMethod okButtonTextThunk = null;
  static ModuleMethod formInstanceThunk = null;
  static ModuleMethod displaySizeThunk = null;
  static ModuleMethod displayFormThunk = null;
  static ModuleMethod pickerTextThunk = null;
  static ModuleMethod displaySizeInitThunk = null;
  static ModuleMethod okButtonTextInitThunk = null;
  static ModuleMethod pickerTextInitThunk = null;
  /**
   * Names under which the constructor exposes this form's helper methods as Scheme procedures.
   */
  static final SimpleSymbol lookupHandlerSymbol = SimpleSymbol.valueOf("lookup-handler");

  static final SimpleSymbol dispatchEventSymbol = SimpleSymbol.valueOf("dispatchEvent");

  static final SimpleSymbol processExceptionSymbol = SimpleSymbol.valueOf("process-exception");

  static final SimpleSymbol addToFormDoAfterCreationSymbol = SimpleSymbol.valueOf("add-to-form-do-after-creation");

  static final SimpleSymbol addToGlobalVarsSymbol = SimpleSymbol.valueOf("add-to-global-vars");

  static final SimpleSymbol addToComponentsSymbol = SimpleSymbol.valueOf("add-to-components");

  static final SimpleSymbol addToEventsSymbol = SimpleSymbol.valueOf("add-to-events");

  static final SimpleSymbol isBoundInFormEnvironmentSymbol = SimpleSymbol.valueOf("is-bound-in-form-environment");

  static final SimpleSymbol lookupInFormEnvironmentSymbol = SimpleSymbol.valueOf("lookup-in-form-environment");

  static final SimpleSymbol addToFormEnvironmentSymbol = SimpleSymbol.valueOf("add-to-form-environment");

  static final SimpleSymbol androidLogFormSymbol = SimpleSymbol.valueOf("android-log-form");

  /**
   * Name of the location holding the debug flag that androidLogForm tests.
   */
  static final SimpleSymbol debugFormSymbol = SimpleSymbol.valueOf("*debug-form*");

  /**
   * Names of thread-bound runtime settings whose values frame a REPL error report in
   * processException.
   */
  static final SimpleSymbol closeBracketSymbol = SimpleSymbol.valueOf("*close-bracket*");

  static final SimpleSymbol resultIndicatorSymbol = SimpleSymbol.valueOf("*result-indicator*");

  static final SimpleSymbol failureSymbol = SimpleSymbol.valueOf("*failure*");

  static final SimpleSymbol returnTagEnderSymbol = SimpleSymbol.valueOf("*return-tag-ender*");

  static final SimpleSymbol blockIdIndicatorSymbol = SimpleSymbol.valueOf("*block-id-indicator*");

  static final SimpleSymbol openBracketSymbol = SimpleSymbol.valueOf("*open-bracket*");

  static final SimpleSymbol widthSymbol = SimpleSymbol.valueOf("Width");

  /**
   * Written to both Height and Width of displayImage by the size thunks.
   */
  static final IntNum displayImageSize = IntNum.make(-2);

  static final SimpleSymbol heightSymbol = SimpleSymbol.valueOf("Height");

  /**
   * Class name that $define passes to Invoke.make to instantiate the image; the other type names
   * are used the same way.
   */
  static final FString imageTypeName = new FString("com.google.devtools.simple.runtime.components.android.Image");

  static final SimpleSymbol afterPickingSymbol = SimpleSymbol.valueOf("AfterPicking");

  /**
   * Component and event names joined by a dollar sign; run binds ImagePicker1AfterPickingProc
   * under this symbol in the form environment.
   */
  static final SimpleSymbol imagePickerAfterPickingSymbol = SimpleSymbol.valueOf("ImagePicker1$AfterPicking");

  static final SimpleSymbol imagePathSymbol = SimpleSymbol.valueOf("ImagePath");

  static final SimpleSymbol imagePicker1Symbol = SimpleSymbol.valueOf("ImagePicker1");

  static final FString imagePickerTypeName = new FString("com.google.devtools.simple.runtime.components.android.ImagePicker");

  static final SimpleSymbol clickSymbol = SimpleSymbol.valueOf("Click");

  static final SimpleSymbol okButtonClickSymbol = SimpleSymbol.valueOf("OKButton$Click");

  static final SimpleSymbol pictureSymbol = SimpleSymbol.valueOf("Picture");

  static final SimpleSymbol displayImageSymbol = SimpleSymbol.valueOf("displayImage");

  static final SimpleSymbol numberSymbol = SimpleSymbol.valueOf("number");

  /**
   * Number set as the form's BackgroundColor, coerced as a number, when OK is clicked.
   */
  static final IntNum backgroundColorValue = IntNum.make(-16711936);

  static final SimpleSymbol backgroundColorSymbol = SimpleSymbol.valueOf("BackgroundColor");

  static final SimpleSymbol textPropSymbol = SimpleSymbol.valueOf("Text");

  static final SimpleSymbol okButtonSymbol = SimpleSymbol.valueOf("OKButton");

  static final FString buttonTypeName = new FString("com.google.devtools.simple.runtime.components.android.Button");

  static final SimpleSymbol textSymbol = SimpleSymbol.valueOf("text");

  static final SimpleSymbol titleSymbol = SimpleSymbol.valueOf("Title");

  static final SimpleSymbol getErrorTypeSymbol = SimpleSymbol.valueOf("getErrorType");

  static final SimpleSymbol getSymbol = SimpleSymbol.valueOf("get");

  static final SimpleSymbol showSymbol = SimpleSymbol.valueOf("show");

  /**
   * Passed to Toast.makeText as the duration argument in the REPL error path.
   */
  static final IntNum toastDuration = IntNum.make(5);

  static final SimpleSymbol getMessageSymbol = SimpleSymbol.valueOf("getMessage");

  static final SimpleSymbol makeTextSymbol = SimpleSymbol.valueOf("makeText");

  static final Class toastClass = Toast.class;

  static final SimpleSymbol replSymbol = SimpleSymbol.valueOf("repl");

  static final SimpleSymbol screen1Symbol = SimpleSymbol.valueOf("Screen1");

  /**
   * Read in processException; when one is unbound, get throws UnboundLocationException, which is
   * tagged with a source position and rethrown.
   */
  static final Location openBracketLocation = ThreadLocation.getInstance(openBracketSymbol, null);

  static final Location blockIdIndicatorLocation = ThreadLocation.getInstance(blockIdIndicatorSymbol, null);

  static final Location returnTagEnderLocation = ThreadLocation.getInstance(returnTagEnderSymbol, null);

  static final Location failureLocation = ThreadLocation.getInstance(failureSymbol, null);

  static final Location resultIndicatorLocation = ThreadLocation.getInstance(resultIndicatorSymbol, null);

  static final Location closeBracketLocation = ThreadLocation.getInstance(closeBracketSymbol, null);
  /**
   * $define assigns the created component objects through SlotSet using the component symbol as
   * the field name, so each field name must match its component symbol exactly.
   */
  public Button OKButton;
  public ImagePicker ImagePicker1;
  public Image displayImage;
  /**
   * Work queues filled by run outside the REPL and drained by $define; each add prepends, so they
   * hold entries newest first until reversed.
   */
  public LList componentsToCreate;
  public LList eventsToRegister;
  public LList formDoAfterCreation;
  /**
   * Maps component names, handler names, the repl flag and the form itself to their values;
   * created fresh on each run.
   */
  public Environment formEnvironment;
  public Symbol formNameSymbol;
  public LList globalVarsToCreate;
  /**
   * Debug flag read by androidLogForm; run sets it to false.
   */
  public final Location debugFormLocation;
  /**
   * Scheme-callable wrappers for this instance's methods, built in the constructor; their
   * selectors tie them to cases in Screen1Frame.
   */
  public final ModuleMethod androidLogFormProc;
  public final ModuleMethod addToFormEnvironmentProc;
  public final ModuleMethod lookupInFormEnvironmentProc;
  public final ModuleMethod isBoundInFormEnvironmentProc;
  public final ModuleMethod addToEventsProc;
  public final ModuleMethod addToComponentsProc;
  public final ModuleMethod addToGlobalVarsProc;
  public final ModuleMethod addToFormDoAfterCreationProc;
  public final ModuleMethod processExceptionProc;
  public final ModuleMethod dispatchEventProc;
  public final ModuleMethod lookupHandlerProc;
  public final ModuleMethod defineProc;
  public final ModuleMethod OKButtonClickProc;
  public final ModuleMethod ImagePicker1AfterPickingProc;

  /**
   * Resets the form state, then declares each part of the screen. The runtime module is loaded
   * first because every later step reads its REPL flag and calls its helpers. Values produced on
   * the REPL path go to the caller's consumer.
   */
  public final void run(CallContext ctx) throws Throwable {
    Consumer result = ctx.consumer;
    ((Runnable) require.find("com.google.youngandroid.runtime")).run();
    // Logging stays off unless something later sets this location to a non-false value.
    this.debugFormLocation.set(Boolean.FALSE);
    // The environment is named after the Screen1 symbol.
    formEnvironment = Environment.make(misc.symbol$To$String(screen1Symbol));
    // Cleared here; $define assigns this instance again after run returns.
    Screen1 = null;
    formNameSymbol = screen1Symbol;
    eventsToRegister = LList.Empty;
    componentsToCreate = LList.Empty;
    globalVarsToCreate = LList.Empty;
    formDoAfterCreation = LList.Empty;
    // Binds repl to false in this form's own environment, which sends processException down the
    // alert path; the runtime's REPL flag read below is a separate value.
    addToFormEnvironment(replSymbol, Boolean.FALSE);
    ((Runnable) require.find("com.google.youngandroid.runtime")).run();
    // In the REPL everything is applied at once; otherwise it is queued for $define.
    Object isRepl;
    // Each step below reads the runtime's REPL flag again and either applies the step now or
    // queues it for $define.
    Object form;
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      // Tags the unbound-variable error with the position of the declaration before rethrowing.
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 8, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      Values.writeValues(runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(screen1Symbol), titleSymbol, "Screen1", textSymbol), result);
    } else {
      // The title setter is deferred as a promise, which $define forces after globals and before
      // any component is created.
      addToFormDoAfterCreation(new Promise(titleThunk));
    }
    // Field reset; $define fills it once the component is built.
    this.OKButton = null;
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 11, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      // In the REPL the component is added at once, using the non-init text thunk.
      Values.writeValues(runtime.addComponentWithinRepl(screen1Symbol, buttonTypeName, okButtonSymbol, okButtonTextThunk), result);
    } else {
      // Queued as container promise, class name, component symbol and init thunk; the promise
      // wraps the form getter, so the container is read only when $define forces it, after Screen1
      // is set.
      addToComponents(new Promise(formInstanceThunk), buttonTypeName, okButtonSymbol, okButtonTextInitThunk);
    }
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 13, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      // The click handler is bound under OKButton$Click in both branches; only the target
      // environment differs.
      runtime.addToCurrentFormEnvironment(okButtonClickSymbol, this.OKButtonClickProc);
    } else {
      addToFormEnvironment(okButtonClickSymbol, this.OKButtonClickProc);
    }
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 13, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      try {
        // The REPL path registers the event against the runtime's current form rather than this
        // instance.
        form = runtime.$Stthis$Mnform$St.get();
      } catch (UnboundLocationException e) {
        e.setLine("/tmp/runtime9083508229487778932.scm", 534, 91);
        throw e;
      }
      EventDispatcher.registerEventForDelegation((HandlesEventDispatching) form, "OKButton", "Click");
    } else {
      // Outside the REPL the (component . event) pair is queued and registered by $define.
      addToEvents(okButtonSymbol, clickSymbol);
    }
    this.ImagePicker1 = null;
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 20, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      Values.writeValues(runtime.addComponentWithinRepl(screen1Symbol, imagePickerTypeName, imagePicker1Symbol, pickerTextThunk), result);
    } else {
      addToComponents(new Promise(pickerFormThunk), imagePickerTypeName, imagePicker1Symbol, pickerTextInitThunk);
    }
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 22, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      runtime.addToCurrentFormEnvironment(imagePickerAfterPickingSymbol, this.ImagePicker1AfterPickingProc);
    } else {
      addToFormEnvironment(imagePickerAfterPickingSymbol, this.ImagePicker1AfterPickingProc);
    }
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 22, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      try {
        form = runtime.$Stthis$Mnform$St.get();
      } catch (UnboundLocationException e) {
        e.setLine("/tmp/runtime9083508229487778932.scm", 534, 91);
        throw e;
      }
      // Same pattern as the OK button: bind the handler first, then register or queue its event.
      EventDispatcher.registerEventForDelegation((HandlesEventDispatching) form, "ImagePicker1", "AfterPicking");
    } else {
      addToEvents(imagePicker1Symbol, afterPickingSymbol);
    }
    this.displayImage = null;
    try {
      isRepl = runtime.$Stthis$Mnis$Mnthe$Mnrepl$St.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/1281723137462_1819_19885-0/youngandroidproject/../src/com/example/demoapp/Screen1.yail", 28, 1);
      throw e;
    }
    if (isRepl != Boolean.FALSE) {
      Values.writeValues(runtime.addComponentWithinRepl(screen1Symbol, imageTypeName, displayImageSymbol, displaySizeThunk), result);
    } else {
      // displayImage is queued last, so after reversal it is created and initialized last.
      addToComponents(new Promise(displayFormThunk), imageTypeName, displayImageSymbol, displaySizeInitThunk);
    }
    // Hands control to the runtime with a false argument once every declaration is made.
    runtime.initRuntime(Boolean.FALSE);
  }

  /**
   * Logs under tag YAIL only when the debug location holds a non-false value, returning Log.i's
   * int result as an IntNum; otherwise it returns Values.empty. A null message is passed to Log.i
   * as null.
   */
  public Object androidLogForm(Object message) {
    Object debugForm;
    try {
      debugForm = this.debugFormLocation.get();
    } catch (UnboundLocationException e) {
      e.setLine("/tmp/runtime9083508229487778932.scm", 229, 10);
      throw e;
    }
    if (debugForm != Boolean.FALSE)
      return IntNum.make(Log.i("YAIL", ((message == null) ? null : message.toString())));
    return Values.empty;
  }

  /**
   * Logs the binding when debugging, then binds name to value, so a second call with the same name
   * rebinds it. Requires formEnvironment, which run creates.
   */
  public void addToFormEnvironment(Symbol name, Object value) {
    androidLogForm(Format.format(Boolean.FALSE, "Adding ~A to env ~A with value ~A", name, this.formEnvironment, value));
    this.formEnvironment.put(name, value);
  }

  /**
   * Returns defaultValue when the environment does not exist yet or name is unbound; with a false
   * default, a binding of false cannot be told apart from no binding.
   */
  public Object lookupInFormEnvironment(Symbol name, Object defaultValue) {
    return ((this.formEnvironment != null && this.formEnvironment.isBound(name)) ? this.formEnvironment.get(name) : defaultValue);
  }

  /**
   * Unlike lookupInFormEnvironment, this assumes formEnvironment is non-null.
   */
  public boolean isBoundInFormEnvironment(Symbol name) {
    return this.formEnvironment.isBound(name);
  }

  /**
   * Prepends a (component . event) pair; $define walks this list without reversing it, newest
   * first.
   */
  public void addToEvents(Object componentName, Object eventName) {
    this.eventsToRegister = lists.cons(lists.cons(componentName, eventName), this.eventsToRegister);
  }

  /**
   * Prepends a four-element descriptor that $define reads back with car, cadr, caddr and cadddr.
   */
  public void addToComponents(Object container, Object componentType, Object componentName, Object inits) {
    this.componentsToCreate = lists.cons(LList.list4(container, componentType, componentName, inits), this.componentsToCreate);
  }

  /**
   * The stored value is a thunk; $define applies it and binds the result.
   */
  public void addToGlobalVars(Object var, Object value) {
    this.globalVarsToCreate = lists.cons(LList.list2(var, value), this.globalVarsToCreate);
  }

  /**
   * Accepts anything misc.force can force; run passes promises.
   */
  public void addToFormDoAfterCreation(Object thunk) {
    this.formDoAfterCreation = lists.cons(thunk, this.formDoAfterCreation);
  }

  /**
   * Reports an exception through one of two paths, chosen by the repl binding in this form's
   * environment. In REPL mode it shows a toast, when allowed, and prints a bracketed report to the
   * output port. Otherwise it raises an alert with the message, the error type and an End
   * Application button. getMessage and getErrorType are looked up by name on the exception at run
   * time.
   */
  public Object processException(Object exception) {
    try {
      if (lookupInFormEnvironment(replSymbol) != Boolean.FALSE) {
        if (toastAllowed()) {
          // Toast built with this form as context, the exception message and toastDuration.
          Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(Invoke.invokeStatic.applyN(new Object[] { toastClass, makeTextSymbol, this, Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(exception, getMessageSymbol)), toastDuration }), showSymbol));
          // Print the error to the REPL wrapped in its bracket and indicator markers.
          Object[] parts = new Object[9];
          Object openBracket;
          try {
            openBracket = openBracketLocation.get();
          } catch (UnboundLocationException e) {
            e.setLine("/tmp/runtime9083508229487778932.scm", 311, 33);
            throw e;
          }
          parts[0] = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(openBracket, getSymbol));
          parts[1] = "Problem";
          Object blockIdIndicator;
          try {
            blockIdIndicator = blockIdIndicatorLocation.get();
          } catch (UnboundLocationException e) {
            e.setLine("/tmp/runtime9083508229487778932.scm", 313, 33);
            throw e;
          }
          parts[2] = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(blockIdIndicator, getSymbol));
          // The block id in this report is the fixed string "0".
          parts[3] = "0";
          Object returnTagEnder;
          try {
            returnTagEnder = returnTagEnderLocation.get();
          } catch (UnboundLocationException e) {
            e.setLine("/tmp/runtime9083508229487778932.scm", 315, 33);
            throw e;
          }
          parts[4] = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(returnTagEnder, getSymbol));
          Object failure;
          try {
            failure = failureLocation.get();
          } catch (UnboundLocationException e) {
            e.setLine("/tmp/runtime9083508229487778932.scm", 316, 33);
            throw e;
          }
          parts[5] = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(failure, getSymbol));
          Object resultIndicator;
          try {
            resultIndicator = resultIndicatorLocation.get();
          } catch (UnboundLocationException e) {
            e.setLine("/tmp/runtime9083508229487778932.scm", 317, 33);
            throw e;
          }
          parts[6] = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(resultIndicator, getSymbol));
          parts[7] = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(exception, getMessageSymbol));
          Object closeBracket;
          try {
            closeBracket = closeBracketLocation.get();
          } catch (UnboundLocationException e) {
            e.setLine("/tmp/runtime9083508229487778932.scm", 319, 33);
            throw e;
          }
          parts[8] = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(closeBracket, getSymbol));
          // Joins the nine parts with no separator (open bracket, "Problem", block-id indicator,
          // "0", return tag ender, failure, result indicator, message, close bracket) and flushes
          // so the report appears at once.
          ports.display(strings.stringAppend(parts));
          ports.forceOutput();
        }
        return Values.empty;
      }
      Object message = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(exception, getMessageSymbol));
      String messageText = (message == null) ? null : message.toString();
      Object errorType = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(exception, getErrorTypeSymbol));
      // Alert path, taken whenever repl is bound to false, as run arranges.
      RuntimeErrorAlert.alert(this, messageText, (errorType == null) ? null : errorType.toString(), "End Application");
      return Values.empty;
    } catch (Throwable undeclared) {
      // rethrow lets a checked Throwable escape without a throws clause.
      throw rethrow(undeclared);
    }
  }

  /**
   * Delivers an event only when componentName is bound in the form environment to the very object
   * that fired it, compared by identity. The handler is found by lookupHandler and applied to
   * args. Any Throwable it throws is logged and passed to processException, so it never reaches
   * the caller. An event for an unbound name unregisters that delegation; a bound name holding a
   * different object is ignored.
   */
  @Override
  public void dispatchEvent(Object component, String componentName, String eventName, Object[] args) {
    Symbol componentSymbol = misc.string$To$Symbol(componentName);
    if (isBoundInFormEnvironment(componentSymbol)) {
      if (lookupInFormEnvironment(componentSymbol) == component) {
        Object handler = lookupHandler(componentName, eventName);
        try {
          Scheme.apply.apply2(handler, LList.makeList(args, 0));
        } catch (Throwable throwable) {
          androidLogForm(throwable.getMessage());
          processException(throwable);
        }
      }
    } else {
      EventDispatcher.unregisterEventForDelegation(componentName, eventName);
    } 
  }

  /**
   * Builds the full event name with EventDispatcher.makeFullEventName and looks it up as a symbol;
   * a missing handler comes back as false. Null names become null strings before joining.
   */
  public Object lookupHandler(Object componentName, Object eventName) {
    String componentText = (componentName == null) ? null : componentName.toString();
    String eventText = (eventName == null) ? null : eventName.toString();
    String fullEventName = EventDispatcher.makeFullEventName(componentText, eventText);
    return lookupInFormEnvironment(misc.string$To$Symbol(fullEventName));
  }

  /**
   * Drives form setup: it runs the declarations, publishes this instance, then drains the queues
   * in a fixed order. Only YailRuntimeError is caught while draining; other throwables propagate
   * to the caller.
   */
  public void $define() throws Throwable {
    Language.setDefaultLanguage(Scheme.getInstance());
    try {
      // An exception escaping run is reported, and setup then continues with whatever was already
      // queued.
      run();
    } catch (Exception exception) {
      androidLogForm(exception.getMessage());
      processException(exception);
    }
    // Must come before the component container promises are forced, because their thunks return
    // this static field.
    Screen1 = this;
    addToFormEnvironment(screen1Symbol, this);
    // Events are taken newest first, so ImagePicker1/AfterPicking is registered before
    // OKButton/Click.
    for (Object events = this.eventsToRegister; events != LList.Empty; events = ((Pair) events).getCdr()) {
      Object eventInfo = ((Pair) events).getCar();
      Object componentName = lists.car.apply1(eventInfo);
      String componentText = (componentName == null) ? null : componentName.toString();
      Object eventName = lists.cdr.apply1(eventInfo);
      EventDispatcher.registerEventForDelegation(this, componentText, (eventName == null) ? null : eventName.toString());
    }
    try {
      // Reversed so that globals are created in declaration order.
      for (Object varValPairs = lists.reverse(this.globalVarsToCreate); varValPairs != LList.Empty; varValPairs = ((Pair) varValPairs).getCdr()) {
        Object varVal = ((Pair) varValPairs).getCar();
        Object var = lists.car.apply1(varVal);
        Object valueThunk = lists.cadr.apply1(varVal);
        addToFormEnvironment((Symbol) var, Scheme.applyToArgs.apply1(valueThunk));
      }
      for (Object thunks = lists.reverse(this.formDoAfterCreation); thunks != LList.Empty; thunks = ((Pair) thunks).getCdr()) {
        // Forces each deferred setter, such as the title promise, in declaration order.
        misc.force(((Pair) thunks).getCar());
      }
      // Reversed once and reused by both passes, giving OKButton, ImagePicker1, displayImage in
      // that order.
      LList componentDescriptors = lists.reverse(this.componentsToCreate);
      for (Object descriptors = componentDescriptors; descriptors != LList.Empty; descriptors = ((Pair) descriptors).getCdr()) {
        Object componentInfo = ((Pair) descriptors).getCar();
        Object componentName = lists.caddr.apply1(componentInfo);
        Object initThunk = lists.cadddr.apply1(componentInfo);
        // Instantiates the class named by cadr, passing the forced container as the constructor
        // argument.
        Object componentObject = Invoke.make.apply2(lists.cadr.apply1(componentInfo), misc.force(lists.car.apply1(componentInfo)));
        SlotSet.set$Mnfield$Ex.apply3(this, componentName, componentObject);
        addToFormEnvironment((Symbol) componentName, componentObject);
        // An init thunk of false means no property setup for that component.
        if (initThunk != Boolean.FALSE) {
          Scheme.applyToArgs.apply1(initThunk);
        }
      }
      // Second pass, run after every component exists and its init thunk has run, calls
      // callInitialize on each component, read back from its field.
      for (Object descriptors = componentDescriptors; descriptors != LList.Empty; descriptors = ((Pair) descriptors).getCdr()) {
        Object componentInfo = ((Pair) descriptors).getCar();
        Object componentName = lists.caddr.apply1(componentInfo);
        callInitialize(SlotGet.field.apply2(this, componentName));
      }
    } catch (YailRuntimeError exception) {
      processException(exception);
    } 
  }

  /**
   * Concatenates symbol names into one symbol. The names are collected in reverse and then
   * reversed in place before string-append, so symbols OKButton and Click give OKButtonClick.
   * Every argument must be a Symbol, or the cast throws ClassCastException.
   */
  public static SimpleSymbol symbolAppend(Object[] args) throws Throwable {
    LList symbols = LList.makeList(args, 0);
    LList names = LList.Empty;
    for (Object rest = symbols; rest != LList.Empty; ) {
      Pair pair = (Pair) rest;
      rest = pair.getCdr();
      names = Pair.make(misc.symbol$To$String((Symbol) pair.getCar()), names);
    }
    Object appended = Scheme.apply.apply2(strings.string$Mnappend, LList.reverseInPlace(names));
    return misc.string$To$Symbol((CharSequence) appended);
  }

  /**
   * Form getter used as a container thunk; returns the static instance, which is null until
   * $define assigns it.
   */
  static Screen1 getFormInstance() {
    return Screen1;
  }

  /**
   * OK click handler: sets the form background from backgroundColorValue, then sets displayImage's
   * Picture to kitty.png.
   */
  public Object OKButtonClick() throws Throwable {
    runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(screen1Symbol), backgroundColorSymbol, backgroundColorValue, numberSymbol);
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(displayImageSymbol), pictureSymbol, "kitty.png", textSymbol);
  }

  static Screen1 getPickerForm() {
    return Screen1;
  }

  /**
   * Reads the picker's ImagePath by a reflective call, passes it through the runtime's sanitizer
   * and sets the result as the image's Picture.
   */
  public Object ImagePicker1AfterPicking() throws Throwable {
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(displayImageSymbol), pictureSymbol, runtime.sanitizeComponentData(Invoke.invoke.apply2(runtime.lookupInCurrentFormEnvironment(imagePicker1Symbol), imagePathSymbol)), textSymbol);
  }

  /**
   * Sets displayImage Height, then Width, to displayImageSize; this is the init thunk used in
   * $define, while setDisplayImageSize serves the REPL path.
   */
  static Object setDisplayImageSizeOnInit() throws Throwable {
    runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(displayImageSymbol), heightSymbol, displayImageSize, numberSymbol);
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(displayImageSymbol), widthSymbol, displayImageSize, numberSymbol);
  }

  static Object setDisplayImageSize() throws Throwable {
    runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(displayImageSymbol), heightSymbol, displayImageSize, numberSymbol);
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(displayImageSymbol), widthSymbol, displayImageSize, numberSymbol);
  }

  static Screen1 getDisplayForm() {
    return Screen1;
  }

  /**
   * Deferred title setter forced by $define; it finds the form through the runtime's current form
   * environment.
   */
  static Object setScreenTitle() throws Throwable {
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(screen1Symbol), titleSymbol, "Screen1", textSymbol);
  }

  /**
   * REPL-path text setter; setOkButtonTextOnInit does the same for the queued path, as the picker
   * pair below does for ImagePicker1.
   */
  static Object setOkButtonText() throws Throwable {
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(okButtonSymbol), textPropSymbol, "OK", textSymbol);
  }

  static Object setOkButtonTextOnInit() throws Throwable {
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(okButtonSymbol), textPropSymbol, "OK", textSymbol);
  }

  static Object setPickerText() throws Throwable {
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(imagePicker1Symbol), textPropSymbol, "Text for ImagePicker1", textSymbol);
  }

  static Object setPickerTextOnInit() throws Throwable {
    return runtime.$PcSetAndCoerceProperty$Ex(runtime.lookupInCurrentFormEnvironment(imagePicker1Symbol), textPropSymbol, "Text for ImagePicker1", textSymbol);
  }

  /**
   * The false default makes unbound names read as false.
   */
  public Object lookupInFormEnvironment(Symbol name) {
    return lookupInFormEnvironment(name, Boolean.FALSE);
  }

  /**
   * Runnable entry point: it sends results to a VoidConsumer, then ModuleBody.runCleanup gets the
   * saved consumer and any error thrown by run(CallContext).
   */
  @Override
  public void run() {
    CallContext context = CallContext.getInstance();
    Consumer consumer = context.consumer;
    context.consumer = VoidConsumer.instance;
    Throwable error;
    try {
      run(context);
      error = null;
    } catch (Throwable throwable) {
      error = throwable;
    }
    ModuleBody.runCleanup(context, error, consumer);
  }

  /**
   * Throws thrown unchanged; the unchecked cast to T lets a checked exception pass without being
   * declared. It never returns normally, and the return type only allows call sites to write throw
   * rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Registers the module and builds the procedures. frame.main points back here so that
   * instance-method selectors reach this form, and each selector number must match a case in
   * Screen1Frame's match and apply methods.
   */
  public Screen1() {
    ModuleInfo.register(this);
    this.debugFormLocation = Location.make(debugFormSymbol);
    Screen1Frame frame = new Screen1Frame();
    frame.main = this;
    this.androidLogFormProc = new ModuleMethod(frame, 1, androidLogFormSymbol, 4097);
    this.addToFormEnvironmentProc = new ModuleMethod(frame, 2, addToFormEnvironmentSymbol, 8194);
    this.lookupInFormEnvironmentProc = new ModuleMethod(frame, 3, lookupInFormEnvironmentSymbol, 8193);
    this.isBoundInFormEnvironmentProc = new ModuleMethod(frame, 5, isBoundInFormEnvironmentSymbol, 4097);
    this.addToEventsProc = new ModuleMethod(frame, 6, addToEventsSymbol, 8194);
    this.addToComponentsProc = new ModuleMethod(frame, 7, addToComponentsSymbol, 16388);
    this.addToGlobalVarsProc = new ModuleMethod(frame, 8, addToGlobalVarsSymbol, 8194);
    this.addToFormDoAfterCreationProc = new ModuleMethod(frame, 9, addToFormDoAfterCreationSymbol, 4097);
    this.processExceptionProc = new ModuleMethod(frame, 10, processExceptionSymbol, 4097);
    this.dispatchEventProc = new ModuleMethod(frame, 11, dispatchEventSymbol, 16388);
    this.lookupHandlerProc = new ModuleMethod(frame, 12, lookupHandlerSymbol, 8194);
    this.defineProc = new ModuleMethod(frame, 13, "$define", 0);
    // These static thunks are reassigned on every construction.
    titleThunk = new ModuleMethod(frame, 14, null, 0);
    okButtonTextThunk = new ModuleMethod(frame, 15, null, 0);
    formInstanceThunk = new ModuleMethod(frame, 16, null, 0);
    okButtonTextInitThunk = new ModuleMethod(frame, 17, null, 0);
    this.OKButtonClickProc = new ModuleMethod(frame, 18, okButtonClickSymbol, 0);
    pickerTextThunk = new ModuleMethod(frame, 19, null, 0);
    pickerFormThunk = new ModuleMethod(frame, 20, null, 0);
    pickerTextInitThunk = new ModuleMethod(frame, 21, null, 0);
    this.ImagePicker1AfterPickingProc = new ModuleMethod(frame, 22, imagePickerAfterPickingSymbol, 0);
    displaySizeThunk = new ModuleMethod(frame, 23, null, 0);
    displayFormThunk = new ModuleMethod(frame, 24, null, 0);
    displaySizeInitThunk = new ModuleMethod(frame, 25, null, 0);
  }
}
