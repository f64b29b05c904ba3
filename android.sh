#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aar and
# target/test-aar, puts their classes on the class path (target/classes, target/test-classes), and
# compiles the app's resources with Debian's aapt into the R classes and target/resources.ap_,
# the resource apk that Robolectric loads.
set -euo pipefail
t=target
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
unpack() { # AAR file, folder for its classes
    local name dir
    name=$(basename "$1" .aar); dir=$t/aars/$name
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
    done
    return 0
}
for aar in $t/aar/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/test-aar/*.aar; do [ -f "$aar" ] && unpack "$aar" $t/test-classes; done

res=(-S src/main/res)
packages=()
for dir in $(ls -d $t/aars/*/ | sort); do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -f "$dir/AndroidManifest.xml" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
