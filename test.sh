#!/bin/bash
# Runs Main as a user starts it, in a new empty folder, against the stand-ins,
# and checks what each of its jobs leaves behind.
R=$(cd "$(dirname "$0")" && pwd)
G=$R/stubs/github
D=$(mktemp -d) && cd "$D" && O=$(bash "$R/run.sh")
p=0 f=0
check() { n=$1; shift; if "$@"; then p=$((p+1)); else f=$((f+1)); echo "FAIL: $n"; fi; }
for n in mingw.7z 7z.exe 7z.dll; do
  check "download $n" cmp -s $n "$G/example-user/ClaxResources/raw/master/$n"
done
check "Main waits for 7z and shows its output" grep -q "Everything is Ok" <<<"$O"
check "7z unpacks mingw64" test -f mingw64/bin/README
check "setx adds mingw64\\bin to PATH" grep -qxF "PATH=$D/mingw64\\bin;$R/stubs:$PATH" setx.env
check "DESCRIPTION holds the newest message in GBK" \
  test "$(iconv -f GBK -t UTF-8 DESCRIPTION)" = "更新说明：支持调用 MinGW 编译器"
echo "$p passed, $f failed"
[ $f = 0 ]
