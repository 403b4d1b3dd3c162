#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/aar (classes into
# target/classes, sources into target/apklib/src, res beside them), then runs aapt over the
# app's res and theirs: R for every package into target/generated-sources/r and the
# resource table into target/resources.ap_ for Robolectric.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/apklib/src $t/libres $t/generated-sources/r $t/test-classes/com/android/tools
res_args=() pkgs=()
for f in $t/aar/*.aar $t/aar/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "$f"); name=${name%.*}
  out=$t/libres/$name
  if [ ! -d "$out" ] || [ "$f" -nt "$out" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$f" -d "$out"
    # unzip exits 11 when the excluded META-INF is absent from a jar
    for j in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -e "$j" ] && { unzip -q -o "$j" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    if [ -d "$out/src" ]; then cp -r "$out/src/." $t/apklib/src/; fi
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -I "$framework" --extra-packages "$extra" \
  -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.taldavio.shoppingguide
P
