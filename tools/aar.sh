#!/bin/bash
# Run by the build at generate-sources (argument: the build directory).
# 1) explodes each AAR that maven-dependency-plugin copied and puts its classes.jar (and libs/*.jar)
#    on the class path: target/classes for the app's AARs, target/test-classes for the test AARs;
# 2) unpacks the viewpagerindicator apklib: its sources go to generated-sources/apklib, with the one
#    build-time fix that today's LinearLayout needs (IcsLinearLayout.hasDividerBeforeChildAt may not
#    be private where LinearLayout declares it protected);
# 3) runs Debian's aapt over the app's res and every library's res: R.java for the app and each
#    library package, and the resource package Robolectric reads (resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf "$T/aar" "$T/generated-sources/apklib" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/apklib"
explode() { # $1 = archive, $2 = where its classes go
  local n; n=$(basename "$1"); n=${n%.*}; mkdir -p "$T/aar/$n"; unzip -q -o "$1" -d "$T/aar/$n"
  if [ -n "$2" ]; then
    for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
    done
  fi
  return 0
}
for f in "$T"/aar-files/main/*.aar; do [ -f "$f" ] && explode "$f" "$T/classes"; done
for f in "$T"/aar-files/test/*.aar; do [ -f "$f" ] && explode "$f" "$T/test-classes"; done
for f in "$T"/aar-files/main/*.apklib; do
  [ -f "$f" ] || continue
  explode "$f" ""
  d=$T/aar/$(basename "$f" .apklib)
  cp -r "$d/src/." "$T/generated-sources/apklib/"
done
ics=$T/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java
[ -f "$ics" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$ics"

args=(-S src/main/res)
pk=()
for f in "$T"/aar-files/main/*.aar "$T"/aar-files/main/*.apklib; do
  [ -f "$f" ] || continue
  n=$(basename "$f"); d=$T/aar/${n%.*}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pk+=("$p"); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
