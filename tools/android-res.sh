#!/usr/bin/env bash
# Unpacks the AARs onto the class path and runs Debian's aapt: R.java for the app and each library
# package, and the resource package that Robolectric reads. Then copies the sources that build
# (src/main/java less tools/build-excludes.txt) to target/src-build, which both compilers read.
set -euo pipefail
BASEDIR=${1:?basedir}; TARGET=${2:?build directory}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$TARGET/generated-sources/aapt
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN"

res_args=(); pkgs=()
for kind in main test; do
  [ -d "$TARGET/aar/$kind" ] || continue
  dest=$TARGET/classes; [ "$kind" = test ] && dest=$TARGET/test-classes
  for aar in "$TARGET/aar/$kind"/*.aar; do
    dir=$TARGET/aar-unpacked/$kind/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && jar xf "$j")
    done
    rm -rf "$dest/META-INF/MANIFEST.MF"
    if [ "$kind" = main ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res"); pkgs+=("$pkg")
      fi
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$TARGET/resources.ap_"

SRC=$TARGET/src-build
rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASEDIR/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' \
  | grep -v -x -f <(grep -v '^#' "$BASEDIR/tools/build-excludes.txt" | sed '/^$/d; s/\./\\./g; s/\*/.*/g') \
  | while read -r f; do mkdir -p "$SRC/$(dirname "$f")"; cp "$f" "$SRC/$f"; done)
