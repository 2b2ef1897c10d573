// Stand-in for Google Play services Drive: query filters, as tests on a Metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Predicate;

/**
 * Filters here return local Predicates; Drive's return Filter objects instead.
 */
public class Filters {

    public static Predicate<Metadata> eq(SearchableField field, String value) {
        return metadata -> value.equals(field == SearchableField.TITLE ? metadata.getTitle() : metadata.getMimeType());
    }

    @SafeVarargs
    public static Predicate<Metadata> and(Predicate<Metadata>... filters) {
        return metadata -> {
            for (Predicate<Metadata> filter : filters) {
                if (!filter.test(metadata)) {
                    return false;
                }
            }
            return true;
        };
    }
}
