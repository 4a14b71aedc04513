package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served by any registry): an API that a GoogleApiClient is built with.
 */
public final class Api {
}
