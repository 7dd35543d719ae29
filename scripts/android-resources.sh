#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has copied the app's AARs to target/aar/ and all AARs (test scope too) to target/aar-test/.
#  1. unzips each AAR and puts its classes.jar (+ libs/*.jar) on the class path by unzipping
#     them into target/classes (app AARs) or target/test-classes (test-only AARs such as
#     androidx.test:monitor, which Robolectric needs);
#  2. runs aapt once over the app's res + the app AARs' res: writes R.java for the app and for
#     every AAR package (--extra-packages) and target/resources.apk, which Robolectric loads
#     (named in target/test-classes/com/android/tools/test_config.properties).
#     Its assets: src/main/assets, the fonts (copies of DejaVu Sans under the names the code
#     loads) and KidKonnectDB.sqlite, made from src/main/sql/KidKonnectDB.sql.
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r" "$TARGET/aar" "$TARGET/aar-test"
unpack() { # $1 = .aar, $2 = class output dir
  local dir="${1%.aar}" j
  rm -rf "$dir"; unzip -qo "$1" -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}
res_args=() pkgs=()
for f in "$TARGET"/aar/*.aar; do
  [ -f "$f" ] || continue
  unpack "$f" "$TARGET/classes"
  dir="${f%.aar}"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
for f in "$TARGET"/aar-test/*.aar; do
  [ -f "$f" ] || continue
  [ -f "$TARGET/aar/$(basename "$f")" ] && continue   # an app AAR: already done
  unpack "$f" "$TARGET/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# The tests' data folder (surefire's ANDROID_DATA), made anew: DatabaseManager copies the asset database
# to <data>/data/<package>/databases/, the folder Android makes for an app.
rm -rf "$TARGET/android-data"; mkdir -p "$TARGET/android-data/data/com.sydabex.preschoolapp.teacherapp/databases"
rm -rf "$TARGET/assets"; mkdir -p "$TARGET/assets/fonts"
if [ -d "$BASEDIR/src/main/assets" ]; then cp -r "$BASEDIR/src/main/assets/." "$TARGET/assets/"; fi
FONT=${FONT:-/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf}
[ -f "$FONT" ] || { echo "$FONT missing: apt-get install -y fonts-dejavu-core" >&2; exit 1; }
for f in calibri.ttf comicsansms.ttf; do cp "$FONT" "$TARGET/assets/fonts/$f"; done
python3 -c 'import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1]).read()); c.commit()' \
  "$BASEDIR/src/main/sql/KidKonnectDB.sql" "$TARGET/assets/KidKonnectDB.sqlite"
assets=(-A "$TARGET/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.apk"
rm -f "$TARGET/generated-sources/r/com/sydabex/preschoolapp/teacherapp/Manifest.java"   # the project holds its own Manifest.java
