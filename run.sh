#!/bin/sh
# Builds SMS Box and runs it in MicroEmulator on a 128x128 phone, with the stand-ins of
# stubs/: the SMS service on the phone's class path, and the provider's server on this
# machine, reached through the emulator's HTTP proxy setting.
set -e
cd "$(dirname "$0")"
PORT=${PROVIDER_PORT:-8088}

mvn -q -B -f stubs install
mvn -q -B package -DskipTests

java -cp target/sms-box-stubs.jar provider.ProviderServer "$PORT" &
PROVIDER=$!
trap 'kill $PROVIDER' EXIT

java -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$PORT" \
    -cp target/microemulator.jar:target/sms-box-stubs.jar:target/sms-box.jar \
    org.microemu.app.Main -d phone/device.xml --propertiesjad target/sms-box.jad box.SmsBox
