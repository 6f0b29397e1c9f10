#!/usr/bin/env bash
# Unpacks the aars, compiles and links the resources with aapt2 (ids pinned to R.java), and
# writes Robolectric's config. Run by Maven at generate-sources with the build directory.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$1
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aars" "$out/flat" "$out/classes" "$out/test-classes/com/android/tools"
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
links=(); pkgs=()
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/aars/$name"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$out/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
    links+=(-R "$out/flat/$name.zip")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -f "$out/flat/app.zip"
aapt2 compile --dir "$top/src/main/res" -o "$out/flat/app.zip"
# R.java keeps its ids: one line a field; a style is named in styles.xml with dots
awk '/static final class/ { type = $5 }
     /static final int/ { name = $5; id = $7; sub(/;/, "", id); if (type == "style") gsub(/_/, ".", name);
                          print "com.ixrera.hafezfall:" type "/" name " = " id }' \
  "$top/src/main/java/com/ixrera/hafezfall/R.java" > "$out/stable-ids.txt"
aapt2 link -I "$fw" --manifest "$top/src/main/AndroidManifest.xml" -A "$top/src/main/assets" "${links[@]}" -R "$out/flat/app.zip" \
  --auto-add-overlay --java "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --stable-ids "$out/stable-ids.txt" -o "$out/resources.ap_"
# the checked-in R.java is compiled, not the generated one
rm -f "$out/generated-sources/r/com/ixrera/hafezfall/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.ixrera.hafezfall
CONF
