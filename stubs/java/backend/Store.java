package backend;

import com.telnorel.xiangqin.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the stand-in for the app's backend (see ReplacementServer): what the server keeps, in
 * memory. People, notices, courses and the version record come from stubs/seed.json; region names
 * from the app's assets (Provinces.xml, Cities.xml, Districts.xml), so ids mean the same places.
 */
class Store {

    static class User {
        String uid, password, token, subToken, voipAccount, voipPwd;
        long created;
        /** When this user last fetched the attention lists (ms); older followers count as read. */
        long lastGzList;
        int browse;
        JSONObject base = new JSONObject();
        JSONObject requirement;
    }

    static class Follow {
        User from, to;
        long time;
    }

    /** Base fields that count for percent/items (the profile cells the app shows). */
    static final String[] BASE_ITEMS = {"birthday", "height", "address_id", "origin_id", "housing",
            "education", "company", "occupation", "salary", "marriage", "avatar"};
    static final String[] REQUIREMENT_ITEMS = {"r_birthday_l", "r_height_l", "education", "salary",
            "housing", "origin_id", "marriage"};

    static final Charset UTF_8 = Charset.forName("UTF-8");

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> codes = new HashMap<String, String>();
    final List<Follow> follows = new ArrayList<Follow>();
    final Set<String> everFollowed = new HashSet<String>();
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    final List<JSONObject> feedback = new ArrayList<JSONObject>();
    final List<JSONObject> accusations = new ArrayList<JSONObject>();
    final Map<String, String> regions = new HashMap<String, String>();
    JSONArray notices, courses;
    JSONObject version;
    private int nextUid = 10001;
    private int nextImage = 1;

