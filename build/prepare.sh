#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven copied, runs aapt over the app's and the AARs' resources
# (R classes and the resource package Robolectric loads), and puts the AARs' classes on the class paths.
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")/.."
for kind in main test; do
  mkdir -p "$target/aar/$kind" "$target/aar-x/$kind"
  while IFS= read -r aar; do
    dir="$target/aar-x/$kind/$(echo "${aar#$target/aar/$kind/}" | tr / _)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      out=$target/classes; [ "$kind" = test ] && out=$target/test-classes
      mkdir -p "$out"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
      done
    fi
  done < <(find "$target/aar/$kind" -name '*.aar' | sort)
done
res=(-S src/main/res)
for d in "$target"/aar-x/main/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${assets[@]}" "${res[@]}" \
  -J "$target/generated-sources/r" \
  --extra-packages com.brabelor.rateus:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout \
  -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"
