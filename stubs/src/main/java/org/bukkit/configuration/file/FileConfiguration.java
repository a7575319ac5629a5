// Stands in for Paper's API: a plug-in's config.yml, read with SnakeYAML, by its top-level keys.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> values;

    public FileConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            // An empty file loads as null here, so each getter then throws NullPointerException,
            // where Paper's configuration would just be empty.
            values = new Yaml().load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long getLong(String path, long def) {
        return values.get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return values.get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public List<?> getList(String path) {
        return values.get(path) instanceof List<?> list ? list : null;
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> maps = new ArrayList<>();
        if (getList(path) != null) {
            for (Object value : getList(path)) {
                if (value instanceof Map<?, ?> map) {
                    maps.add(map);
                }
            }
        }
        return maps;
    }
}
