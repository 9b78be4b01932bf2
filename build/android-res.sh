#!/usr/bin/env bash
# Turns the AAR dependencies that Maven resolved into something javac, aapt and Robolectric can use.
#   android-res.sh BASEDIR BUILD_DIR MAIN_AAR_LIST TEST_AAR_LIST APP_PACKAGE
# MAIN_AAR_LIST / TEST_AAR_LIST: ':'-separated .aar paths written by
#   maven-dependency-plugin:build-classpath (Maven's resolution order: first = highest resource priority).
# Produces:
#   BUILD_DIR/classes/...            classes.jar (+ libs/*.jar) of every main AAR, extracted
#   BUILD_DIR/test-classes/...       the same for test-only AARs (androidx.test:monitor, ...)
#   BUILD_DIR/generated-sources/aapt R.java for APP_PACKAGE and for every library package an AAR class references
#   BUILD_DIR/aapt/resources.ap_     the linked resource APK (resources.arsc, compiled XML, manifest) for Robolectric
set -euo pipefail
BASE=$1; OUT=$2; MAIN_LIST=$3; TEST_LIST=$4; APP_PACKAGE=$5
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

WORK=$OUT/aar; GEN=$OUT/generated-sources/aapt; APKDIR=$OUT/aapt
rm -rf "$WORK" "$GEN" "$APKDIR"
mkdir -p "$WORK/main" "$WORK/test" "$WORK/res" "$GEN" "$APKDIR" "$OUT/classes" "$OUT/test-classes"

# unpack LIST KIND CLASSES_DIR [SKIP_LIST]: unzip each AAR (unless in SKIP_LIST), extract its classes into CLASSES_DIR
unpack() {
  local list=$1 kind=$2 classes=$3 skip=${4:-/dev/null} i=0 f d
  [ -s "$list" ] || return 0
  tr ':' '\n' < "$list" | while IFS= read -r f || [ -n "$f" ]; do
    [ -n "$f" ] || continue
    tr ':' '\n' < "$skip" | grep -qxF -- "$f" && continue
    i=$((i+1)); d=$WORK/$kind/$(printf '%03d' $i)-$(basename "$f" .aar)
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
    done
    true
  done
}
unpack "$MAIN_LIST" main "$OUT/classes"
unpack "$TEST_LIST" test "$OUT/test-classes" "$MAIN_LIST"   # TEST_LIST is all AARs of the test class path
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# aapt v1 (Android 10) cannot read some aapt2-era syntax that AARs ship; rewrite a copy:
#  <id name="x"/>                        -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/>  -> <attr name="android:x"/>   (aapt v1: "already defined")
#  "@id/x" forward references in XML     -> "@+id/x"
RES_ARGS=(-S "$BASE/src/main/res")
[ -d "$BASE/stubs/res" ] && RES_ARGS+=(-S "$BASE/stubs/res")   # resources of the library stand-ins
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
for d in "$WORK"/main/*/; do
  d=${d%/}; n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$WORK/res/$n"
    find "$WORK/res/$n" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
      s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;'
    find "$WORK/res/$n" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
    RES_ARGS+=(-S "$WORK/res/$n")
  fi
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
done

# R classes: one per library package that some AAR class actually references (pkg/R$...).
for j in "$WORK"/main/*/classes.jar; do unzip -p "$j" 2>/dev/null || true; done \
  | { grep -aoE '[A-Za-z0-9_$/]+/R\$[a-z]+' || true; } | sort -u > "$WORK/r-refs.txt"
EXTRA=()
for m in "$WORK"/main/*/AndroidManifest.xml; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] || continue
  # a class ref "pkg/R$id" (or descriptor "Lpkg/R$id;") in some classes.jar
  if grep -qE "^L?$(echo "$p" | tr . /)/R\\$" "$WORK/r-refs.txt"; then EXTRA+=("$p"); fi
done
EXTRA_ARG=()
[ ${#EXTRA[@]} -gt 0 ] && EXTRA_ARG=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" "${EXTRA_ARG[@]}" \
  --output-text-symbols "$APKDIR" \
  -F "$APKDIR/resources.ap_"
