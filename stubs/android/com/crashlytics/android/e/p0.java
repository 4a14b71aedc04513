/*
 * Stand-in for the session-report class of the Crashlytics kit (obfuscated name p0); no package registry
 * serves it. Only the member the first commit's report class z reads: g, the headers every report
 * starts with (none here, as no report is ever sent).
 */
package com.crashlytics.android.e;

import java.util.Collections;
import java.util.Map;

final class p0 {

    static final Map<String, String> g = Collections.emptyMap();

    private p0() {
    }
}
