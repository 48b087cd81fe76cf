// Stand-in server: what the app asks for at start (version, start ad, provinces), images and static pages.
package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StartApi {

    /**
     * The latest version the server offers (version, content, url): content.json's "version" when the
     * server starts. A test raises it (and puts it back) to stand for a new release.
     */
    public static JSONObject latestVersion;

    /** Files uploaded through other endpoints (avatars, post pictures), served back at their path. */
    private static final Map<String, byte[]> files = new HashMap<>();

    static void register(StandInServer s) {
        // MainActivity.updateVersion reads list.version (prompting only when it exceeds the app's
        // versionCode), list.content and list.url.
        latestVersion = (JSONObject) s.content("version");
        s.on("/version/getLatestVersion.do", r -> {
            JSONObject o = StandInServer.ok();
            o.put("list", latestVersion);
            return o;
        });
        // MainActivity.initAd reads ad.img_url and ad.second.
        s.onContent("/ad/query.do", "ad", "ad");
        // CityUtil and CityActivity read provinceList[].citys[].cityName.
        s.onContent("/aboutUs/getProvince.do", "provinceList", "provinces");
        for (String kind : new String[]{"*.png", "*.jpg", "*.jpeg"}) {
            s.on(kind, r -> {
                byte[] f = files.get(r.path);
                return f != null ? f : png(r.path);
            });
        }
        // The pages the WebViews load: agreement (AgreeActivity), privacy (WebviewActivity, from the
        // consent dialog), VIP agreement (VipAgreementActivity), and a news item's page.
        JSONObject pages = (JSONObject) s.content("pages");
        for (String name : pages.keySet()) {
            s.on("/console/login/" + name + ".do", r -> {
                JSONObject p = ((JSONObject) s.content("pages")).getJSONObject(name);
                return html(p.getString("title"), p.getString("content"));
            });
        }
        s.on("*.html", r -> {
            String prefix = "/static/";
            if (r.path.startsWith(prefix)) {
                String id = r.path.substring(prefix.length(), r.path.length() - ".html".length());
                JSONObject n = s.find("news", "id", id);
                if (n != null) {
                    return html(n.getString("title"), n.getString("content"));
                }
            }
            return html("404", "<p>页面不存在</p>");
        });
    }

    /** Keeps an uploaded file so that a GET of its path serves it (instead of a generated picture). */
    static synchronized void putFile(String path, byte[] bytes) {
        files.put(StandInServer.route(path), bytes);
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A 160x90 PNG in a colour picked by the path, with a lighter band, so pictures tell apart. */
    static byte[] png(String path) {
        int[] palette = {0x3f6fb5, 0x2e9e6b, 0xc0584a, 0x8a5cb8, 0xd08a2c, 0x2a9cb0, 0x6b7d2e, 0xb5487f};
        int w = 160, h = 90, rgb = palette[(path.hashCode() & 0x7fffffff) % palette.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            int c = y > h / 3 && y < 2 * h / 3 ? (rgb >> 1 & 0x7f7f7f) + 0x808080 : rgb;
            for (int x = 0; x < w; x++) {
                raw.write(c >> 16 & 0xff);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(new byte[]{13, 10, 26, 10}, 0, 4);
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
