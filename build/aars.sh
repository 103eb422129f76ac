#!/usr/bin/env bash
# Puts the AARs' classes where Maven compiles and tests against them (an AAR never reaches a Maven
# class path) and makes R and the resource package with Debian's aapt.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=com.unity3d.player
unpack() { # aar, classes folder
  local d="$t/aar/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  dir=$d
}
for a in $(tr ':' ' ' < "$t/aars-app.txt"); do
  unpack "$a" "$t/classes"
  pkgs="$pkgs:$pkg"
  # PermissionX's own res cannot link: its style's parent is AppCompat, which is left out.
  if [ -d "$dir/res" ] && [ "$pkg" != com.permissionx.guolindev ]; then
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$dir/res")
  fi
done
for a in $(tr ':' ' ' < "$t/aars-test.txt"); do unpack "$a" "$t/test-classes"; done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$pkgs"
