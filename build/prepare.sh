#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (antrun), from the project root:
#  1. unpacks each AAR (target/aars/*.aar): its classes go to target/classes, its res and manifest to target/aars/NAME/;
#     adds the maker's framework additions to copies of android-all's classes (build/framework-additions.py)
#  2. copies src/main/java and stubs/ less the files named in build/left-out.txt to target/build-src/{java,stubs}
#  3. runs Debian's aapt2: R.java for the launcher and each other R package, and the resource apk that Robolectric reads
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_ALL=${1:-$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)}

mkdir -p $T/classes
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] && continue
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF' || true
done

# the phone maker's additions to android-all's own classes (a stand-in): for javac and for Robolectric
python3 build/framework-additions.py "$ANDROID_ALL" $T/classes $T/robolectric-deps

rm -rf $T/build-src && mkdir -p $T/build-src && cp -r src/main/java $T/build-src/java && cp -r stubs $T/build-src/stubs
{ grep -v '^\s*\(#\|$\)' build/left-out.txt || true; } | awk '{print $1}' | while read -r f; do
  case "$f" in stubs/*) rm -f "$T/build-src/$f" ;; *) rm -f "$T/build-src/java/$f" ;; esac
done

# aapt2: each library's res, then the launcher's res, each overlaying what comes before it
R=$T/generated-sources/r
rm -rf $R $T/res-compiled && mkdir -p $R $T/res-compiled
overlays=()
pkgs=()
n=0
for d in $T/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  n=$((n + 1))
  aapt2 compile --dir "$d/res" -o $T/res-compiled/lib$n.zip
  overlays+=(-R $T/res-compiled/lib$n.zip)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
overlays+=(-R $T/res-compiled/app.zip)
pkgs+=($(cat build/r-packages.txt))
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.hihonor.android.launcher$' | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml -I $FRAMEWORK --auto-add-overlay \
  --no-version-vectors --java $R --extra-packages "$extra" "${assets[@]}" "${overlays[@]}"

# the phone maker's framework resources (a stand-in, package id 0x02 at the ids the code names), which the tests'
# host loads beside Android's own
aapt2 compile --dir stubs/androidhnext/res -o $T/androidhnext-res.zip
aapt2 link -o $T/androidhnext.apk --manifest stubs/androidhnext/AndroidManifest.xml -I $FRAMEWORK --package-id 2 \
  --allow-reserved-package-id --stable-ids stubs/androidhnext/ids.txt $T/androidhnext-res.zip

# stand-ins of other apps' resources (stubs/apps/PACKAGE), which the tests' host gives to those apps when it installs them
mkdir -p $T/apps
for d in stubs/apps/*/; do
  p=$(basename "$d")
  aapt2 compile --dir "$d/res" -o $T/apps/$p-res.zip
  aapt2 link -o $T/apps/$p.apk --manifest "$d/AndroidManifest.xml" -I $FRAMEWORK $T/apps/$p-res.zip
done

# where Robolectric finds the manifest, the resources and the package
mkdir -p $T/generated-test-resources/com/android/tools
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.hihonor.android.launcher
PROPS
