#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (the app's) and target/aar-test (the
# tests' too), puts their classes in target/classes or target/test-classes, and makes R (the
# app's and each library's) and target/resources.ap_ with Debian's aapt.
set -e
res="" pkgs=""
mkdir -p target/classes target/test-classes target/generated-sources/r
unpack() { # AAR, folder for its classes
    d=${1%.aar}
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "../$(basename "$1")")
    if [ -f "$d/classes.jar" ]; then (cd "$2" && jar xf "../../$d/classes.jar"); fi
}
for aar in target/aar/*.aar; do
    unpack "$aar" target/classes
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
for aar in target/aar-test/*.aar; do
    if [ ! -f "target/aar/$(basename "$aar")" ]; then unpack "$aar" target/test-classes; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J target/generated-sources/r -F target/resources.ap_
