#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources):
#
#   tools/android-res.sh <basedir> <build-dir> <app-package> <java-home> [<extra app packages, colon-separated>]
#
# Needs Debian's aapt, unzip and android-framework-res (apt-get install aapt unzip android-framework-res).
# Input : <build-dir>/aar/{compile,runtime,test}/*.aar   copied there by maven-dependency-plugin copy-dependencies
#         /usr/share/android-framework-res/framework-res.apk  Debian's framework resources (aapt -I; API 29)
#         src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Output: <build-dir>/classes        classes of compile/runtime AARs + compiled R classes (app + every AAR package)
#         <build-dir>/test-classes   classes of test-scope AARs (androidx.test:monitor, espresso-idling-resource)
#         <build-dir>/generated-sources/r      R.java (for reference; compiled here, not by Maven)
#         <build-dir>/android/resources.ap_    resources apk that Robolectric loads (binary resources mode)
#         <build-dir>/test-classes/com/android/tools/test_config.properties
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
PKG=$3
JAVAC=${4:+$4/bin/}javac
APP_EXTRA=${5:-}
# aapt -I: Debian's framework-res.apk (API 29): pick AAR versions whose resources link against it
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
AAR_DIR=$OUT/aar
GEN=$OUT/generated-sources/r
ANDROID=$OUT/android
STAMP=$ANDROID/.android-res.stamp

command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }
[ -e "$FRAMEWORK_RES" ] || { echo "android-res.sh: framework resources $FRAMEWORK_RES missing" >&2; exit 1; }
mkdir -p "$OUT/classes" "$OUT/test-classes" "$ANDROID"

write_test_config() {
  # Robolectric reads this from the test class path (binary resources: android_resource_apk is what counts)
  mkdir -p "$OUT/test-classes/com/android/tools"
  cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$APP_RES
android_merged_assets=$APP_ASSETS
android_resource_apk=$ANDROID/resources.ap_
android_custom_package=$PKG
EOF
}

# Up to date? (nothing in res/, the manifest, the AARs or this script changed since the last run)
if [ -f "$STAMP" ] && [ -f "$ANDROID/resources.ap_" ] \
   && [ -z "$(find "$APP_RES" "$MANIFEST" "$AAR_DIR" "${BASH_SOURCE[0]}" -newer "$STAMP" -print -quit 2>/dev/null)" ] \
   && { [ ! -d "$APP_ASSETS" ] || [ -z "$(find "$APP_ASSETS" -newer "$STAMP" -print -quit)" ]; }; then
  write_test_config
  echo "android-res.sh: up to date"
  exit 0
fi

# 1. unzip each AAR into <build-dir>/aar/<scope>/<name>/ and make its resources acceptable to aapt (aapt1):
#    AARs are built for aapt2, which accepts things aapt1 rejects:
#    <id name="x"/>                        -> <item type="id" name="x"/>
#    <attr format="..." name="android:x"/>  -> <attr name="android:x"/>   (aapt1 reads it as a redefinition)
#    <dimen name="x">30%</dimen>            -> <item name="x" type="dimen" format="fraction">30%</item>
#    ="@id/x" in layouts etc. (declared further down the file)  -> ="@+id/x"
for a in "$AAR_DIR"/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
  fi
done

# 2. AAR classes (classes.jar + libs/*.jar) onto the class paths: compile/runtime AARs into target/classes
#    (on the compile and the test class path), test AARs into target/test-classes.
extract_classes() { # <aar dir> <dest>
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}
LIB_DIRS=()
for scope in compile runtime; do
  for a in "$AAR_DIR/$scope"/*.aar; do
    [ -f "$a" ] || continue
    extract_classes "${a%.aar}" "$OUT/classes"
    LIB_DIRS+=("${a%.aar}")
  done
done
for a in "$AAR_DIR/test"/*.aar; do
  [ -f "$a" ] && extract_classes "${a%.aar}" "$OUT/test-classes"
done

# 3. One aapt run: R.java for the app and for every AAR package (same ids), and the resources apk.
#    The first -S wins, so the app's res comes first. R ids are constants (final), as ButterKnife needs.
RES_ARGS=(-S "$APP_RES")
PKGS=()
[ -n "$APP_EXTRA" ] && IFS=: read -r -a PKGS <<< "$APP_EXTRA"
for d in "${LIB_DIRS[@]}"; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
done
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN" "$ANDROID/resources.ap_"
mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --custom-package "$PKG" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$ANDROID/resources.ap_"

# 4. Compile the R classes here, straight into target/classes (they are ~90 MB of source for 40 packages:
#    much faster in a forked javac than through kotlinc + maven-compiler-plugin, and skipped when up to date)
find "$GEN" -name R.java > "$ANDROID/r-sources.txt"
"$JAVAC" -nowarn -encoding UTF-8 -g:none --release 8 -d "$OUT/classes" @"$ANDROID/r-sources.txt"

write_test_config
touch "$STAMP"
echo "android-res.sh: ${#LIB_DIRS[@]} AARs, R for $PKG + ${#PKGS[@]} library packages, $ANDROID/resources.ap_"
