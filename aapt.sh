#!/usr/bin/env bash
# Run by Maven before compiling: unpacks each AAR that target/aars holds, puts its classes on the
# class path (target/classes) and makes the R classes of the app and of every AAR with Debian's aapt.
set -euo pipefail
cd target
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes
res=()
packages=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "../../$a")
  if [[ -f $d/classes.jar ]]; then (cd classes && jar xf "../$d/classes.jar"); fi
  if [[ -d $d/res ]]; then res+=(-S "$d/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F symphlyx.ap_
