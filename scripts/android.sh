#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for. Unpacks the AARs that copy-dependencies
# left in target/aars (their classes into target/classes, or target/test-classes for test ones),
# runs Debian's aapt once over the project's and the AARs' resources (the R classes, and the
# resource package that Robolectric reads), and makes the hosts file and the TLS key with which
# runs and tests reach the stand-in servers on this machine.
set -e
target=$1
password=$2
base=$(cd "$(dirname "$0")/.." && pwd)
names="user.example graph.zalo.me wallet.demo.payments.example"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/android/assets" "$target/generated-sources/r"
res=()
packages=(vng.com.gtsdk.gtzalokit vng.com.gtstk.gtzingkit vn.zg.py.zmpsdk)
for aar in "$target"/aars/*/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  classes=$target/classes
  [ "$(basename "$(dirname "$aar")")" = test ] && classes=$target/test-classes
  [ -f "$dir/classes.jar" ] && (cd "$classes" && unzip -qo "$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/android/resources.ap_"

echo "127.0.0.1 localhost $names $(uname -n)" > "$target/hosts"
if [ ! -f "$target/stub.p12" ]; then
  san=$(for n in $names; do printf 'dns:%s,' "$n"; done)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=user.example \
    -ext "SAN=${san%,}" -keystore "$target/stub-key.p12" -storetype PKCS12 -storepass "$password" -keypass "$password"
  keytool -exportcert -alias stub -keystore "$target/stub-key.p12" -storepass "$password" -file "$target/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -keystore "$target/stub.p12" \
    -storetype PKCS12 -storepass "$password"
fi
