// Stand-in for the app's JSON backend (not the real service): its state and the work of each call.
// Users, contacts, favourites, templates, offers and countries are seeded from data.json; logins,
// messages, files, calls, archives and invitations live in memory. Replies are {Message, Response}.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.*;

final class Backend {
    static final String NOT_VERIFIED = "Your account has not been verified. To verify account check your mail. A mail was sent with verification link.";
    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    static final int PAGE = 20;

    static final class User {
        int id; String userName, password, firstName, lastName, title, speciality, country, channelName, profile = "";
        boolean verified; String apiKey, session, token, deviceToken = "";
        Set<Integer> favourites = new TreeSet<>(); List<String> documents = new ArrayList<>();
        String fullName() { return (firstName + " " + lastName).trim(); }
    }
    static final class Template { int id, userId; String name, date; boolean invite; }
    static final class Offer { int id, userId; String name, subject, description, tillDate; Set<Integer> interested = new TreeSet<>(); }
    static final class Msg { int id, fromId, toId; String isType, message, misscallType, thumbnail = ""; boolean read; long created; }
    static final class Call { int id, caller, callee; boolean accepted, ended; }
    static final class Archive { String id, name; int userId; boolean stopped; }
    static final class StoredFile { String name, contentType; byte[] data; }
    @SuppressWarnings("serial") static final class Fail extends RuntimeException { Fail(String m) { super(m); } }

    private final String baseUrl, publicSession, publicToken;
    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<Integer, Set<Integer>> contacts = new HashMap<>();
    private final Map<String, Integer> pairIds = new HashMap<>(), keys = new HashMap<>();
    private final List<Template> templates = new ArrayList<>();
    private final Map<Integer, Offer> offers = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<Integer, StoredFile> files = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final Map<String, Archive> archives = new LinkedHashMap<>();
    private final List<String[]> invitations = new ArrayList<>();
    private final JsonArray countries;
    private int nextId = 1;
    private long lastStamp;

