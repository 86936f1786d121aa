package org.bukkit.plugin.java;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Stand-in for the server's plug-in base class.
 */
public abstract class JavaPlugin {
    private final Path configFile = Path.of("config.yml");

    public abstract void onEnable();

    public abstract void onDisable();

    public void saveDefaultConfig() {
        try {
            if (Files.notExists(configFile)) {
                Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Config getConfig() {
        Config config = new Config();
        // Parsed as Java properties and reread on every call, unlike Bukkit's cached YAML
        // configuration.
        try (var reader = Files.newBufferedReader(configFile)) {
            config.load(reader);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return config;
    }

    public static class Config extends Properties {
        public String getString(String key) {
            return getProperty(key);
        }

        public int getInt(String key) {
            return Integer.parseInt(getProperty(key));
        }
    }
}
