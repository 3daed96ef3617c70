// Stand-in for the component runtime's HandlesEventDispatching: a form that handles the events
// of its components.
package com.google.devtools.simple.runtime.components;

public interface HandlesEventDispatching {
  void dispatchEvent(Object component, String componentName, String eventName, Object[] args);
}
