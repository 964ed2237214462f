#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied
# every AAR to target/aar/main (compile/runtime scope) and target/aar/test (test scope).
#  1. unpacks each AAR to target/aar/exploded/<file>/ (Maven has no 'aar' unarchiver);
#  2. unzips its classes.jar and libs/*.jar into target/classes or target/test-classes,
#     which kotlinc, javac and surefire all have on their class paths;
#  3. runs aapt (v1, Debian) over src/main/res + every main AAR's res/ into
#     target/resources.ap_ and writes R.java for the app and every AAR package.
# Args: <basedir> <build dir>. Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
base=$1
out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

explode() { # <aar dir> <classes dest>
  local aar name dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$out/aar/exploded/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # AAR res is written for aapt2; rewrite the forms aapt v1 rejects:
    # <id name="x"/> -> <item type="id" name="x"/>; no format="..." on an android: attr;
    # in files, "@id/x" -> "@+id/x" (aapt v1 allows no forward reference to an id).
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec perl -pi -e \
        's/<id name=/<item type="id" name=/g; s/(<attr) format="[^"]*"( name="android:[^"]*")/$1$2/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g; s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit 11 = nothing to extract (an empty classes.jar, as some KMP-era AARs have)
      if [ -e "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
      # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
      if [ -e "$jar" ]; then unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$2" || [ $? -eq 11 ]; fi
    done
    echo "$dir" >> "$out/aar/$(basename "$1").list"
  done
}
rm -f "$out"/aar/*.list
explode "$out/aar/main" "$out/classes"
explode "$out/aar/test" "$out/test-classes"

# Fixed ids: every hand-written src/main/java/**/R$<type>.java becomes a public.xml entry
# (and an <item type="id"> for ids, which aapt v1 wants defined in values); javac skips them.
pubdir=$out/generated-res/pinned
rm -rf "$pubdir"
mkdir -p "$pubdir/values"
find "$base/src/main/java" -name 'R$*.java' | sort | xargs -r perl -ne '
  $t = $1 if $ARGV =~ m{R\$(\w+)\.java$};
  next unless /static\s+final\s+int\s+(\w+)\s*=\s*(\d+)\s*;/;
  printf qq(  <public type="%s" name="%s" id="0x%08x"/>\n), $t, $1, $2;
  printf qq(  <item type="id" name="%s"/>\n), $1 if $t eq "id";' | sort -u > "$out/pinned-ids.txt"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$out/pinned-ids.txt"; echo '</resources>'; } \
  > "$pubdir/values/public.xml"

gen=$out/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen"
# The first -S is the base, the others are overlays; on a clash the earlier one wins.
res_args=(-S "$pubdir" -S "$base/src/main/res")
pkgs=()
for d in $(sort "$out/aar/main.list"); do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# the project's own packages that import their own R
pkgs+=(name.sydalia.base name.sydalia.upload name.sydalia.account name.sydalia.pay)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"
