// The Android part of the Maven build (there is no Android Gradle plugin here): unpacks the AARs
// that Maven copied to target/aar-files, puts their classes on the class path, merges their
// manifests into the app's and links all resources with Debian's aapt, which writes R.java.
// Run by exec-maven-plugin as: java build/AndroidResources.java <basedir> <target>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Prepares Android resources for a build with no Android tooling. It unpacks library AARs, merges
 * their manifests into the app's manifest and runs aapt to produce R.java and a resource package.
 */
public class AndroidResources {
    /**
     * Namespace used to read android:name, which forms the tag:name keys the merge compares.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace of tools:node, which marks app components to remove.
     */
    static final String TOOLS = "http://schemas.android.com/tools";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the project base directory and args[1] the target directory. The steps run in a
     * fixed order: unpack the main AARs, unpack the test AARs, merge the manifests, then run aapt
     * on the merged file.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res");
        // list sorts by path, so AARs are handled in name order. That order decides the order of
        // the extra -S directories and of the library manifests merged.
        List<Path> mainAars = list(target.resolve("aar-files/main"));
        Set<String> mainNames = new HashSet<>();
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        List<Document> libManifests = new ArrayList<>();
        for (Path aar : mainAars) {
            // For example, core-1.9.0.aar becomes core-1.9.0, used both as the unpack folder name
            // and to match test AARs against main ones.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            mainNames.add(name);
            Path out = resRoot.resolve(name);
            // The marker is written only after unpack returns. An unpack that throws leaves no
            // marker and is redone on the next run. With the marker present, neither resources nor
            // classes are copied again.
            if (!Files.exists(out.resolve(".done"))) {
                unpack(aar, classes, out);
                // unpack creates out only when the AAR has res, R.txt or manifest entries. This
                // call keeps the marker write from failing for an AAR that holds only classes.
                Files.createDirectories(out);
                Files.writeString(out.resolve(".done"), "");
            }
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Document doc = parse(manifest);
                libManifests.add(doc);
                Path rTxt = out.resolve("R.txt");
                // A library package is listed only when its R.txt is non-empty. aapt is then asked
                // to write an R class in that package too.
                if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(doc.getDocumentElement().getAttribute("package"));
            }
        }
        // Test-only AARs (androidx.test monitor and friends brought by Robolectric).
        for (Path aar : list(target.resolve("aar-files/test"))) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            // AARs already unpacked for main are skipped, so their classes sit only in classes.
            // Test AARs have no marker and are unpacked on every run.
            if (!mainNames.contains(name)) unpack(aar, testClasses, target.resolve("aar-test/" + name));
        }
        Path merged = target.resolve("merged-manifest/AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), libManifests, merged);

        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // -m makes package folders under the -J output, --auto-add-overlay lets the extra -S
        // folders add resources the app lacks, and --no-crunch skips PNG processing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", merged.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        // List.remove drops only the first match. The LinkedHashSet below removes repeats and
        // keeps first-seen order, so [a.b, c.d, a.b] is joined as a.b:c.d.
        packages.remove(appPackage(merged));
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", new LinkedHashSet<>(packages))); }
        // inheritIO sends aapt's output to the build log. A non-zero exit throws, which fails the
        // build step.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder gives an empty list, so builds without AARs still merge the manifest
        // and run aapt.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    // classes.jar and libs/*.jar go into the class folder, res/, R.txt and the manifest into out.
    static void unpack(Path aar, Path classes, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        // ZipInputStream reads the nested jar straight from the outer zip. Each
                        // Files.copy reads only up to the end of the current entry.
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            // Signature files and manifests describe a single jar, and
                            // module-info.class a single module, so they are kept out of the
                            // shared folder.
                            if (c.isDirectory() || cn.equals("module-info.class") || cn.matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) continue;
                            Path dest = classes.resolve(cn);
                            Files.createDirectories(dest.getParent());
                            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path dest = out.resolve(n);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        // The prefix also matches qualified folders, such as
                        // res/values-v21/values.xml.
                        if (n.startsWith("res/values") && n.endsWith(".xml")) {
                            Files.writeString(dest, fixValues(new String(in.readAllBytes(), "UTF-8")));
                        } else if (n.startsWith("res/layout") && n.endsWith(".xml")) {
                            // Turns each "@id/ reference into "@+id/, so an id that is only
                            // referenced is also declared. For example, "@id/title" becomes
                            // "@+id/title".
                            Files.writeString(dest, new String(in.readAllBytes(), "UTF-8").replace("\"@id/", "\"@+id/"));
                        } else {
                            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    // aapt v1 doesn't know some newer value forms that libraries ship.
    static String fixValues(String xml) {
        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // For example, <dimen name="w">50%</dimen> becomes <item type="dimen" name="w">50%</item>.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
        // Matches only self-closing attr tags with an android: name. For example, <attr
        // name="android:textColor" format="color"/> loses its format attribute.
        Matcher m = Pattern.compile("<attr [^>]*?name=\"android:[^\"]+\"[^>]*?/>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\sformat=\"[^\"]*\"", "")));
        m.appendTail(sb);
        return sb.toString();
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the getAttributeNS lookups. Without it, they return
        // empty strings and every key would be just the tag name.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file.toFile());
    }

    static String appPackage(Path manifest) throws Exception {
        // Returns an empty string when the root has no package attribute.
        return parse(manifest).getDocumentElement().getAttribute("package");
    }

    // Adds the libraries' permissions, queries and components to the app's manifest.
    static void mergeManifests(Path appManifest, List<Document> libs, Path out) throws Exception {
        Document app = parse(appManifest);
        Element root = app.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element application = child(root, "application");
        Set<String> removed = new HashSet<>(), present = new HashSet<>();
        Map<String, Element> components = new HashMap<>();
        // Keys of the app's top-level elements. present.add returns false for a key already there,
        // so a library permission the app already declares is not added again.
        for (Element e : children(root)) present.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID, "name"));
        for (Element e : children(application)) {
            String key = e.getTagName() + ":" + e.getAttributeNS(ANDROID, "name");
            // An app component marked tools:node="remove" leaves the tree. Its key then blocks the
            // same component from every library. Removing inside the loop is allowed because
            // children returns a separate list.
            if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) { removed.add(key); application.removeChild(e); }
            else components.put(key, e);
        }
        for (Document lib : libs) {
            for (Element e : children(lib.getDocumentElement())) {
                String tag = e.getTagName(), key = tag + ":" + e.getAttributeNS(ANDROID, "name");
                // startsWith also accepts uses-permission-sdk-23. Permissions and queries go
                // before <application>, while each library's <queries> is copied without any
                // duplicate check.
                if (tag.startsWith("uses-permission") && present.add(key)) root.insertBefore(app.importNode(e, true), application);
                else if (tag.equals("queries")) root.insertBefore(app.importNode(e, true), application);
                else if (tag.equals("application")) {
                    for (Element c : children(e)) {
                        String ck = c.getTagName() + ":" + c.getAttributeNS(ANDROID, "name");
                        // components also holds the app's own components, so a library component
                        // with the same key adds its children to the app's element.
                        Element same = components.get(ck);
                        if (removed.contains(ck)) continue;
                        if (same == null) {
                            Element copy = (Element) app.importNode(c, true);
                            application.appendChild(copy);
                            components.put(ck, copy);
                        } else {
                            // The same component from several libraries: its meta-data add up
                            // (Firebase's ComponentDiscoveryService lists each library's registrar).
                            for (Element m : children(c)) same.appendChild(app.importNode(m, true));
                        }
                    }
                }
            }
        }
        Files.createDirectories(out.getParent());
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(app), new StreamResult(w));
        // The package is read before the merge, so ${applicationId} in library manifests also
        // becomes the app's package. For example, tools:ignore="X" is then stripped along with the
        // tools namespace declaration.
        String text = w.toString().replace("${applicationId}", pkg)
                .replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "").replaceAll("\\s+xmlns:tools=\"[^\"]*\"", "");
        Files.writeString(out, text);
    }

    static Element child(Element parent, String tag) {
        // Only direct children count. The app manifest must contain <application>, or the merge
        // throws here.
        for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
        throw new IllegalStateException("no <" + tag + ">");
    }

    static List<Element> children(Element parent) {
        // Builds a new list of element children, skipping text and comments, so callers may change
        // the tree while looping over it.
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) out.add((Element) n);
        return out;
    }
}
