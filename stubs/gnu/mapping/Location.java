// Stand-in for Kawa 1.x gnu.mapping.Location: a variable that is unbound until set.
package gnu.mapping;

public class Location {
  static final Object UNBOUND = new Object();
  final Symbol name;
  private Object value = UNBOUND;

  Location(Symbol name) {
    this.name = name;
  }

  public static Location make(Symbol name) {
    return new Location(name);
  }

  Object value() {
    return value;
  }

  public Object get() {
    Object current = value();
    if (current == UNBOUND)
      throw new UnboundLocationException(name);
    return current;
  }

  public void set(Object newValue) {
    value = newValue;
  }
}
