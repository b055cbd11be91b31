#!/bin/bash
# Starts the app: the replacement server from stubs/ on loopback, and the app in its host,
# Robolectric (src/test/java/com/briredor/choirplayer/AppLauncher.java), pointed at that server by
# the choirplayer.server setting. Screens are written to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
port="${1:-8765}"
mvn -q -B test-compile
classpath="target/classes:$(mvn -q -B dependency:build-classpath -Dmdep.outputFile=/dev/stdout)"
java -cp "$classpath" com.briredor.server.CatalogServer "$port" stubs/server &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do (echo > "/dev/tcp/localhost/$port") 2>/dev/null && break; sleep 0.2; done
mvn -B surefire:test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dchoirplayer.server="http://localhost:$port"
