/*
 * Runs one HttpsServer whose single context sends every request to handle, which calls route under
 * this object's lock and turns its result into the response. A Reply is sent as it is, any other
 * object as Gson JSON, and null with no body. A thrown Fail gives its status and error JSON, while
 * other runtime exceptions give 400 for a NumberFormatException and 500 otherwise. route answers
 * /photos/ and /vk/authorize first, then dispatches on the segments after /v1/. Requests reaching
 * the user lookup need an unexpired Bearer token, while token, sign-in and sign-up need only a
 * Basic header. All state lives in the in-memory users, accounts, token maps, posts and photos.
 */
package com.selretra.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selretra.sdk.SocialNetwork;
import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.Comment;
import com.selretra.sdk.model.CommentList;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.Entities;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Link;
import com.selretra.sdk.model.LinkList;
import com.selretra.sdk.model.Photo;
import com.selretra.sdk.model.PhotoList;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;
import com.selretra.sdk.model.Repost;
import com.selretra.sdk.model.User;
import com.selretra.sdk.model.VideoList;
import com.selretra.sdk.util.GsonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SelreTra API server, which cannot be had: an in-memory HTTPS server on
 * 127.0.0.1 that answers every URL com.selretra.sdk.URLBuilder builds (wire rules in README.md),
 * plays the social networks' sign-in and connect pages, and serves
 * posted photos at /photos/{id}.jpg. Its state comes only from what clients send.
 * TLS key: the keystore named by javax.net.ssl.trustStore / javax.net.ssl.trustStorePassword.
 */
