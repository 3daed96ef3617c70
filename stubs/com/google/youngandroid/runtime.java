// Stand-in for the language runtime module com.google.youngandroid.runtime, which compiled forms
// require: the current form, its environment, and property setting with coercion.
package com.google.youngandroid;

import com.google.devtools.simple.runtime.components.android.Form;
import com.google.devtools.simple.runtime.errors.YailRuntimeError;
import gnu.expr.ModuleBody;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.mapping.Environment;
import gnu.mapping.Location;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import kawa.standard.Scheme;

public class runtime extends ModuleBody implements Runnable {
  /** Bound to false by the body; only a REPL host sets it true. */
  public static final Location $Stthis$Mnis$Mnthe$Mnrepl$St = Location.make(SimpleSymbol.valueOf("*this-is-the-repl*"));
  public static final Location $Stthis$Mnform$St = Location.make(SimpleSymbol.valueOf("*this-form*"));
  private static final Symbol textType = SimpleSymbol.valueOf("text");
  private static final Symbol numberType = SimpleSymbol.valueOf("number");
  private boolean ran;

  /** The module body, run once however often the module is required. */
  @Override
  public synchronized void run() {
    if (!ran) {
      ran = true;
      $Stthis$Mnis$Mnthe$Mnrepl$St.set(Boolean.FALSE);
    }
  }

  public static void initRuntime(Object ignored) {
    $Stthis$Mnform$St.set(Form.getActiveForm());
  }

  private static Environment currentFormEnvironment() throws Throwable {
    return (Environment) SlotGet.field.apply2($Stthis$Mnform$St.get(), "formEnvironment");
  }

  public static Object lookupInCurrentFormEnvironment(Symbol name) throws Throwable {
    Environment environment = currentFormEnvironment();
    return environment.isBound(name) ? environment.get(name) : Boolean.FALSE;
  }

  public static void addToCurrentFormEnvironment(Symbol name, Object value) throws Throwable {
    currentFormEnvironment().put(name, value);
  }

  /** Coerces the value to the type named and calls the component's setter of the property. */
  public static Object $PcSetAndCoerceProperty$Ex(Object component, Object property, Object value, Object type) throws Throwable {
    // Only text and number are coerced here, and any other type name always raises the error.
    Object coerced = null;
    if (type == textType && value != null) {
      coerced = value.toString();
    } else if (type == numberType) {
      try {
        coerced = value instanceof Number ? value : Double.valueOf(String.valueOf(value));
      } catch (NumberFormatException e) {
        // Not a number: reported below.
      }
    }
    if (coerced == null)
      throw new YailRuntimeError("The value " + value + " for the property " + property + " is not of the type " + type, "Property Setter");
    return Invoke.invoke.apply3(component, property, coerced);
  }

  /** A component's result in the language's form: a string stays a string. */
  public static Object sanitizeComponentData(Object data) {
    // Returns every value unchanged, whereas the real runtime converts lists and collections.
    return data;
  }

  /** Makes a component in the running form, binds it under its name, then runs its init thunk. */
  public static Object addComponentWithinRepl(Object containerName, Object typeName, Object componentName, Object initThunk) throws Throwable {
    Object component = Invoke.make.apply2(typeName, lookupInCurrentFormEnvironment((Symbol) containerName));
    addToCurrentFormEnvironment((Symbol) componentName, component);
    if (initThunk != Boolean.FALSE)
      Scheme.applyToArgs.apply1(initThunk);
    ((Form) $Stthis$Mnform$St.get()).callInitialize(component);
    return component;
  }
}
