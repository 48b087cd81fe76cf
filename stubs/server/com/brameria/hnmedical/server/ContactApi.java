/*
 * Stand-in server: contacts, groups and chat profiles. Contacts, groups and messages themselves live
 * in the chat server (the com.hyphenate stand-in); the chat user name is the user's mobile. Here are
 * the users' profiles by mobile and the app server's side of each chat group: its QR code (which
 * holds {"groupid": id}, what the My tab's scanner reads; served as a QR image at its qrcodeimg) and
 * its notice. A group is known here from the first time a member asks for its data.
 */
package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ContactApi {

    /** groupid -> groupid, groupname, notice, qrcode (the text its QR code holds), qrcodeimg. */
    private static final Map<String, JSONObject> groups = new LinkedHashMap<>();

    static void register(StandInServer s) {
        // A chat user's profile, by the mobile that is their chat user name: a guest may ask too, a
        // user whose session is gone must log in again.
        s.on("/groupChat/getUserInfo.do", r -> {
            r.viewer();
            JSONObject u = r.str("mobile") == null ? null : s.users.get(r.str("mobile"));
            if (u == null) {
                return StandInServer.fail(1, "用户不存在");
            }
            JSONObject user = new JSONObject(new LinkedHashMap<>());
            user.put("userid", u.getIntValue("id"));
            user.put("mobile", u.getString("mobile"));
            user.put("nickname", u.getString("nickname"));
            user.put("imgurl", u.getString("imgurl"));
            JSONObject o = StandInServer.ok();
            o.put("user", user);
            return o;
        });
        s.on("/groupChat/getGroupData.do", r -> {
            r.user();
            JSONObject g = group(r.str("groupid"), r.str("groupname"));
            JSONObject o = StandInServer.ok();
            o.put("groupchat", new JSONObject(new LinkedHashMap<>(g)));
            return o;
        });
        s.on("/groupChat/updateGroupData.do", r -> {
            r.user();
            String notice = r.str("notice");
            if (notice == null || notice.trim().isEmpty()) {
                return StandInServer.fail(1, "公告不能为空");
            }
            group(r.str("groupid"), null).put("notice", notice);
            return StandInServer.ok();
        });
    }

    /** The group's record, made on first use; a name given updates it (the chat server renames). */
    private static JSONObject group(String id, String name) {
        if (id == null || id.isEmpty()) {
            throw new StandInServer.Answer(StandInServer.fail(1, "群组不存在"));
        }
        JSONObject g = groups.get(id);
        if (g == null) {
            g = new JSONObject(new LinkedHashMap<>());
            g.put("groupid", id);
            g.put("groupname", "");
            g.put("notice", "");
            JSONObject code = new JSONObject();
            code.put("groupid", id);
            g.put("qrcode", code.toJSONString());
            g.put("qrcodeimg", "/upload/groupchat/qrcode_" + id + ".png");
            StartApi.putFile(g.getString("qrcodeimg"), qrImage(g.getString("qrcode")));
            groups.put(id, g);
        }
        if (name != null && !name.isEmpty()) {
            g.put("groupname", name);
        }
        return g;
    }

    /** The text drawn as a QR code, a PNG image. */
    private static byte[] qrImage(String text) {
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < code.getWidth(); x++) {
                for (int y = 0; y < code.getHeight(); y++) {
                    img.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the group's record as the app server keeps it, or null if no member asked for it yet. */
    public static JSONObject groupData(StandInServer s, String id) {
        synchronized (s) {
            JSONObject g = groups.get(id);
            return g == null ? null : new JSONObject(new LinkedHashMap<>(g));
        }
    }
}
