#!/bin/bash
# Runs Debian's aapt over the app's resources and those of the AARs that android-libs unpacked:
# it writes R.java for the app, for each R package the code imports and for each AAR package,
# and the resource table that Robolectric loads (through test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=app/target
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=(com.health.topway com.yh.superhelperx com.baidu.dueros.common com.baidu.dueros.libwebview
  com.quatetor.barcode com.tuya.smart.appshell com.tuya.smart.baseuicomponents
  com.tuya.smart.camera.timeline com.tuya.smart.uicommoncomponents)
for d in android-libs/target/aar/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt reads <item type="id" name=".."/> but not the newer <id name=".."/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valmevio.smartlife
P