    Backend(JsonObject seed, String baseUrl) {
        Gson gson = new Gson();
        this.baseUrl = baseUrl;
        publicSession = str(seed, "publicSessionId");
        publicToken = str(seed, "publicToken");
        for (JsonElement e : seed.getAsJsonArray("users")) { User u = gson.fromJson(e, User.class); users.put(u.id, u); }
        for (JsonElement e : seed.getAsJsonArray("contacts")) {
            int a = e.getAsJsonArray().get(0).getAsInt(), b = e.getAsJsonArray().get(1).getAsInt();
            contactsOf(a).add(b); contactsOf(b).add(a);
            pairIds.put(Math.min(a, b) + "-" + Math.max(a, b), pairIds.size() + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("favourites"))
            users.get(e.getAsJsonArray().get(0).getAsInt()).favourites.add(e.getAsJsonArray().get(1).getAsInt());
        for (String kind : new String[]{"messageTemplates", "inviteTemplates"})
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                Template t = gson.fromJson(e, Template.class);
                addTemplate(t.userId, t.name, kind.startsWith("invite"));
            }
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            Offer o = gson.fromJson(e, Offer.class);
            o.id = nextId++;
            offers.put(o.id, o);
        }
        countries = seed.getAsJsonArray("countries");
    }

    synchronized StoredFile file(int id) { return files.get(id); }

    /** Works out one call; null when the name is unknown. */
    synchronized JsonObject call(String name, JsonObject b, List<BackendServer.Part> up) {
        try {
            if (name.matches("(Insert|Edit|Delete)(Message|Invite)Template")) return templateChange(b, name.contains("Invite"), name.charAt(0));
            switch (name) {
                case "login": return login(b);
                case "getContacts": return contactList(b);
                case "Addfavourite": return favourite(b);
                case "MessageList": return templateList(b, false);
                case "InviteList": return templateList(b, true);
                case "SendMessage": return sendMessage(b);
                case "ShareMessage": return shareMessage(b);
                case "GetChatHistory": return chatHistory(b);
                case "PostFormData": return postFormData(b, up);
                case "getAllMessage": return allMessages(b);
                case "OfferList": return offerList(b, false);
                case "ContactOfferList": return offerList(b, true);
                case "IntrestedOffer": return interest(b);
                case "InsertOffer": return insertOffer(b);
                case "DeleteOffer": return deleteOffer(b);
                case "getProfile": return ok(profile(me(b)));
                case "EditProfile": return editProfile(b, up);
                case "ChangePassword": return changePassword(b);
                case "UploadDocumentsData": return uploadDocuments(b, up);
                case "ShareImage": return shareImage(b);
                case "getCountry": return ok(countries.deepCopy());
                case "CallRequest": return callRequest(b);
                case "CancelCall": return cancelCall(b);
                case "CallResponse": return callResponse(b);
                case "EndMeeting": return endMeeting(b);
                case "InviteUser": return inviteUser(b);
                case "startArchive": return startArchive(b);
                case "stopArchive": return stopArchive(b);
                case "getArchive": return archiveList(b);
                default: return null;
            }
        } catch (Fail f) {
            return reply("Failed", f.getMessage());
        }
    }

    // ---- login, contacts, profile ----

    private JsonObject login(JsonObject b) {
        String name = def(str(b, "UserName"), "").trim(), pw = str(b, "Password");
        User u = null;
        for (User x : users.values()) if (x.userName.equalsIgnoreCase(name)) u = x;
        if (u == null || !u.password.equals(pw)) throw new Fail("Username or password does not match");
        if (!u.verified) throw new Fail(NOT_VERIFIED);
        if (!def(str(b, "AndroidDeviceID"), "").isEmpty()) u.deviceToken = str(b, "AndroidDeviceID");
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, u.id);
        String enc = Base64.getUrlEncoder().withoutPadding().encodeToString(("user:" + u.id).getBytes(StandardCharsets.UTF_8));
        return ok(o("apiKey", u.apiKey, "OpenTokSession", u.session, "token", u.token, "Uniquekey", key,
                "EncryptUserID", enc, "FullName", u.fullName(), "publicsessionID", publicSession, "publictoken", publicToken));
    }

    private JsonObject contactList(JsonObject b) {
        User me = me(b);
        String pw = str(b, "Password");
        JsonArray rows = new JsonArray();
        for (int cid : contactsOf(me.id)) {
            User c = users.get(cid);
            int text = 0, file = 0;
            for (Msg m : messages) if (m.fromId == cid && m.toId == me.id && !m.read) { if (isFile(m.isType)) file++; else text++; }
            rows.add(o("ContactID", cid, "Status", 1, "ConnectedID", pairIds.get(Math.min(cid, me.id) + "-" + Math.max(cid, me.id)),
                    "ContactFileUnread", "" + file, "ContactUnread", "" + text, "Speciality", c.speciality, "Country", c.country,
                    "ContactName", c.fullName(), "Profile", c.profile, "Favorite", me.favourites.contains(cid), "InCall", inCall(cid),
                    "LoginName", me.fullName(), "LoginID", me.id, "totalunread", "" + (text + file)));
        }
        JsonObject r = ok(rows);
        r.addProperty("Token", me.token);
        r.addProperty("PasswordChanged", pw != null && !pw.equals(me.password));
        return r;
    }

    private JsonObject favourite(JsonObject b) {
        User me = me(b);
        int cid = num(str(b, "ContactID"));
        if (!contactsOf(me.id).contains(cid)) throw new Fail("Contact not found");
        if (me.favourites.remove(cid)) return ok("Sucessfully favourite removed.");
        me.favourites.add(cid);
        return ok("Sucessfully favourite added.");
    }

    private JsonObject profile(User u) {
        return o("LoginID", u.id, "UserName", u.userName, "Email", u.userName, "FirstName", u.firstName, "LastName", u.lastName,
                "FullName", u.fullName(), "ChannelName", u.channelName, "Country", u.country, "Title", u.title,
                "Speciality", u.speciality, "Profile", u.profile);
    }

    private JsonObject editProfile(JsonObject b, List<BackendServer.Part> up) {
        User me = me(b);
        me.firstName = def(str(b, "FirstName"), me.firstName);
        me.lastName = def(str(b, "LastName"), me.lastName);
        me.channelName = def(str(b, "ChannelName"), me.channelName);
        me.country = def(str(b, "Country"), me.country);
        me.title = def(str(b, "Title"), me.title);
        me.speciality = def(str(b, "Speciality"), me.speciality);
        for (BackendServer.Part p : up) me.profile = store(p);
        return ok(profile(me));
    }

    private JsonObject changePassword(JsonObject b) {
        User me = me(b);
        String old = str(b, "OldPassword"), neu = str(b, "NewPassword");
        if (old == null || !old.equals(me.password)) throw new Fail("Old password does not match");
        if (neu == null || neu.isEmpty()) throw new Fail("New password is required");
        me.password = neu;
        return ok("Password changed successfully.");
    }

    private JsonObject uploadDocuments(JsonObject b, List<BackendServer.Part> up) {
        User me = me(b);
        if (up.isEmpty()) throw new Fail("No file received");
        JsonArray urls = new JsonArray();
        for (BackendServer.Part p : up) { String url = store(p); me.documents.add(url); urls.add(url); }
        return ok(urls);
    }

    private JsonObject shareImage(JsonObject b) {
        JsonArray urls = new JsonArray();
        for (String s : me(b).documents) urls.add(s);
        return ok(o("ImageUrl", urls));
    }

    // ---- templates ----

    private Template addTemplate(int userId, String name, boolean invite) {
        Template t = new Template();
        t.id = nextId++; t.userId = userId; t.name = name; t.invite = invite; t.date = fmt(stamp());
        templates.add(t);
        return t;
    }

    private static JsonObject json(Template t) {
        return o("ID", t.id, "Name", t.name, "UserID", t.userId, "DateofEntry", t.date);
    }

    private JsonObject templateList(JsonObject b, boolean invite) {
        User me = me(b);
        JsonArray rows = new JsonArray();
        for (Template t : templates) if (t.userId == me.id && t.invite == invite) rows.add(json(t));
        return ok(rows);
    }

    /** op 'I'nsert {Name}, 'E'dit {ID, Name}, 'D'elete {ID}, nested under MessageTemplate or InviteTemplate. */
    private JsonObject templateChange(JsonObject b, boolean invite, char op) {
        User me = me(b);
        JsonObject t = obj(b, invite ? "InviteTemplate" : "MessageTemplate");
        if (t == null) t = obj(b, invite ? "MessageTemplate" : "InviteTemplate");
        if (t == null) throw new Fail("Template is required");
        String name = str(t, "Name");
        if (op != 'D' && def(name, "").trim().isEmpty()) throw new Fail("Template text is required");
        if (op == 'I') return ok(json(addTemplate(me.id, name, invite)));
        int id = num(str(t, "ID"));
        for (Iterator<Template> it = templates.iterator(); it.hasNext(); ) {
            Template x = it.next();
            if (x.id != id || x.userId != me.id || x.invite != invite) continue;
            if (op == 'D') { it.remove(); return ok("Template deleted."); }
            x.name = name;
            return ok(json(x));
        }
        throw new Fail("Template not found");
    }

    // ---- messages ----

    private Msg addMsg(int from, int to, String type, String text, String misscall) {
        Msg m = new Msg();
        m.id = nextId++; m.fromId = from; m.toId = to; m.isType = type; m.message = text;
        m.misscallType = misscall; m.created = stamp();
        messages.add(m);
        return m;
    }

    private JsonObject json(Msg m) {
        return o("ID", m.id, "FromID", m.fromId, "FromName", users.get(m.fromId).fullName(), "ToID", m.toId,
                "ToName", users.get(m.toId).fullName(), "IsType", m.isType, "Message", m.message, "IsRead", m.read,
                "Createddate", fmt(m.created), "MisscallType", m.misscallType, "ThumbnailURL", m.thumbnail);
    }

    /** The users named in a comma list such as "12,7,30" (blanks and stray commas skipped). */
    private List<User> recipients(String ids) {
        Set<User> out = new LinkedHashSet<>();
        for (String s : def(ids, "").split(",")) {
            if (s.trim().isEmpty()) continue;
            User u = users.get(num(s));
            if (u == null) throw new Fail("Unknown contact " + s.trim());
            out.add(u);
        }
        if (out.isEmpty()) throw new Fail("No contact given");
        return new ArrayList<>(out);
    }

    private JsonObject sendMessage(JsonObject b) {
        User me = me(b);
        JsonObject chat = obj(b, "Chat");
        if (chat == null) throw new Fail("Chat is required");
        String ids = def(str(b, "ContactIDS"), "").trim();
        JsonArray rows = new JsonArray();
        for (User u : recipients(ids.isEmpty() ? str(chat, "ToID") : ids))
            rows.add(json(addMsg(me.id, u.id, def(str(chat, "IsType"), "Text"), def(str(chat, "Message"), ""), def(str(chat, "MisscallType"), "0"))));
        return ok(rows);
    }

    private JsonObject shareMessage(JsonObject b) {
        User me = me(b);
        int id = num(str(b, "MessageID"));
        Msg src = null;
        for (Msg m : messages) if (m.id == id && (m.fromId == me.id || m.toId == me.id)) src = m;
        if (src == null) throw new Fail("Message not found");
        JsonArray rows = new JsonArray();
        for (User u : recipients(str(b, "ContactIDS"))) {
            Msg m = addMsg(me.id, u.id, src.isType, src.message, src.misscallType);
            m.thumbnail = src.thumbnail;
            rows.add(json(m));
        }
        return ok(rows);
    }

    /**
     * No lastID and no Createddate: page `pagenumber` (1 = newest) of PAGE rows, newest first.
     * lastID: the PAGE rows just older than that ID, newest first. Createddate: every row newer
     * than it, oldest first (the app merges these in front). The partner's rows to me become read.
     */
    private JsonObject chatHistory(JsonObject b) {
        User me = me(b);
        JsonObject chat = obj(b, "Chat");
        User p = users.get(num(str(chat, "FromID")));
        if (p == null) throw new Fail("Unknown contact");
        List<Msg> conv = new ArrayList<>();
        for (Msg m : messages)
            if ((m.fromId == me.id && m.toId == p.id) || (m.fromId == p.id && m.toId == me.id)) conv.add(m);
        int lastId = num(str(b, "lastID")), skip = (Math.max(1, num(str(b, "pagenumber"))) - 1) * PAGE;
        Long since = parseDate(str(chat, "Createddate"));
        JsonArray rows = new JsonArray();
        if (lastId > 0 || since == null) {
            for (int i = conv.size() - 1; i >= 0 && rows.size() < PAGE; i--) {
                if (lastId > 0 ? conv.get(i).id >= lastId : skip-- > 0) continue;
                rows.add(json(conv.get(i)));
            }
        } else {
            for (Msg m : conv) if (m.created > since) rows.add(json(m));
        }
        for (Msg m : conv) if (m.toId == me.id) m.read = true;
        return ok(o("ChatList", rows));
    }

    private JsonObject postFormData(JsonObject b, List<BackendServer.Part> up) {
        User me = me(b), to = users.get(num(str(b, "ToID")));
        if (to == null) throw new Fail("Unknown contact");
        if (up.isEmpty()) throw new Fail("No file received");
        JsonArray rows = new JsonArray();
        for (BackendServer.Part p : up) {
            Msg m = addMsg(me.id, to.id, def(str(b, "IsType"), "file"), store(p), "0");
            if (m.isType.equalsIgnoreCase("image")) m.thumbnail = m.message; // an image is its own thumbnail
            rows.add(json(m));
        }
        return ok(rows);
    }

    /** One row per conversation partner, newest first: the latest message and the unread count. */
    private JsonObject allMessages(JsonObject b) {
        User me = me(b);
        Map<Integer, Msg> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.fromId != me.id && m.toId != me.id) continue;
            int other = m.fromId == me.id ? m.toId : m.fromId;
            if (!last.containsKey(other)) last.put(other, m);
            if (m.toId == me.id && !m.read) unread.put(other, unread.getOrDefault(other, 0) + 1);
        }
        JsonArray rows = new JsonArray();
        for (Msg m : last.values()) {
            User u = users.get(m.fromId == me.id ? m.toId : m.fromId);
            rows.add(o("ID", m.id, "Profile", u.profile, "FirstName", u.fullName(), "ChannelName", u.channelName,
                    "Message", m.message, "Speciality", u.speciality, "Email", u.userName, "CountryName", u.country,
                    "Createddate", fmt(m.created), "LoginID", me.id, "UserID", u.id, "status", m.read ? 1 : 0,
                    "ContactUnread", "" + unread.getOrDefault(u.id, 0)));
        }
        return ok(rows);
    }

    // ---- offers ----

    private JsonObject offerList(JsonObject b, boolean ofContacts) {
        User me = me(b);
        JsonArray rows = new JsonArray();
        for (Offer f : offers.values()) {
            if (ofContacts ? !contactsOf(me.id).contains(f.userId) : f.userId != me.id) continue;
            rows.add(o("ID", f.id, "Name", f.name, "Subject", f.subject, "Description", f.description, "TillDate", f.tillDate,
                    "UserID", f.userId, "UserName", users.get(f.userId).fullName(), "IsIntrested", f.interested.contains(me.id)));
        }
        return ok(rows);
    }

    private Offer offerOf(JsonObject b) {
        Offer f = offers.get(num(str(obj(b, "Offers"), "ID")));
        if (f == null) throw new Fail("Offer not found");
        return f;
    }

    private JsonObject interest(JsonObject b) {
        User me = me(b);
        Offer f = offerOf(b);
        if (f.userId == me.id) throw new Fail("You can not show interest in your own offer.");
        if (f.interested.remove(me.id)) return ok("You are no longer interested in this offer.");
        f.interested.add(me.id);
        return ok("You are interested in this offer.");
    }

    private JsonObject insertOffer(JsonObject b) {
        User me = me(b);
        JsonObject in = obj(b, "Offers");
        Offer f = new Offer();
        f.userId = me.id; f.name = str(in, "Name"); f.subject = str(in, "Subject");
        f.description = str(in, "Description"); f.tillDate = str(in, "TillDate");
        for (String s : new String[]{f.name, f.subject, f.description, f.tillDate})
            if (def(s, "").trim().isEmpty()) throw new Fail("Name, Subject, Description and TillDate are required");
        if (parse("MM/dd/yyyy HH:mm", f.tillDate) == null) throw new Fail("TillDate must be MM/dd/yyyy HH:mm");
        f.id = nextId++;
        offers.put(f.id, f);
        return ok(new JsonPrimitive(f.id));
    }

    private JsonObject deleteOffer(JsonObject b) {
        User me = me(b);
        Offer f = offerOf(b);
        if (f.userId != me.id) throw new Fail("Offer not found");
        offers.remove(f.id);
        return ok("Offer deleted.");
    }

    // ---- calls, meetings, archives ----

    private List<Call> activeCalls(int userId) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls) if (!c.ended && (c.caller == userId || c.callee == userId)) out.add(c);
        return out;
    }

    private boolean inCall(int userId) { return !activeCalls(userId).isEmpty(); }

    private Call activeCall(int caller, int callee) {
        for (Call c : calls) if (!c.ended && c.caller == caller && c.callee == callee) return c;
        return null;
    }

    private JsonObject callRequest(JsonObject b) {
        User me = me(b), to = users.get(num(str(obj(b, "CallRequestViewModel"), "ContactID")));
        if (to == null || to.id == me.id) throw new Fail("Unknown contact");
        if (inCall(to.id)) throw new Fail("User is busy at the moment.");
        for (Call c : activeCalls(me.id)) c.ended = true; // a new call replaces my stale ones
        Call c = new Call();
        c.id = calls.size() + 1; c.caller = me.id; c.callee = to.id;
        calls.add(c);
        return ok(session(c));
    }

    private JsonObject cancelCall(JsonObject b) {
        User me = me(b);
        int other = num(str(obj(b, "CallRequestViewModel"), "ContactID"));
        Call c = activeCall(me.id, other);
        if (c == null) c = activeCall(other, me.id);
        if (c == null) return ok("No active call.");
        end(c, "1", "Missed call");
        return ok("Call cancelled.");
    }

    private JsonObject callResponse(JsonObject b) {
        User me = me(b);
        JsonObject vm = obj(b, "CallResponseModel");
        String type = def(str(vm, "CallType"), "");
        Call c = activeCall(num(str(vm, "ToID")), me.id);
        if (type.equalsIgnoreCase("Accept")) {
            if (c == null) throw new Fail("No call to accept.");
            c.accepted = true;
            return ok(session(c));
        }
        boolean reject = type.equalsIgnoreCase("Reject");
        if (!reject && !type.equalsIgnoreCase("Not_Available")) throw new Fail("Unknown CallType");
        if (c == null) return ok("No active call.");
        end(c, reject ? "3" : "2", def(str(vm, "RejectMessage"), reject ? "Busy" : "Not available"));
        return ok(reject ? "Call rejected." : "Call not answered.");
    }

    /** Ends a call; one never answered leaves a missed-call row (MisscallType 1/2/3) for the callee. */
    private void end(Call c, String misscall, String text) {
        c.ended = true;
        if (!c.accepted) addMsg(c.caller, c.callee, "Text", text, misscall);
    }

    private static JsonObject session(Call c) { return o("OpenTokSession", "call-" + c.id, "token", "calltoken-" + c.id); }

    private JsonObject endMeeting(JsonObject b) {
        List<Call> mine = activeCalls(me(b).id);
        for (Call c : mine) c.ended = true;
        return ok(mine.isEmpty() ? "No meeting in progress." : "Meeting ended.");
    }

    private JsonObject inviteUser(JsonObject b) {
        User me = me(b);
        String date = def(str(b, "Date"), "");
        List<String> mails = new ArrayList<>();
        for (String s : def(str(b, "Email"), "").split(",")) {
            if (s.trim().isEmpty()) continue;
            if (!s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Invalid email " + s.trim());
            mails.add(s.trim());
        }
        if (mails.isEmpty()) throw new Fail("Email is required");
        if (!date.isEmpty() && parse("dd/MM/yyyy HH:mm", date) == null) throw new Fail("Date must be dd/MM/yyyy HH:mm");
        for (String m : mails) invitations.add(new String[]{"" + me.id, m, date});
        return ok("Invitation sent to " + mails.size() + " user(s).");
    }

    private JsonObject startArchive(JsonObject b) {
        User me = me(b);
        for (Archive a : archives.values()) if (a.userId == me.id && !a.stopped) throw new Fail("A recording is already running.");
        Archive a = new Archive();
        a.id = UUID.randomUUID().toString(); a.userId = me.id;
        a.name = "Recording " + (archives.size() + 1) + " " + fmt(stamp()).substring(0, 16).replace('T', ' ');
        archives.put(a.id, a);
        return ok(a.id);
    }

    private JsonObject stopArchive(JsonObject b) {
        Archive a = archives.get(def(str(b, "archiveID"), ""));
        if (a == null || a.stopped) throw new Fail("No such running archive.");
        a.stopped = true;
        return ok(a.id);
    }

    private JsonObject archiveList(JsonObject b) {
        User me = me(b);
        JsonArray rows = new JsonArray();
        for (Archive a : archives.values()) if (a.userId == me.id) rows.add(o("Id", a.id, "Name", a.name));
        return ok(rows);
    }

    // ---- helpers ----

    private User me(JsonObject b) {
        Integer id = keys.get(def(str(b, "Uniquekey"), ""));
        if (id == null) throw new Fail("Invalid Uniquekey");
        return users.get(id);
    }

    private Set<Integer> contactsOf(int id) {
        Set<Integer> s = contacts.get(id);
        if (s == null) contacts.put(id, s = new TreeSet<>());
        return s;
    }

    /** Keeps an uploaded file and returns the URL this server serves it at. */
    private String store(BackendServer.Part p) {
        StoredFile f = new StoredFile();
        int id = nextId++;
        String n = p.filename.replace('\\', '/');
        f.name = n.substring(n.lastIndexOf('/') + 1).isEmpty() ? "file" : n.substring(n.lastIndexOf('/') + 1);
        String guess = URLConnection.guessContentTypeFromName(f.name);
        f.contentType = p.contentType != null && p.contentType.contains("/") ? p.contentType : guess != null ? guess : "application/octet-stream";
        f.data = p.data;
        files.put(id, f);
        try {
            return baseUrl + "/files/" + id + "/" + URLEncoder.encode(f.name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static boolean isFile(String type) { return type.toLowerCase().matches("image|video|audio|files?"); }

    /** A fresh timestamp, at least 1 ms after the previous one, so "newer than" never ties. */
    private long stamp() { return lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1); }

    static String fmt(long t) { return new SimpleDateFormat(DATE).format(new Date(t)); }

    private static Long parseDate(String s) {
        if (def(s, "").trim().isEmpty()) return null;
        for (String f : new String[]{DATE, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm"}) {
            Date d = parse(f, s.trim().replace(' ', 'T'));
            if (d != null) return d.getTime();
        }
        return null;
    }

    private static Date parse(String pattern, String s) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(s.trim(), pos);
        return d != null && pos.getIndex() == s.trim().length() ? d : null;
    }

    /** The value under key, matched case-insensitively (the app sends both Uniquekey and UniqueKey). */
    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null) for (Map.Entry<String, JsonElement> x : o.entrySet()) if (x.getKey().equalsIgnoreCase(key)) e = x.getValue();
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        if (o == null) return null;
        for (Map.Entry<String, JsonElement> x : o.entrySet())
            if (x.getKey().equalsIgnoreCase(key) && x.getValue().isJsonObject()) return x.getValue().getAsJsonObject();
        return null;
    }

    static int num(String s) {
        try { return s == null ? -1 : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    static String def(String s, String d) { return s == null || s.isEmpty() ? d : s; }

    /** A JSON object from key/value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject ok(Object response) { return reply("Success", response); }

    static JsonObject reply(String message, Object response) { return o("Message", message, "Response", response); }
}
