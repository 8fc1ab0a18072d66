#!/usr/bin/env bash
# Unpacks the AARs, makes R.java and the resource apk with Debian's aapt, and writes Robolectric's
# resource config. Run by pom.xml (generate-sources) from the project's root; $1 is framework-res.apk.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  case $aar in */test/*) [ -f $t/aars/main/"${aar##*/}" ] && continue ;; esac
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $aar in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$d/res" ] && [ "$out" = $t/classes ]; then
    # aapt v1 reads no aapt2 constructs: rewrite them.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name=#<item type="id" name=#g' {} +
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
      's{<attr\b[^>]*>}{my $a = $&; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; $a}ge' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=in.brinora.dbnoviindus
PROPS
