// Stand-in for Kawa 1.x gnu.kawa.functions.Format: format with ~A directives, to a string.
package gnu.kawa.functions;

public class Format {
  public static String format(Object destination, String format, Object... args) {
    // Only ~A is replaced here and the destination is ignored; Kawa's format also handles its
    // other directives such as ~S and ~D.
    String[] pieces = format.split("~A", -1);
    StringBuilder out = new StringBuilder(pieces[0]);
    for (int i = 1; i < pieces.length; i++)
      out.append(args[i - 1]).append(pieces[i]);
    return out.toString();
  }
}
