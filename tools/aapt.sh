set -eu
AAR_ROOT=$1; ORDER=$2; MANIFEST=$3; RES=$4; ASSETS=$5; GEN=$6; APK=$7; FRAMEWORK=$8

command -v aapt >/dev/null 2>&1 || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

APP_PACKAGE=$(grep -o '[[:space:]]package="[^"]*"' "$MANIFEST" | head -n 1 | sed 's/.*package="\([^"]*\)"/\1/')

set -- package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -J "$GEN" -F "$APK" -S "$RES"
[ -d "$ASSETS" ] && set -- "$@" -A "$ASSETS"

EXTRA=""
# The order file holds "@/group/path/artifact/version/artifact-version.aar" entries separated by ':'.
for entry in $(tr ':' ' ' < "$ORDER"); do
  dir="$AAR_ROOT/$(dirname "${entry#@/}")"
  [ -f "$dir/AndroidManifest.xml" ] || { echo "unpacked AAR not found: $dir" >&2; exit 1; }
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    set -- "$@" -S "$dir/res"
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    set -- "$@" -A "$dir/assets"
  fi
  # an R class is needed for every library whose R.txt lists symbols (AAR classes.jar ships no R classes)
  if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o '[[:space:]]package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | sed 's/.*package="\([^"]*\)"/\1/')
    case ":$EXTRA:" in
      *":$pkg:"*) ;;
      *) [ "$pkg" = "$APP_PACKAGE" ] || EXTRA="${EXTRA:+$EXTRA:}$pkg" ;;
    esac
  fi
done
[ -n "$EXTRA" ] && set -- "$@" --extra-packages "$EXTRA"

mkdir -p "$GEN" "$(dirname "$APK")"
echo "aapt $*"
exec aapt "$@"
