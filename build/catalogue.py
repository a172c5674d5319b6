#!/usr/bin/env python3
"""Writes the small remote catalogue that ships in src/main/assets (run from the project root):
catalogue/ is the bucket the S3 stand-in serves (the catalogue XML and one package folder per
remote) and remotes/ the thumbnails that ship with the app. Images are solid-colour placeholders;
IR codes are NEC frames in Pronto hex."""
import json, os, struct, zlib

PACKAGE = "com.zalnotor.tv_tcl_remotes"
ASSETS = "src/main/assets"
BUCKET = os.path.join(ASSETS, "catalogue")


def png(path, width, height, rgb):
    raw = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def nec(address, command):
    """NEC frame at 38 kHz: leader, address, ~address, command, ~command (LSB first), stop; then the
    repeat frame."""
    words = [0x0155, 0x00AA]
    for byte in (address, address ^ 0xFF, command, command ^ 0xFF):
        for bit in range(8):
            words += [0x0015, 0x0040 if byte >> bit & 1 else 0x0015]
    words += [0x0015, 0x0640]
    repeat = [0x0155, 0x0055, 0x0015, 0x0E47]
    head = [0x0000, 0x006D, len(words) // 2, len(repeat) // 2]
    return " ".join("%04X" % w for w in head + words + repeat)


def grid(names, codes, top=120, columns=3, width=60, height=40):
    buttons = []
    for i, name in enumerate(names):
        button = {"name": name, "rect": [20 + (i % columns) * 70, top + (i // columns) * 50, width, height]}
        if name in codes:
            button["code"] = codes[name]
        buttons.append(button)
    return buttons


TV_KEYS = ["power", "input", "tv_mute", "+vol", "-vol", "ch+", "ch-", "up", "down", "left", "ok",
           "right", "menu", "back", "home"]


def tv_codes(address, skip=()):
    return {name: nec(address, i) for i, name in enumerate(TV_KEYS) if name not in skip}


def package(name, colour, layout):
    folder = os.path.join(BUCKET, name)
    png(os.path.join(folder, "remote.png"), layout["width"], layout["height"], colour)
    png(os.path.join(folder, "icon.png"), 64, 64, colour)
    head = {k: v for k, v in layout.items() if k != "buttons"}
    with open(os.path.join(folder, "remote.json"), "w") as f:
        f.write(json.dumps(head)[:-1] + ', "buttons": [\n  '
                + ",\n  ".join(json.dumps(b) for b in layout["buttons"]) + "\n]}\n")


# The TCL remote leaves "input" to the catalogue's TCL key set (the fallback codes).
package("tcl_tv_1", (200, 30, 30), {"width": 240, "height": 480,
        "buttons": [{"name": "power", "code": nec(0x04, 0x08), "rect": [20, 20, 60, 40]}]
                   + grid(TV_KEYS[1:], tv_codes(0x04, skip=("power", "input")))})
package("samsung_tv_1", (30, 60, 200), {"width": 240, "height": 480,
        "buttons": grid(TV_KEYS, tv_codes(0x07), top=20)})
AC_KEYS = ["power", "mode", "fan_speed", "temp_up", "temp_down", "swing"]
package("lg_ac_1", (40, 160, 90), {"width": 240, "height": 480, "display": [20, 20, 200, 100],
        "buttons": grid(AC_KEYS, {}, top=150)})
for name, colour in (("tcl_tv_1", (200, 30, 30)), ("samsung_tv_1", (30, 60, 200)),
                     ("blank_remote", (128, 128, 128))):
    png(os.path.join(ASSETS, "remotes", name + ".png"), 64, 64, colour)

ac = {"max_degree": "30", "min_degree": "16", "modes": "C, H, W", "max_fan_power": "3",
      "degree_type": "C"}
command = 0
ac_codes = {}
for mode in ("C", "H"):
    for degree in range(16, 31):
        for fan in range(1, 4):
            ac_codes["%s%dF%d" % (mode, degree, fan)] = nec(0x88, command % 256)
            command += 1
for fan in range(1, 4):
    ac_codes["WF%d" % fan] = nec(0x89, fan)
for i, key in enumerate(("power_on", "power_off", "swing_on", "swing_off")):
    ac_codes[key] = nec(0x89, 0x10 + i)

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<catalogue version="1">',
         '  <remote name="tcl_tv_1" company="TCL" category="tv" tags="tv" ids="tv"/>',
         '  <remote name="samsung_tv_1" company="Samsung" category="tv" tags="tv" ids="tv"/>',
         '  <remote name="lg_ac_1" company="LG" category="ac" tags="ac" ids="ac">']
lines += ['    <setting name="%s">%s</setting>' % item for item in list(ac.items()) + list(ac_codes.items())]
lines += ['  </remote>', '  <remote name="blank_remote" company="" category="" tags="" ids="blank"/>',
          '  <keys name="TCL">']
lines += ['    <key name="%s">%s</key>' % (name, nec(0x04, i)) for i, name in enumerate(TV_KEYS)]
lines += ['  </keys>', '  <keys name="Samsung">']
lines += ['    <key name="%s">%s</key>' % (name, code) for name, code in tv_codes(0x07).items()]
lines += ['  </keys>', '  <string name="tcl_tv_1">TCL TV</string>',
          '  <string name="samsung_tv_1">Samsung TV</string>',
          '  <string name="lg_ac_1">LG air conditioner</string>', '</catalogue>']
with open(os.path.join(BUCKET, PACKAGE + ".xml"), "w") as f:
    f.write("\n".join(lines) + "\n")
