/*
 * Stand-in for the crash-report type of the Crashlytics kit (obfuscated name o0), which the first
 * commit's report class z implements; no package registry serves it. Only the members z implements.
 */
package com.crashlytics.android.e;

import java.io.File;
import java.util.Map;

interface o0 {

    /** The kind of a report. */
    enum a { JAVA }

    /** The kind of this report. */
    a b();

    /** The headers the report is sent with. */
    Map<String, String> c();

    /** The report's files. */
    File[] d();

    /** The name of the report's first file. */
    String e();

    /** The report's identifier. */
    String f();

    /** The report's first file. */
    File g();

    /** Deletes the report's files. */
    void remove();
}
