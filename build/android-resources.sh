#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied into target/aars
# (and target/test-aars) on the class path, makes R (for the app and every package that reads it) and
# BuildConfig with Debian's aapt, and writes the settings that tell Robolectric where the resources are.
# Arguments: the flavour (voyo_bg, voyo_hr, voyo_ro, voyo_cz) and the framework-res.apk to link against.
set -euo pipefail
flavor=$1
framework=$2
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
gen=$t/generated-sources/aapt
rm -rf $t/aar "$gen"
mkdir -p $t/aar $t/classes $t/test-classes "$gen"

res=()
packages=(net.zenvatra.voyo.cmebg com.dalvirel.expandablelist com.dalvirel.gridwidget com.dalvirel.login
    com.dalvirel.maubottombar com.dalvirel.maurangecarousel com.google.android.exoplayer2.ui)

unpack() { # <aar> <classes dir>
    local d=$t/aar/$(basename "$1" .aar)
    mkdir -p "$d"
    unzip -qo "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
}

for a in $t/aars/*.aar; do unpack "$a" $t/classes; done
for a in $t/test-aars/*.aar; do
    if [ -f "$a" ] && [ ! -f "$t/aars/$(basename "$a")" ]; then unpack "$a" $t/test-classes; fi
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF

flavorRes=()
if [ -d "src/$flavor/res" ]; then flavorRes=(-S "src/$flavor/res"); fi
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${flavorRes[@]}" -S src/main/res "${res[@]}" "${assets[@]}" \
    -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_

mkdir -p "$gen/voyo/cme/net/voyo"
cat > "$gen/voyo/cme/net/voyo/BuildConfig.java" <<EOF
package voyo.cme.net.voyo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "voyo.cme.net.voyo";
    public static final String FLAVOR = "$flavor";
}
EOF

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=voyo.cme.net.voyo
EOF
