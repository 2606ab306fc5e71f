set -eu
REPO=$1; LIST=$2; AAR_ROOT=$3; CLASSES=$4

extract() { # zip dest
  zip=$1; dest=$2
  mkdir -p "$dest"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$zip" -d "$dest"
  else
    zip_abs=$(cd "$(dirname "$zip")" && pwd)/$(basename "$zip")
    (cd "$dest" && "${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}/bin/jar" xf "$zip_abs")
  fi
}

mkdir -p "$CLASSES"
[ -f "$LIST" ] || { echo "missing $LIST" >&2; exit 1; }
for entry in $(tr ':' ' ' < "$LIST"); do
  case "$entry" in
    @/*) rel=${entry#@/}; aar=$REPO/$rel ;;
    *)   aar=$entry; rel=local/$(basename "$entry") ;;
  esac
  dir=$AAR_ROOT/$(dirname "$rel")
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    extract "$aar" "$dir"
    touch "$dir/.unpacked"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$CLASSES"
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
exit 0
