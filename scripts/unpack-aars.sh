#!/bin/bash
# Build helper: expands classes.jar and libs/*.jar of every AAR under $1 into the class folder $2,
# since Maven puts no AAR on a class path.
set -e
src=$1; dest=$2; work=$(mktemp -d)
mkdir -p "$dest"
for aar in $(find "$src" -name '*.aar' | sort); do
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$work/x" 2>/dev/null || [ -f "$work/x/classes.jar" ]
    for jar in $(find "$work/x" -name '*.jar'); do
        unzip -qo "$jar" -d "$dest"
    done
    rm -rf "$work/x"
done
rm -rf "$work" "$dest/META-INF"
