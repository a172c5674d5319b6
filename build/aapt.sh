#!/usr/bin/env bash
# Build step run by Maven at generate-sources (exec-maven-plugin).
# Puts the classes of each aar dependency on the classpath (target/classes), runs Debian's aapt over
# src/main/res and each aar's res/ to make R and the resource apk, compiles R, and writes the
# test_config.properties that tells Robolectric where the app's resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.zalnotor.tv_tcl_remotes
rm -rf $T/aar-x $T/r
mkdir -p $T/aar-x $T/r $T/classes $T/test-classes/com/android/tools
RES=(-S src/main/res)
EXTRA=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects <id name=.../>; it takes <item type="id" name=.../>
    grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's|<id name="([^"]*)"[^/]*/>|<item type="id" name="\1"/>|g' || true
    # aapt v1 needs each @+id/ declared before a layout refers to it with @id/
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" 2>/dev/null | sed 's|@+id/||' | sort -u || true)
    if [ -n "$ids" ]; then
      mkdir -p "$d/res/values"
      { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$d/res/values/aapt_ids.xml"
    fi
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && EXTRA+=("$p")
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EP=()
[ ${#EXTRA[@]} -gt 0 ] && EP=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FW "${EP[@]}" -J $T/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r -name '*.java')
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$PKG
P
