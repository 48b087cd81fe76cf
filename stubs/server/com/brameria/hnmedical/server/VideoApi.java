/*
 * Stand-in server: videos, comments, likes, viewing records. A video's views ("count") are its
 * count in content.json plus the viewing records made of it here. Purchases, membership and
 * favourites are the money area's (MoneyApi).
 */
package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoApi {

    /** video id -> the ids of the users who liked it */
    static final Map<String, Set<Integer>> likes = new HashMap<>();
    /** In the order made: commentid, videoid, userid, nickname, img, comment, posttime, replies (JSONArray). */
    static final List<JSONObject> comments = new ArrayList<>();
    /** Viewing records in the order made: id, userid, videoid, videoname, viewtime, duration (seconds), cid, cname. */
    static final List<JSONObject> records = new ArrayList<>();

    static void register(StandInServer s) {
        // The player opens a video: its data, views and whether this user bought it ("list" is empty
        // for an unknown video).
        s.on("/channel/queryChannelById.do", r -> {
            JSONObject u = r.user();
            JSONObject v = video(s, r.str("videoid"), u.getIntValue("id"));
            JSONObject o = StandInServer.ok();
            o.put("list", v == null ? new JSONArray() : StandInServer.array(Collections.singletonList(v)));
            return o;
        });
        s.on("/user/checkMember.do", r -> {
            JSONObject o = StandInServer.ok();
            o.put("user", StandInServer.publicUser(r.user()));
            return o;
        });

        s.on("/likes/add.do", r -> {
            int uid = r.user().getIntValue("id");
            String videoId = r.str("videoid");
            if (HomeApi.video(s, videoId) == null) {
                return StandInServer.fail(1, "该视频不存在");
            }
            if (!likes.computeIfAbsent(videoId, k -> new HashSet<>()).add(uid)) {
                return StandInServer.fail(2, "您已经赞过了");
            }
            JSONObject o = StandInServer.ok();
            o.put("msg", "点赞成功");
            return o;
        });
        // One path for two questions: the players' like count (/haina, "count") and whether the
        // logged-in user has the video among the favourites (/app, "type" 1).
        s.on("/likes/queryCount.do", r -> {
            String videoId = r.str("videoid");
            JSONObject u = s.sessionUser(r);
            JSONObject o = StandInServer.ok();
            o.put("count", likes.getOrDefault(videoId, Collections.<Integer>emptySet()).size());
            o.put("type", u != null && MoneyApi.isFavourite(u.getIntValue("id"), videoId, "1") ? 1 : 0);
            return o;
        });

        // A video's comments, newest first, a page at a time, each with its replies (oldest first).
        s.on("/comments/queryComments.do", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (comments.get(i).getString("videoid").equals(r.str("videoid"))) {
                    list.add(comments.get(i));
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("comments", StandInServer.array(page(list, r.num("currentPage", 1), r.num("pageSize", 10))));
            return o;
        });
        s.on("/comments/addComment.do", r -> {
            JSONObject u = r.user();
            String text = r.str("comment");
            if (text == null || text.trim().isEmpty()) {
                return StandInServer.fail(1, "请输入评论的内容");
            }
            if (HomeApi.video(s, r.str("videoid")) == null) {
                return StandInServer.fail(1, "该视频不存在");
            }
            JSONObject c = comment(s, u.getIntValue("id"), r.str("videoid"), text.trim());
            JSONObject o = StandInServer.ok();
            o.putAll(c);
            o.remove("replies");
            o.put("msg", "评论成功");
            return o;
        });
        // A reply to a comment, addressed to the user "atuserid" (kept as "atusierid", the key the
        // comment list is read with).
        s.on("/comments/addReply.do", r -> {
            JSONObject u = r.user();
            String text = r.str("reply");
            JSONObject c = null;
            for (JSONObject each : comments) {
                if (each.getString("commentid").equals(r.str("rcommentid"))) {
                    c = each;
                }
            }
            JSONObject at = s.userById(r.num("atuserid", 0));
            if (c == null || at == null) {
                return StandInServer.fail(1, "该评论不存在");
            }
            if (at.getIntValue("id") == u.getIntValue("id")) {
                return StandInServer.fail(1, "不能回复自己哦");
            }
            if (text == null || text.trim().isEmpty()) {
                return StandInServer.fail(1, "请输入评论的内容");
            }
            JSONObject reply = new JSONObject();
            reply.put("replyid", String.valueOf(s.nextId()));
            reply.put("rcommentid", c.getString("commentid"));
            reply.put("ruserid", u.getString("id"));
            reply.put("rnickname", u.getString("nickname"));
            reply.put("rimg", u.getString("imgurl"));
            reply.put("atusierid", at.getString("id"));
            reply.put("atnickname", at.getString("nickname"));
            reply.put("reply", text.trim());
            reply.put("rposttime", now());
            c.getJSONArray("replies").add(reply);
            JSONObject o = StandInServer.ok();
            o.putAll(reply);
            o.put("atuserid", o.remove("atusierid"));
            o.put("msg", "回复成功");
            return o;
        });
        // My comments (on every video), newest first.
        s.on("/comments/queryMyComments.do", r -> {
            String uid = r.user().getString("id");
            JSONArray list = new JSONArray();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JSONObject c = comments.get(i);
                JSONObject v = HomeApi.video(s, c.getString("videoid"));
                if (c.getString("userid").equals(uid) && v != null) {
                    JSONObject mine = (JSONObject) c.clone();
                    mine.put("channelTitle", v.getString("channelname"));
                    list.add(mine);
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("comments", list);
            return o;
        });

        // Opening or playing a video makes a viewing record (and a view); leaving it reports the
        // time watched.
        s.on("/viewrecord/record.do", r -> {
            JSONObject u = r.user();
            JSONObject v = HomeApi.video(s, r.str("videoid"));
            if (v == null) {
                return StandInServer.fail(1, "该视频不存在");
            }
            JSONObject o = StandInServer.ok();
            o.put("record", record(s, u.getIntValue("id"), v.getString("channelid"), now(), 0));
            return o;
        });
        s.on("/viewrecord/updateRecord.do", r -> {
            int uid = r.user().getIntValue("id");
            for (JSONObject rec : records) {
                if (rec.getIntValue("id") == r.num("id", 0) && rec.getIntValue("userid") == uid) {
                    if (!canWatch(s, uid, rec.getString("videoid"))) {
                        return StandInServer.fail(1, "购买后才能观看该视频");
                    }
                    rec.put("duration", Math.max(0, r.num("duration", 0)));
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail(1, "观看记录不存在");
        });
        // Play history: each video once, at its latest viewing, newest first.
        s.on("/viewrecord/queryRecord.do", r -> {
            int uid = r.user().getIntValue("id");
            JSONArray list = new JSONArray();
            Set<String> seen = new HashSet<>();
            for (JSONObject rec : newestFirst(uid)) {
                JSONObject v = video(s, rec.getString("videoid"), uid);
                if (v != null && seen.add(rec.getString("videoid"))) {
                    JSONObject row = new JSONObject();
                    row.put("viewtime", rec.getString("viewtime"));
                    row.put("videoid", v.getString("channelid"));
                    row.put("img", v.getString("img"));
                    row.put("price", v.getString("price"));
                    row.put("hadbuy", v.getIntValue("hadbuy"));
                    row.put("channelname", v.getString("channelname"));
                    list.add(row);
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("videorecord", list);
            return o;
        });
        // Study hours: the records with time watched in a preset range ("type") or from startTime to
        // the end of endTime's day, newest first, a page at a time, and the total over the range.
        s.on("/viewrecord/queryByUser.do", r -> {
            int uid = r.user().getIntValue("id");
            String type = r.str("type");
            String from;
            String to = null;
            Calendar c = Calendar.getInstance();
            if (type != null && !type.isEmpty()) {
                if ("最近7天".equals(type)) {
                    c.add(Calendar.DAY_OF_MONTH, -7);
                } else if ("最近1个月".equals(type)) {
                    c.add(Calendar.MONTH, -1);
                } else if ("最近3个月".equals(type)) {
                    c.add(Calendar.MONTH, -3);
                } else {
                    return StandInServer.fail(1, "查询类型有误");
                }
                from = format(c.getTime());
            } else {
                Date start = parse(r.str("startTime"));
                Date end = parse(r.str("endTime"));
                if (start == null || end == null) {
                    return StandInServer.fail(1, start == null ? "请选择开始时间" : "请选择结束时间");
                }
                from = format(start);
                c.setTime(end);
                c.add(Calendar.DAY_OF_MONTH, 1);
                to = format(c.getTime());
            }
            List<JSONObject> list = new ArrayList<>();
            int total = 0;
            for (JSONObject rec : newestFirst(uid)) {
                String t = rec.getString("viewtime");
                if (rec.getIntValue("duration") > 0 && t.compareTo(from) >= 0 && (to == null || t.compareTo(to) < 0)) {
                    list.add(rec);
                    total += rec.getIntValue("duration");
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("totleTime", total);
            o.put("videorecord", StandInServer.array(page(list, r.num("page", 1), r.num("pageSize", 20))));
            return o;
        });
    }

    /** A new viewing record of the user's, at the given time (tests make earlier ones with it). */
    public static JSONObject record(StandInServer s, int userId, String videoId, String viewtime, int duration) {
        synchronized (s) {
            JSONObject v = HomeApi.video(s, videoId);
            JSONObject category = HomeApi.channel(s, v.getString("pid"));
            JSONObject rec = new JSONObject();
            rec.put("id", s.nextId());
            rec.put("userid", userId);
            rec.put("videoid", videoId);
            rec.put("videoname", v.getString("channelname"));
            rec.put("viewtime", viewtime);
            rec.put("duration", duration);
            rec.put("cid", v.getString("pid"));
            rec.put("cname", category == null ? "" : category.getString("channelname"));
            records.add(rec);
            return rec;
        }
    }

    /** A new comment of the user's on the video (tests make other users' with it). */
    public static JSONObject comment(StandInServer s, int userId, String videoId, String text) {
        synchronized (s) {
            JSONObject u = s.userById(userId);
            JSONObject c = new JSONObject();
            c.put("commentid", String.valueOf(s.nextId()));
            c.put("videoid", videoId);
            c.put("userid", u.getString("id"));
            c.put("nickname", u.getString("nickname"));
            c.put("img", u.getString("imgurl"));
            c.put("comment", text);
            c.put("posttime", now());
            c.put("replies", new JSONArray());
            comments.add(c);
            return c;
        }
    }

    /** The video's comments (copies), in the order made. */
    public static List<JSONObject> comments(StandInServer s, String videoId) {
        synchronized (s) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : comments) {
                if (c.getString("videoid").equals(videoId)) {
                    out.add((JSONObject) c.clone());
                }
            }
            return out;
        }
    }

    /** The user's viewing records (copies), in the order made. */
    public static List<JSONObject> records(StandInServer s, int userId) {
        synchronized (s) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rec : records) {
                if (rec.getIntValue("userid") == userId) {
                    out.add((JSONObject) rec.clone());
                }
            }
            return out;
        }
    }

    /** A video's views: its count in content.json plus the viewing records made of it. */
    public static int views(StandInServer s, String videoId) {
        synchronized (s) {
            return countViews(s, videoId);
        }
    }

    private static int countViews(StandInServer s, String videoId) {
        JSONObject v = HomeApi.video(s, videoId);
        int n = v == null ? 0 : v.getIntValue("count");
        for (JSONObject rec : records) {
            n += rec.getString("videoid").equals(videoId) ? 1 : 0;
        }
        return n;
    }

    /** The video as the player reads it, for this user: views and bought state; null if unknown. */
    static JSONObject video(StandInServer s, String videoId, int userId) {
        JSONObject v = HomeApi.video(s, videoId);
        if (v != null) {
            v.put("count", countViews(s, videoId));
            v.put("hadbuy", MoneyApi.hasBought(userId, videoId) ? 1 : 0);
        }
        return v;
    }

    /** Free, bought, or the user is a member. */
    static boolean canWatch(StandInServer s, int userId, String videoId) {
        JSONObject v = HomeApi.video(s, videoId);
        String price = v.getString("price");
        return price == null || price.isEmpty() || Double.parseDouble(price) == 0
                || MoneyApi.hasBought(userId, videoId) || MoneyApi.membertype(userId) != 0;
    }

    private static List<JSONObject> newestFirst(int userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : records) {
            if (rec.getIntValue("userid") == userId) {
                list.add(rec);
            }
        }
        list.sort((a, b) -> b.getString("viewtime").compareTo(a.getString("viewtime")));
        return list;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return list.subList(Math.min(from, list.size()), Math.min(from + Math.max(size, 0), list.size()));
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static Date parse(String text) {
        try {
            return text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
