#!/bin/bash
# Android part of the Maven build (generate-sources): unpacks the AARs that the
# pom copied to target/aars, puts their classes where javac and surefire read
# them, compiles src/main/res with the libraries' res/ through Debian's aapt
# (R.java for the app and each library package, and the resources apk that
# Robolectric loads) and builds the audio engine's stand-in from stubs/native.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

for aar in "$target"/test-aars/*.aar; do
  mkdir -p "$target/test-aars/classes"
  unzip -qo -p "$aar" classes.jar > "$target/test-aars/classes.jar"
  unzip -qo "$target/test-aars/classes.jar" -d "$target/test-aars/classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra="$(IFS=:; echo "${packages[*]}"):com.briredor.choirplayer"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

if [ -d "$base/stubs/native" ]; then
  jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/libSuperpoweredBridge.so" "$base"/stubs/native/*.c -lpthread
fi
