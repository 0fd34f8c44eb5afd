// Stand-in for the chat app's backend, which can't be had here. On one local port it serves the
// REST calls the app makes (login, a user's groups and conversations, the employee and consultant
// lists), static files (pictures and uploaded images) and socket.io (joining, sending, relaying
// and removing messages, online status). Users and groups come from data.json beside it; messages
// and tokens live in memory for the life of the process.
package chatserver;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatServer {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final String GROUP = "1";
    static final String PERSON = "0";

    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<JSONObject> groups = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<SocketIoSocket, String> socketUsers = new HashMap<>();
    private final Path media;
    private final Path uploads;
    private final String version;

    ChatServer(Path dataDir, String version) throws IOException {
        JSONObject data = new JSONObject(Files.readString(dataDir.resolve("data.json")));
        for (Object user : data.getJSONArray("users")) {
            users.put(((JSONObject) user).getString("userId"), (JSONObject) user);
        }
        for (Object group : data.getJSONArray("groups")) {
            groups.add((JSONObject) group);
        }
        this.media = dataDir.resolve("media");
        this.uploads = Files.createTempDirectory("chat-uploads");
        this.version = version;
    }

    /** Arguments: the folder holding data.json and media/, the port, the app version accepted. */
    public static void main(String[] args) throws Exception {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/server");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8386;
        ChatServer chat = new ChatServer(dataDir, args.length > 2 ? args[2] : "1.1.6");
        chat.start(port);
        System.out.println("chat server listening on http://localhost:" + port + "/");
    }

    void start(int port) throws Exception {
        EngineIoServerOptions options = EngineIoServerOptions.newFromDefault();
        options.setAllowedCorsOrigins(EngineIoServerOptions.ALLOWED_CORS_ORIGIN_ALL);
        EngineIoServer engine = new EngineIoServer(options);
        SocketIoNamespace namespace = new SocketIoServer(engine).namespace("/");
        namespace.on("connection", args -> onConnection((SocketIoSocket) args[0]));

        Server server = new Server(new InetSocketAddress("localhost", port));
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath("/");
        ServletHolder socketIo = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engine.handleRequest(request, response);
            }
        });
        socketIo.setAsyncSupported(true);
        handler.addServlet(socketIo, "/socket.io/*");
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                api(request, response);
            }
        }), "/api/*");
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                staticFile(request, response);
            }
        }), "/");
        NativeWebSocketServletContainerInitializer.configure(handler, (context, configuration) -> {
            configuration.getPolicy().setMaxBinaryMessageSize(16 * 1024 * 1024);
            configuration.getPolicy().setMaxTextMessageSize(16 * 1024 * 1024);
            configuration.addMapping("/socket.io/*", (upgradeRequest, upgradeResponse) -> new JettyWebSocketHandler(engine));
        });
        WebSocketUpgradeFilter.configure(handler);
        server.setHandler(handler);
        server.start();
    }

    // ------------------------------------------------------------------ REST

    private void api(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String[] path = request.getPathInfo() == null ? new String[0] : request.getPathInfo().substring(1).split("/");
        Object answer;
        synchronized (this) {
            if (path.length == 1 && path[0].equals("login") && request.getMethod().equals("POST")) {
                answer = login(new JSONObject(new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.length == 4 && path[0].equals("usergroupdetails")) {
                if (!path[1].equals(tokens.get(request.getHeader("x-auth-token")))) {
                    response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                    return;
                }
                answer = groupDetails(path[1], path[3], request.getHeader("x-auth-token"));
            } else if (path.length == 5 && path[0].equals("userlist") && path[1].equals("employee")) {
                answer = userList(path[2], "employee", "1".equals(user(path[2]).optString("eim")), path[3], path[4]);
            } else if (path.length == 6 && path[0].equals("userlist") && path[1].equals("consultant")) {
                String cim = user(path[2]).optString("cim");
                boolean allowed = (cim.equals("1") || cim.equals("2")) && cim.equals(path[3]);
                answer = userList(path[2], "consultant", allowed, path[4], path[5]);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
        }
        response.setContentType("application/json; charset=utf-8");
        response.getOutputStream().write(answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject login(JSONObject body) {
        JSONObject user = users.get(body.optString("userName"));
        if (user == null || !user.getString("password").equals(body.optString("password"))) {
            return new JSONObject().put("message", "Invalid Credential.");
        }
        if (!version.equals(body.optString("version"))) {
            return new JSONObject().put("message", "Invalid Version.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("userId"));
        return new JSONObject()
                .put("message", "Login Successful.")
                .put("auth", "true")
                .put("access_token", token)
                .put("expires_in", "86400")
                .put("refresh_token", UUID.randomUUID().toString())
                .put("refresh_expire", "604800")
                .put("profileImage", user.getString("picture"))
                .put("firstName", user.getString("firstName"))
                .put("lastName", user.getString("lastName"))
                .put("isChatAllowed", user.getString("isChatAllowed"))
                .put("cim", user.getString("cim"))
                .put("eim", user.getString("eim"))
                .put("userId", user.getString("userId"));
    }

    /** The user's groups and the people they have messages with, newest conversation first. */
    private JSONObject groupDetails(String userId, String appVersion, String token) {
        JSONArray rows = new JSONArray();
        if (!version.equals(appVersion)) {
            rows.put(new JSONObject().put("invalidVersion", "true"));
        } else {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject group : groups) {
                if (isMember(group, userId)) {
                    found.add(conversation(groupParticipant(group), conversationMessages(GROUP, group.getString("id"), userId), userId));
                }
            }
            Set<String> people = new HashSet<>();
            for (JSONObject message : messages) {
                if (message.getString("participantType").equals(PERSON)) {
                    if (message.getString("fromId").equals(userId)) {
                        people.add(message.getString("toId"));
                    } else if (message.getString("toId").equals(userId)) {
                        people.add(message.getString("fromId"));
                    }
                }
            }
            for (String other : people) {
                found.add(conversation(personParticipant(users.get(other)), conversationMessages(PERSON, other, userId), userId));
            }
            found.sort((a, b) -> b.getJSONObject("participant").getString("interactionDate")
                    .compareTo(a.getJSONObject("participant").getString("interactionDate")));
            found.forEach(rows::put);
        }
        return new JSONObject().put("access_token", token).put("users", rows);
    }

    /** Adds the last message, its date and the unread count: messages from others since the user's own last one. */
    private JSONObject conversation(JSONObject participant, List<JSONObject> history, String userId) {
        int unread = 0;
        for (JSONObject message : history) {
            unread = message.getString("fromId").equals(userId) ? 0 : unread + 1;
        }
        if (!history.isEmpty()) {
            JSONObject last = history.get(history.size() - 1);
            participant.put("message", users.get(last.getString("fromId")).getString("firstName") + ":" + last.getString("message"));
            participant.put("interactionDate", last.getString("dateSent"));
        }
        return new JSONObject().put("participant", participant)
                .put("metadata", new JSONObject().put("totalUnreadMessages", String.valueOf(unread)));
    }

    private List<JSONObject> conversationMessages(String participantType, String id, String userId) {
        List<JSONObject> history = new ArrayList<>();
        for (JSONObject message : messages) {
            if (message.getBoolean("isDeleted") || !message.getString("participantType").equals(participantType)) {
                continue;
            }
            String from = message.getString("fromId");
            String to = message.getString("toId");
            boolean inGroup = participantType.equals(GROUP) && to.equals(id);
            boolean between = participantType.equals(PERSON)
                    && ((from.equals(userId) && to.equals(id)) || (from.equals(id) && to.equals(userId)));
            if (inGroup || between) {
                history.add(message);
            }
        }
        return history;
    }

    private JSONArray userList(String userId, String kind, boolean allowed, String size, String page) {
        List<JSONObject> kindUsers = new ArrayList<>();
        for (JSONObject user : users.values()) {
            if (allowed && user.getString("kind").equals(kind) && !user.getString("userId").equals(userId)) {
                kindUsers.add(user);
            }
        }
        kindUsers.sort((a, b) -> a.getString("userId").compareTo(b.getString("userId")));
        int pageSize = Integer.parseInt(size);
        int from = Math.min(kindUsers.size(), (Integer.parseInt(page) - 1) * pageSize);
        JSONArray rows = new JSONArray();
        for (JSONObject user : kindUsers.subList(from, Math.min(kindUsers.size(), from + pageSize))) {
            rows.put(new JSONObject().put("participant", personParticipant(user)));
        }
        return rows;
    }

    private JSONObject groupParticipant(JSONObject group) {
        return new JSONObject()
                .put("id", group.getString("id"))
                .put("userid", group.getString("id"))
                .put("displayName", group.getString("name"))
                .put("status", "1")
                .put("avatar", group.getString("picture"))
                .put("groupType", "1")
                .put("isActive", "1")
                .put("participantType", GROUP)
                .put("mobileNo", "")
                .put("mcaNo", "")
                .put("isConsultant", "0")
                .put("message", "")
                .put("interactionDate", group.getString("createdDate"))
                .put("createdBy", group.getString("createdBy"))
                .put("createdDate", group.getString("createdDate"));
    }

    private JSONObject personParticipant(JSONObject user) {
        return new JSONObject()
                .put("id", user.getString("userId"))
                .put("userid", user.getString("userId"))
                .put("displayName", user.getString("firstName") + " " + user.getString("lastName"))
                .put("status", socketUsers.containsValue(user.getString("userId")) ? "1" : "0")
                .put("avatar", user.getString("picture"))
                .put("groupType", "")
                .put("isActive", "1")
                .put("participantType", PERSON)
                .put("mobileNo", user.getString("mobileNo"))
                .put("mcaNo", user.getString("userId"))
                .put("isConsultant", user.getString("kind").equals("consultant") ? "1" : "0")
                .put("message", "")
                .put("interactionDate", "");
    }

    private JSONObject user(String userId) {
        return users.getOrDefault(userId, new JSONObject());
    }

    private static boolean isMember(JSONObject group, String userId) {
        return group.getJSONArray("members").toList().contains(userId);
    }

    private void staticFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? request.getServletPath() : request.getServletPath() + request.getPathInfo();
        Path file = null;
        if (path.startsWith("/media/")) {
            file = media.resolve(path.substring("/media/".length())).normalize();
            file = file.startsWith(media) ? file : null;
        } else if (path.startsWith("/uploads/")) {
            file = uploads.resolve(path.substring("/uploads/".length())).normalize();
            file = file.startsWith(uploads) ? file : null;
        }
        if (file == null || !Files.isRegularFile(file)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String type = Files.probeContentType(file);
        response.setContentType(type == null ? "application/octet-stream" : type);
        response.getOutputStream().write(Files.readAllBytes(file));
    }

    // ------------------------------------------------------------------ socket.io

    private void onConnection(SocketIoSocket socket) {
        socket.on("join", args -> {
            attach(socket, ((JSONObject) args[0]).optString("eazadiId"));
            acknowledge(args, new JSONObject().put("status", "joined"));
        });
        socket.on("generatedUserId", args -> attach(socket, ((JSONObject) args[0]).optString("userid")));
        socket.on("offline", args -> detach(socket));
        socket.on("disconnect", args -> detach(socket));
        socket.on("sendMessage", args -> sendMessage(socket, args));
        socket.on("removeGroupMessage", args -> removeMessage(socket, (JSONObject) args[0]));
    }

    /** Ties the socket to a user: it gets the user's direct messages and those of the user's groups. */
    private synchronized void attach(SocketIoSocket socket, String userId) {
        if (!users.containsKey(userId) || userId.equals(socketUsers.get(socket))) {
            return;
        }
        detach(socket);
        boolean wasOnline = socketUsers.containsValue(userId);
        socketUsers.put(socket, userId);
        socket.joinRoom("user:" + userId);
        for (JSONObject group : groups) {
            if (isMember(group, userId)) {
                socket.joinRoom("group:" + group.getString("id"));
            }
        }
        if (!wasOnline) {
            socket.broadcast((String) null, "statusChanged", status(userId, "1"));
        }
    }

    private synchronized void detach(SocketIoSocket socket) {
        String userId = socketUsers.remove(socket);
        if (userId == null) {
            return;
        }
        socket.leaveAllRooms();
        if (!socketUsers.containsValue(userId)) {
            socket.broadcast((String) null, "statusChanged", status(userId, "0"));
        }
    }

    private JSONObject status(String userId, String status) {
        return new JSONObject().put("id", userId).put("avatar", users.get(userId).getString("picture")).put("status", status);
    }

    /** Stores the message and its image, acknowledges it, and relays it to the other side. */
    private synchronized void sendMessage(SocketIoSocket socket, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        String fromId = data.optString("fromId");
        String toId = data.optString("toId");
        String participantType = data.optString("participantType");
        boolean toKnown = participantType.equals(GROUP)
                ? groups.stream().anyMatch(g -> g.getString("id").equals(toId) && isMember(g, fromId))
                : users.containsKey(toId);
        if (!fromId.equals(socketUsers.get(socket)) || !toKnown) {
            return;
        }
        String messageId = data.optString("messageId");
        String downloadUrl = "";
        Object image = data.opt("image");
        if (image instanceof byte[]) {
            String name = UUID.randomUUID() + ".jpg";
            try {
                Files.write(uploads.resolve(name), (byte[]) image);
            } catch (IOException e) {
                return;
            }
            downloadUrl = "uploads/" + name;
        }
        JSONObject sender = users.get(fromId);
        JSONObject message = new JSONObject()
                .put("messageId", messageId)
                .put("fromId", fromId)
                .put("toId", toId)
                .put("participantType", participantType)
                .put("message", data.optString("message"))
                .put("type", data.optString("messageType"))
                .put("downloadUrl", downloadUrl)
                .put("dateSent", DATE.format(Instant.now()))
                .put("isDeleted", false);
        messages.add(message);

        acknowledge(args, new JSONObject().put("status", "sent").put("messageId", messageId).put("downloadUrl", downloadUrl));
        String fromName = sender.getString("firstName") + " " + sender.getString("lastName");
        JSONObject relayed = new JSONObject()
                .put("avatar", sender.getString("picture"))
                .put("type", message.getString("type"))
                .put("fromId", fromId)
                .put("toId", toId)
                .put("message", message.getString("message"))
                .put("dateSent", message.getString("dateSent"))
                .put("dateSeen", "")
                .put("participantType", participantType)
                .put("messageId", messageId)
                .put("fromName", fromName)
                .put("downloadUrl", downloadUrl)
                .put("replyFromId", "")
                .put("replyToId", "")
                .put("displayName", "")
                .put("replyMessage", "")
                .put("replyMessageId", "")
                .put("replyMessageDate", "");
        JSONObject user = new JSONObject().put("participant",
                new JSONObject().put("displayName", fromName).put("chatMedia", sender.getString("picture")));
        socket.broadcast(participantType.equals(GROUP) ? "group:" + toId : "user:" + toId, "messageReceived",
                new JSONObject().put("user", user).put("message", relayed));
    }

    private static void acknowledge(Object[] args, JSONObject answer) {
        Object ack = args[args.length - 1];
        if (ack instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) {
            ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) ack).sendAcknowledgement(answer);
        }
    }

    /** Only the sender may remove a message; the conversation hears of it, the asker gets the outcome. */
    private synchronized void removeMessage(SocketIoSocket socket, JSONObject data) {
        String messageId = data.optString("messageId");
        String toId = data.optString("toId");
        String fromId = data.optString("fromId");
        JSONObject found = null;
        for (JSONObject message : messages) {
            if (message.getString("messageId").equals(messageId) && message.getString("toId").equals(toId)
                    && message.getString("fromId").equals(fromId) && !message.getBoolean("isDeleted")) {
                found = message;
            }
        }
        boolean removed = found != null && fromId.equals(socketUsers.get(socket));
        JSONObject outcome = new JSONObject().put("message", new JSONObject()
                .put("isDeleted", removed)
                .put("toId", toId)
                .put("messageId", messageId)
                .put("avatar", user(fromId).optString("picture"))
                .put("fromId", fromId));
        if (!removed) {
            socket.send("removeGroupMessageFailed", outcome);
            return;
        }
        found.put("isDeleted", true);
        String[] rooms = found.getString("participantType").equals(GROUP)
                ? new String[]{"group:" + toId} : new String[]{"user:" + toId, "user:" + fromId};
        socket.broadcast(rooms, "messageRemoved", new Object[]{outcome});
        socket.send("removeGroupMessageSuccess", outcome);
    }
}
