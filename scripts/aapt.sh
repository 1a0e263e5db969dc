#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied, puts their classes beside the app's, compiles the app's and the
# libraries' resources with Debian's aapt into R sources and a resource package, and makes the stand-in server's
# keystore and the trust store for it. Called by pom.xml: aapt.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; framework=$3
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/standin"

unpack() { # <aar> <classes dir>
    local name dir; name=$(basename "$1" .aar); dir="$out/aar/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; unzip -q -o "$1" -d "$dir"
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"[[:space:]]+name="android:#<attr name="android:#g'
            find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
        fi
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    return 0
}

res_args=(); packages=()
for aar in "$out"/aars/main/*.aar; do
    unpack "$aar" "$out/classes"
    dir="$out/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$out"/aars/test/*.aar; do
    [ -f "$out/aars/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_"

# Keystore of the stand-in server (every host of stubs/hosts in its SAN) and the trust store that the tests use.
if [ ! -f "$out/standin/truststore.p12" ] || [ "$base/stubs/hosts" -nt "$out/standin/truststore.p12" ]; then
    rm -f "$out/standin/"*.p12 "$out/standin/standin.crt"
    # A DNS name in a certificate can't hold "_": such a host is covered by a wildcard for its parent domain.
    san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) {h=$i; if (h ~ /_/) sub(/^[^.]*/, "*", h); printf "%sdns:%s", (n++ ? "," : ""), h}}' "$base/stubs/hosts")
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
        -ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -keystore "$out/standin/keystore.p12" \
        -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
    keytool -exportcert -alias standin -keystore "$out/standin/keystore.p12" -storepass changeit \
        -file "$out/standin/standin.crt" >/dev/null 2>&1
    keytool -importcert -alias standin -file "$out/standin/standin.crt" -storetype PKCS12 \
        -keystore "$out/standin/truststore.p12" -storepass changeit -noprompt >/dev/null 2>&1
fi
