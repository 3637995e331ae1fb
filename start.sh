#!/usr/bin/env bash
# The app's start: the stub server on this machine, then the app under Robolectric (AppStart).
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8090}
java stubs/server/StubServer.java "$port" &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dsurefire.test='**/AppStart.java' -Dvideofx.database.url="http://127.0.0.1:$port/"
