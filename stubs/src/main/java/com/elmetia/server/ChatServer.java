package com.elmetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the chat server, on this machine: it reads users, friends, groups and messages
 * from a JSON data file (see README), computes each answer from them and keeps what is sent.
 */
public class ChatServer
{
    private final JSONObject data;
    private final JSONArray messages;
    private final HashMap<String, String> logins = new HashMap<>();
    private HttpServer server;

    public ChatServer(File file) throws IOException, JSONException
    {
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        messages = data.has("messages") ? data.getJSONArray("messages") : new JSONArray();
        for (int i = 0; i < messages.length(); i++)
        {
            JSONObject message = messages.getJSONObject(i);
            message.put("seq", i + 1).put("fromName", find("users", "id", message.getString("from")).getString("nickname"));
        }
    }

    /** Starts on a free loopback port and answers the server's address. */
    public String start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        HashMap<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        Object answer;
        try
        {
            answer = answer(exchange.getRequestURI().getPath(), query);
        }
        catch (Exception e)
        {
            answer = 400;
        }
        int status = answer instanceof Integer ? (Integer) answer : 200;
        byte[] body = (status == 200 ? answer.toString() : "request refused: " + status).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /** The answer, or the HTTP status that refuses the request. */
    private Object answer(String path, HashMap<String, String> query) throws JSONException
    {
        if (path.equals("/login"))
        {
            JSONObject user = find("users", "account", query.get("account"));
            if (user == null)
            {
                return 403;
            }
            String token = UUID.randomUUID().toString();
            logins.put(token, user.getString("id"));
            return new JSONObject().put("token", token).put("user", user.getString("id"));
        }
        String me = logins.get(query.get("token"));
        if (me == null)
        {
            return 401;
        }
        JSONArray list = new JSONArray();
        switch (path)
        {
            case "/messages":
                for (int i = Integer.parseInt(query.get("after")); i < messages.length(); i++)
                {
                    JSONObject message = messages.getJSONObject(i);
                    String to = message.getString("to");
                    if (me.equals(message.getString("from")) || (message.getInt("type") == 1 ? me.equals(to) : isMember(find("groups", "id", to), me)))
                    {
                        list.put(message);
                    }
                }
                return new JSONObject().put("messages", list);
            case "/friends":
                JSONArray friends = data.getJSONArray("friends");
                for (int i = 0; i < friends.length(); i++)
                {
                    JSONArray pair = friends.getJSONArray(i);
                    int index = me.equals(pair.getString(0)) ? 1 : me.equals(pair.getString(1)) ? 0 : -1;
                    if (index >= 0)
                    {
                        list.put(find("users", "id", pair.getString(index)));
                    }
                }
                return new JSONObject().put("friends", list);
            case "/users":
                for (String id : query.get("ids").split(","))
                {
                    list.put(find("users", "id", id));
                }
                return new JSONObject().put("users", list);
            case "/group":
                JSONObject group = find("groups", "id", query.get("id"));
                return isMember(group, me) ? group : 404;
            case "/send":
                JSONObject message = new JSONObject().put("seq", messages.length() + 1).put("from", me)
                        .put("fromName", find("users", "id", me).getString("nickname")).put("to", query.get("to"))
                        .put("type", Integer.parseInt(query.get("type"))).put("text", query.get("text"));
                messages.put(message);
                return new JSONObject().put("message", message);
            default:
                return 404;
        }
    }

    private JSONObject find(String table, String field, String value) throws JSONException
    {
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++)
        {
            if (rows.getJSONObject(i).optString(field).equals(value))
            {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean isMember(JSONObject group, String userId) throws JSONException
    {
        return group != null && group.getJSONArray("members").toString().contains("\"" + userId + "\"");
    }
}
