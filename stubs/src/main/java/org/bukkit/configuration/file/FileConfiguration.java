// Stands in for the Bukkit API: a plug-in's settings, kept as YAML, over a set of defaults.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public void load(InputStream in) {
        putAll(values, in);
    }

    public void setDefaults(InputStream in) {
        putAll(defaults, in);
    }

    // Writes the values set, not the defaults.
    public void save(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }

    /**
     * A key with a dot in it is one flat entry here, whereas Bukkit treats dots as a path into
     * nested sections.
     */
    public Object get(String key) {
        return values.containsKey(key) ? values.get(key) : defaults.get(key);
    }

    // null removes the key.
    public void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object value = get(key);
        return value != null ? value.toString() : def;
    }

    /**
     * Every list item is turned into a string here. Bukkit keeps only strings and primitive
     * values.
     */
    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        if (get(key) instanceof List<?> value) {
            value.forEach(item -> list.add(String.valueOf(item)));
        }
        return list;
    }

    public boolean getBoolean(String key, boolean def) {
        return get(key) instanceof Boolean value ? value : def;
    }

    private static void putAll(Map<String, Object> into, InputStream in) {
        try (in) {
            Map<String, Object> map = new Yaml().load(in);
            if (map != null) {
                into.putAll(map);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
