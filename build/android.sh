#!/usr/bin/env bash
# Called by the pom at generate-sources: unpacks the AARs that maven-dependency-plugin
# copied to target/aars (classes into target/classes, resources beside them), makes the
# R classes of the app and of every library package with Debian's aapt, and the resource
# package that Robolectric loads (target/resources.ap_). $1: the folders of src/main/java
# left out of the build, comma-separated (paths, /** or bash extglob patterns); the rest is copied to target/src-main.
set -euo pipefail
T=target
EXCLUDED=${1:-}
mkdir -p $T/classes $T/generated-sources/r $T/aars/x
res_args=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    if [ -d "$dir/res" ]; then
      # aapt refuses a format on android: attrs inside declare-styleable, <id> tags, and forward @id/ references.
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
        -e 's/<id (name="[^"]*")\/>/<item type="id" \1\/>/g' \
        -e 's/"@id\//"@+id\//g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
main_res=()
[ -d src/main/res ] && main_res=(-S src/main/res)
[ -d src/main/assets ] && main_res+=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${main_res[@]}" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"

# The parts of src/main/java that are built so far.
rm -rf $T/src-main && mkdir -p $T/src-main
cp -r src/main/java/. $T/src-main/
shopt -s extglob nullglob
IFS=',' read -ra pats <<< "$EXCLUDED"
for p in "${pats[@]}"; do [ -z "$p" ] || rm -rf $T/src-main/${p%%/\*\*}; done
