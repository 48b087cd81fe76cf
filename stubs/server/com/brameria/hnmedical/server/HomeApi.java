// Stand-in server: home, channels and news.
package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

    /** The channels each user follows (user id -> channel ids, in the order added); none at first. */
    static final Map<Integer, List<String>> follows = new HashMap<>();

    static void register(StandInServer s) {
        // E1 home carousel: the banners, with the price and bought state of the video a banner opens.
        s.on("/carousel/queryAllCarousel.do", r -> {
            int uid = uid(r.viewer());
            JSONArray banners = (JSONArray) s.content("banners");
            for (int i = 0; i < banners.size(); i++) {
                JSONObject b = banners.getJSONObject(i);
                JSONObject v = video(s, b.getString("channelid"));
                b.put("price", v == null ? 0 : Double.parseDouble(v.getString("price")));
                b.put("hadbuy", v != null && MoneyApi.hasBought(uid, v.getString("channelid")) ? 1 : 0);
            }
            JSONObject o = StandInServer.ok();
            o.put("channellist", banners);
            return o;
        });
        // E2 home: the recommended videos.
        s.on("/channel/queryRecommendChannel.do", r -> {
            int uid = uid(r.viewer());
            JSONArray list = new JSONArray();
            for (JSONObject v : videos(s, uid)) {
                if (v.getIntValue("recommen") == 1) {
                    list.add(v);
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("list", list);
            return o;
        });
        // E3 home: the videos of the first followed channel (down to its first sub-channel); with no
        // followed channel (a guest: type "0"), of the first channel of the catalogue.
        s.on("/mychannel/queryMyChannelFisrtSub.do", r -> {
            JSONObject user = r.viewer();
            JSONObject c = null;
            for (String id : follows.getOrDefault(uid(user), new ArrayList<String>())) {
                if ((c = channel(s, id)) != null) {
                    break;
                }
            }
            if (c == null) {
                c = subChannels(s, "0").get(0);
            }
            for (List<JSONObject> subs; !(subs = subChannels(s, c.getString("channelid"))).isEmpty(); ) {
                c = subs.get(0);
            }
            JSONObject o = StandInServer.ok();
            o.put("channelId", c.getString("channelid"));
            o.put("channelname", c.getString("channelname"));
            o.put("list", videosIn(s, c.getString("channelid"), uid(user)));
            return o;
        });
        // E5/E6/E7: the videos of one channel.
        s.on("/channel/queryListByChannel.do", r -> {
            int uid = uid(r.viewer());
            JSONObject o = StandInServer.ok();
            o.put("list", videosIn(s, r.str("channelid"), uid));
            return o;
        });
        // E8, E12, E16: the top-level channels of the Channel (international), Bigshot and
        // Cooperation tabs; E16 names the level (1 top, 2 their sub-channels).
        s.on("/channel/queryAllChannel.do", r -> channelList(s, 1, 1));
        s.on("/channel/queryDaniu.do", r -> channelList(s, 3, 1));
        s.on("/channel/queryAllChannel2.do", r -> channelList(s, 2, r.num("level", 1)));
        // E9, E13, E17: which of those channels the user follows (a guest follows none).
        s.on("/mychannel/queryAllMyChannel.do", r -> myChannels(s, r, 1));
        s.on("/mychannel/queryAllMyDaNiuChannel.do", r -> myChannels(s, r, 3));
        s.on("/mychannel/queryAllMyChannel2.do", r -> myChannels(s, r, 2));
        // E10/E22, E14, E18: the user adds a channel to "my channels" (errCode 1: already there).
        for (String path : new String[]{"/mychannel/addChannel.do", "/mychannel/addDaNiuChannel.do", "/mychannel/addChannel2.do"}) {
            s.on(path, r -> follow(s, uid(r.user()), r.str("channelid")));
        }
        // E11/E15: the user removes a channel, and with it whatever they keep under it.
        s.on("/mychannel/deleteChannel.do", r -> unfollow(s, uid(r.user()), r.str("channelid")));
        // E19/E24: the sub-channels of a channel, marked (isFav 1) when the viewer keeps them.
        s.on("/channel/queryByPid.do", r -> {
            List<String> mine = follows.getOrDefault(uid(r.viewer()), new ArrayList<String>());
            JSONArray list = new JSONArray();
            for (JSONObject c : subChannels(s, r.str("pid") == null ? "" : r.str("pid"))) {
                c.put("isFav", mine.contains(c.getString("channelid")) ? 1 : 0);
                list.add(c);
            }
            JSONObject o = StandInServer.ok();
            o.put("channellist", list);
            return o;
        });
        // E20/E21: the sub-channels of a channel that the viewer keeps (a guest keeps none).
        s.on("/mychannel/queryByPid.do", r -> {
            List<String> mine = follows.getOrDefault(uid(r.viewer()), new ArrayList<String>());
            JSONArray list = new JSONArray();
            for (JSONObject c : subChannels(s, r.str("pid") == null ? "" : r.str("pid"))) {
                if (mine.contains(c.getString("channelid"))) {
                    list.add(c);
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("myList", list);
            return o;
        });
        // E23 my channels: per group (myList international, dyList bigshot, hzList cooperation) the
        // top-level channels the user keeps, or keeps something under.
        s.on("/mychannel/queryAll.do", r -> {
            List<String> mine = follows.getOrDefault(uid(r.user()), new ArrayList<String>());
            JSONObject o = StandInServer.ok();
            String[] keys = {"myList", "hzList", "dyList"};
            for (int type = 1; type <= 3; type++) {
                JSONArray list = new JSONArray();
                for (JSONObject c : subChannels(s, "0")) {
                    if (c.getIntValue("type") == type && keepsUnder(s, mine, c.getString("channelid"))) {
                        list.add(c);
                    }
                }
                o.put(keys[type - 1], list);
            }
            return o;
        });
        // E25 a news item (its page is StartApi's /static/{id}.html).
        s.on("/news/queryNewsDetail.do", r -> {
            JSONObject news = s.find("news", "id", String.valueOf(r.num("id", -1)));
            if (news == null) {
                return StandInServer.fail(1, "资讯不存在");
            }
            JSONObject o = StandInServer.ok();
            o.put("news", news);
            return o;
        });
    }

    /** The channels the user keeps (ids, in the order added), as the server holds them. */
    public static List<String> follows(StandInServer s, int uid) {
        synchronized (s) {
            return new ArrayList<>(follows.getOrDefault(uid, new ArrayList<String>()));
        }
    }

    static JSONObject follow(StandInServer s, int uid, String channelId) {
        if (channel(s, channelId) == null) {
            return StandInServer.fail(2, "频道不存在");
        }
        List<String> mine = follows.computeIfAbsent(uid, k -> new ArrayList<>());
        if (mine.contains(channelId)) {
            return StandInServer.fail(1, "您已经添加过该频道");
        }
        mine.add(channelId);
        return StandInServer.ok();
    }

    static JSONObject unfollow(StandInServer s, int uid, String channelId) {
        List<String> mine = follows.getOrDefault(uid, new ArrayList<String>());
        if (channelId == null || !keepsUnder(s, mine, channelId)) {
            return StandInServer.fail(1, "该频道不在我的频道中");
        }
        mine.remove(channelId);
        for (JSONObject c : subChannels(s, channelId)) {
            if (keepsUnder(s, mine, c.getString("channelid"))) {
                unfollow(s, uid, c.getString("channelid"));
            }
        }
        return StandInServer.ok();
    }

    /** Whether the ids hold the channel or one under it. */
    static boolean keepsUnder(StandInServer s, List<String> ids, String channelId) {
        if (ids.contains(channelId)) {
            return true;
        }
        for (JSONObject c : subChannels(s, channelId)) {
            if (keepsUnder(s, ids, c.getString("channelid"))) {
                return true;
            }
        }
        return false;
    }

    static int uid(JSONObject user) {
        return user == null ? 0 : user.getIntValue("id");
    }

    static JSONObject channel(StandInServer s, String id) {
        for (JSONObject c : subChannels(s, null)) {
            if (c.getString("channelid").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The channels under the given parent ("0": top level; null: all), as the app reads them; a
     * channel's sub-list is asked for by its aliyunId, which is its channelid here.
     */
    static List<JSONObject> subChannels(StandInServer s, String pid) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = (JSONArray) s.content("channels");
        for (int i = 0; i < all.size(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (pid == null || pid.equals(c.getString("pid"))) {
                c.put("aliyunId", c.getString("channelid"));
                out.add(c);
            }
        }
        return out;
    }

    /** Every video, with its bought state for the user (0: a guest). */
    static List<JSONObject> videos(StandInServer s, int uid) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = (JSONArray) s.content("videos");
        for (int i = 0; i < all.size(); i++) {
            JSONObject v = all.getJSONObject(i);
            v.put("hadbuy", MoneyApi.hasBought(uid, v.getString("channelid")) ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    static JSONObject video(StandInServer s, String id) {
        for (JSONObject v : videos(s, 0)) {
            if (v.getString("channelid").equals(id)) {
                return v;
            }
        }
        return null;
    }

    static JSONArray videosIn(StandInServer s, String channelId, int uid) {
        JSONArray list = new JSONArray();
        for (JSONObject v : videos(s, uid)) {
            if (v.getString("pid").equals(channelId)) {
                list.add(v);
            }
        }
        return list;
    }

    /** The channels of one type (1 international, 2 cooperation, 3 bigshot) at a level (1 top). */
    static JSONObject channelList(StandInServer s, int type, int level) {
        JSONArray list = new JSONArray();
        for (JSONObject c : subChannels(s, null)) {
            boolean top = "0".equals(c.getString("pid"));
            if (c.getIntValue("type") == type && top == (level == 1)) {
                list.add(c);
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("channellist", list);
        return o;
    }

    static JSONObject myChannels(StandInServer s, StandInServer.Req r, int type) {
        JSONArray list = new JSONArray();
        for (String id : follows.getOrDefault(uid(r.viewer()), new ArrayList<String>())) {
            JSONObject c = channel(s, id);
            if (c != null && c.getIntValue("type") == type) {
                JSONObject m = new JSONObject();
                m.put("channelid", id);
                list.add(m);
            }
        }
        JSONObject o = StandInServer.ok();
        o.put("myChannelList", list);
        return o;
    }
}
