/*
 * Wraps an Iterable that is checked for null once, in the factory, so iteration, equality, hashing
 * and text all delegate straight to the wrapped source.
 */
package app.json;

import java.util.Iterator;
import java.util.Objects;

/**
 * An iterable wrapping a source iterable that must not be null.
 */
public final class NonNullIterable<T> implements Iterable<T> {

  private final Iterable<T> source;

  private NonNullIterable(Iterable<T> source) {
    this.source = source;
  }

  /**
   * The constructor is private, so this check is the only way in and source is never null
   * afterwards.
   */
  public static <T> NonNullIterable<T> of(Iterable<T> source) {
    Objects.requireNonNull(source, "The iterable parameter cannot be null");
    return new NonNullIterable<>(source);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || NonNullIterable.class != obj.getClass()) {
      return false;
    }
    NonNullIterable<?> that = (NonNullIterable<?>) obj;
    return (source != null) ? source.equals(that.source) : that.source == null;
  }

  @Override
  public int hashCode() {
    return (source != null) ? source.hashCode() : 0;
  }

  @Override
  public Iterator<T> iterator() {
    return this.source.iterator();
  }

  @Override
  public String toString() {
    return source.toString();
  }
}
