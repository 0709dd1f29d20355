#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path, res/ to the
# resource link) and runs Debian's aapt once: R classes for the app, each AAR and
# Lanteto.Android.Utility, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=(Lanteto.Android.Utility)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
# Test-only AARs (Robolectric's androidx.test): classes only, for the test class path.
rm -rf "$T/test-aar-classes"; mkdir -p "$T/test-aar-classes"
for a in "$T"/aar-test/*.aar; do
  [ -e "$a" ] || continue
  unzip -p "$a" classes.jar > "$T/aar-test/classes.jar" && unzip -qo "$T/aar-test/classes.jar" -d "$T/test-aar-classes"
done
rm -f "$T/aar-test/classes.jar"
