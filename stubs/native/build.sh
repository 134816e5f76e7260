#!/usr/bin/env bash
# Run by Maven (compile): builds the native stand-ins of this folder with gcc against the JDK's JNI
# headers. Usage: stubs/native/build.sh <java.home> <output folder, put on java.library.path>
set -euo pipefail
jdk=$1 out=$2
mkdir -p "$out"
cd "$(dirname "$0")"
for src in picturesdk filtershow_filters2; do
  lib=$out/lib$src.so
  [ "$src" = filtershow_filters2 ] && lib=$out/libjni_$src.so
  if [ ! -f "$lib" ] || [ "$src.c" -nt "$lib" ]; then
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$lib" "$src.c" -lm
  fi
done
