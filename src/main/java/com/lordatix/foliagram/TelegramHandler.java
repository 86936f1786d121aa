/*
 * Builds the Bot API sendMessage URI and the encoded chat_id once, then posts each text as a form
 * body without waiting for or reading the reply.
 */
package com.lordatix.foliagram;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * 异步发送消息到 Telegram 管理员聊天
 */
public class TelegramHandler {
    private final HttpClient client = HttpClient.newHttpClient();
    private final URI sendMessageUri;
    private final String chatIdField;

    public TelegramHandler(String apiUrl, String botToken, String adminChatId) {
        // The token follows /bot directly, so a token t gives a path ending in /bott/sendMessage
        // under api-url.
        sendMessageUri = URI.create(apiUrl + "/bot" + botToken + "/sendMessage");
        chatIdField = "chat_id=" + URLEncoder.encode(adminChatId, UTF_8);
    }

    public void sendToAdmin(String text) {
        // The text is URL-encoded so that & and = in log lines cannot split the form fields.
        client.sendAsync(HttpRequest.newBuilder(sendMessageUri).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(chatIdField + "&text=" + URLEncoder.encode(text, UTF_8))).build(), HttpResponse.BodyHandlers.discarding());
    }
}
