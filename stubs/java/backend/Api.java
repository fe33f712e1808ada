package backend;

import backend.Store.Follow;
import backend.Store.User;

import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Part of the stand-in for the app's backend (see ReplacementServer): the endpoints and actions
 * the app posts to, answering {"status", "message", "data"} as the app reads them.
 */
class Api {

    private static final String[] BASE_FIELDS = {"birthday", "height", "education", "origin_id",
            "address_pid", "address_cid", "address_id", "housing", "company", "occupation", "salary",
            "marriage", "label", "familycondition", "introduce", "familycondition1"};
    private static final String[] REQUIREMENT_FIELDS = {"r_birthday_l", "r_birthday_h", "r_height_l",
            "education", "housing", "salary", "marriage", "hope", "introduce", "origin_id"};

    private final Store store;
    private final Random random = new Random();

    Api(Store store) {
        this.store = store;
    }

    /**
     * @param me the user whose AUTHSTR checked out, null if none did
     * @param signed whether the request carried an AUTHSTR at all
     * @return the reply, or null for a path the backend does not have
     */
    JSONObject call(String path, Form form, User me, boolean signed) throws JSONException {
        if (path.equals("/User/getAccessTokenServlet")) {
            return accessToken(form);
        }
        if (path.equals("/User/authorizeServlet")) {
            return authorize(form);
        }
        if (path.equals("/System/getSystemVersionServlet")) {
            return reply(1, store.version.optString("message"), store.version);
        }
        if (path.equals("/backend/version")) {
            // Not an app path: lets a test put another version record on the server.
            for (String key : new String[]{"version", "isForce", "message"}) {
                if (form.has(key)) {
                    store.version.put(key, form.get(key));
                }
            }
            return ok(store.version);
        }
        if (path.equals("/backend/feedback")) {
            // Not an app path: lets a test read the feedback the server kept.
            return ok(new JSONArray(store.feedback));
        }
        if (path.equals("/backend/accusations")) {
            // Not an app path: lets a test read the accusations the server kept.
            return ok(new JSONArray(store.accusations));
        }
        if (path.equals("/User/getUserListServlet") && !signed && form.has("provinceid")) {
            return userList(form, null);
        }
        if (me == null) {
            return reply(4001, "token无效，请重新获取", null);
        }
        if (path.equals("/User/getUserInfoServlet")) {
            User u = store.users.get(form.get("id"));
            if (u == null) {
                return reply(0, "用户不存在", null);
            }
            if (form.get("browse").equals("1") && u != me) {
                u.browse++;
            }
            JSONObject data = new JSONObject();
            data.put("base", store.base(u, me));
            data.put("requirement", u.requirement == null ? JSONObject.NULL : u.requirement);
            return ok(data);
        }
        if (path.equals("/User/getUserListServlet")) {
            return userList(form, me);
        }
        if (path.equals("/User/findUserServlet")) {
            return findUser(form, me);
        }
        if (path.equals("/User/updateUserInfoServlet")) {
            return updateUserInfo(form, me);
        }
        if (path.equals("/User/attentionUserServlet")) {
            return attention(form, me);
        }
        if (path.equals("/User/loginOutServlet")) {
            me.token = null;
            return ok(new JSONObject());
        }
        if (path.equals("/System/listNoticeServlet")) {
            return ok(store.notices);
        }
        if (path.equals("/System/listCourseServlet")) {
            return ok(store.courses);
        }
        if (path.equals("/System/addFeedbackServlet") || path.equals("/System/addAccusationServlet")) {
            JSONObject entry = new JSONObject();
            entry.put("from", me.uid);
            entry.put("uid", form.get("uid"));
            entry.put("message", form.get("message"));
            entry.put("reportid", form.get("reportid"));
            (path.endsWith("addFeedbackServlet") ? store.feedback : store.accusations).add(entry);
            System.out.println("[backend] " + path + " " + entry);
            return ok(new JSONObject());
        }
        return null;
    }

