#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aar-files and generates R with Debian's aapt.

Maven puts no AAR on a class path: each AAR's classes.jar (and its libs/*.jar) is unpacked into
target/classes (androidx.test ones into target/test-classes). Then aapt links src/main/res with
every AAR's res into target/resources.ap_ (read by Robolectric) and writes R.java for the app and
for each library package that has resources.
"""
import os, re, subprocess, sys, zipfile

target = sys.argv[1]
root = os.path.dirname(target)
files = os.path.join(target, "aar-files")
unpacked = os.path.join(target, "aar")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and not name.startswith("META-INF/services"):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(name))


res_dirs, packages = [], []
for aar in sorted(os.listdir(files)):
    if not aar.endswith(".aar"):
        continue
    name = aar[:-4]
    dest = os.path.join(unpacked, name)
    classes = os.path.join(target, "test-classes" if name.startswith("androidx.test") else "classes")
    with zipfile.ZipFile(os.path.join(files, aar)) as z:
        if not os.path.isdir(dest):
            for entry in z.namelist():
                if entry.startswith("res/") or entry == "AndroidManifest.xml":
                    z.extract(entry, dest)
                    if entry.startswith("res/values") and entry.endswith(".xml"):
                        # aapt reads ids declared as <item type="id">, not as AAPT2's <id>.
                        path = os.path.join(dest, entry)
                        text = open(path, encoding="utf-8").read()
                        with open(path, "w", encoding="utf-8") as out:
                            out.write(re.sub(r"<id name=", '<item type="id" name=', text))
        for entry in z.namelist():
            if entry == "classes.jar" or entry.startswith("libs/") and entry.endswith(".jar"):
                unzip_jar(z.read(entry), classes)
    if name.startswith("androidx.test"):
        continue
    res = os.path.join(dest, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

gen = os.path.join(target, "generated-sources", "r")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "-J", gen, "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
       "-S", os.path.join(root, "src/main/res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["--auto-add-overlay", "--extra-packages", ":".join(packages), "-I", framework,
        "-F", os.path.join(target, "resources.ap_")]
assets = os.path.join(root, "src/main/assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)
