// Stand-in for Kawa 1.x gnu.kawa.reflect.SlotSet: sets a public field by name.
package gnu.kawa.reflect;

import gnu.mapping.Procedure;
import gnu.mapping.Values;
import java.lang.reflect.Field;

public class SlotSet {
  /** (set-field! object 'name value) */
  public static final Procedure set$Mnfield$Ex = new Procedure() {
    @Override
    public Object applyN(Object[] args) throws Throwable {
      // Fields only here; Kawa also tries setter methods.
      Field field = args[0].getClass().getField(args[1].toString());
      Object[] value = Invoke.convert(new Class<?>[] { field.getType() }, new Object[] { args[2] });
      if (value == null)
        throw new IllegalArgumentException("field " + field.getName() + " can't hold " + args[2]);
      field.set(args[0], value[0]);
      return Values.empty;
    }
  };
}
