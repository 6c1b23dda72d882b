// Build helper, run by exec-maven-plugin at generate-sources with the JDK's source launcher.
// - copies src/main/java and stubs/java, minus the files named in excluded-sources.txt, to target/src-main
//   (the one source root that kotlinc and javac compile);
// - unzips each AAR that Maven copied to target/aars/{main,test}: its classes.jar and libs/*.jar go to
//   target/classes (main) or target/test-classes (test), its res/ is copied and rewritten for aapt 1,
//   its assets/ merged;
// - runs Debian's aapt to build target/app-res.apk and the app's R.java, then writes an R class for every
//   library package that extends the app's R, so library bytecode finds its ids.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * Both are set once at the start of main and read by every other method, so the helpers only
     * work after main has resolved them.
     */
    static Path base, target;
    static final String APP_PACKAGE = "com.solvirex.ioskeyboard.iphonekeyboard";

    public static void main(String[] args) throws Exception {
        // The optional first argument names the project root; without it the working directory is
        // used, and every later path hangs off this absolute, normalized base.
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = base.resolve("target");
        copySources();
        Path prep = target.resolve("aarprep");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        List<Path> resDirs = new ArrayList<>();
        List<String> libPackages = new ArrayList<>();
        Path assets = prep.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // Main AARs are handled before test AARs. Only main ones add assets, resources and library
        // packages; test ones only add classes to test-classes.
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars;
            // Sorting fixes the unzip order. Where two AARs hold the same class entry, the later
            // name's copy overwrites the earlier one in the destination.
            try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = prep.resolve("aar").resolve(name);
                Path stamp = out.resolve(".done");
                // An AAR is re-extracted when its stamp is missing or older than the AAR file.
                // Otherwise the earlier extraction under aarprep/aar is reused.
                if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                    deleteTree(out);
                    unzip(aar, out, null);
                    // The stamp is written only after a full unzip, so an extraction that throws
                    // midway leaves no stamp and is redone next run.
                    Files.write(stamp, new byte[0]);
                }
                Path dest = scope.equals("main") ? classes : testClasses;
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) try (Stream<Path> s = Files.list(out.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                // META-INF entries and module-info.class are dropped so each jar's manifests,
                // signatures and module descriptors don't collide in one classes directory.
                for (Path jar : jars) unzip(jar, dest, e -> !e.startsWith("META-INF/") && !e.equals("module-info.class"));
                if (!scope.equals("main")) continue;
                if (Files.isDirectory(out.resolve("assets"))) copyTree(out.resolve("assets"), assets);
                Path res = out.resolve("res");
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                // A res folder holding only empty directories is skipped, so aapt never gets an
                // empty -S root.
                if (Files.isDirectory(res) && hasFiles(res)) {
                    Path fixed = prep.resolve("res").resolve(name);
                    deleteTree(fixed);
                    rewriteRes(res, fixed);
                    resDirs.add(fixed);
                }
                // A library gets its own R class only if it has a package and a non-empty R.txt.
                // The same package from two AARs is collapsed later in writeLibraryR.
                if (pkg != null && Files.exists(out.resolve("R.txt")) && Files.size(out.resolve("R.txt")) > 0) libPackages.add(pkg);
            }
        }
        // The order matters here. aapt needs the extra framework apk, and writeLibraryR reads the
        // R.java that runAapt writes.
        Path extra = frameworkExtra(prep);
        runAapt(resDirs, assets, extra);
        writeLibraryR(libPackages);
    }

    // ---- sources -------------------------------------------------------------------------------------
    static void copySources() throws IOException {
        Set<String> excluded = new HashSet<>();
        Path list = base.resolve("excluded-sources.txt");
        // Text after '#' is a comment. For example, "src/main/java/a/B.kt  # note" becomes
        // "src/main/java/a/B.kt", and blank lines are ignored.
        if (Files.exists(list)) for (String l : Files.readAllLines(list)) {
            l = l.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) excluded.add(l);
        }
        boolean allJava = "1".equals(System.getenv("BUILD_ALL_JAVA"));
        Path dest = target.resolve("src-main");
        Set<String> wanted = new HashSet<>();
        for (String root : new String[]{"src/main/java", "stubs/java"}) {
            Path r = base.resolve(root);
            if (!Files.isDirectory(r)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(r)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
            for (Path f : files) {
                // The exclusion key is relative to the project root with forward slashes, so list
                // entries must start with src/main/java/ or stubs/java/.
                String rel = base.relativize(f).toString().replace('\\', '/');
                // BUILD_ALL_JAVA=1 (a developer's check of the whole tree) builds every Java file; the list still holds back .kt files
                if (excluded.contains(rel) && !(allJava && rel.endsWith(".java"))) continue;
                // Paths are taken relative to their own root, so both roots merge into one package
                // tree under src-main.
                String sub = r.relativize(f).toString();
                Path d = dest.resolve(sub);
                wanted.add(d.toString());
                // An unchanged file is skipped when its copy has the same modification time and
                // size. COPY_ATTRIBUTES below keeps the source's time so this check holds on the
                // next run.
                if (Files.exists(d) && Files.getLastModifiedTime(d).equals(Files.getLastModifiedTime(f)) && Files.size(d) == Files.size(f)) continue;
                Files.createDirectories(d.getParent());
                Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Any file in src-main that this run did not want is deleted, such as a newly excluded or
        // removed source. Directories are left in place.
        if (Files.isDirectory(dest)) {
            List<Path> stale;
            try (Stream<Path> s = Files.walk(dest)) { stale = s.filter(Files::isRegularFile).filter(p -> !wanted.contains(p.toString())).collect(Collectors.toList()); }
            for (Path p : stale) Files.delete(p);
        }
    }

    // ---- resources -----------------------------------------------------------------------------------
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");

    static void rewriteRes(Path res, Path out) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // The first pass gathers macros from every XML file before any rewriting, so a reference
        // can use a macro defined in another file.
        for (Path f : files) if (f.toString().endsWith(".xml")) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            // The first path segment is the resource folder, such as values-v31 or drawable-v21.
            String folder = res.relativize(f).getName(0).toString();
            Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
            // Folders qualified for an API level above 29 are dropped entirely. For example,
            // "values-v31" gives 31 and is skipped, while "values-v29" is kept.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            Path d = out.resolve(res.relativize(f).toString());
            Files.createDirectories(d.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING); continue; }
            String x = Files.readString(f);
            // Definitions are removed before references are substituted, so the output keeps no
            // macro tags.
            x = MACRO.matcher(x).replaceAll("");
            // A reference is replaced only when a quote or '<' follows it, so @macro/foo does not
            // rewrite the start of @macro/foobar.
            for (Map.Entry<String, String> e : macros.entrySet()) x = x.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            if (folder.startsWith("values")) {
                // This turns <id name="x"/> into the equivalent <item type="id" .../> form.
                x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // A percentage dimen becomes a fraction item. For example, <dimen
                // name="w">50%</dimen> becomes <item name="w" type="dimen"
                // format="fraction">50%</item>.
                x = x.replaceAll("<dimen\\s+name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                x = fixStyleables(x);
            } else {
                // Outside values folders, a plain @id reference becomes @+id, so an id that is
                // only referenced and never declared still gets created.
                x = x.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(d, x);
        }
    }

    /**
     * Text is copied unchanged except inside each declare-styleable block. There, every attr named
     * android:… is cut down to a bare reference, and repeats of the same name are dropped. For
     * example, two <attr name="android:text" format="string"/> lines become a single <attr
     * name="android:text"/>.
     */
    static String fixStyleables(String x) {
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(x);
        int last = 0;
        while (m.find()) {
            sb.append(x, last, m.start());
            String block = m.group();
            Set<String> seen = new HashSet<>();
            // This matches both the self-closing form and the form with a body up to </attr>, so
            // an enum or flag body is removed along with its tag.
            Matcher a = Pattern.compile("(?s)<attr\\s[^>]*?name=\"(android:[^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
            StringBuilder nb = new StringBuilder();
            int l2 = 0;
            while (a.find()) {
                nb.append(block, l2, a.start());
                if (seen.add(a.group(1))) nb.append("<attr name=\"" + a.group(1) + "\"/>");
                l2 = a.end();
            }
            // The rest of the block after the last matched attr is appended, which keeps the
            // closing tag.
            nb.append(block.substring(l2));
            sb.append(nb);
            last = m.end();
        }
        sb.append(x.substring(last));
        return sb.toString();
    }

    /**
     * This builds a tiny resource package named android with one public attr, lStar, at a fixed
     * id. It then passes the package to the main aapt run as an extra include.
     */
    static Path frameworkExtra(Path prep) throws Exception {
        Path dir = prep.resolve("framework-extra");
        Path apk = dir.resolve("framework-extra.apk");
        // Once built, the apk is reused as it is. Deleting the framework-extra directory forces a
        // rebuild.
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources>\n<attr name=\"lStar\" format=\"float\"/>\n<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static void runAapt(List<Path> resDirs, Path assets, Path extra) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        // The R output directory is cleared first, so R classes for packages that are gone do not
        // survive.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-I", extra.toString(),
                "-J", rDir.toString(), "-F", target.resolve("app-res.apk").toString()));
        Path appAssets = base.resolve("src/main/assets");
        // The app's own assets are added before the merged library assets, and the app's res is
        // the first -S root, ahead of the rewritten library folders.
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        if (hasFiles(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        run(cmd);
        Path r = rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Dropping final from the nested classes lets the library R classes written next extend
        // them.
        Files.writeString(r, Files.readString(r).replace("public static final class ", "public static class "));
    }

    /**
     * The resource type names come from the R.java that runAapt rewrote. The pattern matches only
     * the non-final form, so this must run after that rewrite.
     */
    static void writeLibraryR(List<String> pkgs) throws IOException {
        Path rDir = target.resolve("generated-sources/r");
        String appR = Files.readString(rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java"));
        List<String> types = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(appR);
        while (m.find()) types.add(m.group(1));
        // The TreeSet drops duplicate packages and fixes the write order. The app's own package is
        // skipped because its R already exists.
        for (String pkg : new TreeSet<>(pkgs)) {
            if (pkg.equals(APP_PACKAGE)) continue;
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            // Each nested type extends the app's matching R type. A library's reference to R.id.x
            // then resolves by field lookup to the inherited static field.
            for (String t : types) sb.append("  public static final class ").append(t).append(" extends ").append(APP_PACKAGE).append(".R.").append(t).append(" {}\n");
            sb.append("}\n");
            Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }

    // ---- small helpers -------------------------------------------------------------------------------
    static String manifestPackage(Path manifest) throws IOException {
        // Null means no manifest or no package attribute. The caller then adds no library R for
        // that AAR.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read fully before waitFor, so a full pipe cannot stall the child
        // process.
        String out = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        for (String line : out.split("\n"))
            if (!line.isBlank() && !line.contains("is beyond type entryCount") && !line.startsWith("ResourceType W")) System.out.println(line);
        // A nonzero exit code throws, which aborts the whole build step.
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");
    }

    interface Filter { boolean keep(String entry); }

    static void unzip(Path zip, Path dest, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries rejected by the filter are skipped, and a null filter keeps every entry.
                if (filter != null && !filter.keep(e.getName())) continue;
                Path d = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dest, such as "../x", is skipped.
                if (!d.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(d); continue; }
                Files.createDirectories(d.getParent());
                // Later entries and later jars overwrite files already present.
                Files.copy(in, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        // Only regular files count, so a tree of empty directories reports false.
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            Path d = to.resolve(from.relativize(f).toString());
            Files.createDirectories(d.getParent());
            Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        List<Path> all;
        // Sorting in reverse order puts children before their parents, so each directory is empty
        // by the time it is deleted.
        try (Stream<Path> s = Files.walk(p)) { all = s.sorted(Comparator.reverseOrder()).collect(Collectors.toList()); }
        for (Path x : all) Files.delete(x);
    }
}
