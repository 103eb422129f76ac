#!/usr/bin/env bash
# The start command: builds, then runs the app under Robolectric, its host here
# (com.renvanex.qsgdmj.Start), reading the game's commands from the file named, or standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.renvanex.qsgdmj.Start "$@"
