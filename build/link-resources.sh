#!/bin/bash
# Unpacks the androidx AARs that Maven copied to target/aar (classes into target/classes)
# and links every resource with aapt: R for the app, each AAR package and com.cc.promote,
# plus target/resources.ap_ (with src/main/assets) for Robolectric.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
RES=() PKGS=(com.cc.promote)
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")")
    [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar" && rm -rf META-INF)
    for f in "$d"/res/values*/*.xml; do
      [ -f "$f" ] && sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$f"
    done
  fi
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
