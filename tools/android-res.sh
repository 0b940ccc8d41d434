#!/usr/bin/env bash
# Android resources + AAR classes for a Maven build without the Android SDK (tests run on Robolectric).
# Run by exec-maven-plugin in generate-sources:  android-res.sh <basedir> <target dir>
#  in : target/aar-main.txt, target/aar-test.txt  ':'-separated AAR paths in class-path order
#       (dependency:build-classpath -DincludeTypes=aar); src/main/AndroidManifest.xml; src/main/res;
#       optional src/main/assets (packed into resources.ap_);
#       optional src/main/android-r-packages.txt (more packages that need a full R class)
#  out: target/classes, target/test-classes  <- classes.jar + libs/*.jar of every (main|test) AAR
#       target/resources.ap_, target/R.txt   <- aapt v1: resources.arsc + compiled XML + manifest
#       target/generated-sources/r           <- R.java per package, except packages whose R.java is
#                                               hand-written under the project's src/main/java
#       target/test-classes/com/android/tools/test_config.properties  (read by Robolectric)
set -euo pipefail
BASE=$1; OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-res.sh: needs apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

# A changed AAR set invalidates everything unzipped before (stale classes would shadow new ones)
lists=$(cat "$OUT/aar-main.txt" "$OUT/aar-test.txt" 2>/dev/null || true)
if [ "$(cat "$OUT/aar/.lists" 2>/dev/null || true)" != "$lists" ] || [ ! -f "$OUT/classes/.aar-classes" ]; then
  rm -rf "$OUT/aar" "$OUT/classes" "$OUT/test-classes"
  mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes"
  printf '%s' "$lists" > "$OUT/aar/.lists"
fi

res_args=(-S "$BASE/src/main/res")
pkgs=()   # "package=R.txt of an AAR" or "package=ALL"
explode() {  # $1 list file, $2 classes dir, $3 main|test
  local list=$1 classes=$2 kind=$3 n=0 aar dir pkg jar
  [ -s "$list" ] || return 0
  IFS=':' read -r -a aars < <(tr -d '\n' < "$list"; echo)
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n+1)); dir=$OUT/aar/$kind-$(printf %03d $n)-$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
          unzip -qo "$jar" -d "$classes"
          unzip -Z1 "$jar" | grep '\.class$' | sed "s#\$# $(basename "$aar")#" >> "$OUT/aar/classes.lst" || true
        fi
      done
      rm -rf "$classes/module-info.class" "$classes/META-INF/versions"
      if [ -d "$dir/res" ]; then
        # framework-res.apk is API 29: drop res dirs for API >= 30 (-v30, -v31, ...): they use
        # API 30+ framework symbols (@android:color/system_accent1_100, android:lStar, ...)
        find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
          -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
        # aapt2-only syntax that aapt v1 rejects. android:lStar (API 31, androidx.core >= 1.7
        # ColorStateListItem) becomes a private attr "android_lStar": R.styleable keeps the field
        # ColorStateListItem_android_lStar that androidx.core reads
        find "$dir/res" -path '*/values*/*.xml' -exec sed -E -i \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
          -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
          -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        # <macro> (aapt2 only; material >= 1.9): replace @macro/name by its value, drop the macros
        if grep -rqs '<macro ' "$dir/res"; then
          grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$dir/res" |
            sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s%@macro/\1([^A-Za-z0-9_.]|$)%\2\\1%g#' > "$dir/macros.sed"
          grep -rlZ '@macro/' "$dir/res" | xargs -0 -r sed -E -i -f "$dir/macros.sed"
          find "$dir/res" -path '*/values*/*.xml' -exec sed -E -i '/<macro name=.*<\/macro>/d' {} +
        fi
      fi
      touch "$dir/.done"
    fi
    [ "$kind" = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then pkgs+=("$pkg=$dir/R.txt"); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  done
}
explode "$OUT/aar-main.txt" "$OUT/classes" main
explode "$OUT/aar-test.txt" "$OUT/test-classes" test
touch "$OUT/classes/.aar-classes"
# the same class in two AARs = two versions of one library (e.g. activity-ktx 1.8 next to activity 1.13)
dups=$(sort -u "$OUT/aar/classes.lst" 2>/dev/null | awk '{n[$1]++; a[$1]=a[$1]" "$2} END {for (c in n) if (n[c]>1) print c":"a[c]}' | head -5)
[ -z "$dups" ] || echo "android-res.sh: WARNING: class in more than one AAR:"$'\n'"$dups" >&2

