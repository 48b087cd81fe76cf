/*
 * Stand-in server: circles, forum and the posts in them. The circles are content.json's "circles"
 * (one list serves the forum and the job picker); famous doctors are the users of type 1 (the
 * "famousDoctors" are made at start) and rank by their followers; each user keeps at most three
 * circles. Posts (seed ones from "circlePosts") carry pictures uploaded with them (served at their
 * paths, with a thumbnail each), likes (a second like takes it back) and comments, which may reply
 * to a commenter. What a user is involved in are the posts they like or commented on, since they
 * last cleared that list. Lists of posts come newest first, five a page.
 */
package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class SocialApi {

    static final int PAGE = 5;
    static final int INVOLVED_PAGE = 10;

    static class Post {
        int id, cid, uid;
        String content = "", newsId = "", postTime;
        final List<String> img = new ArrayList<>(), img2 = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id, uid;
        String uid2, content;
    }

    /** Oldest first. */
    private static final List<Post> posts = new ArrayList<>();
    /** uid -> the records of their circles: addtime, circleid, id, uid. */
    private static final Map<Integer, List<JSONObject>> myCircles = new HashMap<>();
    /** uid -> the doctors they follow. */
    private static final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** uid -> post id -> {order, time ms} of their last like or comment on it. */
    private static final Map<Integer, Map<Integer, long[]>> involved = new HashMap<>();
    /** uid -> the order up to which they cleared their involvement list. */
    private static final Map<Integer, Long> cleared = new HashMap<>();
    private static long order;

    static void register(StandInServer s) {
        seed(s);

        // The circle catalogue (/forum/queryAllCircle.do, circle[] of "circles") is AccountApi's: one
        // list serves ForumFragment and AlterJobActivity's job picker.
        s.on("/forum/myforum.do", r -> {
            JSONObject u = r.user();
            JSONArray list = new JSONArray();
            for (JSONObject rec : circlesOf(u.getIntValue("id"))) {
                JSONObject c = circle(s, rec.getString("circleid"));
                if (c != null) {
                    JSONObject item = new JSONObject(new LinkedHashMap<>(rec));
                    item.put("preCircle", brief(c));
                    list.add(item);
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("myCircleList", list);
            return o;
        });
        s.on("/forum/saveMyCircle.do", r -> {
            JSONObject u = r.user();
            int uid = u.getIntValue("id");
            JSONArray chosen = r.info.getJSONArray("circleList");
            List<String> ids = new ArrayList<>();
            for (int i = 0; chosen != null && i < chosen.size(); i++) {
                String id = chosen.getJSONObject(i).getString("circleid");
                if (circle(s, id) == null) {
                    return StandInServer.fail(1, "圈子不存在");
                }
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            if (ids.size() > 3) {
                return StandInServer.fail(1, "您最多添加3个圈子");
            }
            List<JSONObject> kept = new ArrayList<>();
            for (String id : ids) {
                JSONObject rec = null;
                for (JSONObject old : circlesOf(uid)) {
                    if (id.equals(old.getString("circleid"))) {
                        rec = old;
                    }
                }
                if (rec == null) {
                    rec = new JSONObject(new LinkedHashMap<>());
                    rec.put("addtime", now());
                    rec.put("circleid", id);
                    rec.put("id", s.nextId());
                    rec.put("uid", uid);
                }
                kept.add(rec);
            }
            myCircles.put(uid, kept);
            return StandInServer.ok();
        });
        // Doctors by followers; type 1 marks the ones the asking user follows.
        s.on("/forum/famousRank.do", r -> {
            JSONObject viewer = s.sessionUser(r);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : s.users.values()) {
                if (d.getIntValue("type") != 1) {
                    continue;
                }
                int id = d.getIntValue("id");
                JSONObject item = new JSONObject(new LinkedHashMap<>());
                item.put("count", followers(id));
                item.put("id", id);
                item.put("imgurl", d.getString("imgurl"));
                item.put("nickname", d.getString("nickname"));
                item.put("type", viewer != null && followsOf(viewer.getIntValue("id")).contains(id) ? 1 : 0);
                item.put("userCircle", doctorCircle(s, d));
                list.add(item);
            }
            list.sort((a, b) -> a.getIntValue("count") != b.getIntValue("count")
                    ? b.getIntValue("count") - a.getIntValue("count") : a.getIntValue("id") - b.getIntValue("id"));
            JSONObject o = StandInServer.ok();
            o.put("doctorList", list);
            return o;
        });
        // Follows the doctor, or stops following when already following.
        s.on("/forum/managerMyFamous.do", r -> {
            JSONObject u = r.user();
            JSONObject d = s.userById(r.num("fid", 0));
            if (d == null || d.getIntValue("type") != 1) {
                return StandInServer.fail(1, "医生不存在");
            }
            Set<Integer> mine = followsOf(u.getIntValue("id"));
            if (!mine.remove(d.getIntValue("id"))) {
                mine.add(d.getIntValue("id"));
            }
            return StandInServer.ok();
        });

        // A circle's posts (FriendsCircleActivity).
        s.on("/circle/dynamicAllList.do", r -> {
            JSONObject c = circle(s, r.str("cid"));
            if (c == null) {
                return StandInServer.fail(1, "圈子不存在");
            }
            int cid = Integer.parseInt(c.getString("id"));
            List<Post> list = new ArrayList<>();
            for (Post p : posts) {
                if (p.cid == cid) {
                    list.add(p);
                }
            }
            int attention = 0;
            for (List<JSONObject> recs : myCircles.values()) {
                for (JSONObject rec : recs) {
                    attention += c.getString("id").equals(rec.getString("circleid")) ? 1 : 0;
                }
            }
            JSONObject data = page(s, list, r.num("firstResult", 0), s.sessionUser(r));
            data.put("attentionCount", attention);
            data.put("circleId", c.getString("id"));
            data.put("circleName", c.getString("circlename"));
            return answer(data);
        });
        // My posts (SendRecordActivity).
        s.on("/circle/dynamicAllByUid.do", r -> {
            JSONObject u = r.user();
            return answer(page(s, postsBy(u.getIntValue("id")), r.num("firstResult", 0), u));
        });
        // A doctor's page (StarFamilyActivity): the doctor, the circle of their department, their posts.
        s.on("/circle/dynamicByFid.do", r -> {
            JSONObject d = s.userById(r.num("fid", 0));
            if (d == null) {
                return StandInServer.fail(1, "医生不存在");
            }
            int fid = d.getIntValue("id");
            JSONObject data = page(s, postsBy(fid), r.num("firstResult", 0), s.sessionUser(r));
            JSONObject c = doctorCircle(s, d);
            data.put("attentionCount", followers(fid));
            data.put("circleId", c.getString("id"));
            data.put("circleName", c.getString("circlename"));
            JSONObject doctor = new JSONObject(new LinkedHashMap<>());
            doctor.put("attentionCount", followers(fid));
            doctor.put("imgurl", d.getString("imgurl"));
            doctor.put("nickname", d.getString("nickname"));
            JSONObject o = answer(data);
            o.put("FamousDoctor", doctor);
            return o;
        });
        s.on("/circle/sendCircle.do", r -> {
            JSONObject u = r.user();
            JSONObject c = circle(s, r.str("cid"));
            if (c == null) {
                return StandInServer.fail(1, "圈子不存在");
            }
            List<byte[]> files = r.files.containsKey("file") ? r.files.get("file") : new ArrayList<>();
            String content = r.str("content") == null ? "" : r.str("content").trim();
            if (files.isEmpty() && content.isEmpty()) {
                return StandInServer.fail(1, "请输入发布的内容或者图片再发布哦");
            }
            if (files.size() > 9) {
                return StandInServer.fail(1, "最多上传9张图片");
            }
            Post p = add(s, u.getIntValue("id"), Integer.parseInt(c.getString("id")), content, "", now());
            for (byte[] picture : files) {
                attach(p, picture);
            }
            return StandInServer.ok();
        });
        s.on("/circle/sendPraise.do", r -> {
            JSONObject u = r.user();
            Post p = post(r.num("cid", 0));
            int uid = u.getIntValue("id");
            if (!p.likes.remove(uid)) {
                p.likes.add(uid);
                involve(uid, p.id);
            }
            return StandInServer.ok();
        });
        s.on("/circle/sendComment.do", r -> {
            JSONObject u = r.user();
            Post p = post(r.num("cid", 0));
            String content = r.str("content") == null ? "" : r.str("content").trim();
            if (content.isEmpty()) {
                return StandInServer.fail(1, "评论内容不能为空");
            }
            Comment c = new Comment();
            c.id = s.nextId();
            c.uid = u.getIntValue("id");
            c.uid2 = r.str("uid2") == null ? "" : r.str("uid2");
            c.content = content;
            p.comments.add(c);
            involve(c.uid, p.id);
            return StandInServer.ok();
        });
        s.on("/circle/delComment.do", r -> {
            JSONObject u = r.user();
            int id = r.num("id", 0);
            for (Post p : posts) {
                for (Comment c : p.comments) {
                    if (c.id == id) {
                        if (c.uid != u.getIntValue("id")) {
                            return StandInServer.fail(1, "只能删除自己的评论");
                        }
                        p.comments.remove(c);
                        return StandInServer.ok();
                    }
                }
            }
            return StandInServer.fail(1, "该评论已删除");
        });
        s.on("/circle/deleteDynamic.do", r -> {
            JSONObject u = r.user();
            Post p = post(r.num("zid", 0));
            if (p.uid != u.getIntValue("id")) {
                return StandInServer.fail(1, "只能删除自己的动态");
            }
            posts.remove(p);
            return StandInServer.ok();
        });

        // The posts I liked or commented on (MyTakeSendActivity), the latest first.
        s.on("/circle/involved.do", r -> {
            JSONObject u = r.user();
            int uid = u.getIntValue("id");
            final Map<Integer, long[]> mine = involved.containsKey(uid) ? involved.get(uid) : new HashMap<>();
            long since = cleared.containsKey(uid) ? cleared.get(uid) : 0;
            List<Post> list = new ArrayList<>();
            for (Post p : posts) {
                if (mine.containsKey(p.id) && mine.get(p.id)[0] > since && (p.likes.contains(uid) || commented(p, uid))) {
                    list.add(p);
                }
            }
            list.sort((a, b) -> Long.compare(mine.get(b.id)[0], mine.get(a.id)[0]));
            JSONArray items = new JSONArray();
            int from = Math.max(0, r.num("firstResult", 0)) * INVOLVED_PAGE;
            for (int i = from; i < Math.min(list.size(), from + INVOLVED_PAGE); i++) {
                Post p = list.get(i);
                JSONObject author = author(s, p);
                JSONObject item = new JSONObject(new LinkedHashMap<>());
                item.put("id", p.id);
                item.put("cid", p.cid);
                item.put("type", p.likes.contains(uid) ? "1" : "");
                item.put("img2", String.join(",", p.img2));
                item.put("content", p.content);
                item.put("nickname", author.getString("nickname"));
                item.put("imgurl", author.getString("imgurl"));
                item.put("postTime", format(mine.get(p.id)[1]));
                JSONArray comments = new JSONArray();
                for (Comment c : p.comments) {
                    JSONObject o = new JSONObject(new LinkedHashMap<>());
                    o.put("subuserId", String.valueOf(c.uid));
                    o.put("comment", c.content);
                    comments.add(o);
                }
                item.put("comment", comments);
                items.add(item);
            }
            JSONObject o = StandInServer.ok();
            o.put("involvedList", items);
            return o;
        });
        s.on("/circle/clearCommentMessage.do", r -> {
            JSONObject u = r.user();
            cleared.put(u.getIntValue("id"), order);
            return StandInServer.ok();
        });
        // One post I'm involved in (TakeSendDetailActivity); none once it is deleted.
        s.on("/circle/involvedById.do", r -> {
            JSONObject u = r.user();
            JSONArray list = new JSONArray();
            for (Post p : posts) {
                if (p.id == r.num("id", 0)) {
                    list.add(dynamic(s, p, u));
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("involvedByIdList", list);
            return o;
        });
    }

    /** Makes the famous doctors' accounts and the seed posts. */
    private static void seed(StandInServer s) {
        posts.clear();
        myCircles.clear();
        follows.clear();
        involved.clear();
        cleared.clear();
        JSONArray doctors = (JSONArray) s.content("famousDoctors");
        for (int i = 0; doctors != null && i < doctors.size(); i++) {
            JSONObject d = doctors.getJSONObject(i);
            JSONObject u = s.users.containsKey(d.getString("mobile")) ? s.users.get(d.getString("mobile"))
                    : s.addUser(d.getString("mobile"), "");
            for (String key : new String[]{"nickname", "imgurl", "job", "sign"}) {
                u.put(key, d.getString(key));
            }
            u.put("type", 1);
        }
        JSONArray seed = (JSONArray) s.content("circlePosts");
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JSONObject p = seed.getJSONObject(i);
            JSONObject u = s.users.get(p.getString("mobile"));
            add(s, u.getIntValue("id"), p.getIntValue("circleid"), p.getString("content"),
                    p.containsKey("newsid") ? p.getString("newsid") : "", p.getString("postTime"));
        }
    }

    private static Post add(StandInServer s, int uid, int cid, String content, String newsId, String postTime) {
        Post p = new Post();
        p.id = s.nextId();
        p.cid = cid;
        p.uid = uid;
        p.content = content;
        p.newsId = newsId;
        p.postTime = postTime;
        posts.add(p);
        return p;
    }

    /** Keeps the picture at a path of its own, with a thumbnail beside it, as the post's next one. */
    private static void attach(Post p, byte[] picture) {
        String path = "/upload/circle/" + p.id + "_" + p.img.size() + ".png";
        String small = "/upload/circle/" + p.id + "_" + p.img.size() + "_s.png";
        StartApi.putFile(path, picture);
        StartApi.putFile(small, thumbnail(picture));
        p.img.add(path);
        p.img2.add(small);
    }

    /** The post, or a "deleted" answer. */
    private static Post post(int id) {
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        throw new StandInServer.Answer(StandInServer.fail(1, "该动态已删除"));
    }

    private static List<Post> postsBy(int uid) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (p.uid == uid) {
                list.add(p);
            }
        }
        return list;
    }

    private static boolean commented(Post p, int uid) {
        for (Comment c : p.comments) {
            if (c.uid == uid) {
                return true;
            }
        }
        return false;
    }

    private static void involve(int uid, int postId) {
        involved.computeIfAbsent(uid, k -> new HashMap<>()).put(postId, new long[]{++order, System.currentTimeMillis()});
    }

    /** Page n (from 0) of the posts, newest first, as resultdata with dynamicList. */
    private static JSONObject page(StandInServer s, List<Post> list, int n, JSONObject viewer) {
        List<Post> newest = new ArrayList<>(list);
        Collections.reverse(newest);
        JSONArray items = new JSONArray();
        for (int i = Math.max(0, n) * PAGE; i < Math.min(newest.size(), (Math.max(0, n) + 1) * PAGE); i++) {
            items.add(dynamic(s, newest.get(i), viewer));
        }
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("dynamicList", items);
        return data;
    }

    private static JSONObject answer(JSONObject resultdata) {
        JSONObject o = StandInServer.ok();
        o.put("resultdata", resultdata);
        return o;
    }

    /** A post as the feeds read it; type is "1" when the viewer likes it. */
    private static JSONObject dynamic(StandInServer s, Post p, JSONObject viewer) {
        JSONObject author = author(s, p);
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("id", p.id);
        o.put("cid", p.cid);
        o.put("uid", p.uid);
        o.put("img", String.join(",", p.img));
        o.put("img2", String.join(",", p.img2));
        o.put("type", viewer != null && p.likes.contains(viewer.getIntValue("id")) ? "1" : "");
        o.put("postTime", p.postTime);
        o.put("content", p.content);
        o.put("imgurl", author.getString("imgurl"));
        o.put("nickname", author.getString("nickname"));
        o.put("newsId", p.newsId);
        o.put("newsImg", "");
        o.put("newsTitle", "");
        JSONObject news = s.find("news", "id", p.newsId);
        if (news != null) {
            o.put("newsImg", news.getString("img"));
            o.put("newsTitle", news.getString("title"));
        }
        JSONArray comments = new JSONArray();
        for (Comment c : p.comments) {
            JSONObject commenter = s.userById(c.uid);
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("comment", c.content);
            item.put("commentId", String.valueOf(c.id));
            item.put("subnickname", commenter == null ? "" : commenter.getString("nickname"));
            item.put("subuserId", String.valueOf(c.uid));
            item.put("uid", String.valueOf(c.uid));
            item.put("uid2", c.uid2);
            comments.add(item);
        }
        o.put("comment", comments);
        JSONArray praises = new JSONArray();
        for (int uid : p.likes) {
            JSONObject liker = s.userById(uid);
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("pnickname", liker == null ? "" : liker.getString("nickname"));
            item.put("puserId", uid);
            praises.add(item);
        }
        o.put("praises", praises);
        return o;
    }

    private static JSONObject author(StandInServer s, Post p) {
        JSONObject u = s.userById(p.uid);
        return u != null ? u : new JSONObject();
    }

    static JSONObject circle(StandInServer s, String id) {
        return s.find("circles", "id", id);
    }

    private static JSONObject brief(JSONObject circle) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("circlename", circle.getString("circlename"));
        o.put("id", circle.getString("id"));
        return o;
    }

    /** The circle of the doctor's department (their job), or one with the job's name and no id. */
    private static JSONObject doctorCircle(StandInServer s, JSONObject doctor) {
        JSONObject circle = s.find("circles", "circlename", doctor.getString("job"));
        if (circle != null) {
            return brief(circle);
        }
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("circlename", doctor.getString("job") == null ? "" : doctor.getString("job"));
        o.put("id", "");
        return o;
    }

    private static List<JSONObject> circlesOf(int uid) {
        return myCircles.containsKey(uid) ? myCircles.get(uid) : new ArrayList<JSONObject>();
    }

    private static Set<Integer> followsOf(int uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static int followers(int doctorId) {
        int n = 0;
        for (Set<Integer> set : follows.values()) {
            n += set.contains(doctorId) ? 1 : 0;
        }
        return n;
    }

    /** The picture scaled to fit 200x200 as PNG; what isn't a picture stays as it is. */
    private static byte[] thumbnail(byte[] picture) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(picture));
            if (in == null) {
                return picture;
            }
            double k = Math.min(1.0, 200.0 / Math.max(in.getWidth(), in.getHeight()));
            int w = Math.max(1, (int) (in.getWidth() * k)), h = Math.max(1, (int) (in.getHeight() * k));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(in, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            return picture;
        }
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    // ---- for tests: arrange and read the state (under the server's lock) ----

    /** A post by the user with that mobile in the circle, as sendCircle.do makes it; its id. */
    public static int publish(StandInServer s, String mobile, String circleId, String content, byte[]... pictures) {
        synchronized (s) {
            Post p = add(s, s.users.get(mobile).getIntValue("id"), Integer.parseInt(circleId), content, "", now());
            for (byte[] picture : pictures) {
                attach(p, picture);
            }
            return p.id;
        }
    }

    /** The post as the feeds show it to nobody in particular, or null once deleted. */
    public static JSONObject post(StandInServer s, int id) {
        synchronized (s) {
            for (Post p : posts) {
                if (p.id == id) {
                    return dynamic(s, p, null);
                }
            }
            return null;
        }
    }

    /** The newest post in the circle, or null. */
    public static JSONObject newestIn(StandInServer s, String circleId) {
        synchronized (s) {
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (String.valueOf(posts.get(i).cid).equals(circleId)) {
                    return dynamic(s, posts.get(i), null);
                }
            }
            return null;
        }
    }

    /** The ids of the circles the user keeps. */
    public static List<String> circleIds(StandInServer s, int uid) {
        synchronized (s) {
            List<String> ids = new ArrayList<>();
            for (JSONObject rec : circlesOf(uid)) {
                ids.add(rec.getString("circleid"));
            }
            return ids;
        }
    }

    public static boolean follows(StandInServer s, int uid, int doctorId) {
        synchronized (s) {
            return followsOf(uid).contains(doctorId);
        }
    }
}
