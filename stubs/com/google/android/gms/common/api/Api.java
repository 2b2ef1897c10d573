// Stand-in for Google Play services: an API token handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
}
