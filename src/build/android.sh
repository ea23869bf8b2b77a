#!/bin/bash
# What Maven can't do for an Android build, run by the pom before compiling: unpacks the AARs that
# maven-dependency-plugin copied to target/aar and puts their classes on the class path (test-only
# AARs on the test one), makes R and the resource package (target/app.ap_) with Debian's aapt, and
# makes what points the app's recipe site at the stand-in on this machine: a hosts file and a
# self-signed certificate for the site's name (the stand-in's key store and the tests' trust store).
set -euo pipefail
target=$1
site=cookpad.com
res=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $(basename "$dir") in
        androidx.test*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    mkdir -p "$classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" -F "$target/app.ap_"

echo "127.0.0.1 $site" > "$target/hosts"
if [ ! -f "$target/site.p12" ]; then
    keytool -genkeypair -keystore "$target/site.p12" -storetype PKCS12 -storepass changeit -alias site \
        -keyalg RSA -validity 3650 -dname "CN=$site" -ext "SAN=dns:$site" >/dev/null
fi
