#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes (and libs/*.jar) go
   to target/aar-classes, the class path entry the pom adds. Jars still built on the old support library
   are first rewritten to androidx by the jetifier (build/Jetify.java).
2. Compiles src/main/res with every AAR's res/ into one resource package with Debian's aapt, against
   the API 29 framework-res.apk: target/resources.ap_, which Robolectric loads in its binary mode.
   Resources of the AARs that need a framework newer than 29 are left out (values-v30 and up, lStar).
3. Writes R.java for com.dalbetix.b, for the other R packages that the sources import, and for each
   AAR's own package (with the symbols of its R.txt).
4. Writes com/android/tools/test_config.properties, which tells Robolectric where the manifest and the
   resource package are.
Usage: android.py <target dir> <framework-res.apk>
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
FRAMEWORK = sys.argv[2]
APP_PACKAGE = "com.dalbetix.b"
# R packages that the sources import for the app's own resources
FULL_R_PACKAGES = ["com.dalbetix", "com.dalbetix.data", "com.dalbetix.resources", "com.dalbetix.h5",
                   "com.dalbetix.android.main.skeleton", "androidx.navigation.ui", "androidx.transition",
                   "androidx.legacy.v4", "butterknife", "com.aigestudio.wheelpicker"]
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
# framework attributes newer than API 29 that AAR resources name
NEW_ATTRS = re.compile(r'\s*<attr name="android:(lStar)"\s*/>|\s*<item name="android:(lStar)">[^<]*</item>')
NEW_QUALIFIER = re.compile(r"-v(\d+)$")


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return r.stdout


def stamp_of(paths):
    h = hashlib.sha1()
    for p in sorted(paths):
        st = os.stat(p)
        h.update(f"{p}:{st.st_size}:{st.st_mtime_ns}".encode())
    return h.hexdigest()


def uses_support_library(jar):
    with zipfile.ZipFile(jar) as z:
        return any(b"android/support/" in z.read(n) for n in z.namelist() if n.endswith(".class"))


def unpack_aars():
    aar_dir = os.path.join(TARGET, "aar")
    out = os.path.join(TARGET, "aar-unpacked")
    classes = os.path.join(TARGET, "aar-classes")
    aars = sorted(os.path.join(aar_dir, f) for f in os.listdir(aar_dir) if f.endswith(".aar"))
    stamp = stamp_of(aars + [os.path.abspath(__file__)])
    stamp_file = os.path.join(out, ".stamp")
    libs = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        libs.append((name, os.path.join(out, name)))
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return libs
    shutil.rmtree(out, ignore_errors=True)
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes)
    jars, jetify = [], []
    for aar, (name, dest) in zip(aars, libs):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        inner = os.path.join(dest, "libs")
        inner_jars = [os.path.join(inner, f) for f in sorted(os.listdir(inner)) if f.endswith(".jar")] \
            if os.path.isdir(inner) else []
        for jar in [os.path.join(dest, "classes.jar")] + inner_jars:
            if not os.path.exists(jar):
                continue
            if uses_support_library(jar):
                jetify += [jar, jar + ".androidx.jar"]
                jars.append(jar + ".androidx.jar")
            else:
                jars.append(jar)
    if jetify:
        cp = os.path.join(TARGET, "jetifier", "*")
        run(["java", "-cp", cp, os.path.join(ROOT, "build", "Jetify.java")] + jetify)
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            for n in z.namelist():
                if n.endswith(".class") and not n.startswith("META-INF/"):
                    z.extract(n, classes)
    open(stamp_file, "w").write(stamp)
    return libs


def filtered_res(name, src):
    """A copy of an AAR's res/ without what needs a framework newer than API 29."""
    dest = os.path.join(TARGET, "aar-res", name)
    shutil.rmtree(dest, ignore_errors=True)
    for d in sorted(os.listdir(src)):
        m = NEW_QUALIFIER.search(d)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dest, d))
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dest, d, f)
            if f.endswith(".xml"):
                text = open(s, encoding="utf-8").read()
                open(t, "w", encoding="utf-8").write(for_aapt(NEW_ATTRS.sub("", text)))
            else:
                shutil.copy(s, t)
    return dest


MACRO = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
MACROS = {}


def for_aapt(text):
    """aapt2's forms that aapt (1) doesn't read: <id> items, <macro>s, an attr named twice in a styleable,
    a framework attr given a format, an id named before the view that declares it, a fraction dimen."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    for name, value in MACRO.findall(text):
        MACROS[name] = value.strip()
    text = MACRO.sub("", text)

    def dedupe(m):
        seen, lines = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen and line.rstrip().endswith("/>"):
                continue
            if a:
                seen.add(a.group(1))
            lines.append(line)
        return "\n".join(lines)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)


def inline_macros(dirs):
    for d in dirs:
        for sub, _, files in os.walk(d):
            for f in files:
                path = os.path.join(sub, f)
                if f.endswith(".xml") and "@macro/" in open(path, encoding="utf-8").read():
                    text = open(path, encoding="utf-8").read()
                    for _ in range(3):
                        text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: MACROS[m.group(1)], text)
                    open(path, "w", encoding="utf-8").write(text)


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def compile_resources(libs):
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    res_dirs, lib_packages = [], {}
    for name, dest in libs:
        pkg = package_of(os.path.join(dest, "AndroidManifest.xml"))
        if os.path.exists(os.path.join(dest, "R.txt")):
            lib_packages.setdefault(pkg, []).append(os.path.join(dest, "R.txt"))
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(filtered_res(name, res))
    inline_macros(res_dirs)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST, "-I", FRAMEWORK,
           "-F", apk, "-J", r_dir, "--output-text-symbols", TARGET]
    if os.path.isdir(RES):
        cmd += ["-S", RES]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    run(cmd)
    # Debian's aapt writes R.java straight into -J, without the package's folders
    app_r = open(os.path.join(r_dir, "R.java")).read()
    os.remove(os.path.join(r_dir, "R.java"))
    for pkg in [APP_PACKAGE] + FULL_R_PACKAGES:
        path = os.path.join(r_dir, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write(app_r.replace(f"package {APP_PACKAGE};", f"package {pkg};", 1))
    symbols = {}
    for line in open(os.path.join(TARGET, "R.txt")):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        symbols[(typ, name)] = (kind, value)
    for pkg, rtxts in lib_packages.items():
        if pkg == APP_PACKAGE or pkg in FULL_R_PACKAGES or os.path.exists(
                os.path.join(ROOT, "src/main/java", *pkg.split("."), "R.java")):
            continue
        wanted = {}
        for rtxt in rtxts:
            for line in open(rtxt):
                parts = line.split(" ", 3)
                if len(parts) == 4 and (parts[1], parts[2]) in symbols:
                    wanted.setdefault(parts[1], set()).add(parts[2])
        write_r(r_dir, pkg, wanted, symbols)
    return apk


def write_r(r_dir, pkg, wanted, symbols):
    out = [f"package {pkg};", "", "public final class R {"]
    for typ in sorted(wanted):
        out.append(f"    public static final class {typ} {{")
        for name in sorted(wanted[typ]):
            kind, value = symbols[(typ, name)]
            if kind == "int[]":
                out.append(f"        public static final int[] {name} = {value};")
            else:
                out.append(f"        public static final int {name} = {value};")
        out.append("    }")
    out.append("}")
    path = os.path.join(r_dir, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(out) + "\n")


def write_test_config(apk):
    d = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={apk}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")


def main():
    libs = unpack_aars()
    apk = compile_resources(libs)
    write_test_config(apk)


if __name__ == "__main__":
    main()
