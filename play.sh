#!/usr/bin/env bash
# Starts the text game (after `mvn -B package`): the stand-in game with this mod loaded.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
exec "$JAVA_HOME/bin/java" ${JAVA_OPTS:-} -cp "mod/target/eat-absolutely-everything.jar:mod/target/lib/*" \
    net.fabricmc.loader.impl.launch.Launch "$@"
