#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes (and libs/*.jar) go
   to target/aar-classes, the class path entry the pom adds. Jars still built on the old support library
   are first rewritten to androidx by the jetifier (build/Jetify.java).
2. Compiles src/main/res with every AAR's res/ into one resource package with Debian's aapt2, against
   the API 29 framework-res.apk: target/resources.ap_, which Robolectric loads in its binary mode.
   Resources of the AARs that need a framework newer than 29 are left out (values-v30 and up, lStar).
   res/values/public.xml pins resource ids: its <public> entries become aapt2's stable ids.
3. Writes R.java for com.dalbetix.b, for the other R packages that the sources import, and for each
   AAR's own package (with the symbols of its R.txt).
4. Writes com/android/tools/test_config.properties, which tells Robolectric where the manifest and the
   resource package are.
5. ARouter's register step (as the arouter-register plugin does it): LogisticsCenter.loadRouterMap() in
   target/aar-classes gets a register(name) call for each route table in src/main/java/.../arouter/routes
   (build/ARouterRegister.java), so ARouter.init finds them without scanning a dex.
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
    for d in (out, classes, os.path.join(TARGET, "aar-res"), os.path.join(TARGET, "aapt2")):
        shutil.rmtree(d, ignore_errors=True)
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
    if os.path.isdir(dest):  # made from this very AAR (unpack_aars clears it when the AARs change)
        return dest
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
    """<macro>s, newer than Debian's aapt2: collected here, inlined where they are used (inline_macros)."""
    for name, value in MACRO.findall(text):
        MACROS[name] = value.strip()
    return MACRO.sub("", text)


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


def aapt2_compile(res_dir, out_zip):
    """Compiles one res/ folder; a library's is compiled again only when it changes."""
    stamp = out_zip + ".stamp"
    files = [os.path.join(d, f) for d, _, fs in os.walk(res_dir) for f in fs]
    digest = stamp_of(files)
    if os.path.exists(out_zip) and os.path.exists(stamp) and open(stamp).read() == digest:
        return
    run(["aapt2", "compile", "--dir", res_dir, "-o", out_zip])
    open(stamp, "w").write(digest)


def app_res_and_stable_ids(flat_dir):
    """The app's res/ without public.xml, whose <public> pins become aapt2's stable ids."""
    copy = os.path.join(TARGET, "app-res")
    shutil.rmtree(copy, ignore_errors=True)
    shutil.copytree(RES, copy)
    public = os.path.join(copy, "values", "public.xml")
    stable = os.path.join(flat_dir, "stable-ids.txt")
    with open(stable, "w") as f:
        if os.path.exists(public):
            for typ, name, value in re.findall(r'<public\s+type="(\w+)"\s+name="([^"]+)"\s+id="(0x[0-9a-fA-F]+)"',
                                               open(public, encoding="utf-8").read()):
                f.write(f"{APP_PACKAGE}:{typ}/{name} = {value}\n")
            os.remove(public)
        pinned = set(re.findall(r"^\S+:attr/(\S+) =", open(stable).read(), re.M))
        # The app's own attrs keep the order of their files, as aapt (1) gives them: the first commit's code
        # read some styleable indexes as bare numbers, and a styleable's attrs are ordered by attr id.
        next_id = 0x7f041000
        values = os.path.join(copy, "values")
        files = sorted((f for f in os.listdir(values) if f.startswith("attrs")), key=lambda f: (f != "attrs.xml", f))
        for name in files:
            text = open(os.path.join(values, name), encoding="utf-8").read()
            for m in re.finditer(r'<attr\s+([^>]*?)(/?)>', text):
                attr = re.search(r'name="([^"]+)"', m.group(1)).group(1)
                if attr.startswith("android:") or attr in pinned:
                    continue
                if "format=" in m.group(1) or not m.group(2):
                    pinned.add(attr)
                    f.write(f"{APP_PACKAGE}:attr/{attr} = 0x{next_id:08x}\n")
                    next_id += 1
    return copy, stable


