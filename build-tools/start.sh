#!/usr/bin/env bash
# Starts the app as a phone would, under Robolectric (its host here), with the server stand-ins on 127.0.0.1:
#   build-tools/start.sh [script]      (script actions: see src/test/java/id/dorbedor/papaya/host/StartApp.kt)
set -euo pipefail
cd "$(dirname "$0")/.."
script=""; [ $# -gt 0 ] && script=$(realpath "$1")
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -Dscript="$script" \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" \
  org.junit.runner.JUnitCore id.dorbedor.papaya.host.StartApp
