#!/usr/bin/env bash
# Called by Maven (generate-test-resources): a self-signed certificate for the web-service stand-in's
# https port, naming every host of stubs/hosts, in BUILD/standin.jks (the stand-in's key) and
# BUILD/standin-trust.jks (trusted by the JVM that runs the app: surefire's argLine).
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
[ -f "$TARGET/standin-trust.jks" ] && exit 0
mkdir -p "$TARGET"
san=$(awk '{print "dns:" $2}' "$BASEDIR/stubs/hosts" | paste -sd, -)
rm -f "$TARGET/standin.jks" "$TARGET/standin.cer"
keytool -genkeypair -keystore "$TARGET/standin.jks" -storepass standin -keypass standin -alias standin \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san" -noprompt
keytool -exportcert -keystore "$TARGET/standin.jks" -storepass standin -alias standin -file "$TARGET/standin.cer"
keytool -importcert -keystore "$TARGET/standin-trust.jks" -storepass standin -alias standin \
  -file "$TARGET/standin.cer" -noprompt
