#!/bin/bash
# Build helper: makes R (for the app and for every AAR that has resources, whose classes read their
# own R) and the resource APK that Robolectric reads, with Debian's aapt.
# Usage: aapt.sh <aar repo folder> <R source folder> <resource apk> <framework-res.apk>
set -e
repo=$1; rdir=$2; apk=$3; framework=$4
res=$(dirname "$apk")/aar/res
rm -rf "$res"; mkdir -p "$res" "$rdir"
args=(); packages=()
for aar in $(find "$repo" -name '*.aar' | sort); do
    if unzip -l "$aar" 'res/*/*' >/dev/null 2>&1; then
        name=$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)
        unzip -qo "$aar" 'res/*' -d "$res/$name"
        args+=(-S "$res/$name/res")
        packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$rdir" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    ${extra:+--extra-packages "$extra"} -A src/main/assets -I "$framework" -F "$apk"
# aapt writes a Manifest.java for the declared permission; com.telvovan.Manifest is a source file.
rm -f "$rdir/com/telvovan/Manifest.java"
