/*
 * Copies an array into a new read-only list; a null element throws NullPointerException, so the
 * returned list never holds nulls.
 */
package app.collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ListUtils {
    public static List unmodifiableCopy(Object[] contents) {
        List<Object> copy = new ArrayList<>(contents.length);
        for (Object element : contents) {
            Objects.requireNonNull(element);
            copy.add(element);
        }
        return Collections.unmodifiableList(copy);
    }
}
