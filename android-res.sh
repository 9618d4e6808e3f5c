#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR into target/aars/main (compile/runtime scope) or target/aars/test (test scope).
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class paths by extracting it into
#     target/classes (main AARs) or target/test-classes (test-only AARs such as androidx.test:monitor);
#  2. runs aapt over src/main/res + every AAR's res/ to produce R.java for the app and each
#     library package, and the binary resource package target/resources.ap_ for Robolectric.
set -euo pipefail
BASE=$(cd "$(dirname "$0")" && pwd)
T="$BASE/target"
FRAMEWORK=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"

# unzip each X.aar into X/ (only when the .aar is newer)
for f in "$T"/aars/*/*.aar; do
  [ -e "$f" ] || continue
  d="${f%.aar}"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); fi
done

extract_jars() {  # $1 = dir of unpacked AARs, $2 = destination class dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  for aar in "$1"/*/; do
    for j in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -rf "$2/META-INF"
}
extract_jars "$T/aars/main" "$T/classes"
extract_jars "$T/aars/test" "$T/test-classes"

RES=(-S "$BASE/src/main/res")
PKGS=()
for aar in "$T"/aars/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)
  # the old support library (graphview needs its classes only) redefines androidx core's attrs
  case "$pkg" in android.support.*|android.arch.*) continue ;; esac
  [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ] && RES+=(-S "${aar}res")
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
