#!/bin/sh
# Starts the Eclipse IDE (JDT + Hippie Completion + the Code Recommenders stand-in) that `./maven.sh verify`
# materialized, together with the Woodstock server stand-in on localhost, and stops that server when Eclipse exits.
# Builds the IDE first (tests skipped) if it is missing. Needs a display (DISPLAY=:N, e.g. Xvfb) and GTK 3.
# WORKSPACE (default ~/hippie-workspace) and WOODSTOCK_PORT (default 8765) may be set; extra arguments go to Eclipse.
# The server keeps the batches it received in WORKSPACE/woodstock-server-batches.txt; delete it to start afresh.
set -e
here=$(cd "$(dirname "$0")" && pwd)
case "$(uname -m)" in
  x86_64|amd64) arch=x86_64 ;;
  aarch64|arm64) arch=aarch64 ;;
  *) echo "unsupported architecture $(uname -m)" >&2; exit 1 ;;
esac
home="$here/com.fenvivel.hippie.completion.product/target/products/com.fenvivel.hippie.ide/linux/gtk/$arch"
if ! ls "$home"/plugins/org.eclipse.equinox.launcher_*.jar >/dev/null 2>&1; then
  (cd "$here" && ./maven.sh -B -q verify -DskipTests)
fi
java="${JAVA_HOME:+$JAVA_HOME/bin/}java"
port=${WOODSTOCK_PORT:-8765}
workspace=${WORKSPACE:-$HOME/hippie-workspace}
mkdir -p "$workspace"
"$java" "$here/stubs/woodstock-server/WoodstockServer.java" "$port" "$workspace/woodstock-server-batches.txt" &
server=$!
trap 'kill $server' EXIT
launcher=$(ls "$home"/plugins/org.eclipse.equinox.launcher_*.jar | head -n 1)
"$java" -Xmx2g -Dcom.fenvivel.woodstock.server.host=localhost -Dcom.fenvivel.woodstock.server.port="$port" \
  -Dcom.fenvivel.woodstock.repo.url="http://localhost:$port/freq/v1/" \
  -jar "$launcher" -data "$workspace" \
  -pluginCustomization "$here/com.fenvivel.hippie.completion.product/plugin_customization.ini" "$@"
