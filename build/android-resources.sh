#!/usr/bin/env bash
# Puts the classes of the AAR libraries (copied by Maven into target/aar, jetified where they
# still name the old support library) on the class path,
# links the app's resources with theirs through aapt2 (Debian's aapt package) into R classes and a
# resource APK, and tells Robolectric where these are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
aars=$target/aar
classes=$target/classes
mkdir -p "$classes/com/android/tools" "$target/generated-sources/r" "$target/android/flat"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  stamp=$dir/.classes-unpacked
  flat=$target/android/flat/$(basename "$dir").zip
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    case $(basename "$dir") in   # built against the old support library: jetify first
      refresh-layout-kernel-*|bga-banner-*|audiovisualization-*)
        java -cp "$target/jetifier/*" build/Jetify.java "$aar" "$aar.jetified" && mv "$aar.jetified" "$aar";;
    esac
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    rm -f "$flat"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && aapt2 compile --dir "$dir/res" -o "$flat"
    touch "$stamp"
  fi
  if [ -f "$flat" ]; then
    res_args+=(-R "$flat")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

aapt2 compile --dir src/main/res -o "$target/android/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay \
  --manifest src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" "${res_args[@]}" -R "$target/android/flat/app.zip" \
  --java "$target/generated-sources/r" -o "$target/android/resources.ap_"

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target")/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=online.talberex.lib
PROPS
