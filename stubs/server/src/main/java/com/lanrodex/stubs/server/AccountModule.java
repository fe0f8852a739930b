/*
 * Each /Account route is bound in register to a handler that reads request values from the Call,
 * reads and changes user rows in the store in place, and either returns a reply built with
 * Call.map or throws the failure made by Call.fail with an error code. Every log-in path,
 * including RefreshToken, ends in loggedIn, which opens a session for the user id and puts its
 * token into the user view. Password reset and phone verification each take two calls: the first
 * stores a random lost_hash or phone_code on the user and prints it, and the second succeeds only
 * when it sends that value back, after which the value is removed.
 */
package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * /Account: registration, log-in (e-mail/nick and password; Google and Facebook log-in find a user
 * only by an id linked to the account, which the stand-in sign-in never gives), session refresh and
 * log-out, password change and reset, profile edits, phone verification, followed items, deletion.
 * Passwords arrive as the app's hash ({@link Store#hash}) except in registration and the reset,
 * which send the typed text. Mails and text messages the real server would send are printed.
 */
class AccountModule implements Module {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Router r) {
        r.on("/Account/Login", this::login);
        r.on("/Account/FacebookLogin", c -> linkedLogin(c, "fb_id"));
        r.on("/Account/GPlusLogin", c -> linkedLogin(c, "google_id"));
        r.on("/Account/GPlusLogin2", c -> linkedLogin(c, "google_id"));
        r.on("/Account/Registration", this::registration);
        r.on("/Account/RefreshToken", this::refreshToken);
        r.on("/Account/Logout", this::logout);
        r.on("/Account/LostPassword", this::lostPassword);
        r.on("/Account/LostPasswordChange", this::lostPasswordChange);
        r.on("/Account/ChangePassword", this::changePassword);
        r.on("/Account/ChangeNick", this::changeNick);
        r.on("/Account/ChangeAbout", this::changeAbout);
        r.on("/Account/ChangePhoto", this::changePhoto);
        r.on("/Account/VerifyNumberSend", this::verifyNumberSend);
        r.on("/Account/VerifyNumber", this::verifyNumber);
        r.on("/Account/GetFollowed", this::getFollowed);
        r.on("/Account/Delete", this::delete);
        r.on("/Account/GetAndroidVersion", c -> Call.map("string", c.store().setting("android_version")));
        r.on("/Account/ConfirmNotificationDelivery", this::confirmDelivery);
    }

    /** The reply of every log-in: the user with the new session token. */
    private static Object loggedIn(Call c, ObjectNode u) {
        ObjectNode v = Users.view(c, u);
        v.put("user_token", c.logIn(u.path("id").asInt()));
        if (c.has("platform_cloud_id")) u.put("platform_cloud_id", c.param("platform_cloud_id"));
        return Call.map("user", v);
    }

    private Object login(Call c) {
        String name = c.param("nick");
        String password = c.param("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) throw Call.fail("EMPTY_NICK_OR_PASSWORD");
        ObjectNode u = c.store().first("users", x -> (name.equalsIgnoreCase(Users.text(x, "nick"))
                || name.equalsIgnoreCase(Users.text(x, "mail"))) && password.equals(Users.text(x, "password")));
        if (u == null) throw Call.fail("WRONG_NICK_OR_PASSWORD");
        return loggedIn(c, u);
    }

    private Object linkedLogin(Call c, String key) {
        String id = c.suffix();
        ObjectNode u = id.isEmpty() ? null : c.store().first("users", x -> id.equals(x.path(key).asText(null)));
        if (u == null) throw Call.fail("NONEXISTENT_USER");
        return loggedIn(c, u);
    }

    private Object registration(Call c) {
        String mail = c.param("email") == null ? "" : c.param("email").trim();
        String nick = c.param("nick") == null ? "" : c.param("nick").trim();
        String password = c.param("password") == null ? "" : c.param("password");
        if (mail.isEmpty() || nick.isEmpty() || password.isEmpty()) throw Call.fail("EMPTY_INPUT");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Call.fail("EMAIL_ERROR");
        if (c.store().first("users", x -> nick.equalsIgnoreCase(Users.text(x, "nick"))) != null) throw Call.fail("NICK_ALREADY_USED");
        if (c.store().first("users", x -> mail.equalsIgnoreCase(Users.text(x, "mail"))) != null) throw Call.fail("EMAIL_ALREADY_USED");
        ObjectNode u = c.store().insert("users", Store.object().put("nick", nick).put("mail", mail)
                .put("password", Store.hash(password)).put("register_time", Store.now()).put("photo", "no"));
        return Call.map("user", Users.view(c, u));
    }

    /** A new token for the session; the old one stays valid, as the app keeps sending it for a while. */
    private Object refreshToken(Call c) {
        ObjectNode u = c.requireUser();
        return loggedIn(c, u);
    }

    private Object logout(Call c) {
        if (c.token() != null) c.store().endSession(c.token());
        return null;
    }

    private Object lostPassword(Call c) {
        String mail = c.suffix().trim();
        ObjectNode u = c.store().first("users", x -> mail.equalsIgnoreCase(Users.text(x, "mail")));
        if (u == null) throw Call.fail("NONEXISTENT_ACCOUNT");
        String hash = UUID.randomUUID().toString().replace("-", "");
        u.put("lost_hash", hash);
        System.out.println("stand-in server: mail to " + mail + ": reset your password at "
                + "https://www.readers.example/lost-password-" + hash);
        return null;
    }

    private Object lostPasswordChange(Call c) {
        String hash = c.param("lost_hash");
        String password = c.param("new_pass");
        if (hash == null || password == null || password.trim().length() < 5) throw Call.fail("EMPTY_INPUT");
        ObjectNode u = c.store().first("users", x -> hash.equals(x.path("lost_hash").asText(null)));
        if (u == null) throw Call.fail("INVALID_CODE");
        u.remove("lost_hash");
        u.put("password", Store.hash(password.trim()));
        return null;
    }

    private Object changePassword(Call c) {
        ObjectNode u = c.requireUser();
        String newPassword = c.param("newPassword");
        if (newPassword == null || newPassword.isEmpty()) throw Call.fail("EMPTY_INPUT");
        if (!Users.text(u, "password").equals(c.param("oldPassword"))) throw Call.fail("WRONG_PASSWORD");
        u.put("password", newPassword);
        return null;
    }

    private Object changeNick(Call c) {
        ObjectNode u = c.requireUser();
        String nick = c.param("nick") == null ? "" : c.param("nick").trim();
        if (nick.isEmpty()) throw Call.fail("EMPTY_INPUT");
        if (c.store().first("users", x -> x != u && nick.equalsIgnoreCase(Users.text(x, "nick"))) != null) {
            throw Call.fail("NICK_ALREADY_EXIST");
        }
        u.put("nick", nick);
        return Call.map("user", Users.view(c, u));
    }

    private Object changeAbout(Call c) {
        ObjectNode u = c.requireUser();
        for (String key : new String[] {"about", "city", "is_bm_notifying", "forward_mail"}) {
            if (c.has(key)) u.put(key, c.param(key));
        }
        return Call.map("user", Users.view(c, u));
    }

    private Object changePhoto(Call c) {
        ObjectNode u = c.requireUser();
        Call.Upload photo = c.file("photo");
        if (photo == null || photo.data().length == 0) throw Call.fail("INVALID_FILE");
        c.store().putImage("/users/" + u.path("id").asInt() + ".jpg", photo.data());
        u.put("photo", "yes");
        return Call.map("user", Users.view(c, u));
    }

    private Object verifyNumberSend(Call c) {
        ObjectNode u = c.requireUser();
        String phone = Users.normalizePhone(c.suffix());
        if (phone.length() < 9) throw Call.fail("INVALID_PHONE");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        u.put("pending_phone", phone).put("phone_code", code);
        System.out.println("stand-in server: text message to +" + phone + ": your code is " + code);
        return null;
    }

    private Object verifyNumber(Call c) {
        ObjectNode u = c.requireUser();
        String code = c.suffix().trim();
        if (code.isEmpty() || !code.equals(u.path("phone_code").asText(null))) throw Call.fail("INVALID_CODE");
        u.put("phone", u.path("pending_phone").asText());
        u.remove("pending_phone");
        u.remove("phone_code");
        return null;
    }

    private Object getFollowed(Call c) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode followed = Store.object();
        followed.set("books", followedItems(c, me, "book", "books"));
        followed.set("authors", followedItems(c, me, "author", "authors"));
        followed.set("publishers", followedItems(c, me, "publisher", "publishers"));
        followed.set("topics", followedItems(c, me, "topic", "topics"));
        followed.set("external_blogs", followedItems(c, me, "external_blog", "external_blogs"));
        return Call.map("followed", followed);
    }

    private static ArrayNode followedItems(Call c, int me, String type, String coll) {
        ArrayNode a = Store.array();
        for (ObjectNode f : c.store().find("follows", f -> f.path("user").asInt() == me && type.equals(f.path("type").asText()))) {
            ObjectNode o = c.store().get(coll, f.path("item").asInt());
            if (o == null) continue;
            ObjectNode v = switch (type) {
                case "book" -> Catalog.book(c, o);
                case "author" -> Catalog.author(c, o);
                case "publisher" -> Catalog.publisher(c, o);
                default -> Store.view(o);
            };
            v.put("is_followed", 1);
            a.add(v);
        }
        return a;
    }

    /** Removes the account with what belongs to it: rows of its "user", friendships, mails, sessions. */
    private Object delete(Call c) {
        int me = c.requireUser().path("id").asInt();
        Store s = c.store();
        for (String coll : s.collections()) {
            s.delete(coll, o -> o.path("user").asInt() == me);
        }
        s.delete("friends", f -> f.path("friend").asInt() == me);
        s.delete("mails", m -> m.path("from").asInt() == me || m.path("to").asInt() == me);
        s.delete("users", me);
        s.deleteImage("/users/" + me + ".jpg");
        s.endSessions(me);
        return null;
    }

    private Object confirmDelivery(Call c) {
        c.store().insert("deliveries", Store.object().put("user", c.intParam("user", 0)).put("type", c.param("type"))
                .put("time", Store.now()));
        return null;
    }
}
