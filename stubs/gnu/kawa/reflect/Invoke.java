// Stand-in for Kawa 1.x gnu.kawa.reflect.Invoke: calls Java methods and constructors by reflection.
package gnu.kawa.reflect;

import gnu.lists.FString;
import gnu.mapping.Procedure;
import gnu.mapping.Values;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class Invoke extends Procedure {
  /** (invoke object 'method args...) */
  public static final Invoke invoke = new Invoke('V');
  /** (invoke-static class 'method args...) */
  public static final Invoke invokeStatic = new Invoke('S');
  /** (make class-name args...) */
  public static final Invoke make = new Invoke('N');
  private final char kind;

  private Invoke(char kind) {
    this.kind = kind;
  }

  @Override
  public Object applyN(Object[] args) throws Throwable {
    try {
      if (kind == 'N') {
        Class<?> type = args[0] instanceof Class ? (Class<?>) args[0] : Class.forName(args[0].toString());
        Object[] rest = Arrays.copyOfRange(args, 1, args.length);
        for (Constructor<?> constructor : type.getConstructors()) {
          Object[] converted = convert(constructor.getParameterTypes(), rest);
          if (converted != null)
            return constructor.newInstance(converted);
        }
        throw new IllegalArgumentException("no constructor of " + type.getName() + " takes " + Arrays.toString(rest));
      }
      Object target = kind == 'S' ? null : args[0];
      Class<?> type = kind == 'S' ? (Class<?>) args[0] : target.getClass();
      Object[] rest = Arrays.copyOfRange(args, 2, args.length);
      // This stub takes the first matching name whose parameters accept the arguments, in
      // getMethods order, which Java leaves unspecified; Kawa instead picks the most specific
      // applicable method.
      for (Method method : type.getMethods()) {
        Object[] converted = method.getName().equals(args[1].toString()) ? convert(method.getParameterTypes(), rest) : null;
        if (converted != null) {
          Object result = method.invoke(target, converted);
          return method.getReturnType() == void.class ? Values.empty : result;
        }
      }
      throw new IllegalArgumentException("no method " + args[1] + " of " + type.getName() + " takes " + Arrays.toString(rest));
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  /**
   * The arguments as the parameter types take them, numbers and strings converted, or null where
   * they don't fit.
   */
  static Object[] convert(Class<?>[] types, Object[] args) {
    if (types.length != args.length)
      return null;
    Object[] converted = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      Class<?> type = types[i];
      Object arg = args[i];
      if (arg instanceof Number && type == int.class)
        arg = ((Number) arg).intValue();
      else if (arg instanceof Number && type == long.class)
        arg = ((Number) arg).longValue();
      else if (arg instanceof Number && type == double.class)
        arg = ((Number) arg).doubleValue();
      else if (arg instanceof FString && type == String.class)
        arg = arg.toString();
      if (type.isPrimitive() ? !MethodType.methodType(type).wrap().returnType().isInstance(arg) : arg != null && !type.isInstance(arg))
        return null;
      converted[i] = arg;
    }
    return converted;
  }
}
