/*
 * Answers the app's requests from in-memory teams, links, stickers, collections, schedule days and
 * uploads. The constructor fills a path-to-function map with the team and chat routes before it
 * starts listening, and handle strips the leading slash to look the path up. Any GET returns the
 * uploaded bytes named by the path's last segment, or 404. Any other method has its JSON body, or
 * an empty object when there is none, run through the route while the instance is locked, the same
 * lock the synchronized helpers take. The JSON answer goes out with HTTP status 200, and its code
 * field carries the outcome.
 */
package com.melvavel.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's HTTP server: JDK HttpServer on 127.0.0.1, data in memory. Each path
 * takes the posted JSON and answers {"code","message","data"}; a bad request answers code 400.
 * Uploaded files are served back by GET. It cannot translate: "translate" answers the text
 * marked with the target language, as "[en] text".
 */
public class StandInServer {

    /** A team as the server keeps it; the field names are the JSON the app reads. */
    public static class Team {
        public String teamId;
        public String teamName;
        public String inviteCode;
        public String registerHtml;
        public int todayInviteNum;
        public int yesterdayInviteNum;
        public int mouthInviteCount;
        public int totalInviteNum;
        public transient List<String> members = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, Function<JsonObject, Object>> routes = new HashMap<>();
    private final HttpServer server;
    /** In list order: a pinned team moves to the front. */
    public final List<Team> teams = new ArrayList<>();
    private int nextTeamId = 1;

    /**
     * @param port 0 picks a free one
     */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        addTeamRoutes();
        addChatRoutes();
        server.start();
    }

    /** The base URL the app stores as its server address. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] file = uploads.get(path.substring(path.lastIndexOf('/') + 1));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
            return;
        }
        Map<String, Object> answer = new HashMap<>();
        Function<JsonObject, Object> route = routes.get(path);
        if (route == null) {
            answer.put("code", 404);
            answer.put("message", "no such path");
        } else {
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonObject request = gson.fromJson(reader, JsonObject.class);
                synchronized (this) {
                    answer.put("data", route.apply(request == null ? new JsonObject() : request));
                }
                answer.put("code", 200);
                answer.put("message", "success");
            } catch (RuntimeException e) {
                answer.put("code", 400);
                answer.put("message", e.getMessage());
            }
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : null;
    }

    private static int number(JsonObject request, String key) {
        return request.has(key) ? request.get(key).getAsInt() : 0;
    }

    public synchronized Team findTeam(String teamId) {
        for (Team team : teams) {
            if (team.teamId.equals(teamId)) {
                return team;
            }
        }
        throw new IllegalArgumentException("no team " + teamId);
    }

    public synchronized Team addTeam(String name, String inviteCode, int today, int yesterday, int month, int total) {
        Team team = new Team();
        team.teamId = "T" + nextTeamId++;
        team.teamName = name;
        team.inviteCode = inviteCode;
        team.registerHtml = getAddress() + "register";
        team.todayInviteNum = today;
        team.yesterdayInviteNum = yesterday;
        team.mouthInviteCount = month;
        team.totalInviteNum = total;
        teams.add(team);
        return team;
    }

    /** Demo data for the run command and the tests: twelve teams, the last with no invite code. */
    public synchronized void seedTeams() {
        for (int i = 1; i <= 12; i++) {
            Team team = addTeam("Team " + i, i == 12 ? "" : "INV" + (1000 + i), i % 3, i % 4, i * 2, i * 10);
            team.members.add("Member " + i + "A");
            team.members.add("Member " + i + "B");
        }
    }

    /** A sticker; the field names are the JSON the app reads. */
    public static class Sticker {
        public String id;
        public String packageId;
        public String name;
        public String url;
        public String thumbUrl;
        public String format = "png";
        public int width = 128;
        public int height = 128;
        public long size = 2048;
    }

    /** A sticker package as the emoji panel lists it. */
    public static class StickerPackage {
        public String id;
        public String name;
        public List<Sticker> stickers = new ArrayList<>();
    }

    /** A chat link; the field names are the JSON the app reads. */
    public static class Link {
        public String id;
        public String name;
        public String icon;
        public String url;
        public String title;
    }

