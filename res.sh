#!/bin/sh
# Run by Maven (generate-sources): fetches libs.txt (group:artifact:version:type; their POMs do not resolve) into
# target/classes, builds the resources with aapt v1, writes each package's R and Robolectric's test_config.properties.
set -eu
cd "$(dirname "$0")"
T=target C=target/classes G=target/generated-sources/r PKG=etalon.sports.ru
if ! cmp -s libs.txt $T/libs.txt; then
  rm -rf $T/libs && mkdir -p $T/plugins
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>libs</artifactId><version>1</version><build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><outputDirectory>libs</outputDirectory><artifactItems>'
    sed 's#\(.*\):\(.*\):\(.*\):\(.*\)#<artifactItem><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>\4</type></artifactItem>#' libs.txt
    echo '</artifactItems></configuration></plugin></plugins></build></project>'; } > $T/libs.xml
  mvn -B -q -f $T/libs.xml dependency:copy
  mv $T/libs/kotlin-compose-compiler-plugin-*.jar $T/plugins/compose.jar
  cp libs.txt $T/libs.txt
fi
# rebuilt each time: kapt sees target/classes, and a stale *_MembersInjector there makes Dagger skip generating it
rm -rf $T/aar $G $C && mkdir -p $T/aar $G $C $T/test-classes/com/android/tools
S= P="splashscreen com.valvorix.common.common_strings com.valvorix.common.common_resources"
for f in $T/libs/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $C
  [ ! -d "$d/res" ] || S="$S -S $d/res"
  [ ! -s "$d/R.txt" ] || P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
for f in $T/libs/*.jar; do unzip -qo "$f" -d $C; done
rm -rf $C/META-INF/versions $C/module-info.class
# AAPT2-era library resources made digestible for aapt v1 and the API 29 framework (see ../shared/BUILD.md)
grep -rlE --include='*.xml' 'android:lStar|@android:color/system_|<id |format="[^"]*" name="android:|"@id/|%</dimen>' $T/aar |
  xargs -r sed -i -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' -e '/android:lStar=/d' -e 's/@android:color\/system_[a-z0-9_]*/#ff808080/g' \
    -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/"@id\//"@+id\//g' -e 's/<dimen name="\([^"]*\)">\([^<]*%\)<\/dimen>/<item name="\1" type="dimen">\2<\/item>/g'
grep -rh '<macro name=' $T/aar/*/res/values/ | sed 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#' > $T/macros.sed
grep -rl --include='*.xml' -e '@macro/' -e '<macro ' $T/aar | xargs -r sed -i -f $T/macros.sed -e '/<macro /d'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $G
R=$G/$(echo $PKG | tr . /)/R.java
sed -i 's/public static final class/public static class/' $R
for p in $(printf '%s\n' $P | sort -u | grep -vx $PKG); do
  mkdir -p $G/$(echo $p | tr . /)
  sed -n "s/^    public static class \([a-z]*\) {.*/  public static class \1 extends $PKG.R.\1 {}/p" $R |
    { echo "package $p; public final class R {"; cat; echo "}"; } > $G/$(echo $p | tr . /)/R.java
done
javac -nowarn -d $C $(find $G -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" $PKG > $T/test-classes/com/android/tools/test_config.properties
