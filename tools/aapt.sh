#!/bin/bash
# Builds an app module's resources with Debian's aapt, as Android's build would:
# unpacks the aars that copy-dependencies put in target/aars (classes into target/classes,
# res/ folders as overlays) and target/test-aars (classes into target/test-aar-classes), then
# makes target/resources.ap_ and, unless the module keeps
# its own R.java, R for the app and each aar package under target/generated-sources/r.
# usage: aapt.sh <module dir> <framework-res.apk> [noR]
set -e
cd "$1"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# test-only aars (androidx.test) give classes to the tests
for aar in $T/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  mkdir -p $T/test-aar-classes
  unzip -qo -p "$aar" classes.jar > $T/test-aar.jar && unzip -qo $T/test-aar.jar -d $T/test-aar-classes
done
rm -f $T/test-aar.jar
ARGS=(package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I "$2" -F $T/resources.ap_)
if [ -d src/main/assets ]; then ARGS+=(-A src/main/assets); fi
if [ "$3" != "noR" ]; then
  ARGS+=(-m -J $T/generated-sources/r)
  if [ ${#PKGS[@]} -gt 0 ]; then
    ARGS+=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)")
  fi
fi
aapt "${ARGS[@]}"
