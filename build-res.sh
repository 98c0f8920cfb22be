#!/usr/bin/env bash
# Called by Maven before compiling: unpacks the AARs that Maven copied, puts their classes on the
# class path, runs aapt once to make R and the resource APK that Robolectric reads, and makes the
# backend stand-in's self-signed key store. Argument: the key store's password.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for f in $t/aars/*.aar $t/test-aars/*.aar; do
  n=$(basename "$f" .aar)
  out=$t/classes
  if [[ $f == $t/test-aars/* ]]; then
    [ -f "$t/aars/$n.aar" ] && continue
    out=$t/test-classes
  fi
  d=$t/aar/$n
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d $out -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  [ $out = $t/classes ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
pkgs+=(org.xwalk.core)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=solravio.net.zhangzhongbao
PROPS
[ -f $t/stub.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=m.mobile-portal.example -ext SAN=dns:m.mobile-portal.example,dns:api.insurer.example \
  -storetype PKCS12 -keystore $t/stub.p12 -storepass "$1" -keypass "$1" >/dev/null 2>&1
