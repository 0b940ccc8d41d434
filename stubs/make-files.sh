#!/bin/sh
# Makes the stand-ins' binary files once (they are committed): the self-signed localhost certificate
# of the OTT backend stand-in (key store + trust store, password "stubpass") and its media file and
# placeholder image. Run from stubs/.
set -e
if [ ! -f certs/server.p12 ]; then
  mkdir -p certs
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 36500 -dname CN=localhost \
    -ext SAN=dns:localhost -keystore certs/server.p12 -storetype PKCS12 -storepass stubpass -keypass stubpass
  keytool -exportcert -alias localhost -keystore certs/server.p12 -storepass stubpass -file certs/localhost.crt
  keytool -importcert -noprompt -alias localhost -file certs/localhost.crt -keystore certs/truststore.p12 \
    -storetype PKCS12 -storepass stubpass
  rm certs/localhost.crt
fi
python3 - <<'PY'
import math, struct, wave, zlib
# 2 s of a 440 Hz tone, 8 kHz mono 8-bit PCM: plays without a hardware codec
with wave.open("src/main/resources/ott/media/clip.wav", "wb") as w:
    w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
    w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * 440 * i / 8000)) for i in range(16000)))
# 160x90 solid slate-blue PNG: the placeholder for every image the backend serves
width, height, rgb = 160, 90, (0x3a, 0x4a, 0x6b)
raw = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)) \
    + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
open("src/main/resources/ott/placeholder.png", "wb").write(png)
PY
