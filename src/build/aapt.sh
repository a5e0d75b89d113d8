#!/usr/bin/env bash
# Unpacks the app's and Robolectric's AARs, puts their classes on the class path and runs one
# aapt pass over the app's and the libraries' resources (R.java for every package, resources.ap_).
set -euo pipefail
FRAMEWORK=$1
T=target
mkdir -p $T/unpacked $T/classes $T/test-classes $T/generated-sources/aapt \
  $T/generated-test-resources/config/com/android/tools
unpack() { # folder of AARs, classes destination
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$1" = $T/aars/app ] || [ ! -e $T/aars/app/$(basename "$aar") ] || continue
    d=$T/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      [ ! -d "$d/res" ] || fix_res "$d/res"
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
fix_res() { # aapt 1 reads these aapt 2 era forms differently
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
}
unpack $T/aars/app $T/classes
unpack $T/aars/test $T/test-classes
RES=() PKGS=()
for aar in $T/aars/app/*.aar; do
  d=$T/unpacked/$(basename "$aar" .aar)
  if [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/aapt -F $T/resources.ap_
cat > $T/generated-test-resources/config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.quatator.android
PROPS
