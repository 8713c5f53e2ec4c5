#!/usr/bin/env python3
"""The Android part of the Maven build (exec-maven-plugin, generate-sources).

1. copies src/main/java, less the pom's exclusion list, to target/src (the compilers' source root);
2. unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar and libs/*.jar go
   into target/classes (androidx.test's into target/test-classes), their res/ is rewritten for aapt v1;
3. links the app's res with the AARs' res through Debian's aapt into target/resources.ap_ and R.java;
   (res/navigation goes in as res/xml, which aapt v1 knows);
4. makes R's inner classes non-final and writes, for each AAR's package, an R whose inner classes extend the app's;
5. writes com/android/tools/test_config.properties, with which Robolectric finds the resources.
Usage: android_build.py <project dir> <build dir> <comma-separated exclusions under src/main/java>
"""
import os, re, shutil, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.abspath(sys.argv[2])
excludes = {e.strip() for e in (sys.argv[3] if len(sys.argv) > 3 else '').replace('\n', ',').split(',') if e.strip()}
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
KEPT_R = {'com.callavex.cropper', 'com.callavex.fishbun'}  # the first commit's own R classes stay as they are
TEST_AARS = ('monitor-',)


def manifest_package(path):
    return re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read()).group(1)


def copy_sources():
    src, out = os.path.join(base, 'src/main/java'), os.path.join(target, 'src')
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in excludes:
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, f), os.path.join(out, rel))
    missing = [e for e in excludes if not os.path.exists(os.path.join(src, e))]
    if missing:
        sys.exit('exclusion list names missing files: %s' % missing)


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if n.endswith('/') or (n.startswith('META-INF/') and not n.endswith('.kotlin_module')):
                continue
            p = os.path.join(dest, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as f:
                f.write(z.read(n))


def fix_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    return text


def unpack_aars():
    aars = sorted(f for f in os.listdir(os.path.join(target, 'aars')) if f.endswith('.aar'))
    macros, res_dirs, packages = {}, [], set()
    for aar in aars:
        out = os.path.join(target, 'aar', aar[:-4])
        if not os.path.exists(out + '.done'):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(target, 'aars', aar)) as z:
                z.extractall(out)
                classes = os.path.join(target, 'test-classes' if aar.startswith(TEST_AARS) else 'classes')
                for n in z.namelist():
                    if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                        unpack_jar(z.read(n), classes)
            open(out + '.done', 'w').close()
        packages.add(manifest_package(os.path.join(out, 'AndroidManifest.xml')))
        values = os.path.join(out, 'res', 'values', 'values.xml')
        if os.path.exists(values):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(values, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
    for aar in aars:
        res = os.path.join(target, 'aar', aar[:-4], 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        fixed = os.path.join(target, 'aar-res', aar[:-4])
        shutil.rmtree(fixed, ignore_errors=True)
        for folder in os.listdir(res):
            v = re.search(r'-v(\d+)', folder)
            if v and int(v.group(1)) >= 30:
                continue
            os.makedirs(os.path.join(fixed, folder))
            for f in os.listdir(os.path.join(res, folder)):
                src, dst = os.path.join(res, folder, f), os.path.join(fixed, folder, f)
                if not f.endswith('.xml'):
                    shutil.copy2(src, dst)
                    continue
                text = open(src, encoding='utf-8').read()
                if folder.startswith('values'):
                    text = fix_values(text, macros)
                else:
                    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                    if folder.startswith('layout'):
                        text = text.replace('"@id/', '"@+id/')
                open(dst, 'w', encoding='utf-8').write(text)
        res_dirs.append(fixed)
    return res_dirs, packages


def stage_app_res():
    """aapt v1 has no navigation type: the graphs go in as xml resources, which NavInflater reads the same way."""
    src, out = os.path.join(base, 'src/main/res'), os.path.join(target, 'app-res')
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            folder = rel.split(os.sep)[0]
            dst = os.path.join(out, rel.replace('navigation' + os.sep, 'xml' + os.sep, 1) if folder == 'navigation' else rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if f.endswith('.xml'):
                open(dst, 'w', encoding='utf-8').write(open(os.path.join(root, f), encoding='utf-8').read().replace('@navigation/', '@xml/'))
            else:
                shutil.copy2(os.path.join(root, f), dst)
    return out


def link(res_dirs):
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', stage_app_res()]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-F', os.path.join(target, 'resources.ap_'), '-J', gen]
    import subprocess
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stderr[-20000:])
    return gen


def patch_r(gen, app_package, packages):
    path = os.path.join(gen, *app_package.split('.'), 'R.java')
    text = open(path, encoding='utf-8').read()
    text = text.replace('public static final class', 'public static class')
    # core's ColorStateListInflaterCompat reads android:lStar (0x01010647), which Android 10's framework lacks
    m = re.search(r'public static final int\[\] ColorStateListItem\s*=\s*\{([^}]*)\};', text)
    if m:
        attrs = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', m.group(1))]
        fields = re.findall(r'public static final int ColorStateListItem_(\w+)\s*=\s*(\d+);', text)
        by_value = {attrs[int(i)]: name for name, i in fields}
        by_value[0x01010647] = 'android_lStar'
        order = sorted(by_value)
        text = re.sub(r'public static final int ColorStateListItem_\w+\s*=\s*\d+;', '', text)
        text = text.replace(m.group(0), 'public static final int[] ColorStateListItem = {%s};%s' % (
            ', '.join('0x%08x' % a for a in order),
            ''.join(' public static final int ColorStateListItem_%s = %d;' % (by_value[a], i) for i, a in enumerate(order))))
    open(path, 'w', encoding='utf-8').write(text)
    inner = re.findall(r'public static class (\w+) \{', text)
    for pkg in packages - KEPT_R - {app_package}:
        out = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        body = ''.join('  public static final class %s extends %s.R.%s {}\n' % (c, app_package, c) for c in inner)
        open(out, 'w', encoding='utf-8').write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))


def test_config(app_package):
    out = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(base, 'src/main/assets'))
        f.write('android_custom_package=%s\n' % app_package)


copy_sources()
res_dirs, packages = unpack_aars()
app_package = manifest_package(os.path.join(base, 'src/main/AndroidManifest.xml'))
patch_r(link(res_dirs), app_package, packages)
test_config(app_package)
