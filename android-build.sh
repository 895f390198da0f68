#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resources apk with aapt (see README).
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res
packages=""
resargs=""
for aar in $T/aar/*.aar $T/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out=$T/aar-res/$name
  dest=$T/classes
  case "$aar" in $T/test-aar/*) dest=$T/test-classes;; esac
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$dest" -x 'META-INF/*'
    if [ -d "$out/res" ]; then
      find "$out/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    fi
  fi
  case "$aar" in $T/test-aar/*) continue;; esac
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    resargs="$resargs -S $out/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    packages="${packages:+$packages:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resargs \
  -I /usr/share/android-framework-res/framework-res.apk ${packages:+--extra-packages $packages} \
  -J $T/generated-sources/r -F $T/app-resources.ap_
