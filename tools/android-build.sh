#!/bin/bash
# The Android part of the Maven build (run by maven-antrun-plugin at generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, merges their classes into
# target/classes (the androidx.test ones into target/test-classes), makes R and resources.ap_
# with aapt, writes Robolectric's test_config.properties and builds the JNI library "test".
set -e
target="$1"; javahome="$2"; base="$(pwd)"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native" \
         "$target/test-config/com/android/tools" "$target/unpacked"
resdirs=(); packages=()
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$target/unpacked/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && jar xf "$aar"); fi
  out="$target/classes"; case "$name" in androidx.test*) out="$target/test-classes";; esac
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
  done
  case "$name" in androidx.test*) continue;; esac
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
rm -rf "$target/assets" && cp -r src/main/assets "$target/assets"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.in.hd.cool.wallpapers.backgrounds
PROPS
gcc -shared -fPIC -I"$javahome/include" -I"$javahome/include/linux" -o "$target/native/libtest.so" src/main/jni/*.c
