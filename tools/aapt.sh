#!/usr/bin/env bash
# Build step, run by Maven at initialize (pom.xml, exec-maven-plugin):
# 1. unpacks the AARs that Maven copied to target/aar/files: each one's classes.jar into
#    target/classes (Maven puts no AAR on a class path), and its resources for aapt;
# 2. runs Debian's aapt against Debian's framework-res.apk: R for the manifest's package and for
#    every package whose code uses an R (compiled into target/classes, in place of the R.java
#    files in src/main/java, which pom.xml excludes), and the packed resources in target/resources.ap_;
# 3. writes the test_config.properties that points Robolectric at the manifest and those resources.
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
top=$(cd "$(dirname "$0")/.." && pwd); cd "$top"
aar=target/aar; classes=target/classes; gen=target/generated-sources/r
mkdir -p "$classes"
res=(); pkgs=()
for f in "$aar"/files/*.aar; do
  n=$(basename "$f" .aar); d=$aar/$n
  if [ ! -e "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
    case $n in androidx.test.*) ;;   # test only: on the test class path (surefire)
      *) [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*' || true ;;
    esac
    touch "$d/.done"
  fi
  case $n in androidx.test.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
# the project's packages whose code uses an R of its own
pkgs+=(com.obletec.utils com.obletec.config com.obletec.network com.obletec.bookshelf
  com.obletec.listenbook com.obletec.mypage com.obletec.push com.obletec.thirdparty
  com.android.volley tv.danmaku.ijk.media.player sdk.migu.com.apackage
  com.obletec.web com.obletec.reader com.obletec.uilib com.obletec.settings com.obletec.common
  com.obletec.meb com.obletec.emoticonkeyboard com.obletec.bi com.neusoft.track
  com.mitemex.comicplayer)
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I "$fw" -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
javac -nowarn --release 8 -d "$classes" $(find "$gen" -name R.java)
mkdir -p target/robolectric/com/android/tools
cat > target/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.renvilia.reader.ui
PROPS
