#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AAR dependencies that the dependency plugin
# copied to target/aar, puts their classes on the class paths and links every resource with
# Debian's aapt2 into target/resources.ap_, with R for the app and each library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/res-flat" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/res-flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

unpack() {  # $1: folder of .aar files, $2: where their classes go
	for aar in "$T/aar/$1"/*.aar; do
		local dir="$T/aar-unpacked/$(basename "$aar" .aar)"
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
		done
	done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

resources=() packages=()
for dir in "$T"/aar-unpacked/*/; do
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		aapt2 compile --dir "$dir/res" -o "$T/res-flat/$(basename "$dir").zip"
		resources+=(-R "$T/res-flat/$(basename "$dir").zip")
	fi
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
	fi
done
aapt2 compile --dir src/main/res -o "$T/res-flat/app.zip"
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
	--java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	"${resources[@]}" -R "$T/res-flat/app.zip" -A src/main/assets -o "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elterel.solitaire
PROPERTIES
