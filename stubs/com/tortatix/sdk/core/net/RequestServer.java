package com.tortatix.sdk.core.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tortatix.push.util.IoUtils;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stands in for the request library's server (manifest meta-data TortatixRequestServer,
 * http://127.0.0.1:18766/): answers a JSON object posted to /ACTION with that object plus
 * "action": ACTION; a body that is no JSON object gets 400 with {"error": ...}.
 */
public final class RequestServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18766), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(IoUtils.readBytes(exchange.getRequestBody()), "UTF-8");
                JsonObject answer;
                int status = 200;
                try {
                    answer = JsonParser.parseString(body).getAsJsonObject();
                    answer.addProperty("action", exchange.getRequestURI().getPath().substring(1));
                } catch (RuntimeException e) {
                    status = 400;
                    answer = new JsonObject();
                    answer.addProperty("error", "not a JSON object: " + body);
                }
                byte[] bytes = answer.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
