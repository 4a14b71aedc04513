/*
 * Represents a crash report built from an identifier and one or more files; the first file is
 * treated as the primary one, and remove() deletes every file in the array.
 */
package com.crashlytics.android.e;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class z implements o0 {
   private final Map<String, String> b;
   private final File[] a_4;
   private final String c;

   public z(String identifier, File[] files) {
      this.a_4 = files;
      // The header map starts as a copy of p0.g, and c() hands it out only as a read-only view.
      this.b = new HashMap(p0.g);
      this.c = identifier;
   }

   public Map<String, String> c() {
      return Collections.unmodifiableMap(this.b);
   }

   public File g() {
      // Assumes the array is non-empty; an empty one throws ArrayIndexOutOfBoundsException here
      // and in e().
      return this.a_4[0];
   }

   public String e() {
      return this.a_4[0].getName();
   }

   public File[] d() {
      return this.a_4;
   }

   public String f() {
      return this.c;
   }

   public o0.a b() {
      return o0.a.JAVA;
   }

   public void remove() {
      File[] reportFiles = this.a_4;
      int count = reportFiles.length;

      for(int i = 0; i < count; ++i) {
         File file = reportFiles[i];
         io.fabric.sdk.android.Fabric.p().j("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
         file.delete();
      }

   }
}
