/*
 * Receives console log events as a Log4j appender, strips color and ANSI codes, and drops lines
 * that do not fit the plugin's log level. Kept lines are stamped with time and level, then added
 * to one shared buffer. A repeating async task every 2 seconds, and any append that pushes the
 * buffer past 3500 characters, hand its contents to the Telegram handler's admin send.
 */
package com.lordatix.foliagram;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.bukkit.Bukkit;

/**
 * 将控制台日志转发到 Telegram 的自定义日志监听器
 */
public class ConsoleAppender extends AbstractAppender {
    private final FoliaGram plugin;
    private final TelegramHandler telegramHandler;
    private final StringBuilder buffer = new StringBuilder();
    /**
     * Case-insensitive match for section-sign color or format codes and ANSI sequences ending in m
     * or K.
     */
    private final Pattern colorPattern = Pattern.compile("(?i)§[0-9A-FK-OR]|\\x1B\\[[0-9;]*[mK]");
    private final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());

    public ConsoleAppender(FoliaGram plugin, TelegramHandler telegramHandler) {
        super("FoliaGramAppender", null, null, true, Property.EMPTY_ARRAY);
        this.plugin = plugin;
        this.telegramHandler = telegramHandler;

        // 启动异步缓冲区刷新任务 (每2秒检查并发送一次)
        Bukkit.getAsyncScheduler().runAtFixedRate(plugin, task -> flushBuffer(), 2, 2, TimeUnit.SECONDS);
    }

    @Override
    public void append(LogEvent event) {
        String message = event.getMessage().getFormattedMessage();
        
        // 剥离 Minecraft 颜色代码 (§) 和 ANSI 转义字符
        String cleanMessage = colorPattern.matcher(message).replaceAll("");
        
        // 等级分类过滤 (0-4)
        int level = plugin.getLogLevel();
        if (level < 4) { // 4 代表纯净日志，无需过滤
            // Chat is a "<name> " token anywhere in the line or a "[Server] " prefix.
            boolean isChat = cleanMessage.matches(".*<[a-zA-Z0-9_]+> .*") || cleanMessage.startsWith("[Server] ");
            boolean isJoinLeave = cleanMessage.contains("joined the game") || cleanMessage.contains("left the game") || cleanMessage.contains("lost connection:") || cleanMessage.contains("logged in with entity id");
            boolean isCommand = cleanMessage.contains("issued server command:") || cleanMessage.matches(".*\\[[a-zA-Z0-9_]+: .+\\].*");
            boolean isErrorWarn = event.getLevel().name().equals("WARN") || event.getLevel().name().equals("ERROR") || event.getLevel().name().equals("FATAL");

            boolean shouldLog = false;
            // Levels add up: 1 keeps chat and joins or leaves, 2 adds commands, 3 adds WARN, ERROR
            // and FATAL; 0 keeps nothing.
            if (level >= 1 && (isChat || isJoinLeave)) shouldLog = true;
            if (level >= 2 && isCommand) shouldLog = true;
            if (level >= 3 && isErrorWarn) shouldLog = true;

            if (!shouldLog) return; // 全都不匹配，直接丢弃
        }

        // 格式化输出
        final String timeStr = timeFormatter.format(Instant.ofEpochMilli(event.getTimeMillis()));
        final String prefix = "[" + timeStr + " " + event.getLevel().name() + "]: ";
        // Each message line gets the prefix, e.g. "a\nb" at INFO becomes "[12:00:00 INFO]:
        // a\n[12:00:00 INFO]: b\n".
        String logLine = prefix + cleanMessage.replace("\n", "\n" + prefix) + "\n";

        // 加入队列
        synchronized (buffer) {
            buffer.append(logLine);
            // 如果积攒的日志超过 3500 个字符，立刻强制发送
            if (buffer.length() > 3500) {
                // Java monitors are reentrant, so the nested lock in flushBuffer succeeds and the
                // send runs on the logging thread.
                flushBuffer();
            }
        }
    }

    private void flushBuffer() {
        String toSend;
        synchronized (buffer) {
            if (buffer.isEmpty()) {
                return;
            }
            // Snapshot and clear under the lock so appends made during the send go into the next
            // batch.
            toSend = buffer.toString();
            buffer.setLength(0); // 清空当前缓冲区
        }
        telegramHandler.sendToAdmin(toSend);
    }
}
