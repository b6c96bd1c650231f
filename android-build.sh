#!/bin/sh
# Android's part of the build, run by pom.xml with the target folder: unpacks the copied aars and their classes,
# compiles the resources with Debian's aapt into a resource apk and R classes, and writes Robolectric's config.
set -e
target=$1
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"
for aar in "$target"/aars/*.aar; do
    mkdir -p "${aar%.aar}"
    (cd "${aar%.aar}" && jar xf "$aar" && cd "$target/classes" && jar xf "${aar%.aar}/classes.jar")
done
# aapt 1 refuses <id name="x"/>, and Android 10's framework has no android:lStar
sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' "$target"/aars/*/res/values*/*.xml
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target"/aars/*/AndroidManifest.xml | tr '\n' ':')
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    $(for res in "$target"/aars/*/res; do echo -S "$res"; done) -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/app.ap_" -m -J "$gen" --extra-packages "${packages}co.valvotia"
# the R classes in src/main/java fix these packages' ids
rm "$gen/com/example/drfaridfarokhi/R.java" "$gen/co/valvotia/R.java" "$gen/androidx/fragment/R.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.drfaridfarokhi\n' \
    "$PWD/src/main/AndroidManifest.xml" "$target/app.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
