#!/bin/bash
# Unpacks the support library's AARs onto the class path and generates R with Debian's aapt.
# Called by Maven (antrun) with the build directory as its argument.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"
classes="$target/classes"
gen="$target/generated-sources/r"
mkdir -p "$classes" "$gen" "$target/test-config"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -q -o "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && unzip -q -o "$dir/classes.jar")
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && unzip -q -o "$jar")
    done
    touch "$dir"
  fi
  case "$name" in
    *appcompat-v7|*preference-v7|*recyclerview-v7|*support-compat|*coordinatorlayout)
      if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi;;
  esac
done
# AARs that only the tests bring (androidx.test.monitor) go to the test classes.
mkdir -p "$target/test-classes"
for aar in "$target"/aar-test/*.aar; do
  [ -f "$aars/$(basename "$aar")" ] && continue
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && unzip -q -o "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/test-classes" && unzip -q -o "$dir/classes.jar")
done
rm -rf "$classes/META-INF" "$target/test-classes/META-INF"
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
mkdir -p "$target/test-config/com/android/tools"
printf 'android_resource_apk=%s\nandroid_custom_package=main.common.mathlab.pro\n' \
  "$target/resources.ap_" > "$target/test-config/com/android/tools/test_config.properties"
