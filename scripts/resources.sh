#!/usr/bin/env bash
# generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar-files
# (classes onto the class path, res/ beside the app's), then has Debian's aapt make R for the
# app and for each AAR package, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
res_args=(-S src/main/res)
packages=()
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  dest="$t/classes"
  case "$name" in androidx.test*|org.robolectric*) dest="$t/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$dest" = "$t/classes" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# The H5 bundle the app installs on first use: assets/emp_vue.zip, built from src/main/h5.
mkdir -p "$t/assets"
rm -f "$t/assets/emp_vue.zip"
jar --create --no-manifest --file "$t/assets/emp_vue.zip" -C src/main/h5 .
assets=(-A "$t/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
