#!/bin/bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the AAR dependencies that
# Maven leaves off the class path, makes R and the resource table with Debian's aapt, and builds
# the stand-in FRX engine stubs/native into libnative.so.
# Arguments: the build directory and the JDK home (for the JNI headers).
set -euo pipefail
build="$1"
jdk="$2"
cd "$(dirname "$0")/.."

mkdir -p "$build/classes" "$build/test-classes" "$build/aar" "$build/generated-sources/r" "$build/native"
res_args=()
packages=()
for aar in "$build"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$build/aar/$name"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    # androidx.test's classes serve only Robolectric, so they go beside the tests.
    case "$name" in
      androidx.test*) target="$build/test-classes" ;;
      *) target="$build/classes" ;;
    esac
    unzip -q -o "$dir/classes.jar" -d "$target"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$extra" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$build/native/libnative.so" stubs/native/*.c -lpthread