def compile_resources(libs):
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    flat_dir = os.path.join(TARGET, "aapt2")
    os.makedirs(flat_dir, exist_ok=True)
    res_dirs, lib_packages = [], {}
    for name, dest in libs:
        pkg = package_of(os.path.join(dest, "AndroidManifest.xml"))
        if os.path.exists(os.path.join(dest, "R.txt")):
            lib_packages.setdefault(pkg, []).append(os.path.join(dest, "R.txt"))
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(filtered_res(name, res))
    inline_macros(res_dirs)
    flats = []
    for d in res_dirs:
        flats.append(os.path.join(flat_dir, os.path.basename(d) + ".zip"))
        aapt2_compile(d, flats[-1])
    app_res, stable_ids = app_res_and_stable_ids(flat_dir)
    flats.append(os.path.join(flat_dir, "app.zip"))
    run(["aapt2", "compile", "--dir", app_res, "-o", flats[-1]])
    apk = os.path.join(TARGET, "resources.ap_")
    r_txt = os.path.join(TARGET, "R.txt")
    cmd = ["aapt2", "link", "--auto-add-overlay", "--no-version-vectors", "--manifest", MANIFEST, "-I", FRAMEWORK,
           "-o", apk, "--java", r_dir, "--output-text-symbols", r_txt, "--stable-ids", stable_ids]
    for flat in flats:  # overlays: the last one given wins, so the app's own come last
        cmd += ["-R", flat]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    run(cmd)
    app_r = open(os.path.join(r_dir, *APP_PACKAGE.split("."), "R.java")).read()
    for pkg in FULL_R_PACKAGES:
        path = os.path.join(r_dir, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write(app_r.replace(f"package {APP_PACKAGE};", f"package {pkg};", 1))
    symbols = {}
    for line in open(r_txt):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        symbols[(typ, name)] = (kind, value)
    for pkg, rtxts in lib_packages.items():
        if pkg == APP_PACKAGE or pkg in FULL_R_PACKAGES or os.path.exists(
                os.path.join(ROOT, "src/main/java", *pkg.split("."), "R.java")):
            continue
        wanted, own = {}, {}
        for rtxt in rtxts:
            for line in open(rtxt):
                parts = line.rstrip("\n").split(" ", 3)
                if len(parts) != 4:
                    continue
                if (parts[1], parts[2]) in symbols:
                    wanted.setdefault(parts[1], set()).add(parts[2])
                own[(parts[1], parts[2])] = (parts[0], parts[3])
        lib_symbols = dict(symbols)
        lib_symbols.update(styleables_with_dropped_attrs(own, symbols, wanted))
        write_r(r_dir, pkg, wanted, lib_symbols)
    return apk


def styleables_with_dropped_attrs(own, symbols, wanted):
    """A library's styleables that name framework attrs newer than API 29 (left out of the resources):
    their arrays keep those attrs' ids, and every index is counted again, as aapt would for the library."""
    out = {}
    for (typ, name), (kind, value) in own.items():
        if typ != "styleable" or kind != "int[]" or ("styleable", name) not in symbols:
            continue
        children = [(n[len(name) + 1:], int(v)) for (t, n), (k, v) in own.items()
                    if t == "styleable" and k == "int" and n.startswith(name + "_") and int(v) >= 0]
        lib_ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", value)]
        if not children or all(("styleable", name + "_" + c) in symbols for c, _ in children):
            continue
        ids = {}
        for child, index in children:
            if index >= len(lib_ids):
                break
            if 0 < lib_ids[index] < 0x7f000000:
                ids[child] = lib_ids[index]
            elif ("attr", child) in symbols:
                ids[child] = int(symbols[("attr", child)][1], 16)
        if len(ids) != len(children):
            continue
        order = sorted(set(ids.values()))
        out[("styleable", name)] = ("int[]", "{ " + ", ".join(f"0x{i:08x}" for i in order) + " }")
        for child, attr_id in ids.items():
            out[("styleable", name + "_" + child)] = ("int", str(order.index(attr_id)))
            wanted.setdefault("styleable", set()).add(name + "_" + child)
    return out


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


def register_routes(libs):
    routes = os.path.join(ROOT, "src/main/java/com/alibaba/android/arouter/routes")
    tables = sorted("com.alibaba.android.arouter.routes." + f[:-5] for f in os.listdir(routes)
                    if re.match(r"ARouter\$\$(Root|Providers|Interceptors)\$\$\w+\.java$", f)) \
        if os.path.isdir(routes) else []
    jar = next(os.path.join(d, j) for name, d in libs if "arouter-api" in name
               for j in ["classes.jar.androidx.jar", "classes.jar"] if os.path.exists(os.path.join(d, j)))
    tool = os.path.join(ROOT, "build", "ARouterRegister.java")
    stamp = stamp_of([jar, tool]) + ",".join(tables)
    stamp_file = os.path.join(TARGET, "aar-classes", ".arouter-register")
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return
    cp = os.path.join(TARGET, "jetifier", "*")
    run(["java", "-cp", cp, tool, jar, os.path.join(TARGET, "aar-classes")] + tables)
    open(stamp_file, "w").write(stamp)


def main():
    libs = unpack_aars()
    register_routes(libs)
    apk = compile_resources(libs)
    write_test_config(apk)


if __name__ == "__main__":
    main()
