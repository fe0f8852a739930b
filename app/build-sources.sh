#!/usr/bin/env bash
# generate-sources step of the app module.
# 1. The staged build: copies the folders and files listed in sources.txt (paths under src/main/java) into
#    $out/staged, which is all that the compilers see. A folder takes its own files; "folder/**" its whole tree.
# 2. Links the resources with Debian's aapt into target/resources.ap_ and R.java (the app's R, plus the R of
#    each library whose code uses its own), and writes Robolectric's test_config.properties.
# Arguments: the build directory (target) and the list (sources.txt).
set -e
cd "$(dirname "$0")"
out=${1:-target}
list=${2:-sources.txt}
root=$(cd .. && pwd)
src=$root/src/main/java
rm -rf "$out/staged" "$out/generated-sources/r"
mkdir -p "$out/staged" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
grep -v '^\s*\(#\|$\)' "$list" | while read -r path; do
  if [ "${path%/\*\*}" != "$path" ]; then
    mkdir -p "$out/staged/${path%/\*\*}" && cp -r "$src/${path%/\*\*}/." "$out/staged/${path%/\*\*}/"
  elif [ -d "$src/$path" ]; then
    mkdir -p "$out/staged/$path"
    find "$src/$path" -maxdepth 1 -type f \( -name '*.java' -o -name '*.kt' \) -exec cp {} "$out/staged/$path/" \;
  else
    mkdir -p "$out/staged/$(dirname "$path")" && cp "$src/$path" "$out/staged/$path"
  fi
done
aars=../libs/target/aar
packages=$( (cat $aars/*/AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2; cat r-packages.txt) | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M $root/src/main/AndroidManifest.xml -S $root/src/main/res -A $root/src/main/assets \
  $(for d in $aars/*/res; do echo -S $d; done) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lanrodex\n' \
  "$out/resources.ap_" "$root/src/main/AndroidManifest.xml" \
  > "$out/test-classes/com/android/tools/test_config.properties"
