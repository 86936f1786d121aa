/*
 * Reads log-level and the Telegram settings from config, wraps a TelegramHandler in a
 * ConsoleAppender, and attaches it to the Log4j root logger on enable, detaching it on disable.
 */
package com.lordatix.foliagram;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 插件主类，挂载控制台日志转发器
 */
public class FoliaGram extends JavaPlugin {
    private int logLevel;
    private ConsoleAppender appender;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        var config = getConfig();
        logLevel = config.getInt("log-level");
        appender = new ConsoleAppender(this, new TelegramHandler(config.getString("api-url"), config.getString("bot-token"), config.getString("admin-chat-id")));
        // Started first, since Log4j reports an error instead of appending to an unstarted
        // appender.
        appender.start();
        ((Logger) LogManager.getRootLogger()).addAppender(appender);
    }

    @Override
    public void onDisable() {
        ((Logger) LogManager.getRootLogger()).removeAppender(appender);
    }

    public int getLogLevel() {
        return logLevel;
    }
}
