#!/usr/bin/env bash
# Starts the app as a phone would, under Robolectric (its host here), with the server stand-ins on 127.0.0.1:
#   build-tools/start.sh [script]      (script actions: see src/test/java/id/dorbedor/papaya/host/StartApp.kt)
# BUILD_DIR=/some/dir picks the build directory (default target/); APP_VARIANT=dev builds the dev variant (README).
set -euo pipefail
cd "$(dirname "$0")/.."
script=""; [ $# -gt 0 ] && script=$(realpath "$1")
build=${BUILD_DIR:-target}
mvn -B -q test-compile -Dbuild.dir="$(realpath -m "$build")"
mvn -B -q dependency:build-classpath -Dbuild.dir="$(realpath -m "$build")" -Dmdep.includeScope=test -Dmdep.outputFile="$(realpath -m "$build")/start-classpath.txt"
exec java -Drobolectric.usePreinstrumentedJars=false -Dscript="$script" \
  -cp "$build/test-classes:$build/classes:$(cat "$build/start-classpath.txt")" \
  org.junit.runner.JUnitCore id.dorbedor.papaya.host.StartApp
