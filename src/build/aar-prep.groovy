// AAR support and R generation for a plain Maven Android build (run by gmavenplus-plugin in
// generate-sources; bindings: project, session, log). Needs the Debian packages aapt and
// android-framework-res.
//
// 1. Unpacks every AAR dependency (any scope) to target/aar/<groupId>/<artifactId>-<version>/
//    (only when the .aar is newer than the last unpack).
// 2. Makes each AAR artifact stand for its classes.jar: same scope and position in the class path, but
//    file = classes.jar and an artifact handler that is "added to the class path", so the compiler,
//    surefire and exec:exec use it like any jar (compile-scope AARs on the compile class path,
//    test-scope ones such as androidx.test:monitor on the test class path only). Jars in an AAR's
//    libs/ are added next to it. Warns about classes that two jars both contain.
// 3. Runs aapt over src/main/res and the res/ of every compile/runtime AAR (app first, then each
//    library before the libraries it depends on, so a consumer's value wins), -I framework-res.apk,
//    assets from src/main/assets and the AARs' assets/. It writes R.java for the app package and for
//    every library package whose classes use their own R class (--extra-packages), and the resource
//    apk that Robolectric loads (target/app-resources.ap_, see test_config.properties).
//    R.java files are only rewritten when their text changed (no needless full recompiles).
//
// Properties (all optional): android.manifest, android.res, android.assets, aapt.executable,
// aapt.framework, aapt.apk, aapt.extraPackages (more ':'-separated packages to get an R class).
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def prop = { String name, String dflt -> project.properties.getProperty(name) ?: dflt }
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File genDir = new File(target, 'generated-sources/r')
File apk = new File(prop('aapt.apk', new File(target, 'app-resources.ap_').path))
File manifest = new File(project.basedir, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(project.basedir, prop('android.res', 'src/main/res'))
File appAssets = new File(project.basedir, prop('android.assets', 'src/main/assets'))
String aapt = prop('aapt.executable', 'aapt')
String frameworkRes = prop('aapt.framework', '/usr/share/android-framework-res/framework-res.apk')
long t0 = System.currentTimeMillis()

def unzip = { File zip, File dest ->
    String root = dest.canonicalPath + File.separator
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(root)) throw new IllegalStateException("bad entry ${e.name} in ${zip}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> zf.getInputStream(e).withCloseable { is -> os << is } }
        }
    }
}

// packages whose R class a classes.jar refers to (constant-pool scan; cached in .rpackages)
def rPackagesUsed = { File classesJar ->
    Set<String> pkgs = new TreeSet<>()
    def pattern = ~/([A-Za-z_][A-Za-z0-9_]*(?:\/[A-Za-z_][A-Za-z0-9_]*)*)\/R\$[a-z]+/
    new ZipFile(classesJar).withCloseable { zf ->
        zf.entries().findAll { !it.directory && it.name.endsWith('.class') }.each { e ->
            def m = pattern.matcher(new String(zf.getInputStream(e).bytes, 'ISO-8859-1'))
            while (m.find()) pkgs << m.group(1).replace('/', '.')
        }
    }
    pkgs.remove('android')
    pkgs
}

// groupId:artifactId of the dependencies that an artifact's POM (next to it in the local Maven repository) declares
def pomDependencies = { a, File aarFile ->
    File pom = new File(aarFile.parentFile, "${a.artifactId}-${a.version}.pom")
    if (!pom.isFile()) return []
    try {
        def doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom)
        def deps = doc.getElementsByTagName('dependency')
        (0..<deps.length).collect { i ->
            def d = deps.item(i)
            def text = { String tag -> def n = d.getElementsByTagName(tag); n.length ? n.item(0).textContent.trim() : '' }
            String g = text('groupId').replace('${project.groupId}', a.groupId).replace('${pom.groupId}', a.groupId)
            "${g}:${text('artifactId')}".toString()
        }
    } catch (Exception e) { log.warn("cannot read ${pom}: ${e}"); [] }
}

def classpathHandler = new DefaultArtifactHandler('jar')
classpathHandler.addedToClasspath = true
classpathHandler.extension = 'jar'
classpathHandler.language = 'java'

