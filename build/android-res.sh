#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.  $1 = basedir, $2 = target dir.
# Links src/main/res with every AAR's res/ through Debian's aapt (apt-get install aapt android-framework-res),
# writes R.java for the app (and its common/factory namespaces) and each library, and the config Robolectric reads.
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$T/aar; GEN=$T/generated-sources/r; CLASSES=$T/classes
mkdir -p "$GEN" "$CLASSES" "$T/test-classes/com/android/tools" "$AAR"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "$AAR/$n" ] || unzip -qo "$f" -d "$AAR/$n"
done

resdirs=(-S "$BASE/src/main/res")
pkgs=(com.talleto.app.common com.talleto.app.factory)
for d in "$AAR"/*/; do
  d=${d%/}
  # AAR classes (and the jars they bundle) go straight into target/classes: Maven puts no AAR on a class path
  # (unzip exits 1 on a mere warning, such as Bugly's empty classes.jar)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$CLASSES" || [ $? -eq 1 ]; }; done
  # library res dirs come after the app's own (aapt: the first -S wins)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  --extra-packages "$extra" \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${resdirs[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$T/resources.ap_"

# Robolectric's binary-resources config (the keys the Android Gradle plugin writes)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.talleto.app
PROPS
