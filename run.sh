#!/bin/bash
# Runs Main in the current folder against the stand-ins in stubs/: GitHub's two hosts are
# served from this machine by openssl s_server (port 443, so as root), setx is stubs/setx.
R=$(cd "$(dirname "$0")" && pwd)
S=$R/stubs
openssl req -x509 -newkey rsa:2048 -nodes -days 1 -subj /CN=github.com \
  -addext subjectAltName=DNS:github.com,DNS:api.github.com \
  -keyout "$S/key.pem" -out "$S/cert.pem" 2>/dev/null
rm -f "$S/trust.jks"
keytool -importcert -noprompt -file "$S/cert.pem" -keystore "$S/trust.jks" \
  -storepass changeit -storetype jks 2>/dev/null
(cd "$S/github" && exec openssl s_server -WWW -quiet -accept 443 \
  -cert ../cert.pem -key ../key.pem >/dev/null 2>&1) & P=$!
trap "kill $P" EXIT
for i in $(seq 50); do (: </dev/tcp/127.0.0.1/443) 2>/dev/null && break; sleep .1; done
PATH=$S:$PATH java -Djdk.net.hosts.file="$S/hosts" -Djavax.net.ssl.trustStore="$S/trust.jks" \
  -cp "$R/target/classes:$R/target/dependency/*" Main
