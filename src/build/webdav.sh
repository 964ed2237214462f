#!/usr/bin/env bash
# Starts the WebDAV server the cloud backup talks to (filemanager/SardineManager): Debian's
# lighttpd with mod_webdav on 127.0.0.1, basic auth with a test user. Idempotent: installs the
# packages when missing, writes its config under the build dir and starts it in the background
# unless a healthy one already answers. Called by .ci/run, the start command and the tests.
# Args: [build dir] (default: <project>/target)
# Address to type in WebDavCfgActivity: http://127.0.0.1:18573/dav/  user picplus, password webdav-test
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
build=${1:-$base/target}
port=${WEBDAV_PORT:-18573}
user=picplus
password=webdav-test
# the running server's state dir and pid, outside the build dir so that a cleaned build dir is noticed
state=/tmp/picplus-webdav-$port

healthy() {
  [ "$(curl -s -o /dev/null -w '%{http_code}' -u "$user:$password" -X PROPFIND -H 'Depth: 0' \
    "http://127.0.0.1:$port/dav/")" = 207 ]
}

if [ -f "$state" ]; then
  read -r pid served < "$state" || true
  if kill -0 "$pid" 2>/dev/null; then
    # a cleaned build dir takes the served folder away: make it again
    mkdir -p "$served/www/dav"
    if healthy; then echo "WebDAV server already running on 127.0.0.1:$port ($served)"; exit 0; fi
    kill "$pid" 2>/dev/null || true
    sleep 1
  fi
  rm -f "$state"
fi
if healthy; then echo "WebDAV server already running on 127.0.0.1:$port"; exit 0; fi

if ! command -v lighttpd >/dev/null || [ ! -f /usr/lib/lighttpd/mod_webdav.so ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q lighttpd lighttpd-mod-webdav \
    || { apt-get update -q && apt-get install -y -q lighttpd lighttpd-mod-webdav; }
fi

dir=$(mkdir -p "$build/webdav" && cd "$build/webdav" && pwd)
mkdir -p "$dir/www/dav" "$dir/tmp"
printf '%s:%s\n' "$user" "$password" > "$dir/users"
cat > "$dir/lighttpd.conf" <<EOF
server.modules = ( "mod_auth", "mod_authn_file", "mod_webdav", "mod_dirlisting" )
server.bind = "127.0.0.1"
server.port = $port
server.document-root = "$dir/www"
server.upload-dirs = ( "$dir/tmp" )
server.pid-file = "$dir/lighttpd.pid"
server.errorlog = "$dir/error.log"
dir-listing.activate = "enable"
auth.backend = "plain"
auth.backend.plain.userfile = "$dir/users"
\$HTTP["url"] =~ "^/dav(\$|/)" {
  webdav.activate = "enable"
  webdav.is-readonly = "disable"
  auth.require = ( "" => ( "method" => "basic", "realm" => "PicPlus WebDAV", "require" => "valid-user" ) )
}
EOF
rm -f "$dir/lighttpd.pid"
# lighttpd puts itself in the background once its socket is open
lighttpd -f "$dir/lighttpd.conf"
for _ in $(seq 1 50); do
  if [ -s "$dir/lighttpd.pid" ] && healthy; then break; fi
  sleep 0.1
done
healthy || { echo "WebDAV server did not start, see $dir/error.log" >&2; exit 1; }
echo "$(cat "$dir/lighttpd.pid") $dir" > "$state"
echo "WebDAV server running on 127.0.0.1:$port ($dir)"
