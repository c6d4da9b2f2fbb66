#!/bin/bash
# Unpacks the AARs onto the class paths (jetifying old support-library ones), makes R with aapt, writes BuildConfig.
# Args: build type, version name, version code, server URL. Runs from the project's folder (Maven's basedir).
set -eo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r $T/stamps
unpack() { # aar, class dir
  local aar=$1 dest=$2 name; name=$(basename "$aar" .aar)
  [ -f $T/stamps/$name ] && return 0
  local tmp=$T/aar-tmp/$name; rm -rf "$tmp"; mkdir -p "$tmp"; unzip -q -o "$aar" -d "$tmp"
  if [[ $name != androidx.* && $name != com.google.* && $name != *volley* && -f $tmp/classes.jar ]] \
     && [ "$(unzip -p "$tmp/classes.jar" | grep -a -c 'android/support/' || true)" != 0 ]; then
    java -cp "$T/tools/*" build/Jetify.java "$aar" "$T/aar-tmp/$name-jetified.aar"
    rm -rf "$tmp"; mkdir -p "$tmp"; unzip -q -o "$T/aar-tmp/$name-jetified.aar" -d "$tmp"
  fi
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$dest" && (unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true)
  done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    rm -rf $T/aar-res/$name; mkdir -p $T/aar-res/$name
    cp -r "$tmp/res" $T/aar-res/$name/res
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > $T/aar-res/$name/package
  fi
  touch $T/stamps/$name
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars-test/*.aar; do [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes; done

RES=(); [ -d src/main/assets ] && RES+=(-A src/main/assets); PKGS=ru.altarix.mos.reception:brivara.com.zoomimage
for d in $T/aar-res/*/; do RES+=(-S "${d}res"); PKGS="$PKGS:$(cat ${d}package)"; done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/generated-sources/r/ru/alsatia/reception
cat > $T/generated-sources/r/ru/alsatia/reception/BuildConfig.java <<JAVA
package ru.alsatia.reception;

public final class BuildConfig {
  public static final boolean DEBUG = "$1".equals("debug");
  public static final String APPLICATION_ID = "ru.alsatia.reception";
  public static final String BUILD_TYPE = "$1";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "$2";
  public static final int VERSION_CODE = $3;
  public static final String HOST = "$4";
}
JAVA
