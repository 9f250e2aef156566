// Stand-in for FML's resource discovery (the real one is not served by any registry): lists resources across classpath directories and jars.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathResources {
    private ClasspathResources() {
    }

    public static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClasspathResources.class.getClassLoader();
    }

    // Every file under dir (e.g. "data") in every classpath root, keyed by its path below dir; the first root wins.
    public static Map<String, URL> list(String dir) throws IOException {
        Map<String, URL> found = new LinkedHashMap<>();
        Enumeration<URL> roots = loader().getResources(dir);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if (root.getProtocol().equals("jar")) {
                listJar(root, dir, found);
            } else if (root.getProtocol().equals("file")) {
                listDirectory(toPath(root), found);
            }
        }
        return found;
    }

    private static void listDirectory(Path root, Map<String, URL> found) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        }
        for (Path file : files) {
            found.putIfAbsent(root.relativize(file).toString().replace('\\', '/'), file.toUri().toURL());
        }
    }

    private static void listJar(URL root, String dir, Map<String, URL> found) throws IOException {
        JarURLConnection connection = (JarURLConnection) root.openConnection();
        connection.setUseCaches(false);
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                    found.putIfAbsent(entry.getName().substring(prefix.length()),
                            new URL("jar:" + connection.getJarFileURL() + "!/" + entry.getName()));
                }
            }
        }
    }

    // The classpath root (a directory or a jar) that holds a resource found at url under the given name.
    public static Path rootOf(URL url, String name) throws IOException {
        if (url.getProtocol().equals("jar")) {
            return toPath(((JarURLConnection) url.openConnection()).getJarFileURL());
        }
        Path path = toPath(url);
        for (int i = name.split("/").length; i > 0; i--) {
            path = path.getParent();
        }
        return path;
    }

    private static Path toPath(URL url) throws IOException {
        try {
            return Paths.get(url.toURI());
        } catch (URISyntaxException exception) {
            throw new IOException(exception);
        }
    }
}
