#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that the dependency plugin listed:
# their classes go to target/classes (runtime) or target/aar-test-classes (test only), and
# Debian's aapt compiles the app's resources with theirs into R classes and resources.ap_.
set -euo pipefail
base=$1 out=$2
aars=$out/aars
rm -rf "$aars" "$out/aar-test-classes" "$out/generated-sources/r"
mkdir -p "$aars" "$out/classes" "$out/aar-test-classes" "$out/generated-sources/r"

unpack() { # aar, folder its classes go to
    local dir=$aars/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
    # aapt 10 reads no <id name="x"/> shorthand
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
}

runtime=$(tr ':' '\n' < "$out/aar-runtime.txt" | grep . || true)
res=() pkgs=()
for aar in $runtime; do
    unpack "$aar" "$out/classes"
    dir=$aars/$(basename "$aar" .aar)
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $(tr ':' '\n' < "$out/aar-test.txt" | grep . || true); do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$out/aar-test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
