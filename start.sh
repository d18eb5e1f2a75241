#!/bin/sh
# Starts the host IDE stand-in with the connection panel of one architecture:
#   ./start.sh <arm|cfv1|cfv234|dsc|eppc|hcs08|rs08|s12z> [-processor NAME] [-mcugdi FOLDER]
# Build it first (see README). Launch configurations are kept in ./workspace.
cd "$(dirname "$0")" || exit 1
arch=$1
[ $# -gt 0 ] && shift
exec java -Djava.library.path="$PWD/stubs/target/native" -Dpridefen.probes="${PROBES:-$PWD/stubs/probes.txt}" \
  -jar runtime/target/runtime/org.eclipse.osgi.jar \
  -configuration "$PWD/runtime/target/runtime/configuration" -data "$PWD/workspace" -consoleLog -nosplash \
  -architecture "$arch" -mcugdi "$PWD/stubs/mcugdi" "$@"
