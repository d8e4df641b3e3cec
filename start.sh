#!/bin/sh
# Starts the gateway stand-in (stubs/gateway) on 127.0.0.1:$PORT, then runs the app in its host
# (Robolectric, AppHost) pointed at it. Arguments are the user's touches, e.g.:
#   ./start.sh "tocar Avançar" "tocar Avançar" "tocar Iniciar" "voltar"
PORT=${PORT:-8080}
cd "$(dirname "$0")"
java stubs/gateway/GatewayStub.java "$PORT" > target-gateway.log 2>&1 &
GATEWAY=$!
trap 'kill $GATEWAY 2>/dev/null' EXIT
for i in $(seq 1 50); do grep -q "127.0.0.1" target-gateway.log 2>/dev/null && break; sleep 0.2; done
ACOES=""
for a in "$@"; do ACOES="$ACOES$a;"; done
mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dgateway.url=http://127.0.0.1:$PORT/%s" "-Dacoes=$ACOES" -DtrimStackTrace=true
