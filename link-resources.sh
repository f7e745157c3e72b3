#!/bin/bash
# Run by Maven (generate-sources) after it has copied the AARs to target/aar/{main,test}.
# Unpacks each AAR, puts its classes on the class path (main AARs in target/classes, test-only
# ones in target/test-classes), and links the app's resources with the AARs' through Debian's
# aapt 1 into target/app.apk, which Robolectric loads. The androidx R classes aapt writes become
# sources; its R for the app is dropped, so src/main/java/.../R.java stays the app's only R.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
gen=$target/generated-sources/aapt
rm -rf "$gen"
mkdir -p "$gen" "$target/classes" "$target/test-classes"

res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*/*/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    case $aar in */aar/test/*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
    [ "$classes" = "$target/classes" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then
        # aapt 1 does not know the <id name="..."/> shorthand of newer AARs
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -J "$gen" --custom-package aapt.app \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/app.apk"
rm -rf "$gen/aapt"
