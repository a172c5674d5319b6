#!/usr/bin/env bash
# Staged build: copies the folders (or files) of src/main/java that pom.xml names, and stubs/,
# into target/staged, the source root that is compiled. Goes once all of src/main/java is in.
set -euo pipefail
cd "$(dirname "$0")/../src/main/java"
rm -rf ../../../target/staged
mkdir -p ../../../target/staged
for p in "$@"; do cp -r --parents "$p" ../../../target/staged/; done
if [ -d ../../../stubs ]; then cp -r ../../../stubs/. ../../../target/staged/; fi
