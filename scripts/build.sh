#!/usr/bin/env bash
# Builds the stand-ins and the plug-in and runs the tests inside the workbench (under Xvfb when there is no display).
# Installs what the machine lacks: Debian xvfb, libgtk-3-0 and libwebkit2gtk-4.1-0 (the SWT Browser), and Maven 3.9 from the Maven registry.
set -euo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=${JAVA_HOME_25:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
if ! command -v xvfb-run >/dev/null || ! dpkg -s libgtk-3-0 libwebkit2gtk-4.1-0 >/dev/null 2>&1; then
  apt-get update -qq && apt-get install -y -qq xvfb xauth libgtk-3-0 libwebkit2gtk-4.1-0 >/dev/null
fi
MVN_HOME=${MVN_HOME:-$HOME/.cache/apache-maven-3.9.11}
if [ ! -x "$MVN_HOME/bin/mvn" ]; then
  mkdir -p "$(dirname "$MVN_HOME")"
  (cd /tmp && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.11:tar.gz:bin -DoutputDirectory="$(dirname "$MVN_HOME")")
  tar xzf "$(dirname "$MVN_HOME")/apache-maven-3.9.11-bin.tar.gz" -C "$(dirname "$MVN_HOME")"
fi
export PATH=$MVN_HOME/bin:$JAVA_HOME/bin:$PATH
if [ -n "${DISPLAY:-}" ]; then mvn -f parent/pom.xml clean verify "$@"; else xvfb-run -a mvn -f parent/pom.xml clean verify "$@"; fi
