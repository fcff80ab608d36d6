# Run by Maven in generate-sources: puts the AARs' classes on the class path, makes R and the
# resource APK with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
shopt -s nullglob
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aarx
res=() pkgs=()
for a in $t/aar/test/*.aar; do
  n=$(basename "$a" .aar); d=$t/aarx/$n; out=$t/test-classes
  [ -f $t/aar/main/$n.aar ] && out=$t/classes
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d $out; done
  [ $out = $t/classes ] || continue
  [ -n "$(ls -A "$d"/res 2>/dev/null)" ] && res+=(-S "$d"/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zallatro.mp3download
EOF