    /** Links by user and chat ("uid/chatId"). */
    public final Map<String, List<Link>> links = new HashMap<>();
    /** Days after which a chat's messages are deleted, by user and chat; absent is 0 (never). */
    public final Map<String, Integer> scheduleDays = new HashMap<>();
    /** Each user's authorities, such as "UPFILE". */
    public final Map<String, List<String>> authorities = new HashMap<>();
    /** Each user's collected message ids. */
    public final Map<String, List<String>> collections = new HashMap<>();
    /** Uploaded files by id. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1;

    private static String chatKey(JsonObject request) {
        return text(request, "userUid") + "/" + text(request, "chatId");
    }

    public synchronized Link addLink(String userUid, String chatId, String name, String url) {
        Link link = new Link();
        link.id = "L" + nextId++;
        link.name = name;
        link.title = name;
        link.url = url;
        link.icon = "";
        links.computeIfAbsent(userUid + "/" + chatId, k -> new ArrayList<>()).add(link);
        return link;
    }

    /** Each user's collected stickers, newest first. */
    public final Map<String, List<Sticker>> collectedStickers = new HashMap<>();

    public Sticker sticker(String packageId, String name) {
        Sticker sticker = new Sticker();
        sticker.id = packageId + "-" + name;
        sticker.packageId = packageId;
        sticker.name = name;
        sticker.url = getAddress() + "files/" + sticker.id + ".png";
        sticker.thumbUrl = sticker.url;
        return sticker;
    }

    /** The stickers of a package; "collect" is the user's collected ones. */
    private List<Sticker> packageStickers(String packageId, String userUid) {
        switch (String.valueOf(packageId)) {
            case "collect":
                return collectedStickers.computeIfAbsent(userUid, k -> new ArrayList<>());
            case "cats":
                return List.of(sticker("cats", "Cat wave"), sticker("cats", "Cat nap"));
            case "big":
                return List.of(sticker("big", "Big grin"));
            default:
                return new ArrayList<>();
        }
    }

    private StickerPackage stickerPackage(String id, String name, List<Sticker> stickers) {
        StickerPackage stickerPackage = new StickerPackage();
        stickerPackage.id = id;
        stickerPackage.name = name;
        stickerPackage.stickers = stickers;
        return stickerPackage;
    }

    /** Sticker mall packages: name and type (0 stickers, 1 emoji). */
    private final String[][] mallPackages = {{"Cats", "0"}, {"Dogs", "0"}, {"Party", "0"}, {"Smileys", "1"}, {"Hands", "1"}};

