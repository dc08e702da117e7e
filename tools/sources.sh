#!/usr/bin/env bash
# Gathers the sources to compile: src/main/java and stubs/ (the stand-ins), less the files
# named in tools/excluded-sources.txt (one path a line, relative to the project root; '#' starts
# a comment). That list holds the files not yet joined to the build; it only shrinks.
#   sources.sh <basedir> <out dir>
set -euo pipefail
basedir=${1:?basedir}; out=${2:?out dir}
rm -rf "$out"; mkdir -p "$out"
excluded=$(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$basedir/tools/excluded-sources.txt" 2>/dev/null | grep -v '^$' || true)
for root in src/main/java stubs; do
  [ -d "$basedir/$root" ] || continue
  (cd "$basedir/$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while IFS= read -r f; do
    if grep -qxF "$root/$f" <<< "$excluded"; then continue; fi
    mkdir -p "$out/$(dirname "$f")"
    cp "$basedir/$root/$f" "$out/$f"
  done
done