    Store(String dir) throws IOException, JSONException {
        readRegions(dir + "/src/main/assets/Provinces.xml", "p");
        readRegions(dir + "/src/main/assets/Cities.xml", "c");
        readRegions(dir + "/src/main/assets/Districts.xml", "d");
        JSONObject seed = new JSONObject(new String(read(dir + "/stubs/seed.json"), UTF_8));
        notices = seed.getJSONArray("notices");
        courses = seed.getJSONArray("courses");
        version = seed.getJSONObject("version");
        JSONArray people = seed.getJSONArray("people");
        long now = System.currentTimeMillis();
        for (int i = 0; i < people.length(); i++) {
            JSONObject p = people.getJSONObject(i);
            User u = newUser((String) p.remove("uid"), p.getString("mobile"), now - (i + 1) * 6 * 3600 * 1000L);
            u.password = (String) p.remove("password");
            u.browse = p.optInt("browse");
            p.remove("browse");
            u.requirement = (JSONObject) p.remove("requirement");
            Iterator<String> keys = p.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                u.base.put(key, p.get(key));
            }
            u.base.put("avatar", "/avatar/seed_" + u.uid + ".png");
            images.put(u.base.getString("avatar"), png("2".equals(u.base.optString("childsex")) ? 0xE88AA0 : 0x6A9FD8));
            refresh(u);
        }
        for (int i = 0; i < courses.length(); i++) {
            JSONArray list = courses.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
                String url = list.getJSONObject(j).optString("imgurl");
                images.put(url.replaceFirst("^https?://[^/]+", ""), png(0xF2B134));
            }
        }
    }

    /** A user with the given uid, or the next free one when uid is null. */
    User newUser(String uid, String mobile, long created) throws JSONException {
        User u = new User();
        u.uid = uid != null ? uid : String.valueOf(nextUid);
        nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        u.password = random(8);
        u.subToken = random(16);
        u.voipAccount = "8000" + u.uid;
        u.voipPwd = random(8);
        u.created = created;
        u.base.put("uid", u.uid);
        u.base.put("mobile", mobile);
        u.base.put("surname", "");
        u.base.put("updatedate", TimeUtil.getDateTime(created));
        users.put(u.uid, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.base.optString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** Recomputes the fields derived from the stored ones: names, age, income, percent, items. */
    void refresh(User u) throws JSONException {
        JSONObject b = u.base;
        b.put("income", b.optString("salary"));
        String year = b.optString("birthday");
        b.put("age", year.matches("\\d{4}") ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)) : "");
        String origin = regions.get("p" + b.optString("origin_id"));
        b.put("origin", origin == null ? "" : origin);
        String p = regions.get("p" + b.optString("address_pid"));
        String c = regions.get("c" + b.optString("address_cid"));
        String d = regions.get("d" + b.optString("address_id"));
        b.put("address", p == null || c == null || d == null ? "" : (p.equals(c) ? "" : p) + c + d);
        int missing = missing(b, BASE_ITEMS);
        b.put("items", String.valueOf(missing));
        b.put("percent", String.valueOf((BASE_ITEMS.length - missing) * 100 / BASE_ITEMS.length));
        JSONObject r = u.requirement;
        if (r != null) {
            r.put("uid", u.uid);
            r.put("income", r.optString("salary"));
            r.put("rangeage", r.optString("r_birthday_h") + "-" + r.optString("r_birthday_l"));
            missing = missing(r, REQUIREMENT_ITEMS);
            r.put("items", missing);
            r.put("percent", (REQUIREMENT_ITEMS.length - missing) * 100 / REQUIREMENT_ITEMS.length);
        }
    }

    private static int missing(JSONObject o, String[] keys) {
        int n = 0;
        for (String key : keys) {
            String v = o.optString(key);
            if (v.isEmpty() || v.equals("0")) {
                n++;
            }
        }
        return n;
    }

    Follow follow(User from, User to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return f;
            }
        }
        return null;
    }

    int followers(User u) {
        int n = 0;
        for (Follow f : follows) {
            if (f.to == u) {
                n++;
            }
        }
        return n;
    }

    int heat(User u) {
        return u.browse + 3 * followers(u);
    }

    /** The person as Base JSON, with the follow flags seen from me (null for a guest). */
    JSONObject base(User u, User me) throws JSONException {
        JSONObject b = new JSONObject(u.base.toString());
        b.put("browse", String.valueOf(u.browse));
        b.put("attention", String.valueOf(followers(u)));
        if (me != null) {
            b.put("gz_flag", follow(me, u) != null ? 1 : 0);
            b.put("bgz_flag", follow(u, me) != null ? 1 : 0);
            b.put("isBeforeAttention", beforeAttention(me, u));
        }
        return b;
    }

    int beforeAttention(User me, User u) {
        return follow(me, u) == null && everFollowed.contains(me.uid + ">" + u.uid) ? 1 : 0;
    }

    /** The flat AttentionInfo the attention lists carry. */
    JSONObject attentionInfo(User u, User me, long time, boolean eachother, boolean read) throws JSONException {
        JSONObject a = new JSONObject();
        for (String key : new String[]{"uid", "mobile", "sex", "childsex", "birthday", "age", "surname",
                "company", "address", "education", "housing", "occupation", "height", "avatar"}) {
            a.put(key, u.base.optString(key));
        }
        a.put("browse", String.valueOf(u.browse));
        a.put("attention", String.valueOf(followers(u)));
        a.put("eachother", eachother ? 1 : 0);
        a.put("isRead", read ? "1" : "0");
        a.put("gzDate", TimeUtil.getDateTime(time));
        a.put("addresspid", u.base.optString("address_pid"));
        a.put("addresscid", u.base.optString("address_cid"));
        a.put("addressid", u.base.optString("address_id"));
        a.put("isBeforeAttention", beforeAttention(me, u));
        a.put("voipaccount", u.voipAccount);
        return a;
    }

    /** Keeps an uploaded image and returns the path it is served on (on the image host). */
    String saveImage(String folder, String uid, byte[] data) {
        String path = "/" + folder + "/" + uid + "_" + (nextImage++) + ".jpg";
        images.put(path, data);
        return path;
    }

    private void readRegions(String file, String prefix) throws IOException {
        Matcher m = Pattern.compile("ID=\"(\\d+)\"\\s+\\w+Name=\"([^\"]+)\"").matcher(new String(read(file), UTF_8));
        while (m.find()) {
            regions.put(prefix + m.group(1), m.group(2));
        }
    }

    static byte[] read(String file) throws IOException {
        return Files.readAllBytes(Paths.get(file));
    }

    static String random(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    /** A 64x64 PNG of one colour, for the seeded avatars and course pictures. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(pixels);
            for (int y = 0; y < 64; y++) {
                z.write(0);
                for (int x = 0; x < 64; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).array());
            chunk(d, "IDAT", pixels.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(UTF_8));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
