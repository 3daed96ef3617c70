/*
 * Routes calls to Screen1's Scheme-visible procedures by selector number. A matchN method accepts
 * a call with N arguments, stores them and the procedure in the CallContext and returns 0, or
 * returns a nonzero code when an argument has the wrong type. The applyN method with the same N
 * then runs the Screen1 method for that selector. Instance methods go through main, which the
 * Screen1 constructor sets, and unknown selectors fall through to ModuleBody.
 */
package com.gmail.mathtrain.fredapp;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;

public class Screen1Frame extends ModuleBody {
  /**
   * Form whose instance methods the selectors reach; null until the Screen1 constructor assigns
   * it.
   */
  Screen1 main;
  
  /**
   * Accepts zero-argument calls for selectors 13 to 25, which cover $define, the thunks and the
   * two event handlers; pc is set to the argument count, 0.
   */
  @Override
  public int match0(ModuleMethod proc, CallContext context) {
    switch (proc.selector) {
      case 13:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 14:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 15:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 16:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 17:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 18:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 19:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 20:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 21:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 22:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 23:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 24:
        context.proc = proc;
        context.pc = 0;
        return 0;
      case 25:
        context.proc = proc;
        context.pc = 0;
        return 0;
    } 
    return super.match0(proc, context);
  }
  
  /**
   * One-argument selectors; 5 and 3 reject a non-Symbol before storing anything, because apply1
   * casts that argument to Symbol.
   */
  @Override
  public int match1(ModuleMethod proc, Object value1, CallContext context) {
    switch (proc.selector) {
      case 10:
        context.value1 = value1;
        context.proc = proc;
        context.pc = 1;
        return 0;
      case 9:
        context.value1 = value1;
        context.proc = proc;
        context.pc = 1;
        return 0;
      case 5:
        if (!(value1 instanceof Symbol))
          return -786431; 
        context.value1 = value1;
        context.proc = proc;
        context.pc = 1;
        return 0;
      case 3:
        if (!(value1 instanceof Symbol))
          return -786431; 
        context.value1 = value1;
        context.proc = proc;
        context.pc = 1;
        return 0;
      case 1:
        context.value1 = value1;
        context.proc = proc;
        context.pc = 1;
        return 0;
    } 
    return super.match1(proc, value1, context);
  }
  
  /**
   * Two-argument selectors; 3 is also matched here, as the lookup with an explicit default, and
   * both 3 and 2 require a Symbol first argument.
   */
  @Override
  public int match2(ModuleMethod proc, Object value1, Object value2, CallContext context) {
    switch (proc.selector) {
      case 12:
        context.value1 = value1;
        context.value2 = value2;
        context.proc = proc;
        context.pc = 2;
        return 0;
      case 8:
        context.value1 = value1;
        context.value2 = value2;
        context.proc = proc;
        context.pc = 2;
        return 0;
      case 6:
        context.value1 = value1;
        context.value2 = value2;
        context.proc = proc;
        context.pc = 2;
        return 0;
      case 3:
        if (!(value1 instanceof Symbol))
          return -786431; 
        context.value1 = value1;
        context.value2 = value2;
        context.proc = proc;
        context.pc = 2;
        return 0;
      case 2:
        if (!(value1 instanceof Symbol))
          return -786431; 
        context.value1 = value1;
        context.value2 = value2;
        context.proc = proc;
        context.pc = 2;
        return 0;
    } 
    return super.match2(proc, value1, value2, context);
  }
  
  /**
   * For dispatchEvent (11) both names must be Strings, and each failed check returns its own code;
   * value1 is stored before the checks, but a failed match still returns nonzero. Selector 7
   * accepts any four values.
   */
  @Override
  public int match4(ModuleMethod proc, Object value1, Object value2, Object value3, Object value4, CallContext context) {
    switch (proc.selector) {
      case 11:
        context.value1 = value1;
        if (!(value2 instanceof String))
          return -786430; 
        context.value2 = value2;
        if (!(value3 instanceof String))
          return -786429; 
        context.value3 = value3;
        context.value4 = value4;
        context.proc = proc;
        context.pc = 4;
        return 0;
      case 7:
        context.value1 = value1;
        context.value2 = value2;
        context.value3 = value3;
        context.value4 = value4;
        context.proc = proc;
        context.pc = 4;
        return 0;
    } 
    return super.match4(proc, value1, value2, value3, value4, context);
  }
  
  /**
   * Runs one-argument procedures. Void methods answer Values.empty, and selector 5's boolean
   * result becomes a Boolean object.
   */
  @Override
  public Object apply1(ModuleMethod method, Object arg) throws Throwable {
    switch (method.selector) {
      case 10:
        return this.main.processException(arg);
      case 9:
        this.main.addToFormDoAfterCreation(arg);
        return Values.empty;
      case 5:
        return this.main.isBoundInFormEnvironment((Symbol)arg) ? Boolean.TRUE : Boolean.FALSE;
      case 3:
        return this.main.lookupInFormEnvironment((Symbol)arg);
      case 1:
        return this.main.androidLogForm(arg);
    } 
    return super.apply1(method, arg);
  }
  
  /**
   * Selector 3 here passes the caller's default to lookupInFormEnvironment instead of false.
   */
  @Override
  public Object apply2(ModuleMethod method, Object arg1, Object arg2) throws Throwable {
    switch (method.selector) {
      case 12:
        return this.main.lookupHandler(arg1, arg2);
      case 8:
        this.main.addToGlobalVars(arg1, arg2);
        return Values.empty;
      case 6:
        this.main.addToEvents(arg1, arg2);
        return Values.empty;
      case 3:
        return this.main.lookupInFormEnvironment((Symbol)arg1, arg2);
      case 2:
        this.main.addToFormEnvironment((Symbol)arg1, arg2);
        return Values.empty;
    } 
    return super.apply2(method, arg1, arg2);
  }
  
  @Override
  public Object apply4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4) throws Throwable {
    switch (method.selector) {
      case 11:
        // arg4 must be an Object[], because match4 has no check for it before this cast.
        this.main.dispatchEvent(arg1, (String)arg2, (String)arg3, (Object[])arg4);
        return Values.empty;
      case 7:
        this.main.addToComponents(arg1, arg2, arg3, arg4);
        return Values.empty;
    } 
    return super.apply4(method, arg1, arg2, arg3, arg4);
  }
  
  /**
   * Selectors 14 to 25, except 18 and 22, call static setters or form getters; 18 and 22 run the
   * event handlers on main, and 13 runs $define.
   */
  @Override
  public Object apply0(ModuleMethod method) throws Throwable {
    switch (method.selector) {
      case 25:
        return Screen1.setDisplayImageSizeOnInit();
      case 24:
        return Screen1.getDisplayForm();
      case 23:
        return Screen1.setDisplayImageSize();
      case 22:
        return this.main.ImagePicker1AfterPicking();
      case 21:
        return Screen1.setPickerTextOnInit();
      case 20:
        return Screen1.getPickerForm();
      case 19:
        return Screen1.setPickerText();
      case 18:
        return this.main.OKButtonClick();
      case 17:
        return Screen1.setOkButtonTextOnInit();
      case 16:
        return Screen1.getFormInstance();
      case 15:
        return Screen1.setOkButtonText();
      case 14:
        return Screen1.setScreenTitle();
      case 13:
        this.main.$define();
        return Values.empty;
    } 
    return super.apply0(method);
  }
}
