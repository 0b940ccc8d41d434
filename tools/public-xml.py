#!/usr/bin/env python3
"""Writes a public.xml that pins every resource of the hand-written R.java files to its id, so that aapt
gives it the same id as the code has.  Run by android-res.sh:
    public-xml.py <R.java list file> <sources root> <out public.xml> <res dir>...
Only names that some res dir defines are pinned (a name with no resource yet stays a dangling id).
attr must be type 0x01 for aapt v1: an attr is pinned once its value was mended to 0x7f01xxxx, and an anim
only while it is not type 0x01. styleable arrays are not resources."""
import os
import re
import sys

TAGS = {"string-array": "array", "integer-array": "array", "declare-styleable": None, "eat-comment": None}


def defined_names(res_dirs):
    names = {}
    for res in res_dirs:
        for sub in sorted(os.listdir(res)):
            path = os.path.join(res, sub)
            if not os.path.isdir(path):
                continue
            kind = sub.split("-")[0]
            for f in os.listdir(path):
                fp = os.path.join(path, f)
                if kind == "values":
                    text = open(fp, encoding="utf-8", errors="replace").read()
                    for m in re.finditer(r'<([\w-]+)\s([^>]*?)name="([^"]+)"([^>]*)>', text):
                        tag, attrs, name = m.group(1), m.group(2) + m.group(4), m.group(3)
                        if name.startswith("android:"):
                            continue
                        t = TAGS.get(tag, tag)
                        if tag == "item":
                            tm = re.search(r'type="(\w+)"', attrs)
                            if not tm:
                                continue
                            t = tm.group(1)
                        if t:
                            names.setdefault(t, {})[name.replace(".", "_")] = name
                    # aapt makes an id of every enum/flag value name
                    for i in re.findall(r'<(?:enum|flag)\s+name="([\w.]+)"', text):
                        names.setdefault("id", {})[i.replace(".", "_")] = i
                else:
                    names.setdefault(kind, {})[f.split(".")[0]] = f.split(".")[0]
                    if f.endswith(".xml"):
                        text = open(fp, encoding="utf-8", errors="replace").read()
                        for i in re.findall(r'@\+id/([\w.]+)', text):
                            names.setdefault("id", {})[i.replace(".", "_")] = i
    return names


def main():
    listing, root, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
    names = defined_names([d for d in res_dirs if os.path.isdir(d)])
    pinned = {}
    for rel in open(listing).read().split():
        kind = None
        for line in open(os.path.join(root, rel), encoding="utf-8"):
            m = re.search(r'class (\w+) \{', line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
            if not m or kind in (None, "styleable"):
                continue
            value = int(m.group(2), 0)
            type_id = (value >> 16) & 0xff
            if (kind == "attr") != (type_id == 1):
                continue
            real = names.get(kind, {}).get(m.group(1))
            if real:
                pinned[(kind, real)] = value
    with open(out, "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name), value in sorted(pinned.items(), key=lambda kv: kv[1]):
            f.write(f'  <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
        f.write("</resources>\n")


main()
