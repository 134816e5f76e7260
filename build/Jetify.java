import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Run by Maven (generate-sources): what an Android build's Jetifier does to a jar written for the support
 * library (Glide 3.7.0 names android.support.v4.app.Fragment ...): it rewrites the jar to AndroidX with the
 * Jetifier processor and unpacks its classes into the classes folder, ahead of the original on the class path.
 * Usage: java -cp CLASSPATH build/Jetify.java JAR CLASSES_DIR (skipped while the unpacked classes are newer than JAR)
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]);
        File classes = new File(args[1]);
        if (new File(classes, "com/bumptech/glide/Glide.class").lastModified() > jar.lastModified()) {
            return;
        }
        File out = new File(classes.getParentFile(), "jetified/" + jar.getName());
        out.getParentFile().mkdirs();
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Collections.singleton(new FileMapping(jar, out)), false, false);
        try (ZipFile zip = new ZipFile(out)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (entry.isDirectory() || !entry.getName().endsWith(".class")) {
                    continue;
                }
                File target = new File(classes, entry.getName());
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
