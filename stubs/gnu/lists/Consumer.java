// Stand-in for Kawa 1.x gnu.lists.Consumer: where a result is written.
package gnu.lists;

public interface Consumer {
  void writeObject(Object value);
}
