#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml), from the project root:
#   bash build/prepare.sh <app package>
# 1. unpacks each AAR of target/aars (classes.jar, libs/*.jar) into target/classes, and each
#    other AAR of target/test-aars (androidx.test monitor, ...) into target/test-classes;
# 2. one aapt call: R.java for the app and every AAR package with a non-empty R.txt into
#    target/generated-sources/aapt, and the resources apk target/android/resources.ap_;
# 3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Each step is skipped when its inputs have not changed since the last run.
set -euo pipefail
cd "$(dirname "$0")/.."
pkg=${1:?usage: prepare.sh <app package>}
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "prepare.sh: aapt missing (apt-get install aapt)" >&2; exit 1; }
[ -f "$FW" ] || { echo "prepare.sh: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }
mkdir -p $T/aars $T/test-aars $T/x $T/classes/.aars $T/test-classes/.aars \
         $T/generated-sources/aapt $T/android $T/test-classes/com/android/tools

# unpack <aar> <classes dir>: explode into target/x/<name>, then its jars into the classes dir
unpack() {
  local aar=$1 out=$2 n x j
  n=$(basename "$aar" .aar); x=$T/x/$n
  if [ ! -f "$x/.done" ] || [ "$aar" -nt "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"; touch "$x/.done"
  fi
  if [ ! -f "$out/.aars/$n" ] || [ "$x/.done" -nt "$out/.aars/$n" ]; then
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    touch "$out/.aars/$n"
  fi
}

shopt -s nullglob
res=() pkgs=()
for aar in $T/aars/*.aar; do
  unpack "$aar" $T/classes
  x=$T/x/$(basename "$aar" .aar)
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res+=(-S "$x/res"); fi
  if [ -s "$x/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ] && [ "$p" != "$pkg" ]; then pkgs+=("$p"); fi
  fi
done
for aar in $T/test-aars/*.aar; do
  if [ ! -f "$T/aars/$(basename "$aar")" ]; then unpack "$aar" $T/test-classes; fi
done

# aapt, only when the manifest, res, assets, AARs or this script changed
inputs=(src/main/AndroidManifest.xml "$0" "$FW" $T/x/*/.done)
[ -d src/main/res ] && inputs+=(src/main/res)
[ -d src/main/assets ] && inputs+=(src/main/assets)
[ -d src/test/assets ] && inputs+=(src/test/assets)
sum=$(find "${inputs[@]}" -printf '%p %s %T@\n' | sort | md5sum | cut -d' ' -f1)
if [ "$(cat $T/android/.inputs 2>/dev/null)" != "$sum" ] || [ ! -f $T/android/resources.ap_ ]; then
  args=(package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml)
  [ -d src/main/res ] && args+=(-S src/main/res)
  args+=("${res[@]}")
  # Robolectric reads the assets from this apk: the app's, plus the tests' recipe pages and images.
  rm -rf $T/assets; mkdir -p $T/assets
  for a in src/main/assets src/test/assets; do if [ -d $a ]; then cp -r $a/. $T/assets/; fi; done
  args+=(-A $T/assets)
  args+=(-I "$FW" -J $T/generated-sources/aapt -F $T/android/resources.ap_)
  if [ ${#pkgs[@]} -gt 0 ]; then
    args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
  fi
  rm -rf $T/generated-sources/aapt/* $T/android/.inputs
  aapt "${args[@]}"
  echo "$sum" > $T/android/.inputs
fi

# Robolectric reads this from the test class path (binary resources mode)
cfg=$T/test-classes/com/android/tools/test_config.properties
new="android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg"
[ "$(cat "$cfg" 2>/dev/null)" = "$new" ] || printf '%s\n' "$new" > "$cfg"
