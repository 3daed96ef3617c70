// Stand-in for the component runtime's EventDispatcher: hands the components' events to the forms
// registered for them.
package com.google.devtools.simple.runtime.events;

import com.google.devtools.simple.runtime.components.HandlesEventDispatching;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventDispatcher {
  /** Each registration is { dispatcher, componentName, eventName }, kept once. */
  private static final List<Object[]> registrations = new ArrayList<>();

  public static synchronized void registerEventForDelegation(HandlesEventDispatching dispatcher, String componentName, String eventName) {
    Object[] registration = { dispatcher, componentName, eventName };
    for (Object[] kept : registrations)
      if (Arrays.equals(kept, registration))
        return;
    registrations.add(registration);
  }

  public static synchronized void unregisterEventForDelegation(String componentName, String eventName) {
    registrations.removeIf(kept -> kept[1].equals(componentName) && kept[2].equals(eventName));
  }

  public static String makeFullEventName(String componentName, String eventName) {
    return componentName + "$" + eventName;
  }

  /** Hands the event to each dispatcher registered for its name, which checks the component. */
  public static void dispatchEvent(Object component, String eventName, Object... args) {
    Object[][] current;
    synchronized (EventDispatcher.class) {
      current = registrations.toArray(new Object[0][]);
    }
    for (Object[] registration : current)
      if (registration[2].equals(eventName))
        ((HandlesEventDispatching) registration[0]).dispatchEvent(component, (String) registration[1], eventName, args);
  }
}
