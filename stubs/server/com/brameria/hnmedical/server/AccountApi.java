package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/** Stand-in server: accounts, sessions and the user's profile. */
class AccountApi {

    static void register(StandInServer s) {
        s.on("/user/login.do", r -> {
            JSONObject u = s.users.get(r.str("mobile"));
            if (u == null || !u.getString("pwd").equalsIgnoreCase(r.str("pwd"))) {
                return StandInServer.fail(1, "用户名或密码错误");
            }
            return session(s, u);
        });
    }

    /** Opens a session for the user and answers as login does: token and user. */
    static JSONObject session(StandInServer s, JSONObject u) {
        String token = UUID.randomUUID().toString();
        s.sessions.put(token, u.getString("mobile"));
        JSONObject o = StandInServer.ok();
        o.put("token", token);
        o.put("user", StandInServer.publicUser(u));
        return o;
    }
}
