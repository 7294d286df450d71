#!/usr/bin/env bash
# Run by the Maven build (generate-sources) with the build folder as its argument. Maven puts no AAR on a
# class path, so this unpacks the AARs it copied, puts their classes where javac and the tests see them,
# makes R (the app's and every library's) and the resource apk with aapt, writes the file through which
# Robolectric finds them, and makes the certificate of the stand-in shop server (stubs/).
set -euo pipefail
target=$1
cd "$(dirname "$0")"

unpack() { # folder of .aar files, folder to unpack them in, folder for their classes
    mkdir -p "$2" "$3"
    for aar in "$1"/*.aar; do
        dir=$2/$(basename "$aar" .aar)
        [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$3" -x 'META-INF/*'; fi
    done
}
unpack "$target/aars" "$target/aar" "$target/classes"
unpack "$target/test-aars" "$target/test-aar" "$target/test-aar-classes"

res=()
packages=()
for dir in "$target"/aar/*; do
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=res.tm.posto
PROPERTIES

stub=$target/stub
if [ ! -f "$stub/truststore.p12" ]; then
    mkdir -p "$stub"
    keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$stub/keystore.p12" -storepass changeit -dname CN=shop.example \
        -ext SAN=dns:shop.example,dns:store.example,dns:www.store.example,dns:shop-api.example,dns:www.shop-api.example,dns:images.unsplash.com,dns:localhost,ip:127.0.0.1
    keytool -exportcert -alias shop -keystore "$stub/keystore.p12" -storepass changeit -rfc -file "$stub/shop.pem"
    keytool -importcert -noprompt -alias shop -file "$stub/shop.pem" -storetype PKCS12 \
        -keystore "$stub/truststore.p12" -storepass changeit
fi
