#!/usr/bin/env bash
# Makes R and the resource package (target/resources.ap_) from src/main/res and the unpacked AARs with
# Debian's aapt (v1), puts the AARs' classes on the class path and writes Robolectric's test config.
# Called by Maven (exec-maven-plugin, generate-sources) after the AARs are copied into target/aar and target/aar-test.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res_args=() packages=()
for file in "$T"/aar/*.aar; do
    name=$(basename "$file" .aar) aar="$T/aar/$(basename "$file" .aar)"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" ; done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        cp -r "$aar/res" "$T/aar-res/$name"
        # aapt v1 cannot read some aapt2-era library resources: rewrite the copies
        find "$T/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e '/<macro /d' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
        find "$T/aar-res/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$T/aar-res/$name")
    fi
    # androidx.cardview's R is the first commit's src/main/java/androidx/cardview/R.java
    [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
done
for file in "$T"/aar-test/*.aar; do
    unzip -p "$file" classes.jar > "$T/aar-test/classes.jar" && unzip -qo "$T/aar-test/classes.jar" -d "$T/test-classes"
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages "$extra" \
    -F "$T/resources.ap_"
mkdir -p "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.app.suvidhaaapp
PROPS
