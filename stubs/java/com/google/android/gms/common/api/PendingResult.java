/*
 * Stand-in for Google Play services' PendingResult. The in-process stand-in has its answers at
 * once, so await() just returns them.
 */

package com.google.android.gms.common.api;

public interface PendingResult<R> {

    R await();
}
