#!/usr/bin/env bash
# Run by Maven (generate-test-resources): makes the TLS key of the stand-in servers (stubs/server)
# for every host named in stubs/hosts, and a trust store holding its certificate, which the test
# JVM trusts through -Djavax.net.ssl.trustStore.
# The hosts file the JVM reads (-Djdk.net.hosts.file) is stubs/hosts with its address replaced
# by <ip> (default 127.0.0.1), so that builds side by side can each run their own servers.
# Args: <basedir> <build dir> [ip]
set -euo pipefail
hosts=$1/stubs/hosts
out=$2
ip=${3:-127.0.0.1}
key=$out/stub-tls.p12
trust=$out/stub-trust.p12
sed "/ localhost$/!s/^127\.0\.0\.1 /$ip /" "$hosts" > "$out/stub-hosts.new"
if [ -f "$key" ] && [ -f "$trust" ] && cmp -s "$out/stub-hosts.new" "$out/stub-hosts"; then exit 0; fi
mv "$out/stub-hosts.new" "$out/stub-hosts"
rm -f "$key" "$trust"
san=$(awk '!/^#/ && NF>1 {print "dns:" $2}' "$hosts" | paste -sd, -)
keytool -genkeypair -keystore "$key" -storetype PKCS12 -storepass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-servers -ext "SAN=$san,ip:$ip"
keytool -exportcert -keystore "$key" -storepass changeit -alias stub -file "$out/stub.cer"
keytool -importcert -noprompt -keystore "$trust" -storetype PKCS12 -storepass changeit \
  -alias stub -file "$out/stub.cer"
