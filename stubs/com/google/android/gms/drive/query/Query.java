// Stand-in for Google Play services Drive: a query, met by a Metadata that passes all its filters.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Predicate;

public class Query {
    private final Predicate<Metadata> filter;

    private Query(Predicate<Metadata> filter) {
        this.filter = filter;
    }

    public Predicate<Metadata> getFilter() {
        return filter;
    }

    public static class Builder {
        private Predicate<Metadata> filter = metadata -> true;

        public Builder addFilter(Predicate<Metadata> filter) {
            this.filter = this.filter.and(filter);
            return this;
        }

        public Query build() {
            return new Query(filter);
        }
    }
}