    private void addChatRoutes() {
        routes.put("chat/link/list", request -> {
            List<Link> chatLinks = links.getOrDefault(chatKey(request), new ArrayList<>());
            Map<String, Object> result = new HashMap<>();
            result.put("links", chatLinks);
            result.put("showSetting", !chatLinks.isEmpty() && number(request, "chatType") == 2);
            return result;
        });
        routes.put("chat/link/save", request -> {
            String url = text(request, "url");
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("empty url");
            }
            Link link = null;
            for (Link known : links.getOrDefault(chatKey(request), new ArrayList<>())) {
                if (known.id.equals(text(request, "linkId"))) {
                    link = known;
                }
            }
            if (link == null) {
                link = addLink(text(request, "userUid"), text(request, "chatId"), null, null);
            }
            link.name = text(request, "name");
            link.title = link.name;
            link.url = url;
            link.icon = text(request, "icon");
            return link;
        });
        routes.put("stickers/search", request -> {
            List<Sticker> found = new ArrayList<>();
            for (String name : new String[]{"Cat wave", "Cat nap", "Dog run", "Party hat"}) {
                if (name.toLowerCase().contains(String.valueOf(text(request, "keyword")).toLowerCase())) {
                    found.add(sticker("search", name));
                }
            }
            return found;
        });
        routes.put("stickers/package", request -> packageStickers(text(request, "packageId"), text(request, "userUid")));
        routes.put("collect/list", request -> collections.getOrDefault(text(request, "userUid"), new ArrayList<>()));
        routes.put("ping", request -> "pong");
        routes.put("chat/link/delete", request -> links.getOrDefault(chatKey(request), new ArrayList<>())
                .removeIf(link -> link.id.equals(text(request, "linkId"))));
        routes.put("schedule/get", request -> Map.of("days", scheduleDays.getOrDefault(chatKey(request), 0)));
        routes.put("schedule/set", request -> {
            int days = number(request, "days");
            if (days < 0) {
                throw new IllegalArgumentException("negative days");
            }
            scheduleDays.put(chatKey(request), days);
            return String.valueOf(days);
        });
        routes.put("user/authority", request -> authorities.getOrDefault(text(request, "userUid"), List.of())
                .contains(text(request, "authorityCode")));
        routes.put("collect/add", request -> {
            List<String> collected = collections.computeIfAbsent(text(request, "userUid"), k -> new ArrayList<>());
            String msgId = text(request, "msgId");
            return msgId != null && !collected.contains(msgId) && collected.add(msgId);
        });
        routes.put("stickers/collect", request -> {
            Sticker sticker = sticker(text(request, "packageId"), "Collected " + nextId++);
            sticker.url = text(request, "url");
            sticker.thumbUrl = text(request, "thumbUrl");
            sticker.width = number(request, "width");
            sticker.height = number(request, "height");
            collectedStickers.computeIfAbsent(text(request, "userUid"), k -> new ArrayList<>()).add(0, sticker);
            return sticker.id;
        });
        routes.put("file/upload", request -> {
            String id = "F" + nextId++ + "-" + text(request, "name");
            uploads.put(id, java.util.Base64.getDecoder().decode(text(request, "data")));
            return getAddress() + "files/" + id;
        });
        routes.put("translate", request -> {
            String target = text(request, "targetLanguage");
            if (target == null || target.isEmpty()) {
                throw new IllegalArgumentException("no target language");
            }
            return "[" + target + "] " + text(request, "text");
        });
        routes.put("stickers/packages", request -> {
            List<StickerPackage> packages = new ArrayList<>();
            packages.add(stickerPackage("collect", "Collected", packageStickers("collect", text(request, "userUid"))));
            packages.add(stickerPackage("cats", "Cats", packageStickers("cats", null)));
            Map<String, Object> result = new HashMap<>();
            result.put("packages", packages);
            result.put("bigPackages", List.of(stickerPackage("big", "Big smileys", packageStickers("big", null))));
            return result;
        });
        routes.put("stickers/mall", request -> {
            String type = String.valueOf(number(request, "type"));
            String filter = text(request, "mallParam");
            List<String> names = new ArrayList<>();
            for (String[] mallPackage : mallPackages) {
                if (mallPackage[1].equals(type) && (filter == null || mallPackage[0].contains(filter))) {
                    names.add(mallPackage[0]);
                }
            }
            return names;
        });
    }

    private void addTeamRoutes() {
        routes.put("team/home", request -> {
            Team sum = new Team();
            for (Team team : teams) {
                sum.todayInviteNum += team.todayInviteNum;
                sum.yesterdayInviteNum += team.yesterdayInviteNum;
                sum.mouthInviteCount += team.mouthInviteCount;
                sum.totalInviteNum += team.totalInviteNum;
            }
            return sum;
        });
        routes.put("team/list", request -> {
            int page = Math.max(1, number(request, "page"));
            int pageSize = Math.max(1, number(request, "pageSize"));
            int from = Math.min(teams.size(), (page - 1) * pageSize);
            Map<String, Object> result = new HashMap<>();
            result.put("records", new ArrayList<>(teams.subList(from, Math.min(teams.size(), from + pageSize))));
            result.put("total", teams.size());
            return result;
        });
        routes.put("team/info", request -> findTeam(text(request, "teamId")));
        routes.put("team/update", request -> {
            Team team = findTeam(text(request, "teamId"));
            String name = text(request, "teamName");
            if (name != null) {
                if (name.isEmpty()) {
                    throw new IllegalArgumentException("empty team name");
                }
                team.teamName = name;
            }
            if ("1".equals(text(request, "top"))) {
                teams.remove(team);
                teams.add(0, team);
            }
            return team.teamId;
        });
        routes.put("team/create", request -> {
            String name = text(request, "teamName");
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("empty team name");
            }
            Team team = addTeam(name, "INV" + (2000 + nextTeamId), 0, 0, 0, 0);
            // Newest first, so the creator sees it on the first page.
            teams.remove(team);
            teams.add(0, team);
            team.members.add(text(request, "userUid"));
            return team.teamId;
        });
        routes.put("team/members", request -> findTeam(text(request, "teamId")).members);
    }
}
