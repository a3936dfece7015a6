/*
 * Reads each AAR in the second argument, split on the platform path separator, as a zip and opens
 * its classes.jar entry as a nested zip stream. Every .class entry is written under OUT_DIR at its
 * own package path. An archive without classes.jar is skipped. A class found in several archives
 * ends up as the copy from the last one listed, since copies replace existing files.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Copies the classes of each Android library archive (AAR) into a class folder, since Maven
 * keeps AARs off the class path. Usage: java build/AarClasses.java OUT_DIR [AAR_PATH_LIST]
 */
public class AarClasses {
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[0]);
        // A missing or empty list is not an error: nothing is copied, and OUT_DIR is not created.
        if (args.length < 2 || args[1].isEmpty()) {
            return;
        }
        for (String aar : args[1].split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry classesJar = zip.getEntry("classes.jar");
                if (classesJar == null) {
                    continue;
                }
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classesJar))) {
                    for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                        if (entry.isDirectory() || !entry.getName().endsWith(".class")) {
                            continue;
                        }
                        Path target = out.resolve(entry.getName());
                        Files.createDirectories(target.getParent());
                        // Files.copy reads the ZipInputStream only to the end of the current
                        // entry, so the next getNextEntry carries on with the following class.
                        Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
