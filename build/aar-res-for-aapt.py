#!/usr/bin/env python3
"""Rewrites a library's res in place for Debian's aapt (v1): <id name=x/> becomes <item type="id" name=x/>,
an <attr> named twice in one <declare-styleable> is kept once, an android: attr is not given a format again,
and a layout's @id/x (an id that aapt2 finds in another file) becomes @+id/x."""
import glob, re, sys

for path in glob.glob(sys.argv[1] + "/values*/*.xml"):
    text = open(path, encoding="utf-8").read()
    out = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    out = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', out)

    def dedupe(m):
        seen = set()

        def once(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return a.group(0)

        body = re.sub(r"<attr\b[^>]*?/>|<attr\b[^>]*[^/]>.*?</attr>", once, m.group(2), flags=re.S)
        return m.group(1) + body + m.group(3)

    out = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)", dedupe, out, flags=re.S)
    if out != text:
        open(path, "w", encoding="utf-8").write(out)

for path in glob.glob(sys.argv[1] + "/layout*/*.xml"):
    text = open(path, encoding="utf-8").read()
    out = text.replace('"@id/', '"@+id/')
    if out != text:
        open(path, "w", encoding="utf-8").write(out)
