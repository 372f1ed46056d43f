#!/usr/bin/env bash
# Build step run by pom.xml: unpacks the AARs, puts their classes on the class path, and has Debian's aapt
# make R (app and libraries) and the resources apk that Robolectric reads.
set -e
T=target
mkdir -p $T/aar $T/classes $T/aapt $T/generated-sources/aapt $T/test-classes/com/android/tools
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -d $T/aar/$n ] || unzip -qo "$f" -d $T/aar/$n
done
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
  [ ! -f "$j" ] || unzip -qqn "$j" -d $T/classes -x 'META-INF/*' 'android/util/*' || [ $? -eq 11 ]
done
pk=com.lanraro.unused; res=""
for d in $T/aar/*; do
  if [ -d $d/res ]; then
    pk="$pk:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
    res="$res -S $d/res"
  fi
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res $assets \
  -J $T/generated-sources/aapt --extra-packages "$pk" -F $T/aapt/resources.ap_
rm -rf $T/generated-sources/aapt/com/lanraro/unused $T/generated-sources/aapt/com/tortemex
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lanraro\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/aapt/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
