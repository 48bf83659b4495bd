#!/bin/sh
# Runs Maven 3.9.9 (Tycho 4 needs Maven >= 3.9), fetched once by coordinates with the machine's own Maven
# into .maven/ (git-ignored). Arguments go to Maven, e.g. ./maven.sh clean verify
set -e
here=$(cd "$(dirname "$0")" && pwd)
home="$here/.maven/apache-maven-3.9.9"
if [ ! -x "$home/bin/mvn" ]; then
  mkdir -p "$here/.maven"
  (cd "$here/.maven" && mvn -B -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.9:zip:bin -DoutputDirectory=. \
    && unzip -q -o apache-maven-3.9.9-bin.zip && rm apache-maven-3.9.9-bin.zip)
fi
cd "$here"
exec "$home/bin/mvn" "$@"
