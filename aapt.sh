#!/bin/bash
# Run by Maven in generate-sources: unpacks each AAR that maven-dependency-plugin copied to
# target/dependency (classes into target/classes), then makes R.java for the app and each library
# with aapt, compiles them into target/classes, and writes target/app.apk for Robolectric.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/gen target/classes
res=() pkgs=()
for aar in target/dependency/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then
        sed -i 's/<id /<item type="id" /' "$dir"/res/values*/*.xml 2>/dev/null || true
        res+=(-S "$dir/res")
    fi
    [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/gen \
    -F target/app.apk ${extra:+--extra-packages "$extra"}
javac -nowarn -d target/classes $(find target/gen -name R.java)
