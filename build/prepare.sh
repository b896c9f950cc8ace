#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. unpacks the AAR libraries' classes into target/classes (main) or target/test-classes (test only);
#  2. copies src/main/java and stubs/ into target/app-src, less the files listed in build/excluded.txt;
#  3. runs Debian's aapt over src/main/res and the AARs' res for R (ids pinned in res/values/public.xml)
#     and the compiled resources that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-x

unpack() { # aar dest-classes
  local aar=$1 dest=$2 name; name=$(basename "$aar" .aar)
  local x=$T/aar-x/$name
  if [ ! -f "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    touch "$x/.done"
  fi
  if [ ! -f "$x/.in-$(basename "$dest")" ]; then
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$dest" -x 'META-INF/*'
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*'; done
    touch "$x/.in-$(basename "$dest")"
  fi
  if [ ! -f "$x/.kmod-$(basename "$dest")" ]; then # Kotlin needs the module files to see top-level functions
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true
    touch "$x/.kmod-$(basename "$dest")"
  fi
}
for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

# sources less the exclusion list
rm -rf $T/app-src; mkdir -p $T/app-src
cp -r src/main/java/. $T/app-src/
[ -d stubs ] && cp -r stubs/. $T/app-src/
{ grep -vE '^\s*(#|$)' build/excluded.txt || true; } | sed -E 's#^(src/main/java|stubs)/##' | while read -r p; do
  rm -rf "$T/app-src/$p"
done

# resources: each AAR's res as an overlay after the app's own
R=$T/generated-sources/r; rm -rf $R; mkdir -p $R $T/res-out
args=(); pkgs=$(grep -vE '^\s*(#|$)' build/r-packages.txt | paste -sd: -)
for a in $T/aar/main/*.aar; do
  x=$T/aar-x/$(basename "$a" .aar)
  if [ -d "$x/res" ]; then
    if [ ! -f "$x/.res-fixed" ]; then # aapt2-only forms in value files
      find "$x/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      touch "$x/.res-fixed"
    fi
    args+=(-S "$x/res")
  fi
  if [ -s "$x/R.txt" ]; then
    p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -J $R --extra-packages "$pkgs" --output-text-symbols $T/res-out -F $T/res-out/resources.ap_

# Robolectric reads the compiled resources, manifest and assets from the apk
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/res-out/resources.ap_
PROPS
