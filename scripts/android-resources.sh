#!/usr/bin/env bash
# Android's part of the build, which Maven has no plugin for: unpacks the AARs that Maven copied to
# target/aar/main and target/aar/test, puts their classes on the class path (main ones into
# target/classes, test-only ones into target/test-classes), links the app's resources with theirs
# through Debian's aapt into target/resources.ap_, writes R for the app and every AAR package, and
# tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
unpacked=target/aar/unpacked
rm -rf "$unpacked" target/generated-sources/r
mkdir -p "$unpacked" target/classes target/test-classes/com/android/tools target/generated-sources/r
res=()
packages=()
for scope in main test; do
    for aar in target/aar/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$unpacked/$(basename "$aar" .aar)
        [ -d "$dir" ] && continue # a main AAR again among the test ones
        unzip -q -o "$aar" -d "$dir"
        classes=target/classes
        [ "$scope" = test ] && classes=target/test-classes
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        [ "$scope" = test ] && continue
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects <id name=".."/> in values: the same id written as an item
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.calmevio.app
PROPERTIES
