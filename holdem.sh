#!/usr/bin/env bash
# Starts Holdem 3D: builds it, lays the files it reads into target/run without overwriting what is
# already there (saved settings persist), and runs it in that folder.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package
mkdir -p target/run
cp -rn app/. target/run/
# No sound card here: the stand-in ALSA device plays every sound into the null plugin.
grep -qs '[0-9]' /proc/asound/cards || export ALSA_CONFIG_PATH="/usr/share/alsa/alsa.conf:$PWD/stubs/alsa-null.conf"
# With UPDATE_SITE_PORT set, the update check goes through the stand-in site (stubs/UpdateSite.java).
proxy=()
[ -z "${UPDATE_SITE_PORT:-}" ] || proxy=(-Dhttp.proxyHost=127.0.0.1 "-Dhttp.proxyPort=$UPDATE_SITE_PORT")
cd target/run
exec java --add-exports java.desktop/sun.awt=ALL-UNNAMED -Djava.library.path=/usr/lib/jni "${proxy[@]}" \
  -cp ../holdem3d-1.0.0.jar:/usr/share/java/j3dcore.jar:/usr/share/java/j3dutils.jar:/usr/share/java/vecmath.jar \
  Holdem Holdem "$@"
