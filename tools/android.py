#!/usr/bin/env python3
"""Android resource step of the Maven build (there is no Gradle or Android SDK here).

Usage: android.py <target dir> <application id> <dependency files, path-separator joined>

- unpacks each AAR dependency (classes.jar, libs, res, R.txt, manifest) under <target>/aar/
- builds the resource table with Debian's aapt against framework-res.apk (<target>/android/resources.ap_)
- writes the R classes of the libraries' packages (<target>/android/r) from each AAR's R.txt with aapt's ids;
  the committed R.java files (id.obnemex.mobile, coil.base) are left as they are
- writes the processed manifest, the class path of the AAR jars (<target>/android/aar-classpath.txt),
  and Robolectric's com/android/tools/test_config.properties on the test class path
"""
import os, re, subprocess, sys, zipfile

target, app_id, deps = sys.argv[1], sys.argv[2], sys.argv[3]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
main = os.path.join(root, 'src', 'main')
out = os.path.join(target, 'android')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
COMMITTED_R = {'id.obnemex.mobile', 'coil.base'}
os.makedirs(out, exist_ok=True)

jars, res_dirs, libs = [], [], []
for aar in sorted(d for d in deps.split(os.pathsep) if d.endswith('.aar')):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(target, 'aar', name)
    with zipfile.ZipFile(aar) as z:
        for e in z.namelist():
            if e == 'classes.jar' or e.startswith(('libs/', 'res/')) or e in ('R.txt', 'AndroidManifest.xml'):
                if not e.endswith('/'):
                    z.extract(e, dest)
    for base, _, files in os.walk(dest):
        jars += [os.path.join(base, f) for f in files if f.endswith('.jar')]
    res = os.path.join(dest, 'res')
    if os.path.isdir(res):
        for base, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml') and os.path.basename(base).startswith('values'):
                    p = os.path.join(base, f)
                    s = open(p, encoding='utf-8').read()
                    # aapt v1 knows neither aapt2's <id name=".."/> shorthand nor API 31's android:lStar.
                    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                    t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)
                    if t != s:
                        open(p, 'w', encoding='utf-8').write(t)
        res_dirs.append(res)
    manifest = os.path.join(dest, 'AndroidManifest.xml')
    if os.path.exists(manifest) and os.path.exists(os.path.join(dest, 'R.txt')):
        pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        libs.append((pkg, os.path.join(dest, 'R.txt')))

# The manifest, with ${applicationId} filled in as Gradle's manifest merger would.
text = open(os.path.join(main, 'AndroidManifest.xml'), encoding='utf-8').read().replace('${applicationId}', app_id)
open(os.path.join(out, 'AndroidManifest.xml'), 'w', encoding='utf-8').write(text)
# Robolectric reads the merged manifest: the test manifest adds the activity that Compose's test rule starts.
os.makedirs(os.path.join(out, 'test'), exist_ok=True)
open(os.path.join(out, 'test', 'AndroidManifest.xml'), 'w', encoding='utf-8').write(text.replace(
    '</application>', '    <activity android:name="androidx.activity.ComponentActivity" android:exported="false" />\n    </application>'))

# The table is only read by Robolectric, which takes the activities from its manifest: built with the test one.
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', os.path.join(out, 'test', 'AndroidManifest.xml'),
       '-I', FRAMEWORK, '-F', os.path.join(out, 'resources.ap_'), '-J', os.path.join(out, 'r-app'),
       '--custom-package', 'id.obnemex.mobile', '--output-text-symbols', out, '-S', os.path.join(main, 'res')]
for r in res_dirs:
    cmd += ['-S', r]
assets = os.path.join(main, 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
os.makedirs(os.path.join(out, 'r-app'), exist_ok=True)
subprocess.run(cmd, check=True)

# aapt's R.txt: "int type name 0x..." and "int[] styleable name { ... }".
ids = {}
for line in open(os.path.join(out, 'R.txt'), encoding='utf-8'):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    ids[(typ, name)] = (kind, value)
for pkg, rtxt in libs:
    if pkg in COMMITTED_R:
        continue
    by_type = {}
    for line in open(rtxt, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            by_type.setdefault(parts[1], []).append(parts[2])
    src = [f'package {pkg};', '', 'public final class R {']
    for typ, names in sorted(by_type.items()):
        src.append(f'  public static final class {typ} {{')
        for n in names:
            kind, value = ids[(typ, n)]
            src.append(f'    public static final {kind} {n} = {"new int[]" + value if kind == "int[]" else value};')
        src.append('  }')
    src.append('}')
    d = os.path.join(out, 'r', *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write('\n'.join(src) + '\n')

open(os.path.join(out, 'aar-classpath.txt'), 'w').write(os.pathsep.join(jars))
props = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(props, exist_ok=True)
open(os.path.join(props, 'test_config.properties'), 'w').write(
    f'android_merged_manifest={os.path.join(out, "test", "AndroidManifest.xml")}\n'
    f'android_resource_apk={os.path.join(out, "resources.ap_")}\n'
    f'android_merged_assets={assets}\n'
    'android_custom_package=id.obnemex.mobile\n')