    private JSONObject accessToken(Form form) throws JSONException {
        User u = store.byMobile(form.get("mobile"));
        String passwd = form.get("passwd").isEmpty() ? null : new DES().decrypt(form.get("passwd"));
        if (u == null || passwd == null || !passwd.equals(u.password)) {
            return reply(0, "手机号或密码错误", null);
        }
        u.token = Store.random(32);
        JSONObject data = new JSONObject();
        data.put("access_token", u.token);
        return ok(data);
    }

    private JSONObject authorize(Form form) throws JSONException {
        String mobile = form.get("mobile");
        String action = form.get("action");
        JSONObject data = new JSONObject();
        if (action.equals("getVerificationCode")) {
            String code = String.format("%04d", random.nextInt(10000));
            store.codes.put(mobile, code);
            // The SMS stand-in: the code goes to standard output.
            System.out.println("[短信] " + mobile + " 的淘亲家验证码: " + code);
            data.put("verifyCode", new DES().encrypt(code));
            data.put("isRegistered", store.byMobile(mobile) != null ? "1" : "0");
            return ok(data);
        }
        String code = store.codes.get(mobile);
        if (code == null || !code.equals(form.get("verifyCode"))) {
            return reply(0, "验证码不正确", null);
        }
        store.codes.remove(mobile);
        User u = store.byMobile(mobile);
        if (u == null) {
            u = store.newUser(null, mobile, System.currentTimeMillis());
            for (String key : new String[]{"sex", "childsex", "surname", "provinceid", "cityid", "districtid"}) {
                u.base.put(key, form.get(key));
            }
            byte[] avatar = form.files.get("avatar");
            if (avatar != null && avatar.length > 0) {
                u.base.put("avatar", store.saveImage("avatar", u.uid, avatar));
            }
            store.refresh(u);
        }
        data.put("uid", u.uid);
        data.put("password", u.password);
        data.put("subAccountid", "sub" + u.uid);
        data.put("subToken", u.subToken);
        data.put("voipAccount", u.voipAccount);
        data.put("voipPwd", u.voipPwd);
        return ok(data);
    }

    /** newest / hot in the requester's city (a guest's chosen city), or match for a logged-in user. */
    private JSONObject userList(Form form, User me) throws JSONException {
        String action = form.get("action");
        String childsex = form.get("childsex");
        String provinceid = me == null ? form.get("provinceid") : me.base.optString("provinceid");
        String cityid = me == null ? form.get("cityid") : me.base.optString("cityid");
        JSONObject r = me == null || me.requirement == null ? new JSONObject() : me.requirement;
        List<User> list = new ArrayList<User>();
        for (User u : store.users.values()) {
            if (u.base.optString("childsex").equals(childsex)) {
                continue;
            }
            if (action.equals("match")) {
                if (!meets(u, r.optString("r_birthday_l"), r.optString("r_birthday_h"), r.optString("r_height_l"),
                        r.optString("education"), r.optString("salary"))) {
                    continue;
                }
            } else if (!set(cityid) ? set(provinceid) && !provinceid.equals(u.base.optString("provinceid"))
                    : !cityid.equals(u.base.optString("cityid"))) {
                continue;
            }
            list.add(u);
        }
        sort(list, !action.equals("newest"));
        JSONArray data = new JSONArray();
        for (User u : page(list, form)) {
            JSONObject item = new JSONObject();
            item.put("base", store.base(u, me));
            item.put("requirement", u.requirement == null ? JSONObject.NULL : u.requirement);
            data.put(item);
        }
        return ok(data);
    }