Set artifacts = new LinkedHashSet()
List mainAars = []            // [artifact, dir, pom dependencies]
Set<String> libPackages = new TreeSet<>()
int aarCount = 0
for (a in project.artifacts) {
    artifacts << a
    if (a.type != 'aar') continue
    aarCount++
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    File aarFile = a.file.name.endsWith('.aar') ? a.file : new File(stamp.text.trim()) // 2nd run in one session
    if (!stamp.exists() || stamp.lastModified() < aarFile.lastModified()) {
        dir.deleteDir()
        unzip(aarFile, dir)
        File cj = new File(dir, 'classes.jar')
        new File(dir, '.rpackages').text = cj.isFile() ? rPackagesUsed(cj).join('\n') : ''
        stamp.text = aarFile.path
    }
    File classesJar = new File(dir, 'classes.jar')
    if (classesJar.isFile()) {
        a.file = classesJar
        a.artifactHandler = classpathHandler
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jar ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}__${jar.name - '.jar'}", a.versionRange,
                a.scope, 'jar', null, classpathHandler)
        extra.file = jar
        artifacts << extra
    }
    if (a.scope in ['compile', 'runtime', 'provided', 'system']) {
        mainAars << [a, dir, pomDependencies(a, aarFile)]
        new File(dir, '.rpackages').readLines().findAll { it }.each { libPackages << it }
    }
}
project.artifacts = artifacts

// classes that two of the app's jars (compile/runtime scope) both contain: the first on the class path wins
Map<String, String> owner = [:]
List<String> dups = []
artifacts.findAll { it.scope in ['compile', 'runtime'] && it.artifactHandler.addedToClasspath && it.file?.isFile() &&
        it.file.name.endsWith('.jar') }.each { a ->
    new ZipFile(a.file).withCloseable { zf ->
        zf.entries().each { e ->
            if (!e.name.endsWith('.class') || e.name.startsWith('META-INF/') || e.name == 'module-info.class') return
            String prev = owner.putIfAbsent(e.name, a.id)
            if (prev != null && prev != a.id) dups << "${e.name}: ${prev} and ${a.id}"
        }
    }
}
if (dups) log.warn("${dups.size()} classes are in two jars (first on the class path wins), e.g.:\n  " + dups.take(10).join('\n  '))

// resource priority for aapt (first -S wins): libraries before the libraries they depend on
Map byKey = mainAars.collectEntries { [("${it[0].groupId}:${it[0].artifactId}".toString()): it] }
List ordered = []
Set<String> visiting = [] as Set, done = [] as Set
def visit
visit = { String key ->
    if (key in done || key in visiting || !byKey.containsKey(key)) return
    visiting << key
    // every AAR that depends on this one goes first
    mainAars.findAll { key in it[2] }.each { visit("${it[0].groupId}:${it[0].artifactId}".toString()) }
    visiting.remove(key); done << key; ordered << byKey[key]
}
mainAars.each { visit("${it[0].groupId}:${it[0].artifactId}".toString()) }
List<File> resDirs = ordered.collect { new File(it[1], 'res') }.findAll { it.isDirectory() && it.list().length > 0 }
List<File> assetDirs = ordered.collect { new File(it[1], 'assets') }.findAll { it.isDirectory() && it.list().length > 0 }
// a library with resources gets its R class even if its own classes do not use it
resDirs.each { res ->
    def m = new File(res.parentFile, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
    if (m.find()) libPackages << m.group(1)
}
prop('aapt.extraPackages', '').split(':').findAll { it }.each { libPackages << it }

String appPackage = (manifest.text =~ /package\s*=\s*"([^"]+)"/)[0][1]
libPackages.remove(appPackage)
File tmpGen = new File(target, 'aapt-r-tmp')
tmpGen.deleteDir(); tmpGen.mkdirs()
apk.parentFile.mkdirs()
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                    '-M', manifest.path, '-I', frameworkRes, '-J', tmpGen.path, '-F', apk.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
assetDirs.each { cmd += ['-A', it.path] }
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
new File(target, 'aapt-command.txt').text = cmd.join(' ') + '\n'
Process proc
try {
    proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
} catch (IOException e) {
    throw new RuntimeException("cannot run '${aapt}': install it with apt-get install aapt android-framework-res", e)
}
String out = proc.inputStream.text
int rc = proc.waitFor()
if (out.trim()) log.info(out.trim())
if (rc != 0) throw new RuntimeException("aapt failed (exit ${rc}), command in target/aapt-command.txt:\n${out}")

int changed = 0
tmpGen.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    File dest = new File(genDir, f.path.substring(tmpGen.path.length() + 1))
    if (!dest.isFile() || dest.text != f.text) { dest.parentFile.mkdirs(); dest.text = f.text; changed++ }
}
tmpGen.deleteDir()
project.addCompileSourceRoot(genDir.path)
log.info("AARs: ${aarCount} on the class path as classes.jar (${mainAars.size()} main, " +
        "${aarCount - mainAars.size()} test); aapt: ${resDirs.size()} AAR res dirs, ${assetDirs.size()} AAR " +
        "assets dirs, R for ${appPackage} + ${libPackages.size()} library packages (${changed} R.java " +
        "changed) -> ${target.toPath().relativize(apk.toPath())} in ${System.currentTimeMillis() - t0} ms")
