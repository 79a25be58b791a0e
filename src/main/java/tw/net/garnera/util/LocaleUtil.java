package tw.net.garnera.util;

import java.util.Locale;

public class LocaleUtil {

  /**
   * Get the Locate object base on locate name with '_' letter.
   * @param localeName String
   * @return Locale
   */
  public static Locale getLocale(String localeName) {

    String[] args = getLocaleArgs(localeName);
    return new Locale(args[0], args[1], args[2]);
  }

  /**
   * Get Locate arguments parse from localeName.
   * @param localeName String
   * @return String[]
   */
  private static String[] getLocaleArgs(String localeName) {

    String[] args = {"", "", ""};
    // Missing parts are left as empty strings and parts after the third are dropped; for example
    // "zh_TW" becomes language zh, country TW and no variant.
    String[] argsTemp = localeName.split("_");

    for (int i = 0 ; (i < args.length && i < argsTemp.length) ; ++i) {

      args[i] = argsTemp[i];
    }

    return args;
  }
}