# aapt v1 cannot resolve @id/x used above its @+id/x (aapt2 can): declare every @+id up front
ids=$OUT/aapt-ids/res/values; rm -rf "$OUT/aapt-ids"; mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i=1; i<${#res_args[@]}; i+=2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" || true; done |
    sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
res_args+=(-S "$OUT/aapt-ids/res")

# the hand-written R.java files (listed in src/main/hand-written-r.txt) keep their ids: pin them in a public.xml
if [ -f "$BASE/src/main/hand-written-r.txt" ]; then
  rm -rf "$OUT/public-res"; mkdir -p "$OUT/public-res/res/values"
  dirs=(); for ((i=1; i<${#res_args[@]}; i+=2)); do dirs+=("${res_args[$i]}"); done
  python3 "$(dirname "$0")/public-xml.py" "$BASE/src/main/hand-written-r.txt" "$BASE/../src/main/java" \
    "$OUT/public-res/res/values/public.xml" "${dirs[@]}"
  res_args+=(-S "$OUT/public-res/res")
fi

rm -rf "$OUT/r-tmp"; mkdir -p "$OUT/r-tmp"
asset_args=(); [ ! -d "$BASE/src/main/assets" ] || asset_args=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" -I "$FRAMEWORK" \
  -J "$OUT/r-tmp" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"

# R classes from target/R.txt: the app package (+ android-r-packages.txt) get every symbol, each AAR
# package only the symbols of its own R.txt (aapt --extra-packages would write 50 x 3 MB of R.java)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
pkgs+=("$app_pkg=ALL")
if [ -f "$BASE/src/main/android-r-packages.txt" ]; then
  for p in $(sed 's/#.*//' "$BASE/src/main/android-r-packages.txt"); do pkgs+=("$p=ALL"); done
fi
dst=$OUT/generated-sources/r; rm -rf "$dst"; mkdir -p "$dst"
printf '%s\n' "${pkgs[@]}" | sort -u | awk -F= '{ f[$1] = f[$1] " " $2 } END { for (p in f) print p f[p] }' |
while read -r pkg sources; do
  d=${pkg//.//}
  if [ -e "$BASE/../src/main/java/$d/R.java" ]; then
    echo "android-res.sh: $d/R.java is hand-written, not generated"; continue; fi
  [[ " $sources " == *" ALL "* ]] && sources=
  mkdir -p "$dst/$d"
  awk -v pkg="$pkg" -v only="$sources" '
    function add(kind, type, name, v) {
      if (!(type in body)) types[++nt] = type
      body[type] = body[type] "    public static final " kind " " name " = " v ";\n" }
    BEGIN { n = split(only, files, " ")
            for (i = 1; i <= n; i++) while ((getline l < files[i]) > 0) { split(l, w, " "); want[w[2] " " w[3]] = l } }
    { if (only != "" && !(($2 " " $3) in want)) next
      done[$2 " " $3] = 1; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; add($1, $2, $3, v) }
    END { # symbols of the AAR that are not in the table (only in dropped -v30+ dirs): keep the
          # field so the class links, with the AAR R.txt value (id 0x0 -> Resources.NotFoundException)
          for (k in want) if (!(k in done)) { m = split(want[k], w, " "); v = w[4]
            for (i = 5; i <= m; i++) v = v " " w[i]; add(w[1], w[2], w[3], v) }
          printf "package %s;\n\npublic final class R {\n  private R() {}\n", pkg
          for (i = 1; i <= nt; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", types[i], types[i], body[types[i]]
          print "}" }' "$OUT/R.txt" > "$dst/$d/R.java"
done

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
