// Stand-in for Kawa 1.x gnu.kawa.functions.GetNamedPart: object:method as a procedure.
package gnu.kawa.functions;

import gnu.kawa.reflect.Invoke;
import gnu.mapping.Procedure;

public class GetNamedPart {
  /** Applied to an object and a method name, gives the procedure that calls that method. */
  public static final Procedure getNamedPart = new Procedure() {
    @Override
    public Object applyN(Object[] objectAndName) {
      return new Procedure() {
        @Override
        public Object applyN(Object[] args) throws Throwable {
          Object[] call = new Object[args.length + 2];
          System.arraycopy(objectAndName, 0, call, 0, 2);
          System.arraycopy(args, 0, call, 2, args.length);
          return Invoke.invoke.applyN(call);
        }
      };
    }
  };
}
