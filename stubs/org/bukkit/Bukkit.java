package org.bukkit;

import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Folia server: enables the plug-in in plugin.yml and logs standard input.
 */
public class Bukkit {
    private static final Timer timer = new Timer(true);

    public static AsyncScheduler getAsyncScheduler() {
        return new AsyncScheduler();
    }

    public static class AsyncScheduler {
        /**
         * This stub ignores the plugin argument and returns nothing, unlike Folia's
         * runAtFixedRate, which returns a ScheduledTask.
         */
        public void runAtFixedRate(JavaPlugin plugin, Consumer<TimerTask> task, long initialDelay, long period, TimeUnit unit) {
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    task.accept(this);
                }
            }, unit.toMillis(initialDelay), unit.toMillis(period));
        }
    }

    public static void main(String[] args) throws Exception {
        String pluginYml = new String(Bukkit.class.getResourceAsStream("/plugin.yml").readAllBytes());
        JavaPlugin plugin = (JavaPlugin) Class.forName(pluginYml.replaceAll("(?s).*main: (\\S+).*", "$1")).getConstructor().newInstance();
        Configurator.setRootLevel(Level.INFO);
        plugin.onEnable();
        for (Scanner console = new Scanner(System.in, "UTF-8"); console.hasNextLine(); ) {
            String line = console.nextLine();
            LogManager.getRootLogger().log(line.startsWith("WARN ") ? Level.WARN : Level.INFO, line.replaceFirst("^WARN ", ""));
        }
        Thread.sleep(3000);
        plugin.onDisable();
    }
}
