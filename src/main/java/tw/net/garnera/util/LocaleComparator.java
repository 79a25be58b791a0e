package tw.net.garnera.util;

import java.util.Comparator;
import java.util.Locale;

/**
 * A comparator for <code>List</code> and <code>Array</code>.
 * <p>
 *
 * @see java.util.Comparator
 */

public class LocaleComparator
    implements Comparator {
  boolean ascend = true;

  /*
   * Constructor with the sort direction.
   *
   */
  public LocaleComparator(boolean ascend) {
    this.ascend = ascend;
  }

  /**
   * Default constructor.
   */
  public LocaleComparator() {
  }

  /**
   * Compares two <code>Locale</code> objects by their string form.
   *
   * @param o1   the first object to be compared.
   * @param o2   the second object to be compared.
   * @return a negative integer, zero, or a positive integer as the
   *         first argument is less than, equal to, or greater than the
   *         second; zero if either is not a <code>Locale</code>.
   *
   * @see java.util.Comparator
   */
  public int compare(Object o1, Object o2) {
    // Any argument that is not a Locale compares as equal to everything, so mixed lists keep no
    // consistent order.
    if (! (o1 instanceof Locale) || !(o2 instanceof Locale)) {
      return 0;
    }
    // A descending sort negates the result of the ascending comparison.
    return ascend ? compareInternal(o1, o2) : -compareInternal(o1, o2);
  }

  public int compareInternal(Object o1, Object o2) {
    Locale locale1 = (Locale) o1;
    Locale locale2 = (Locale) o2;
    // Locales are ordered by their toString form, for example "en" before "en_US" before "fr".
    return locale1.toString().compareTo(locale2.toString());
  }

  /**
   * Indicates whether some other object is "equal to" this Comparator.
   *
   * @param obj   the reference object with which to compare.
   * @return <code>true</code> for a <code>LocaleComparator</code> that sorts the same way.
   *
   * @see java.util.Comparator
   */
  public boolean equals(Object obj) {
    return obj instanceof LocaleComparator && ((LocaleComparator) obj).ascend == ascend;
  }

  public int hashCode() {
    return ascend ? 1 : 0;
  }

}
