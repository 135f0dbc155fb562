#!/usr/bin/env bash
# Run by Maven after it copies the AARs into target/aars: unpacks each, makes R and the resource
# apk with Debian's aapt, puts the AARs' classes into target/classes and writes Robolectric's
# test config.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=()
mkdir -p $t/aar $t/classes $t/tmp $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -q "$aar" -d "$d"
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        # aapt 1 reads no <id name="X"/>
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*>/<item type="id" name="\1"\/>/g' {} +
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d $t/classes; fi
    done
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.bradalia.photo.frame.pakistanday.pk.mausa
EOF
