#!/usr/bin/env bash
# Unpacks the classes.jar of each AAR that the build copied: Umeng's common and asms classes go into
# target/classes, as an Android build packs an AAR's classes with the app's; the test monitor's (which
# Robolectric needs) into target/test-classes. Then makes R (package resources.app) and the resource
# package that Robolectric loads, with Debian's aapt. The settings asset is added under the zip entry
# "assets/": AdConfig opens the asset whose name is a hidden string, "" at run time, and
# AssetManager.open("") reads that entry.
set -euo pipefail
cd "$(dirname "$0")/.."
out="$1"
unzip -q -o "$out/aar/monitor.aar" classes.jar -d "$out/aar/monitor"
unzip -q -o "$out/aar/monitor/classes.jar" -d "$out/test-classes"
for umeng in common asms; do
    unzip -q -o "$out/aar/$umeng.aar" classes.jar -d "$out/aar/$umeng"
    unzip -q -o "$out/aar/$umeng/classes.jar" -d "$out/classes"
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --custom-package resources.app \
    -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
python3 - "$out/resources.ap_" src/main/assets/settings.json <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a") as apk, open(sys.argv[2], "rb") as settings:
    apk.writestr(zipfile.ZipInfo("assets/"), settings.read())
PY