public class SelreTraStubServer {
    static final long ACCESS_TOKEN_LIFETIME = 60 * 60 * 1000L;
    static final int PAGE_SIZE = 20;
    private static final Gson PLAIN = new Gson();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}");
    private static final Pattern USERNAME = Pattern.compile("[a-zA-Z0-9]{4,}");
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private final Gson gson = GsonUtils.getGson();
    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<UserRec> users = new ArrayList<UserRec>();
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Account> networkTokens = new HashMap<String, Account>();
    private final Map<String, Account> signInCodes = new HashMap<String, Account>();
    private final Map<String, UserRec> connectSessions = new HashMap<String, UserRec>();
    private final Map<String, Session> accessTokens = new HashMap<String, Session>();
    private final Map<String, UserRec> refreshTokens = new HashMap<String, UserRec>();
    private final List<PostRec> posts = new ArrayList<PostRec>();
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();

    public SelreTraStubServer(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Without it each answer waits ~40 ms on Nagle's algorithm (read once, at the first server).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        SelreTraStubServer stub = new SelreTraStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        stub.start();
        System.out.println("SelreTra API stand-in on https://localhost:" + stub.getPort()
                + "; app settings: -Dselretra.host=localhost:" + stub.getPort()
                + " -Dselretra.vk.authorize=https://localhost:" + stub.getPort() + "/vk/authorize");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Test hook: every access token handed out so far stops being valid. */
    public synchronized void expireAccessTokens() {
        for (Session session : accessTokens.values()) {
            session.expires = 0;
        }
    }

    /** Test hook: the network refuses the token of this network account's connections. */
    public synchronized void expireNetworkToken(String provider, String providerUserId) {
        for (UserRec user : users) {
            Conn conn = conn(user, provider, providerUserId);
            if (conn != null) {
                conn.expired = true;
            }
        }
    }

    private static class UserRec {
        String username;
        String email;
        String password;
        final List<Conn> conns = new ArrayList<Conn>();
    }

    private static class Account {
        String provider;
        String id;
        String login;
    }

    private static class Conn {
        Account account;
        boolean enabled = true;
        boolean expired;
    }

    private static class Session {
        UserRec user;
        long expires;
    }

    private static class PostRec {
        long id;
        long time;
        Account account;
        UserRec user;
        String text;
        PostRec reposted;
        String photo;
        int width;
        int height;
        int reposts;
        final Set<UserRec> favoritedBy = new HashSet<UserRec>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    private static class Fail extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Fail(int status, String error, String description) {
            super(error);
            this.status = status;
            body.addProperty("error", error);
            body.addProperty("error_description", description);
        }
    }

    /** A ready answer: a redirect (location set) or raw bytes. */
    private static class Reply {
        int status;
        String location;
        String type;
        byte[] bytes;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] bytes;
        try {
            Object result;
            synchronized (this) {
                result = route(exchange);
            }
            if (result instanceof Reply) {
                Reply reply = (Reply) result;
                status = reply.status;
                type = reply.type;
                bytes = reply.bytes;
                if (reply.location != null) {
                    exchange.getResponseHeaders().set("Location", reply.location);
                }
            } else {
                bytes = result == null ? null : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail fail) {
            status = fail.status;
            bytes = fail.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException exception) {
            Fail fail = exception instanceof NumberFormatException
                    ? new Fail(400, "wrong_request", exception.toString())
                    : new Fail(500, "server_error", exception.toString());
            status = fail.status;
            bytes = fail.body.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }

    private Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        byte[] photo = path.startsWith("/photos/") ? photos.get(path.substring(8).replace(".jpg", "")) : null;
        if (photo != null) {
            Reply reply = new Reply();
            reply.status = 200;
            reply.type = "image/jpeg";
            reply.bytes = photo;
            return reply;
        }
        if (path.equals("/vk/authorize")) {
            // The VK sign-in page the app's VK web dialog opens; it hands out a VK token.
            Account account = account(SocialNetwork.VK.getProviderId(), query.get("login"));
            String token = code();
            networkTokens.put(account.provider + " " + token, account);
            return redirect(query.get("redirect_uri") + "#access_token=" + token + "&expires_in=0&user_id=" + account.id);
        }
        if (!path.startsWith("/v1/")) {
            throw notFound();
        }
        String[] s = path.substring(4).split("/");
        String first = s[0];
        String second = s.length > 1 ? s[1] : null;

        if (first.equals("oauth") && "token".equals(second)) {
            requireApplication(exchange);
            UserRec user;
            if ("password".equals(query.get("grant_type"))) {
                user = findUser(query.get("username"));
                if (user == null || user.password == null || !user.password.equals(query.get("password"))) {
                    throw new Fail(400, "invalid_grant", "Bad username or password");
                }
            } else {
                user = refreshTokens.get(query.get("refresh_token"));
                if (user == null) {
                    throw new Fail(400, "invalid_grant", "Unknown refresh token");
                }
            }
            return token(user, false);
        }
        if (first.equals("auth")) {
            if (second == null) {
                requireApplication(exchange);
                ConnectionData data = gson.fromJson(body, ConnectionData.class);
                return signIn(networkAccount(data.getProvider(), data.getToken()));
            }
            if (second.startsWith("complete;jsessionid=")) {
                requireApplication(exchange);
                Account account = signInCodes.remove(second.substring("complete;jsessionid=".length()));
                if (account == null) {
                    throw new Fail(400, "invalid_grant", "Unknown session code");
                }
                return signIn(account);
            }
            // A network's sign-in page: the network account is the one named by "login", or a new one.
            String code = code();
            signInCodes.put(code, account(second, query.get("login")));
            return redirect("https://" + host + "/auth/complete;jsessionid=" + code);
        }
        if (first.equals("connection") && s.length == 3 && s[2].contains(";jsession=")) {
            // A network's connect page, reached through the URL that /connections/{p}/auth-url gave.
            String[] parts = s[2].split(";jsession=");
            UserRec user = connectSessions.remove(parts[1]);
            if (user == null) {
                throw notFound();
            }
            connect(user, account(parts[0], query.get("login")));
            return redirect("https://" + host + "/complete;jsessionid=" + code());
        }
        if (first.equals("users") && second == null && method.equals("POST")) {
            requireApplication(exchange);
            return createUser(JsonParser.parseString(body).getAsJsonObject());
        }

        UserRec user = user(exchange);
        if (first.equals("users")) {
            UserRec found = findUser(second);
            if (found == null || !found.username.equals(second)) {
                throw notFound();
            }
            return userModel(found);
        }
        if (first.equals("me")) {
            if (second == null) {
                return userModel(user);
            }
            JsonObject fields = JsonParser.parseString(body).getAsJsonObject();
            if (second.equals("username")) {
                changeUsername(user, string(fields, "username"));
            } else if (method.equals("PUT")) {
                if (user.password == null || !user.password.equals(string(fields, "old_password"))) {
                    throw new Fail(400, "user_wrong_password", "The old password is wrong");
                }
                user.password = checkPassword(string(fields, "new_password"));
            } else {
                if (user.password != null) {
                    throw new Fail(400, "wrong_request", "The user has a password already");
                }
                user.password = checkPassword(string(fields, "password"));
            }
            return null;
        }
        if (first.equals("connections")) {
            return connections(method, s, body, user, host);
        }
        if (first.equals("profiles") && s.length == 3) {
            return author(accountById(s[1], s[2]));
        }
        if (first.equals("feed")) {
            return feed(method, s, query, body, user, host);
        }
        throw notFound();
    }

    private Object connections(String method, String[] s, String body, UserRec user, String host) {
        if (s.length == 1 && method.equals("POST")) {
            ConnectionData data = gson.fromJson(body, ConnectionData.class);
            connect(user, networkAccount(data.getProvider(), data.getToken()));
            return null;
        }
        if (s.length == 1 || s.length == 2 && s[1].equals("enabled")) {
            ConnectionList list = new ConnectionList();
            for (Conn conn : user.conns) {
                if (s.length == 1 || conn.enabled) {
                    list.add(connectionModel(conn));
                }
            }
            return list;
        }
        if (s.length == 3 && s[2].equals("auth-url")) {
            String session = code();
            connectSessions.put(session, user);
            return model(ConnectUrl.class, "url", "https://" + host + "/v1/connection/auth/" + s[1] + ";jsession=" + session);
        }
        Conn conn = s.length >= 3 ? conn(user, s[1], s[2]) : null;
        if (conn == null) {
            throw notFound();
        }
        if (s.length == 4) {
            conn.enabled = s[3].equals("enable");
            return null;
        }
        if (method.equals("DELETE")) {
            user.conns.remove(conn);
            return null;
        }
        return connectionModel(conn);
    }

    private Object feed(String method, String[] s, Map<String, String> query, String body, UserRec user, String host)
            throws IOException {
        int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : PAGE_SIZE;
        List<PostRec> list = new ArrayList<PostRec>();
        if (s.length == 1 && method.equals("POST")) {
            publish(gson.fromJson(body, PostUpdate.class), user);
            return null;
        }
        String kind = s.length > 1 ? s[1] : "";
        if (kind.equals("home") || kind.equals("user") || kind.equals("favorite")) {
            String provider = s.length > 2 ? s[2] : null;
            String providerUserId = s.length > 3 ? s[3] : null;
            List<Account> chosen = new ArrayList<Account>();
            for (Conn conn : user.conns) {
                if (provider == null ? conn.enabled : conn.account.provider.equals(provider)
                        && (providerUserId == null || conn.account.id.equals(providerUserId))) {
                    if (conn.expired && !kind.equals("favorite")) {
                        throw notAuthorized(conn.account);
                    }
                    chosen.add(conn.account);
                }
            }
            for (int i = posts.size() - 1; i >= 0; i--) {
                PostRec post = posts.get(i);
                boolean mine = kind.equals("home") ? chosen.contains(post.account)
                        : kind.equals("user") ? post.user == user && (provider == null || chosen.contains(post.account))
                        : post.favoritedBy.contains(user) && (provider == null || post.account.provider.equals(provider));
                if (mine) {
                    list.add(post);
                }
            }
            return page(list, query.get("after"), size, user, host);
        }
        if (kind.equals("popular")) {
            String lang = query.get("lang");
            for (int i = posts.size() - 1; i >= 0; i--) {
                PostRec post = posts.get(i);
                if (lang == null || lang.equals(post.text.matches("(?s).*\\p{IsCyrillic}.*") ? "ru" : "en")) {
                    list.add(post);
                }
            }
            return page(list, query.get("max_rank"), size, user, host);
        }
        if (s.length != 3) {
            throw notFound();
        }
        if (s[2].equals("reposts") || s[2].equals("comments") || s[2].equals("likes")) {
            PostRec post = findPost(s[1]);
            if (s[2].equals("likes")) {
                if (method.equals("DELETE")) {
                    post.favoritedBy.remove(user);
                } else {
                    post.favoritedBy.add(user);
                }
                return postModel(post, user, host);
            }
            if (s[2].equals("comments") && method.equals("GET")) {
                CommentList comments = new CommentList();
                comments.addAll(post.comments);
                return comments;
            }
            if (s[2].equals("comments")) {
                Account author = user.conns.isEmpty() ? null : user.conns.get(0).account;
                for (Conn conn : user.conns) {
                    if (conn.account.provider.equals(post.account.provider)) {
                        author = conn.account;
                        break;
                    }
                }
                String message = string(JsonParser.parseString(body).getAsJsonObject(), "message");
                post.comments.add(model(Comment.class, "author", author == null
                        ? model(Author.class, "username", user.username, "fullName", user.username)
                        : author(author), "date", System.currentTimeMillis(), "message", message));
                return null;
            }
            Repost repost = gson.fromJson(body, Repost.class);
            for (Conn conn : chosenConns(user, repost.getConnectionKeys())) {
                post.reposts++;
                addPost(conn, user, repost.getMessage()).reposted = post;
            }
            return null;
        }
        // One author's feed: /feed/{provider}/{authorId}?provider_user_id=..&after=..
        Account author = accountById(s[1], s[2]);
        Conn viewer = conn(user, s[1], query.get("provider_user_id"));
        if (viewer != null && viewer.expired) {
            throw notAuthorized(viewer.account);
        }
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).account == author) {
                list.add(posts.get(i));
            }
        }
        return page(list, query.get("after"), size, user, host);
    }

    private void publish(PostUpdate update, UserRec user) throws IOException {
        JsonObject fields = PLAIN.toJsonTree(update).getAsJsonObject();
        ConnectionKey[] keys = PLAIN.fromJson(fields.get("connectionKeys"), ConnectionKey[].class);
        String media = string(fields, "base64media");
        String photo = null;
        BufferedImage image = null;
        if (media != null) {
            byte[] bytes = Base64.getMimeDecoder().decode(media);
            photo = code();
            photos.put(photo, bytes);
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        }
        for (Conn conn : chosenConns(user, keys)) {
            PostRec post = addPost(conn, user, string(fields, "message"));
            post.photo = photo;
            post.width = image == null ? 0 : image.getWidth();
            post.height = image == null ? 0 : image.getHeight();
        }
    }

    private List<Conn> chosenConns(UserRec user, ConnectionKey[] keys) {
        List<Conn> chosen = new ArrayList<Conn>();
        for (ConnectionKey key : keys == null ? new ConnectionKey[0] : keys) {
            if (key == null) {
                continue;
            }
            Conn conn = conn(user, key.getProviderId(), key.getProviderUserId());
            if (conn == null) {
                throw new Fail(400, "wrong_request", "Not a connection of the user: " + key.getProviderId());
            }
            if (conn.expired) {
                throw notAuthorized(conn.account);
            }
            chosen.add(conn);
        }
        return chosen;
    }

    private PostRec addPost(Conn conn, UserRec user, String text) {
        PostRec post = new PostRec();
        post.id = posts.size() + 1;
        post.time = System.currentTimeMillis();
        post.account = conn.account;
        post.user = user;
        post.text = text == null ? "" : text;
        posts.add(post);
        return post;
    }

    /** Posts newest first; "after" is the id (or rank) of the last post already seen. */
    private Feed page(List<PostRec> list, String after, int size, UserRec viewer, String host) {
        long max = after == null ? Long.MAX_VALUE : Long.parseLong(after);
        Feed feed = new Feed();
        for (PostRec post : list) {
            if (feed.size() < size && post.id < max) {
                feed.add(postModel(post, viewer, host));
            }
        }
        return feed;
    }

    private Post postModel(PostRec post, UserRec viewer, String host) {
        PhotoList photoList = new PhotoList();
        if (post.photo != null) {
            photoList.add(model(Photo.class, "url", "https://" + host + "/photos/" + post.photo + ".jpg",
                    "width", post.width, "height", post.height));
        }
        LinkList links = new LinkList();
        Matcher matcher = LINK.matcher(post.text);
        while (matcher.find()) {
            links.add(model(Link.class, "url", matcher.group(), "title", matcher.group()));
        }
        return model(Post.class, "id", String.valueOf(post.id), "originalTimeCreated", post.time, "text", post.text,
                "author", author(post.account),
                "repostedPost", post.reposted == null ? null : postModel(post.reposted, viewer, host),
                "favorited", post.favoritedBy.contains(viewer), "canFavorite", true,
                "favoriteCount", post.favoritedBy.size(), "providerId", post.account.provider,
                "providerUserId", post.account.id, "canRepost", true, "repostCount", post.reposts,
                "entities", model(Entities.class, "photos", photoList, "videos", new VideoList(), "links", links),
                "commentCount", post.comments.size(), "canComment", true, "rank", post.id);
    }

    private PostRec findPost(String id) {
        for (PostRec post : posts) {
            if (String.valueOf(post.id).equals(id)) {
                return post;
            }
        }
        throw notFound();
    }

    private User createUser(JsonObject fields) {
        JsonObject given = fields.getAsJsonObject("user");
        String email = given == null ? null : string(given, "email_address");
        String password = string(fields, "password");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new Fail(400, "wrong_request", "Bad e-mail address");
        }
        checkPassword(password);
        for (UserRec user : users) {
            if (email.equalsIgnoreCase(user.email)) {
                throw new Fail(409, "user_exists", "The e-mail address is taken");
            }
        }
        UserRec user = newUser();
        user.email = email;
        user.password = password;
        return userModel(user);
    }

    private UserRec newUser() {
        UserRec user = new UserRec();
        int n = users.size() + 1;
        while (findUser("user" + n) != null) {
            n++;
        }
        user.username = "user" + n;
        users.add(user);
        return user;
    }

    private void changeUsername(UserRec user, String name) {
        if (name == null || !USERNAME.matcher(name).matches()) {
            throw new Fail(400, "wrong_request", "A username has 4 or more letters and digits");
        }
        UserRec other = findUser(name);
        if (other != null && other != user) {
            throw new Fail(409, "user_exists", "The username is taken");
        }
        user.username = name;
    }

    private String checkPassword(String password) {
        if (password == null || password.length() < 6) {
            throw new Fail(400, "wrong_request", "A password has 6 or more characters");
        }
        return password;
    }

    /** By username, or by e-mail address (sign-in accepts either). */
    private UserRec findUser(String name) {
        for (UserRec user : users) {
            if (user.username.equals(name) || name != null && name.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private UserRec user(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
        if (session == null || session.expires <= System.currentTimeMillis()) {
            throw new Fail(401, "invalid_token", "The access token is unknown or expired");
        }
        return session.user;
    }

    private void requireApplication(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            throw new Fail(401, "invalid_client", "The application's id and secret are missing");
        }
    }

    private OAuthTokenRefreshable token(UserRec user, boolean newUser) {
        Session session = new Session();
        session.user = user;
        session.expires = System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME;
        String access = code();
        String refresh = code();
        accessTokens.put(access, session);
        refreshTokens.put(refresh, user);
        OAuthTokenRefreshable token = new OAuthTokenRefreshable(user.username, access, refresh);
        token.setNewUser(newUser);
        return token;
    }

    /** The user owning the network account gets a token; with no owner a new user is made; several owners: refused. */
    private OAuthTokenRefreshable signIn(Account account) {
        int owners = 0;
        for (UserRec user : users) {
            owners += conn(user, account.provider, account.id) != null ? 1 : 0;
        }
        if (owners > 1) {
            throw new Fail(409, "multiple_users", "The network account belongs to several users");
        }
        for (UserRec user : users) {
            if (conn(user, account.provider, account.id) != null) {
                connect(user, account);
                return token(user, false);
            }
        }
        UserRec user = newUser();
        connect(user, account);
        return token(user, true);
    }

    private void connect(UserRec user, Account account) {
        Conn conn = conn(user, account.provider, account.id);
        if (conn == null) {
            conn = new Conn();
            conn.account = account;
            user.conns.add(conn);
        }
        conn.expired = false;
    }

    private Conn conn(UserRec user, String provider, String providerUserId) {
        for (Conn conn : user.conns) {
            if (conn.account.provider.equals(provider) && conn.account.id.equals(providerUserId)) {
                return conn;
            }
        }
        return null;
    }

    /** The network account named by login, made on first use; with no login, a new account. */
    private Account account(String provider, String login) {
        for (Account account : accounts) {
            if (login != null && account.provider.equals(provider) && account.login.equals(login)) {
                return account;
            }
        }
        Account account = new Account();
        account.provider = provider;
        account.id = String.valueOf(1000 + accounts.size() + 1);
        account.login = login != null ? login : provider + account.id;
        accounts.add(account);
        return account;
    }

    /** The network account a network token (an app's or the VK page's) belongs to. */
    private Account networkAccount(String provider, String token) {
        if (provider == null || token == null) {
            throw new Fail(400, "wrong_request", "Provider and token are needed");
        }
        Account account = networkTokens.get(provider + " " + token);
        if (account == null) {
            account = account(provider, null);
            networkTokens.put(provider + " " + token, account);
        }
        return account;
    }

    private Account accountById(String provider, String id) {
        for (Account account : accounts) {
            if (account.provider.equals(provider) && account.id.equals(id)) {
                return account;
            }
        }
        throw notFound();
    }

    private Author author(Account account) {
        return model(Author.class, "externalId", account.id, "username", account.login, "fullName", account.login,
                "providerId", account.provider);
    }

    private Connection connectionModel(Conn conn) {
        return model(Connection.class, "providerId", conn.account.provider, "providerUserId", conn.account.id,
                "displayName", conn.account.login, "enabled", conn.enabled);
    }

    private User userModel(UserRec user) {
        return model(User.class, "username", user.username, "emailAddress", user.email,
                "hasPassword", user.password != null);
    }

    /** A model object from its Java field names and values (the models have no setters). */
    private static <T> T model(Class<T> type, Object... fields) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            object.add((String) fields[i], PLAIN.toJsonTree(fields[i + 1]));
        }
        return PLAIN.fromJson(object, type);
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private String code() {
        return new java.math.BigInteger(80, random).toString(16);
    }

    private static Reply redirect(String location) {
        Reply reply = new Reply();
        reply.status = 302;
        reply.location = location;
        return reply;
    }

    private static Fail notFound() {
        return new Fail(404, "not_found", "No such resource");
    }

    private static Fail notAuthorized(Account account) {
        Fail fail = new Fail(403, "provider_not_authorized", "The network refused the connection's token");
        fail.body.addProperty("provider_id", account.provider);
        fail.body.addProperty("provider_user_id", account.id);
        return fail;
    }
}
