// Stand-in for Google Play services: an OAuth scope token handed to GoogleApiClient.Builder.addScope.
package com.google.android.gms.common.api;

public class Scope {
}
