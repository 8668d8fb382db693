#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with the plug-in and the stand-ins on the workspace folder given as $1.
# Needs a finished build (scripts/build.sh): it runs the bundle set that the build's workbench tests ran.
set -euo pipefail
cd "$(dirname "$0")/.."
ws=$(realpath -m "${1:?usage: scripts/start-ide.sh WORKSPACE}")
export JAVA_HOME=${JAVA_HOME_25:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
cfg=$(mktemp -d)
cp target/work/configuration/config.ini "$cfg/"
launcher=$(ls "$HOME"/.m2/repository/org/eclipse/platform/org.eclipse.equinox.launcher/*/org.eclipse.equinox.launcher-*.jar | tail -1)
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:${XVFB_DISPLAY:-77}
  Xvfb "$DISPLAY" -screen 0 1600x1000x24 >/dev/null 2>&1 &
  trap 'kill $!' EXIT
  sleep 2
fi
mkdir -p "$ws"
"$JAVA_HOME/bin/java" -jar "$launcher" -configuration "$cfg" -data "$ws" -application org.eclipse.ui.ide.workbench -nosplash