    private JSONObject findUser(Form form, User me) throws JSONException {
        List<User> list = new ArrayList<User>();
        if (form.get("action").equals("accurate")) {
            User u = store.users.get(form.get("id"));
            if (u == null) {
                u = store.byMobile(form.get("id")); // 亲家号 or mobile
            }
            if (u == null) {
                return reply(0, "没有找到ID为" + form.get("id") + "的用户", null);
            }
            list.add(u);
        } else {
            String childsex = form.get("childsex");
            for (User u : store.users.values()) {
                if (u != me && (!set(childsex) || childsex.equals(u.base.optString("childsex")))
                        && meets(u, form.get("r_birthday_l"), form.get("r_birthday_h"), form.get("r_height_l"),
                        form.get("education"), form.get("salary"))) {
                    list.add(u);
                }
            }
            sort(list, false);
        }
        JSONArray users = new JSONArray();
        for (User u : page(list, form)) {
            users.put(store.base(u, me));
        }
        JSONObject data = new JSONObject();
        data.put("userList", users);
        data.put("userCount", String.valueOf(list.size()));
        return ok(data);
    }

    private JSONObject updateUserInfo(Form form, User me) throws JSONException {
        String action = form.get("action");
        JSONObject data = new JSONObject();
        if (action.equals("base")) {
            for (String key : BASE_FIELDS) {
                if (form.has(key)) {
                    me.base.put(key, form.get(key));
                }
            }
        } else if (action.equals("requirement")) {
            if (me.requirement == null) {
                me.requirement = new JSONObject();
            }
            for (String key : REQUIREMENT_FIELDS) {
                if (form.has(key)) {
                    me.requirement.put(key, form.get(key));
                }
            }
        } else if (action.equals("location")) {
            me.base.put("provinceid", form.get("provinceid"));
            me.base.put("cityid", form.get("cityid"));
            me.base.put("districtid", "0");
        } else if (action.equals("avatar")) {
            byte[] file = form.files.get("avatar");
            if (file == null || file.length == 0) {
                return reply(0, "没有收到头像", null);
            }
            me.base.put("avatar", store.saveImage("avatar", me.uid, file));
            data.put("avatar", me.base.getString("avatar"));
        } else if (action.equals("photos")) {
            JSONArray old = new JSONArray(me.base.optString("photos").isEmpty() ? "[]" : me.base.optString("photos"));
            JSONArray photos = new JSONArray();
            for (int i = 0; i < old.length(); i++) {
                String original = old.getJSONObject(i).getString("original");
                for (String keep : form.get("photosurls").split("\\|")) {
                    if (!keep.isEmpty() && keep.endsWith(original)) {
                        photos.put(old.getJSONObject(i));
                        break;
                    }
                }
            }
            byte[] file = form.files.get("photos[]");
            if (file != null && file.length > 0) {
                String path = store.saveImage("photos", me.uid, file);
                JSONObject photo = new JSONObject();
                photo.put("thumb", path);
                photo.put("original", path);
                photos.put(photo);
            }
            me.base.put("photos", photos.toString());
            data.put("photos", photos.toString());
        }
        me.base.put("updatedate", TimeUtil.getDateTime(System.currentTimeMillis()));
        store.refresh(me);
        if (action.equals("requirement")) {
            data.put("percent", me.requirement.getInt("percent"));
            data.put("items", me.requirement.getInt("items"));
        } else {
            data.put("percent", me.base.getString("percent"));
            data.put("items", me.base.getString("items"));
        }
        return ok(data);
    }

