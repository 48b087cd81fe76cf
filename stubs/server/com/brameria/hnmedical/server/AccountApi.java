/*
 * Stand-in server: accounts, sessions and the user's profile; codes (image and SMS), registration,
 * third-party accounts, password reset, profile edits and the avatar upload, the devices an account
 * logged in from, feedback, help, the forum circles (as departments) and cancelling an account.
 */
package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountApi {

    /** How long an SMS code, and a checked reset, stay good. */
    static final long CODE_MILLIS = 10 * 60 * 1000L;

    private static final SecureRandom random = new SecureRandom();
    /** Image codes handed out and not yet used, lower case. */
    private static final Set<String> validCodes = new HashSet<>();
    /** mobile -> when its SMS code (StandInServer.captchas) was sent */
    private static final Map<String, Long> captchaSent = new HashMap<>();
    /** mobile -> when its SMS code was checked for a password reset */
    private static final Map<String, Long> resetChecked = new HashMap<>();
    /** Login devices: {id, userId, deviceId, deviceName, loginTime, loginArea}. */
    private static final List<JSONObject> devices = new ArrayList<>();
    /** session token -> the device record it was opened on */
    private static final Map<String, Integer> sessionDevice = new HashMap<>();
    /** Feedback received: {comment, contract, userId, time}. */
    public static final List<JSONObject> feedback = new ArrayList<>();

    /** The third-party id key of each platform, by the platform's name in the endpoint paths. */
    private static final String[][] PLATFORMS = {{"qq", "qqid"}, {"sina", "sinaid"}, {"weixin", "weixinid"}};
    private static final String[] PROFILE_FIELDS = {"sex", "nickname", "sign", "job", "district", "certificate"};

    static void register(StandInServer s) {
        s.on("/user/login.do", r -> {
            JSONObject u = s.users.get(r.str("mobile"));
            if (u == null || !u.getString("pwd").equalsIgnoreCase(r.str("pwd"))) {
                return StandInServer.fail(1, "用户名或密码错误");
            }
            JSONObject o = session(s, u);
            sessionDevice.put(o.getString("token"), device(u, r.str("deviceId"), r.str("deviceName")));
            return o;
        });

        // image code: its text, which the user types back; getCaptcha then spends it
        s.on("/captcha/getValidCode.do", r -> {
            String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(chars.charAt(random.nextInt(chars.length())));
            }
            validCodes.add(code.toString().toLowerCase());
            JSONObject o = StandInServer.ok();
            o.put("code", code.toString());
            return o;
        });

        // SMS code; type 1 registers, 2 registers a third-party account, 3 resets the password.
        // The app reads "code" here (0 ok).
        s.on("/captcha/getCaptcha.do", r -> {
            String mobile = r.str("mobile");
            String type = r.str("type");
            String valid = r.str("validCode");
            if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                return codeFail(1, "请输入正确的手机号");
            }
            if (valid == null || !validCodes.remove(valid.toLowerCase())) {
                return codeFail(2, "图形验证码错误");
            }
            if ("1".equals(type) && s.users.containsKey(mobile)) {
                return codeFail(5, "该手机号已注册");
            }
            if ("3".equals(type) && !s.users.containsKey(mobile)) {
                return codeFail(6, "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            s.captchas.put(mobile, code);
            captchaSent.put(mobile, System.currentTimeMillis());
            System.out.println("SMS to " + mobile + ": " + code);
            JSONObject o = StandInServer.ok();
            o.put("code", 0);
            return o;
        });

        s.on("/user/regeist.do", r -> {
            String mobile = r.str("mobile");
            String pwd = r.str("pwd");
            String captcha = r.str("captcha");
            if (empty(mobile) || empty(pwd) || empty(captcha)) {
                return StandInServer.fail(1, "手机号、验证码和密码都要填写");
            }
            int bad = checkCode(s, mobile, captcha);
            if (bad != 0) {
                return StandInServer.fail(bad, bad == 2 ? "验证码错误" : "验证码过期");
            }
            String[] third = thirdId(r);
            if (third != null && byThirdId(s, third[0], third[1]) != null) {
                return StandInServer.fail(6, "该第三方账号已绑定其他手机号");
            }
            JSONObject u = s.users.get(mobile);
            int answer = 0;
            if (u != null) {
                if (third == null) {
                    return StandInServer.fail(5, "该手机号已注册");
                }
                answer = 4;  // an account of this mobile exists: the third-party id is bound to it
            } else {
                u = s.addUser(mobile, pwd);
            }
            if (third != null) {
                u.put(third[0], third[1]);
            }
            s.captchas.remove(mobile);
            JSONObject o = StandInServer.ok();
            o.put("errCode", answer);
            return o;
        });

        for (String[] p : PLATFORMS) {
            final String key = p[1];
            // 2: an account has this id (the app logs in); 3: none yet (the app registers one)
            s.on("/thirdLogin/" + p[0] + "Binding.do", r -> {
                String id = r.str(key);
                if (empty(id)) {
                    return StandInServer.fail(1, "参数为空");
                }
                boolean bound = byThirdId(s, key, id) != null;
                return StandInServer.fail(bound ? 2 : 3, bound ? "已绑定" : "未绑定手机号");
            });
            s.on("/thirdLogin/" + p[0] + "Login.do", r -> {
                JSONObject u = empty(r.str(key)) ? null : byThirdId(s, key, r.str(key));
                if (u == null) {
                    return StandInServer.fail(1, "该账号未绑定手机号，请先注册");
                }
                return session(s, u);
            });
        }

        s.on("/captcha/checkCaptcha.do", r -> {
            String mobile = r.str("mobile");
            if (empty(mobile) || !s.users.containsKey(mobile)) {
                return StandInServer.fail(1, "该手机号未注册");
            }
            int bad = checkCode(s, mobile, r.str("captcha"));
            if (bad != 0) {
                return StandInServer.fail(bad, bad == 2 ? "验证码错误" : "验证码过期");
            }
            s.captchas.remove(mobile);
            resetChecked.put(mobile, System.currentTimeMillis());
            return StandInServer.ok();
        });

        // the new password of a mobile whose SMS code checkCaptcha accepted; its sessions end
        s.on("/user/modifyPwd.do", r -> {
            String mobile = r.str("mobile");
            Long checked = mobile == null ? null : resetChecked.get(mobile);
            JSONObject u = mobile == null ? null : s.users.get(mobile);
            if (u == null || checked == null || System.currentTimeMillis() - checked > CODE_MILLIS) {
                return StandInServer.fail(1, "请先验证手机号");
            }
            if (empty(r.str("newPwd"))) {
                return StandInServer.fail(1, "新密码不能为空");
            }
            resetChecked.remove(mobile);
            u.put("pwd", r.str("newPwd"));
            endSessions(s, mobile, null);
            return StandInServer.ok();
        });

        s.on("/user/userCenter.do", r -> {
            JSONObject me = r.user();
            // (area E) another user's profile when info.id names them (FriendsDetailsActivity)
            if (r.num("id", me.getIntValue("id")) != me.getIntValue("id")) {
                JSONObject other = s.userById(r.num("id", 0));
                if (other == null) {
                    return StandInServer.fail(1, "用户不存在");
                }
                JSONObject o = StandInServer.ok();
                o.put("user", StandInServer.publicUser(other));
                return o;
            }
            JSONObject o = StandInServer.ok();
            o.put("user", StandInServer.publicUser(me));
            o.put("token", r.auth.getString("token"));
            return o;
        });

        s.on("/user/modifyUserInfo.do", r -> {
            JSONObject u = r.user();
            Map<String, String> changes = new HashMap<>();
            for (String f : PROFILE_FIELDS) {
                if (r.info.containsKey(f)) {
                    changes.put(f, r.info.getString(f).trim());
                }
            }
            if (changes.isEmpty() || changes.containsValue("")) {
                return StandInServer.fail(1, "参数为空");
            }
            if (changes.containsKey("sex") && !changes.get("sex").matches("[01]")) {
                return StandInServer.fail(1, "性别不正确");
            }
            if (changes.containsKey("certificate") && !changes.get("certificate").matches("\\d{1,30}")) {
                return StandInServer.fail(1, "请输入正确的医师执业编码");
            }
            u.putAll(changes);
            return StandInServer.ok();
        });

        // the avatar: multipart "file"; served afterwards at the user's new imgurl
        s.on("/upload/img.do", r -> {
            JSONObject u = r.user();
            List<byte[]> files = r.files.get("file");
            if (files == null || files.isEmpty() || files.get(0).length == 0) {
                return StandInServer.fail(1, "请选择图片");
            }
            String path = "/upload/img/" + u.getIntValue("id") + "-" + s.nextId() + ".jpeg";
            StartApi.putFile(path, files.get(0));
            u.put("imgurl", path);
            return StandInServer.ok();
        });

        // departments are the forum circles; guests may read them too
        s.onContent("/forum/queryAllCircle.do", "circle", "circles");

        s.onContent("/aboutUs/getList.do", "aboutUsList", "about");
        s.onContent("/useHelp/getList.do", "useHelpList", "help");

        // a guest may send feedback; a session that is gone must log in again
        s.on("/feedback/submit.do", r -> {
            JSONObject u = r.viewer();
            String comment = r.str("comment");
            if (empty(comment)) {
                return StandInServer.fail(1, "反馈内容不能为空");
            }
            JSONObject f = new JSONObject();
            f.put("comment", comment);
            f.put("contract", r.str("contract"));
            f.put("userId", u == null ? 0 : u.getIntValue("id"));
            f.put("time", now());
            feedback.add(f);
            return StandInServer.ok();
        });

        s.on("/user/device/query.do", r -> {
            int userId = r.user().getIntValue("id");
            JSONArray list = new JSONArray();
            for (JSONObject d : devices) {
                if (d.getIntValue("userId") == userId) {
                    JSONObject shown = new JSONObject(new java.util.LinkedHashMap<>(d));
                    shown.remove("userId");
                    list.add(shown);
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("deviceList", list);
            return o;
        });

        // removing a device ends the sessions opened on it
        s.on("/user/device/delete.do", r -> {
            JSONObject u = r.user();
            int id = r.num("id", 0);
            for (Iterator<JSONObject> it = devices.iterator(); it.hasNext(); ) {
                JSONObject d = it.next();
                if (d.getIntValue("id") == id && d.getIntValue("userId") == u.getIntValue("id")) {
                    it.remove();
                    endSessions(s, u.getString("mobile"), id);
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail(1, "该设备不存在");
        });

        // the account is removed with its sessions and devices; its mobile may register again
        s.on("/user/cancel.do", r -> {
            JSONObject u = r.user();
            String mobile = u.getString("mobile");
            endSessions(s, mobile, null);
            devices.removeIf(d -> d.getIntValue("userId") == u.getIntValue("id"));
            s.users.remove(mobile);
            return StandInServer.ok();
        });
    }

    /**
     * Paths (as routed, e.g. "/user/login.do") that fail with HTTP 500 while a test keeps them
     * here: the server being down, for the app's failed-request paths.
     */
    public static final Set<String> unavailable = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Opens a session for the user and answers as login does: token and user. */
    static JSONObject session(StandInServer s, JSONObject u) {
        String token = UUID.randomUUID().toString();
        s.sessions.put(token, u.getString("mobile"));
        JSONObject o = StandInServer.ok();
        o.put("token", token);
        o.put("user", StandInServer.publicUser(u));
        return o;
    }

    /** The user's record of this device, made or refreshed at a login; its id. */
    private static int device(JSONObject u, String deviceId, String deviceName) {
        JSONObject d = null;
        for (JSONObject each : devices) {
            if (each.getIntValue("userId") == u.getIntValue("id") && each.getString("deviceId").equals(String.valueOf(deviceId))) {
                d = each;
            }
        }
        if (d == null) {
            d = new JSONObject(new java.util.LinkedHashMap<>());
            d.put("id", devices.isEmpty() ? 1 : devices.get(devices.size() - 1).getIntValue("id") + 1);
            d.put("userId", u.getIntValue("id"));
            d.put("deviceId", String.valueOf(deviceId));
            devices.add(d);
        }
        d.put("deviceName", empty(deviceName) ? "未知设备" : deviceName);
        d.put("loginTime", now());
        d.put("loginArea", empty(u.getString("district")) ? "未知" : u.getString("district"));
        return d.getIntValue("id");
    }

    /** Ends the mobile's sessions: all of them, or those opened on the given device record. */
    private static void endSessions(StandInServer s, String mobile, Integer deviceRecord) {
        for (Iterator<Map.Entry<String, String>> it = s.sessions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(mobile)
                    && (deviceRecord == null || deviceRecord.equals(sessionDevice.get(e.getKey())))) {
                sessionDevice.remove(e.getKey());
                it.remove();
            }
        }
    }

    /** 0 when the captcha is the mobile's SMS code, 2 when it isn't, 3 when it is too old. */
    private static int checkCode(StandInServer s, String mobile, String captcha) {
        String sent = s.captchas.get(mobile);
        if (sent == null || !sent.equals(captcha)) {
            return 2;
        }
        Long at = captchaSent.get(mobile);
        return at != null && System.currentTimeMillis() - at > CODE_MILLIS ? 3 : 0;
    }

    /** The {key, id} of a third-party account in a register request, or null. */
    private static String[] thirdId(StandInServer.Req r) {
        for (String[] p : PLATFORMS) {
            if (!empty(r.str(p[1]))) {
                return new String[]{p[1], r.str(p[1])};
            }
        }
        return null;
    }

    private static JSONObject byThirdId(StandInServer s, String key, String id) {
        for (JSONObject u : s.users.values()) {
            if (id.equals(u.getString(key))) {
                return u;
            }
        }
        return null;
    }

    /** A getCaptcha failure: the app reads "code". */
    private static JSONObject codeFail(int code, String msg) {
        JSONObject o = StandInServer.fail(code, msg);
        o.put("code", code);
        return o;
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
