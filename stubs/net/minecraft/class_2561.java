// Stand-in for the host (the game), written from the mod's callers: a text, literal or translatable,
// resolved against every assets/*/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * No equals or hashCode, so equal texts compare unequal here, unlike the game's texts, which
 * compare content, style and siblings.
 */
public class class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final StringBuilder appended = new StringBuilder();

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args);
    }

    public class_2561 method_27661() {
        class_2561 copy = new class_2561(this.literal, this.key, this.args);
        copy.appended.append(this.appended);
        return copy;
    }

    public class_2561 method_27693(String text) {
        this.appended.append(text);
        return this;
    }

    /** A key with no translation gives the key itself; %s and %1$s take the arguments. */
    public String getString() {
        if (this.literal != null) {
            return this.literal + this.appended;
        }
        String template = translations().getOrDefault(this.key, this.key);
        // Arguments become strings first, so a %d or %f in a translation fails and the raw
        // template comes back, where the game's lang loader rewrites such placeholders to %s.
        Object[] values = Arrays.stream(this.args).map(arg -> arg instanceof class_2561 text ? text.getString() : String.valueOf(arg)).toArray();
        try {
            return String.format(Locale.ROOT, template, values) + this.appended;
        } catch (IllegalFormatException exception) {
            return template + this.appended;
        }
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            try {
                for (URL root : Collections.list(class_2561.class.getClassLoader().getResources("assets"))) {
                    if (root.getProtocol().equals("jar")) {
                        try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                            for (var entry : Collections.list(jar.entries())) {
                                if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                    read(jar.getInputStream(entry));
                                }
                            }
                        }
                    } else {
                        try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                            for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                                read(Files.newInputStream(file));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException exception) {
                throw new IllegalStateException("Cannot read the lang files", exception);
            }
        }
        return translations;
    }

    private static void read(InputStream input) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                    .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }
}
