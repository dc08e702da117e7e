#!/usr/bin/env bash
# Android resource + AAR step for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin (see pom.xml):
#   android-res.sh main <basedir> <builddir> [package] [android-all jar] [R packages] [BuildConfig package]
#                                                        at generate-sources
#   android-res.sh test <basedir> <builddir>             at generate-test-sources
# main: unpacks the compile/runtime AARs that maven-dependency-plugin copied to
#       <builddir>/aar/main, puts their classes.jar (+ libs/*.jar) into
#       <builddir>/classes, runs Debian's aapt over the app's res + every AAR's
#       res to produce R.java for the app and for every library package
#       (<builddir>/generated-sources/android-r), the compiled resource APK and
#       R.txt (<builddir>/android), and writes Robolectric's
#       com/android/tools/test_config.properties into <builddir>/test-classes.
#       aapt needs package="..." in the manifest: when src/main/AndroidManifest.xml
#       has none (Gradle's namespace), [package] is put into a copy of it.
# test: puts the classes of the test-scope AARs (<builddir>/aar/test) into
#       <builddir>/test-classes.
set -euo pipefail

mode=${1:?mode main|test}; basedir=${2:?basedir}; build=${3:?build dir}; package_arg=${4:-}; android_all=${5:-}
# more packages that get the app's R class (the code imports R from a package other than the
# application id), and the package of the generated BuildConfig
r_packages=${6:-}; buildconfig_pkg=${7:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
appres=$basedir/src/main/res
assets=$basedir/src/main/assets

command -v unzip >/dev/null || { echo "android-res.sh: unzip is missing: run tools/setup-android-tools.sh" >&2; exit 1; }

# $1 = folder of .aar files, $2 = where to unpack them, $3 = class output folder
unpack_aars() {
  local src=$1 dst=$2 classes=$3 aar name jar
  # drop what an earlier run put into the class folder (an AAR may have changed version)
  if [ -f "$dst.files" ]; then
    (cd "$classes" 2>/dev/null && grep -v '/$' "$dst.files" | tr '\n' '\0' | xargs -0 -r rm -f) || true
  fi
  rm -rf "$dst" "$dst.files"; mkdir -p "$dst" "$classes"
  : > "$dst.files"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$dst/$name"
    unzip -q -o "$aar" -d "$dst/$name"
    for jar in "$dst/$name/classes.jar" "$dst/$name"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -Z1 "$jar" >> "$dst.files"
        unzip -q -o "$jar" -d "$classes"
      fi
    done
  done
  shopt -u nullglob
  # the jars' own manifests / signatures mean nothing in a class folder
  rm -f "$classes"/META-INF/MANIFEST.MF "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA
}

# aapt (v1, Debian) does not understand two things that newer AARs (built by
# aapt2) contain in res/values*/: <id name="x"/> (aapt wants <item type="id">)
# and <attr format=".." name="android:x"/> inside a declare-styleable (aapt
# calls that a redefinition). Rewrite both in the unpacked copy.
sanitize_res() {
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -E -i \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

case "$mode" in
main)
  command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT is missing: run tools/setup-android-tools.sh" >&2; exit 1; }
  [ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES is missing: run tools/setup-android-tools.sh" >&2; exit 1; }
  unpack_aars "$build/aar/main" "$build/aar/main-unpacked" "$build/classes"
  gen=$build/generated-sources/android-r
  out=$build/android
  rm -rf "$gen"; mkdir -p "$gen" "$out"
  app_pkg=$(manifest_package "$manifest")
  if [ -z "$app_pkg" ]; then
    app_pkg=$package_arg
    [ -n "$app_pkg" ] || { echo "android-res.sh: no package=\"...\" in $manifest and none given" >&2; exit 1; }
    sed -E '0,/<manifest([[:space:]>])/s//<manifest package="'"$app_pkg"'"\1/' "$manifest" > "$out/AndroidManifest.xml"
    manifest=$out/AndroidManifest.xml
  fi
  res_args=(-S "$appres")
  lib_res=()
  extra=()
  shopt -s nullglob
  libdirs=("$build"/aar/main-unpacked/*/)
  shopt -u nullglob
  for dir in "${libdirs[@]}"; do
    dir=${dir%/}
    if [ -d "$dir/res" ]; then sanitize_res "$dir/res"; res_args+=(-S "$dir/res"); lib_res+=("$dir/res"); fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
      pkg=$(manifest_package "$dir/AndroidManifest.xml")
      # a library's R class is needed whether or not it has res/ (it may use
      # resources of its dependencies); skip duplicates and the app's own
      if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [[ " ${extra[*]-} " != *" $pkg "* ]]; then extra+=("$pkg"); fi
    fi
  done
  asset_args=(); [ -d "$assets" ] && asset_args=(-A "$assets")
  # framework attributes newer than API 29 (android:lStar) come out of the styleables
  # for aapt and go back into R afterwards, with their ids from android-all
  "$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$out/framework-attrs.txt"
  : > "$out/stripped-attrs.txt"
  python3 "$basedir/tools/rtxt.py" strip "$out/framework-attrs.txt" "$out/stripped-attrs.txt" "${lib_res[@]}"
  rm -rf "$out/aapt-r"; mkdir -p "$out/aapt-r"   # aapt writes R.txt only beside an R.java
  "$AAPT" package -f -m --auto-add-overlay \
      -M "$manifest" "${res_args[@]}" "${asset_args[@]}" -I "$FRAMEWORK_RES" \
      -J "$out/aapt-r" -F "$out/resources.ap_" --output-text-symbols "$out" \
      > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log" >&2; exit 1; }
  for pkg in $r_packages; do extra+=("$pkg"); done
  python3 "$basedir/tools/rtxt.py" rjava "$out/R.txt" "$out/stripped-attrs.txt" "$android_all" "$gen" "$app_pkg" "${extra[@]}"
  if [ -n "$buildconfig_pkg" ]; then
    version_name=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    version_code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    mkdir -p "$gen/${buildconfig_pkg//.//}"
    cat > "$gen/${buildconfig_pkg//.//}/BuildConfig.java" <<EOF2
package $buildconfig_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = ${version_code:-1};
  public static final String VERSION_NAME = "${version_name:-1.0}";
}
EOF2
  fi
  # Robolectric (binary resources mode) reads this from the test class path
  mkdir -p "$build/test-classes/com/android/tools"
  {
    echo "android_merged_manifest=$manifest"
    echo "android_merged_resources=$appres"
    echo "android_merged_assets=$assets"
    echo "android_resource_apk=$out/resources.ap_"
    echo "android_custom_package=$app_pkg"
  } > "$build/test-classes/com/android/tools/test_config.properties"
  ;;
test)
  unpack_aars "$build/aar/test" "$build/aar/test-unpacked" "$build/test-classes"
  ;;
*) echo "android-res.sh: unknown mode $mode" >&2; exit 2 ;;
esac
