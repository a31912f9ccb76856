/*
 * Stand-in for Google Play services' ConnectionResult: the outcome of connecting a client. The
 * in-process stand-in never fails to connect, so the only outcome it reports is SUCCESS.
 */

package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
