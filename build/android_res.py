"""Unpacks the AndroidX (and other) AARs that Maven copied, puts their classes on the class path,
and runs Debian's aapt over the app's res/ and theirs: R classes and the resource APK that
Robolectric loads (announced through com/android/tools/test_config.properties)."""
import glob, os, re, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
app_pkg, extra = "com.cheesecamera.youtuo.studio", ["com.syrovio.xeffect"]
res_dirs = []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*", "*", "*.aar"))):
    scope = aar.split(os.sep)[-3]
    out = os.path.join(target, "aar-unpacked", os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = os.path.join(target, "test-classes" if scope == "test" else "classes")
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    res = os.path.join(out, "res")
    if scope == "test" or not os.path.isdir(res) or not os.listdir(res):
        continue
    for values in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(values, encoding="utf-8").read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
        if fixed != text:
            open(values, "w", encoding="utf-8").write(fixed)
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    extra.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res_dirs.append(res)

gen = os.path.join(target, "generated-sources", "aapt")
os.makedirs(gen, exist_ok=True)
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["-J", gen, "-F", apk, "--extra-packages", ":".join(sorted(set(extra)))]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, apk, app_pkg))