    private JSONObject attention(Form form, User me) throws JSONException {
        String action = form.get("action");
        long now = System.currentTimeMillis();
        if (action.equals("newDynamicNum")) {
            long since = set(form.get("updatetime")) ? Long.parseLong(form.get("updatetime")) : 0;
            // The app sends seconds, or milliseconds before its first list refresh.
            since = since > 100000000000L ? since : since * 1000;
            int bgzNum = 0, eachOtherNum = 0;
            for (Follow f : store.follows) {
                Follow back = f.to == me ? store.follow(me, f.from) : null;
                if (f.to == me && f.time > since) {
                    bgzNum++;
                }
                if (back != null && Math.max(f.time, back.time) > since) {
                    eachOtherNum++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("bgzNum", bgzNum);
            data.put("eachOtherNum", eachOtherNum);
            return ok(data);
        }
        if (action.equals("gzList")) {
            JSONArray gz = new JSONArray(), bgz = new JSONArray(), xhgz = new JSONArray();
            for (Follow f : store.follows) {
                if (f.from == me) {
                    Follow back = store.follow(f.to, me);
                    gz.put(store.attentionInfo(f.to, me, f.time, back != null, true));
                    if (back != null) {
                        long time = Math.max(f.time, back.time);
                        xhgz.put(store.attentionInfo(f.to, me, time, true, time <= me.lastGzList));
                    }
                } else if (f.to == me) {
                    bgz.put(store.attentionInfo(f.from, me, f.time, store.follow(me, f.from) != null, f.time <= me.lastGzList));
                }
            }
            me.lastGzList = now;
            JSONObject data = new JSONObject();
            data.put("gzList", gz);
            data.put("bgzList", bgz);
            data.put("xhgzList", xhgz);
            return ok(data);
        }
        if (action.equals("confirm") && form.get("uid").contains("|")) {
            // EverydayRemindActivity follows several at once, "uid1|uid2": each as its own confirm.
            String[] uids = form.get("uid").split("\\|");
            for (String uid : uids) {
                if (store.users.get(uid) == null || store.users.get(uid) == me) {
                    return reply(0, "用户不存在", null);
                }
            }
            for (String uid : uids) {
                form.fields.put("uid", uid);
                attention(form, me);
            }
            return ok(new JSONObject());
        }
        User u = store.users.get(form.get("uid"));
        if (u == null || u == me) {
            return reply(0, "用户不存在", null);
        }
        if (action.equals("confirm")) {
            if (store.follow(me, u) == null) {
                Follow f = new Follow();
                f.from = me;
                f.to = u;
                f.time = now;
                store.follows.add(f);
                store.everFollowed.add(me.uid + ">" + u.uid);
            }
        } else if (action.equals("cancel")) {
            store.follows.remove(store.follow(me, u));
        } else if (action.equals("refuse")) {
            store.follows.remove(store.follow(u, me));
        }
        return ok(new JSONObject());
    }

    /**
     * The search conditions: birth years between the two (either order), or with one end "0" left
     * open (r_birthday_l alone: born that year or before, 年以前; r_birthday_h alone: that year or
     * after, 年以后), least height, education, income. An income condition between two income
     * codes (3.5: 8千以上 lies inside 5千-1万) takes only the codes above it.
     */
    private static boolean meets(User u, String yearA, String yearB, String height, String education, String salary) {
        int year = number(u.base.optString("birthday"));
        if (set(yearA) && set(yearB)
                && (year < Math.min(number(yearA), number(yearB)) || year > Math.max(number(yearA), number(yearB)))) {
            return false;
        }
        if (set(yearA) != set(yearB) && (set(yearA) ? year == 0 || year > number(yearA) : year < number(yearB))) {
            return false;
        }
        return (!set(height) || number(u.base.optString("height")) >= number(height))
                && (!set(education) || number(u.base.optString("education")) >= number(education))
                && (!set(salary) || number(u.base.optString("salary")) >= Double.parseDouble(salary));
    }

    private void sort(List<User> list, final boolean hot) {
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return hot ? store.heat(b) - store.heat(a) : Long.compare(b.created, a.created);
            }
        });
    }

    private static List<User> page(List<User> list, Form form) {
        int page = Math.max(1, set(form.get("page")) ? number(form.get("page")) : 1);
        int size = set(form.get("pageSize")) ? number(form.get("pageSize")) : 10;
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** A condition is set unless it is empty or "0" (不限). */
    private static boolean set(String value) {
        return value != null && !value.isEmpty() && !value.equals("0");
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject ok(Object data) throws JSONException {
        return reply(1, "成功", data);
    }

    static JSONObject reply(int status, String message, Object data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("message", message);
        reply.put("data", data == null ? JSONObject.NULL : data);
        return reply;
    }
}
