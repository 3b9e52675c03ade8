#!/bin/bash
# Run by Maven before compiling: puts the support AARs' classes on the class path, builds the
# resource apk with Debian's aapt, and compiles the R classes of every package.
set -e
t=target
rm -rf $t/aar $t/r && mkdir -p $t/aar $t/r $t/classes
res=() pkgs=com.fenlarex.android.androidpaper
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename $a .aar)
    unzip -qo $a -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
    [ ! -d $d/res ] || res+=(-S $d/res)
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs -J $t/r -F $t/resources.apk
javac -nowarn --release 8 -d $t/classes $(find $t/r -name R.java)
