#!/usr/bin/env bash
# From ../shared/android-build. Run by exec-maven-plugin in generate-sources (see pom.xml), after maven-dependency-plugin has copied
# the AARs to target/aar-files (main) and target/aar-files-test (test scope). It
#  1. unzips each AAR to target/aar/<groupId>.<artifactId>-<version>/ (test ones: target/aar-test/...)
#     and rewrites two aapt2-only idioms in their res/values*/*.xml that Debian's aapt (v1) rejects;
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes),
#     so javac and surefire see them without any extra class path entries;
#  3. builds target/framework-ext.apk (framework attrs newer than API 29, see aapt/framework-ext);
#  4. runs aapt over src/main/res + every main AAR's res/ (app first = highest priority) ->
#     target/resources.ap_ (read by Robolectric) and R.java for the app and each AAR package
#     in target/generated-sources/aapt.
set -euo pipefail
base="${1:-.}"
cd "$base"
fw="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
gen=target/generated-sources/aapt
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p target/classes target/test-classes "$gen"

# unpack_aars <dir of .aar files> <unzip dir> <classes dir>
unpack_aars() {
  local files="$1" dest="$2" classes="$3" f d j s
  mkdir -p "$dest"
  rm -rf "$classes/META-INF/services"
  for f in "$files"/*.aar; do
    [ -f "$f" ] || continue
    d="$dest/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
      if [ -d "$d/res" ]; then
        #  <id name="x"/>                              -> <item type="id" name="x"/>
        #  <attr format="dimension" name="android:x"/> -> <attr name="android:x"/>  (aapt: "already defined")
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g' {} +
      fi
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/services/*' 2>/dev/null || true
      # several AARs ship the same META-INF/services file: concatenate them instead of overwriting
      for s in $(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
        mkdir -p "$classes/META-INF/services"
        { unzip -p "$j" "$s"; echo; } >> "$classes/$s"
      done
    done
  done
}
unpack_aars target/aar-files target/aar target/classes
unpack_aars target/aar-files-test target/aar-test target/test-classes

res_args=(-S src/main/res)
pkgs=()
for d in target/aar/*/; do
  d=${d%/}
  [ -d "$d" ] || continue
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

fwext=()
if [ -d aapt/framework-ext ]; then
  aapt package -f -x -M aapt/framework-ext/AndroidManifest.xml -S aapt/framework-ext/res -F target/framework-ext.apk
  fwext=(-I target/framework-ext.apk)
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$fw" "${fwext[@]}" -J "$gen" -F target/resources.ap_ \
  ${extra:+--extra-packages "$extra"} \
  2> >(grep -v -E 'ResourceType W .*(entry index\([0-9]+\) is beyond type entryCount|entry count inconsistent)' >&2)
echo "aapt: R.java for the app and ${#pkgs[@]} AAR packages in $gen; target/resources.ap_ written"
