/*
 * For each log-level from 0 to 4, rewrites config.yml, runs the stub server over six console lines
 * and counts the lines the stub bot receives.
 */
package com.lordatix.foliagram;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.Test;

import telegram.BotApi;

/**
 * Forwarding by log level.
 */
public class ForwardingTest {
    @Test
    public void forwardsConsoleLinesByLevel() throws Exception {
        BotApi.main(new String[] {"18081"});
        for (int level = 0; level <= 4; level++) {
            Files.writeString(Path.of("config.yml"), "api-url: http://127.0.0.1:18081\nbot-token: t\nadmin-chat-id: 1\nlog-level: " + level);
            System.setIn(new ByteArrayInputStream(("<Steve> §ahi\nSteve joined the game\nSteve issued server command: /day\nWARN low\n"
                    + "x".repeat(3500) + "\nplain").getBytes("UTF-8")));
            BotApi.messages.clear();
            Bukkit.main(new String[0]);
            // Messages are joined before their lines are counted; levels 0 to 4 expect 0, 2, 3, 4
            // and all 6 input lines.
            assertEquals(new int[] {0, 2, 3, 4, 6}[level], String.join("", BotApi.messages).lines().count());
        }
        // Checks the level-4 run: the colour code is gone from the first line, and four more
        // tagged lines follow it.
        assertTrue(BotApi.messages.get(0).matches("\\[.{8} INFO]: <Steve> hi\n(\\[.{8} (INFO|WARN)]: [^\n]+\n){4}"));
        Files.delete(Path.of("config.yml"));
    }
}
