#!/bin/bash
# Starts the device stand-in on 127.0.0.1:4210, then the app under Robolectric against it.
cd "$(dirname "$0")"
mvn -B -q test-compile || exit 1
java stubs/device/PlayerDeviceStub.java 4210 "${1:-Player: AMPL-DAC Stereo}" &
STUB=$!
trap 'kill $STUB' EXIT
mvn -B -q exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
    "-Dexec.args=-Drobolectric.usePreinstrumentedJars=false -XX:TieredStopAtLevel=1 -Dstub.port=4210 -cp %classpath org.junit.runner.JUnitCore app.RunApp"
