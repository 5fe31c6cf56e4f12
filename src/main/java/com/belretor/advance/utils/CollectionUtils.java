/*
 * Sorts a list in place by a key taken from each element, with null elements first.
 */
package com.belretor.advance.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionUtils {

    public interface Selector<E, T> {
        T select(E o);
    }

    /**
     * Collections.sort is stable, so elements with equal keys keep their order. The selector must
     * not return null for a non-null element, because compareTo on a null key throws
     * NullPointerException.
     */
    public static <E, T extends Comparable<T>> void orderBy(List<E> list, final Selector<E, T> selector) {
        Collections.sort(list, new Comparator<E>() {
            @Override
            public int compare(E o1, E o2) {
                // The same reference, or two nulls, compares as 0 before the selector runs, and a
                // lone null sorts before any non-null element.
                return o1 == o2 ? 0 : (o1 == null ? -1 : (o2 == null ? 1 : selector.select(o1).compareTo(selector.select(o2))));
            }
        });
    }
}
