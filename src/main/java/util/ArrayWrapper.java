/*
 * Returns a fixed-size list view of the array; writes through the list change the array.
 */
package util;

import java.util.Arrays;
import java.util.List;

class ArrayWrapper {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
