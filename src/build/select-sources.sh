#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): copies src/main/java into
# target/selected-sources/main, leaving out the hand-written R$*.java (the generated R holds
# their values) and every file named in the pom as not yet in the build.
# Args: <basedir> <build dir> [path relative to src/main/java, shell globs allowed]...
set -euo pipefail
shopt -s globstar nullglob
base=$1
build=$2
out=$build/selected-sources/main
shift 2
rm -rf "$out"
mkdir -p "$out"
cd "$base/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) ! -name 'R$*.java' | sed 's|^\./||' | sort > "$build/all-sources.txt"
excluded=$build/excluded-sources.txt
: > "$excluded"
for pattern in "$@"; do
  for f in $pattern; do if [ -f "$f" ]; then echo "$f" >> "$excluded"; fi; done
done
sort -u -o "$excluded" "$excluded"
comm -23 "$build/all-sources.txt" "$excluded" | while read -r f; do
  mkdir -p "$out/$(dirname "$f")"
  cp "$f" "$out/$f"
done
