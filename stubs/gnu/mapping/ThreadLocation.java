// Stand-in for Kawa 1.x gnu.mapping.ThreadLocation: one location per name, its value per thread.
package gnu.mapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getInstance ignores property here; Kawa keys the location on name and property.
 */
public class ThreadLocation extends Location {
  private static final Map<Symbol, ThreadLocation> instances = new ConcurrentHashMap<>();
  private final ThreadLocal<Object> local = ThreadLocal.withInitial(() -> UNBOUND);

  private ThreadLocation(Symbol name) {
    super(name);
  }

  public static ThreadLocation getInstance(Symbol name, Object property) {
    return instances.computeIfAbsent(name, ThreadLocation::new);
  }

  @Override
  Object value() {
    return local.get();
  }

  @Override
  public void set(Object newValue) {
    local.set(newValue);
  }
}
