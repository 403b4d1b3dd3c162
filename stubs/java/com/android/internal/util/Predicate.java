// Stands in for the framework's hidden com.android.internal.util.Predicate, which newer Android removed and Fresco 0.9.0 still uses.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
