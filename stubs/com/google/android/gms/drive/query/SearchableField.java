// Stand-in for Google Play services Drive: the Metadata fields a query can match.
package com.google.android.gms.drive.query;

public enum SearchableField {
    MIME_TYPE, TITLE
}
