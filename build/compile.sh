#!/bin/bash
# Compiles the app: kotlinc (Android Extensions plugin) over the Kotlin and Java sources, then javac (no annotation
# processing). Args: compile class path, the compiler's own class path, the list of sources kept out (pom.xml).
set -eo pipefail
cd "$(dirname "$0")/.."
CP=$1; KCP=$2; T=target
printf "%s" "$CP" > $T/compile-classpath.txt; printf "%s" "$KCP" > $T/kotlinc-classpath.txt
EXCL=$(printf '%s\n' "$3" | sed 's/#.*//; s/[[:space:]]*$//; s/^[[:space:]]*//' | grep -v '^$' || true)
list() { # roots... -> files of the given extension, less the excluded paths
  local ext=$1; shift
  find "$@" -name "*.$ext" | sort | awk -v excl="$EXCL" 'BEGIN{n=split(excl,e,"\n")}
    {keep=1; p=$0; sub(/^src\/main\/java\//,"",p); for(i=1;i<=n;i++){ if(p==e[i] || index(p, e[i] "/")==1) keep=0 } if(keep) print}'
}
ROOTS=$(ls -d src/main/java stubs/java stubs/server/java 2>/dev/null || true)
list kt $ROOTS > $T/kotlin-sources.txt
list java $ROOTS $T/generated-sources/r > $T/java-sources.txt
# sources, resources and class path unchanged since the last compile: its classes stand
HASH=$( (printf '%s' "$CP$EXCL"; cat $0 $T/kotlin-sources.txt $T/java-sources.txt; cat $T/kotlin-sources.txt $T/java-sources.txt | xargs cat; find src/main/res -type f | sort | xargs cat) | md5sum)
if [ "$HASH" != "$(cat $T/compile.hash 2>/dev/null)" ] || [ ! -f $T/app-classes.txt ]; then
  rm -f $T/compile.hash
  # what the last compile put into target/classes goes first, so nothing compiles against a stale class
  [ -f $T/app-classes.txt ] && (cd $T/classes && tr '\n' '\0' < ../app-classes.txt | xargs -0 rm -f)
  rm -f $T/app-classes.txt
  rm -rf $T/kotlin-classes $T/java-classes; mkdir -p $T/kotlin-classes $T/java-classes
  PLUGIN=$(ls $T/tools/kotlin-android-extensions.jar)
  java -Xmx3g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 11 \
    -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -nowarn -Xplugin="$PLUGIN" \
    -P plugin:org.jetbrains.kotlin.android:package=ru.alsatia.reception \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -d $T/kotlin-classes -cp "$CP" @$T/kotlin-sources.txt @$T/java-sources.txt
  if ! javac -nowarn -proc:none -encoding UTF-8 -source 11 -target 11 -Xmaxerrs 2000 -cp "$CP:$T/kotlin-classes" \
      -d $T/java-classes @$T/java-sources.txt > $T/javac.log 2>&1; then cat $T/javac.log; exit 1; fi
  (cd $T/kotlin-classes && find . -type f; cd ../java-classes && find . -type f) > $T/app-classes.txt
  cp -r $T/kotlin-classes/. $T/java-classes/. $T/classes/
  echo "$HASH" > $T/compile.hash
fi
mkdir -p $T/classes/stubserver && [ -d stubs/server/resources ] && cp -r stubs/server/resources/. $T/classes/ || true
