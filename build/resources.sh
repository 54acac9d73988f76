#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/ and puts their code on the class paths
# (androidx.test's, which Robolectric brings, on the test one). Then makes R.java for the app and
# for every AAR with resources, and the binary resources (target/resources.ap_) Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
res=() packages=()
for file in target/aar/*.aar; do
  dir=${file%.aar}
  rm -rf "$dir" && unzip -q -o "$file" -d "$dir"
  classes=target/classes
  [[ $dir == */monitor || $dir == */espresso-idling-resource ]] && classes=target/test-classes
  mkdir -p "$classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p target/generated-sources/r src/main/assets
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F target/resources.ap_
