#!/bin/sh
# Android build steps Maven has no plugin for. Run by exec-maven-plugin after maven-dependency-plugin
# copied every AAR to target/aar/<scope>/<artifactId>.aar.
#  1. the classes.jar (and libs/*.jar) of each AAR -> target/classes (test-scoped AARs -> target/test-classes)
#  2. aapt: app res + every AAR's res -> R.java for the app and each library package, and target/resources.ap_
#  3. R.java is compiled by Maven (target/generated-sources/r is a source root)
#  4. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -eu
B=$(pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"

# unzip is much faster than jar (one JVM start per archive); jar is the fallback that is always there
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
RES="-S $B/src/main/res"; PKGS=""
for aar in "$T"/aar/*/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; x "$aar" "$d"
  case "$aar" in */aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then x "$j" "$out"; fi
  done
  [ "$out" = "$T/classes" ] || continue
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
  [ -f "$d/R.txt" ] && [ ! -s "$d/R.txt" ] && continue   # library code never uses an R class it doesn't have
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  case ":$PKGS:" in *":$p:"*) ;; *) PKGS="${PKGS:+$PKGS:}$p" ;; esac
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" $RES -A "$B/src/main/assets" \
  --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.meldadex.code
PROPS
