#!/usr/bin/env bash
# Unzips each copied AAR into target/aar/NAME; its classes (and any jars it bundles) into target/classes.
# aapt 1 knows only <item type="id" name=".."/>, so the AARs' <id name=".."/> tags are rewritten.
set -e
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    # Kotlin finds a library's top-level functions (lifecycleScope, ...) through its .kotlin_module.
    [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; }
  done
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
done
exit 0
