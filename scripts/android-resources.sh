#!/usr/bin/env bash
# Maven's part of an Android build: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, makes R with Debian's aapt and tells Robolectric
# where the packed resources and the manifest are.
#   $1  the build directory (target)   $2  framework-res.apk   $3  extra R packages (a:b)
set -eu
out=$1 framework=$2 pkgs=$3
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unpack() { # aar, folder its classes go to
  local name d j
  name=$(basename "$1" .aar); d="$out/aar/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "$1")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && jar xf "$j" && rm -f META-INF/MANIFEST.MF); fi
    done
  fi
}

res=()
for a in "$out"/aars/*.aar; do
  unpack "$a" "$out/classes"
  d="$out/aar/$(basename "$a" .aar)"
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
# AARs that only the tests use (Robolectric's androidx.test) go to the test classes.
for a in "$out"/aars-test/*.aar; do
  [ -f "$out/aars/$(basename "$a")" ] || unpack "$a" "$out/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/resources.ap_"

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zenribex.nas\n' \
  "$(cd "$out" && pwd)/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" \
  > "$out/test-classes/com/android/tools/test_config.properties"
