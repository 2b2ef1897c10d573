// Stand-in for Google Play services: base of the results delivered to a ResultCallback.
package com.google.android.gms.common.api;

public class Result {
    private final Status status;

    protected Result(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
