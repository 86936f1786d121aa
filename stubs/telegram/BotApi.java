package telegram;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Telegram Bot API server: prints and keeps the text of each sendMessage.
 */
public class BotApi {
    public static final Vector<String> messages = new Vector<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String text = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()).replaceAll(".*text=|&.*", ""), "UTF-8");
            System.out.println(text);
            messages.add(text);
            // Replies 200 with no body, unlike Telegram, which returns a JSON result.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
