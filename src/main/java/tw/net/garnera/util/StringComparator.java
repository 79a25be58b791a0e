package tw.net.garnera.util;

import java.util.Comparator;

/**
 * A comparator for <code>List</code> and <code>Array</code>.
 * <p>
 *
 * @see java.util.Comparator
 */

public class StringComparator
    implements Comparator {
  boolean ascend = true;

  /*
   * Constructor with the sort direction.
   *
   */
  public StringComparator(boolean ascend) {
    this.ascend = ascend;
  }

  /**
   * Default constructor.
   */
  public StringComparator() {
  }

  public int compare(Object o1, Object o2) {
    // Objects are compared by their toString text; a descending sort negates the result.
    return ascend ? (o1.toString()).compareTo(o2.toString()) : -
        (o1.toString()).compareTo(o2.toString());
  }

  /**
   * This returns true for a <code>StringComparator</code> that sorts the same way.
   */
  public boolean equals(Object obj) {
    return obj instanceof StringComparator && ((StringComparator) obj).ascend == ascend;
  }

  public int hashCode() {
    return ascend ? 1 : 0;
  }

}
