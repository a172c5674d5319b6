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
        "buttons": [{"name": "power", "code": nec(0x04, 0x00), "rect": [20, 20, 60, 40]}]
                   + grid(TV_KEYS[1:], tv_codes(0x04, skip=("power", "input")))})
# Samsung's buttons are named as its smart adapter (tvremote.SamsungRemote) maps them; the codes
# stay those of TV_KEYS in the same order.
SAMSUNG_KEYS = ["power", "srcc", "mutee", "vole+", "vole-", "chan_up", "chan_down", "up", "down", "left",
                "select", "right", "menu", "back", "home"]
samsung_codes = {name: nec(0x07, i) for i, name in enumerate(SAMSUNG_KEYS)}
package("samsung_tv_1", (30, 60, 200), {"width": 240, "height": 480,
        "buttons": grid(SAMSUNG_KEYS, samsung_codes, top=20)})
AC_KEYS = ["power", "mode", "fan_speed", "temp_up", "temp_down", "swing"]
package("lg_ac_1", (40, 160, 90), {"width": 240, "height": 480, "display": [20, 20, 200, 100],
        "buttons": grid(AC_KEYS, {}, top=150)})
# One remote for each (category, company) that app.remote5.RemoteRegistry pairs with a smart
# adapter, its buttons named as that adapter maps them (HOT's keys are numbers); the NEC address
# gives its IR codes, None where the remote has no IR (the Amazon box's remote is Bluetooth).
SMART = [
    ("lg_tv_1", "LG TV", "LG", "tv", (170, 0, 80), 0x20,
     ["power", "mutee", "vole+", "vole-", "ch+", "ch-", "up", "down", "left", "ok", "right", "menu", "back",
      "home"]),
    ("panasonic_tv_1", "Panasonic TV", "Panasonic", "tv", (0, 120, 160), 0x21,
     ["power", "srcc", "mutee", "vole+", "vole-", "chan_up", "chan_down", "up", "down", "left", "select",
      "right", "menu", "back", "home"]),
    ("garralia_tv_1", "Garralia TV", "Garralia", "tv", (90, 90, 30), 0x22,
     ["power", "srcc", "mutee", "vole+", "vole-", "chan_up", "chan_down", "up", "down", "left", "select",
      "right", "menu", "back", "exit", "info"]),
    ("sony_tv_1", "Sony TV", "Sony", "tv", (20, 20, 20), 0x23,
     ["power", "tv", "mutee", "vole+", "vole-", "chan+", "chan-", "up", "down", "left", "ok", "right",
      "settings", "back", "home", "info", "guide"]),
    ("roku_cable_1", "Roku player", "Roku", "cable", (100, 40, 160), 0x24,
     ["powere", "home", "back", "mutee", "vole+", "vole-", "up", "down", "left", "ok", "right", "play", "rew",
      "ff", "astrix", "netflix"]),
    ("sky_cable_1", "Sky box", "Sky", "cable", (0, 90, 200), 0x25,
     ["power", "sky", "mutee", "vole+", "vole-", "chan_up", "chan_down", "up", "down", "left", "select",
      "right", "back", "home", "guide", "1", "2", "3"]),
    ("tatasky_cable_1", "Tata Sky box", "Tata Sky", "cable", (200, 0, 120), 0x26,
     ["power", "tata_home", "mutee", "vole+", "vole-", "chan_up", "chan_down", "up", "down", "left", "select",
      "right", "back", "guide"]),
    # HOT's keys: power, volume up/down, mute, channel up/down, arrows, OK, back, home.
    ("hot_cable_1", "HOT cable box", "HOT", "cable", (220, 80, 0), 0x27,
     ["26", "24", "25", "164", "166", "167", "19", "20", "21", "23", "22", "4", "3"]),
    ("amazon_tv_box_1", "Amazon TV box", "Amazon", "tv_box", (240, 150, 0), None,
     ["power", "home", "back", "menu", "up", "down", "left", "select", "right", "play", "rew", "ff", "mutee",
      "vole+", "vole-"]),
    ("android_tv_box_1", "Android TV box", "Android", "tv_box", (60, 150, 60), 0x28,
     ["power", "home", "back", "options", "up", "down", "left", "ok", "right", "mutee", "vole+", "vole-",
      "chan+", "chan-", "play", "rew", "ff"]),
    ("apple_tv_box_1", "Apple TV box", "Apple", "tv_box", (150, 150, 160), 0x29,
     ["menu", "home", "up", "down", "left", "select", "right", "playpause"]),
    ("xbox_one_game_1", "Xbox One", "Xbox One", "game", (16, 124, 16), 0x2A,
     ["power", "nexus", "view", "menu", "a", "b", "x", "y", "up", "down", "left", "right", "play", "back"]),
]
for name, title, company, category, colour, address, keys in SMART:
    codes = {} if address is None else {key: nec(address, i) for i, key in enumerate(keys)}
    package(name, colour, {"width": 240, "height": 480, "buttons": grid(keys, codes, top=20)})

for name, colour in [("tcl_tv_1", (200, 30, 30)), ("samsung_tv_1", (30, 60, 200)),
                     ("blank_remote", (128, 128, 128))] + [(remote[0], remote[4]) for remote in SMART]:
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
lines += ['  </remote>', '  <remote name="blank_remote" company="" category="" tags="" ids="blank"/>']
lines += ['  <remote name="%s" company="%s" category="%s" tags="%s" ids="%s"/>' % (name, company, category, category,
                                                                                 category)
          for name, title, company, category, colour, address, keys in SMART]
lines += ['  <keys name="TCL">']
lines += ['    <key name="%s">%s</key>' % (name, nec(0x04, i)) for i, name in enumerate(TV_KEYS)]
lines += ['  </keys>', '  <keys name="Samsung">']
lines += ['    <key name="%s">%s</key>' % (name, code) for name, code in samsung_codes.items()]
lines += ['  </keys>', '  <string name="tcl_tv_1">TCL TV</string>',
          '  <string name="samsung_tv_1">Samsung TV</string>',
          '  <string name="lg_ac_1">LG air conditioner</string>']
lines += ['  <string name="%s">%s</string>' % (remote[0], remote[1]) for remote in SMART]
lines += ['</catalogue>']
with open(os.path.join(BUCKET, PACKAGE + ".xml"), "w") as f:
    f.write("\n".join(lines) + "\n")
