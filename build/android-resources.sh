#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AAR dependencies (classes onto the class path,
# res for aapt), makes R for the app and every library package with Debian's aapt, packs the
# binary resources and assets Robolectric loads, and tells Robolectric where they are.
# Run by exec-maven-plugin in generate-sources; $1 is the framework-res.apk to link against.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# R.java of these two packages ships in src/main/java (ids of an aapt2 build): make none for them.
KEEP_R="androidx.cardview androidx.recyclerview"

unpack() { # $1 = aar, $2 = folder for its classes
  local aar=$1 out=$T/aar/$(basename "$1" .aar)
  if [ ! -f "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
    # aapt v1 does not know aapt2's <id name="x"/> shorthand.
    [ -d "$out/res" ] && find "$out/res" -name '*.xml' -path '*/values*' \
      -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    touch "$out/.done"
  fi
  [ -f "$out/classes.jar" ] && unzip -qqo "$out/classes.jar" -d "$2" -x 'META-INF/*'
  for jar in "$out"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'; done
  return 0
}

RES_ARGS=() PACKAGES=()
IFS=: read -ra RUNTIME <<< "$(cat "$T/aar-runtime.txt")"
for aar in "${RUNTIME[@]}"; do
  [ -n "$aar" ] || continue
  unpack "$aar" "$T/classes"
  out=$T/aar/$(basename "$aar" .aar)
  [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ] && RES_ARGS+=(-S "$out/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  case " $KEEP_R " in *" $pkg "*) ;; *) [ -n "$pkg" ] && PACKAGES+=("$pkg");; esac
done
IFS=: read -ra TESTONLY <<< "$(cat "$T/aar-test.txt")"
for aar in "${TESTONLY[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$T/aar-runtime.txt"):" in *":$aar:"*) continue;; esac
  unpack "$aar" "$T/test-classes"
done

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pelmelor.app
PROPS
