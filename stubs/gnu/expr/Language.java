// Stand-in for Kawa 1.x gnu.expr.Language: the language that compiled code runs in.
package gnu.expr;

public class Language {
  private static Language defaultLanguage;

  public static void setDefaultLanguage(Language language) {
    defaultLanguage = language;
  }
}
