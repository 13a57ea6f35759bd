#!/usr/bin/env bash
# Compiles the AARs' res/, the stand-ins' res/ and the app's res/ with aapt2, links them against Debian's
# framework-res.apk into target/res.apk, and writes every R.java (the app's and, through --extra-packages, each
# AAR's and each other package the files import R from). Robolectric finds the apk through test_config.properties.
set -euo pipefail
top=$1; out=$2
aar=$top/aars/target/aar
flat=$out/res-flat; rdir=$out/generated-sources/r
mkdir -p "$flat" "$rdir" "$out/test-classes/com/android/tools"
links=(); pkgs=()
for d in "$aar"/*/; do
  n=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ "$flat/$n.zip" -nt "$d/res" ] || aapt2 compile --dir "$d/res" -o "$flat/$n.zip"
    links+=(-R "$flat/$n.zip")
  fi
done
for r in "$top"/stubs/*/res "$top/src/main/res"; do
  [ -d "$r" ] || continue
  n=$(echo "${r#$top/}" | tr / _)
  rm -f "$flat/$n.zip"
  aapt2 compile --dir "$r" -o "$flat/$n.zip"
  links+=(-R "$flat/$n.zip")
done
pkgs+=(zui.platform lenovo.calendar.lunar com.syteza.calendar.utils com.syteza.calendar.widget)
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$rdir"; mkdir -p "$rdir"
assets=(); [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest "$top/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${assets[@]}" --extra-packages "$extra" --java "$rdir" -o "$out/res.apk" "${links[@]}"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$out/res.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.syteza.calendar
P
