"""Copies an AAR's res/ so that the aapt of Debian (aapt 1) links it: an <id> tag becomes
<item type="id">, an android: attr loses the format it declares again, and an attr named twice in one declare-styleable is kept once."""
import os, re, shutil, sys

src, dst = sys.argv[1], sys.argv[2]
shutil.rmtree(dst, ignore_errors=True)
shutil.copytree(src, dst)
for folder, _, files in os.walk(dst):
    if not os.path.basename(folder).startswith("values"):
        continue
    for name in files:
        path = os.path.join(folder, name)
        text = open(path, encoding="utf-8").read()
        text = re.sub(r"<id name=", '<item type="id" name=', text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)

        def dedupe(match):
            seen = set()
            def keep(attr):
                key = attr.group(1)
                if key in seen:
                    return ""
                seen.add(key)
                return attr.group(0)
            return re.sub(r'<attr name="([^"]+)"(?:\s*/>|[^/]*?>.*?</attr>)', keep, match.group(0), flags=re.S)

        text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
        open(path, "w", encoding="utf-8").write(text)
