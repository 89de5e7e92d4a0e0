#!/usr/bin/env bash
# Installs the Debian tools the pom shells out to when missing, then runs Maven.
# Usage: ./build.sh [maven args...]   (default: test)
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt  >/dev/null 2>&1 || need+=(aapt)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
[ $# -gt 0 ] || set -- test
exec mvn -B "$@"
