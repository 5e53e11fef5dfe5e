#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aars (main) and
# target/test-aars (tests only), puts their classes on the class paths (target/classes and
# target/test-aar-classes), and links the app's and the libraries' resources with Debian's aapt into
# the R classes (target/generated-sources/r) and the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
t="$PWD/target"
rm -rf "$t/unpacked"
mkdir -p "$t/unpacked" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" src/main/assets
res=""
packages=""
for aar in "$t"/aars/com.android.support.design.aar "$t"/aars/com.android.support.appcompat-v7.aar "$t"/aars/*.aar "$t"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir="$t/unpacked/$(basename "$(dirname "$aar")")-$(basename "$aar" .aar)"
  [ -d "$dir" ] && continue
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  case "$aar" in "$t"/aars/*) out="$t/classes" ;; *) out="$t/test-aar-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
  done
  if [ "$out" = "$t/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  --extra-packages "${packages#:}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
