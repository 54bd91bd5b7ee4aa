import glob, os, re, subprocess, sys
res, pkgs = [], []
for d in sorted(glob.glob(sys.argv[1] + "/*/")):
    if os.path.isdir(d + "res"):
        res += ["-S", d + "res"]
    if os.path.isfile(d + "R.txt") and os.path.getsize(d + "R.txt"):
        p = re.search(r'package="([^"]+)"', open(d + "AndroidManifest.xml").read())[1]
        if p not in pkgs:
            pkgs.append(p)
print("aapt extra packages:", ":".join(pkgs))
os.makedirs("target/generated-sources/r", exist_ok=True)
sys.exit(subprocess.call(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
    "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res", *res,
    "-J", "target/generated-sources/r", "--extra-packages", ":".join(pkgs), "-F", "target/resources.apk"]))
