#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar-files, puts their classes on the class path
# ($1/classes), runs Debian's aapt over the app's and the libraries' res/ to make the R classes
# ($1/generated-sources/r) and the resource package that Robolectric reads, and makes the
# API stand-in's TLS key store, which the test JVM also trusts.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
for dir in "$base/src/main/res" "$base/stubs/res"; do
    [ -d "$dir" ] && res+=(-S "$dir")
done
packages=()
for aar in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
[ -f "$base/stubs/packages.txt" ] && packages+=($(cat "$base/stubs/packages.txt"))
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/socialfeed.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/socialfeed.ap_
android_custom_package=com.dorlatia.socialfeed
PROPS
if [ ! -f "$target/selretra-stub.jks" ]; then
    keytool -genkeypair -keystore "$target/selretra-stub.jks" -storepass changeit -keypass changeit \
        -alias selretra -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,ip:127.0.0.1 >/dev/null 2>&1
fi
