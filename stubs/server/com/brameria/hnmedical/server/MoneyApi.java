/*
 * Stand-in server: wallet, membership, orders, payments and favourites. A sign-data endpoint records
 * a pending payment (a top-up, a membership, a whole video order or the shortfall of one) and answers
 * what the payment SDK needs. The payment provider is stood in and pays nothing unless a test's own
 * call (providerPays) has armed it for the user: then the user's next signed payment is completed as
 * the provider's notification would complete it: a top-up or shortfall credits the wallet, a membership
 * makes the user a member until its end date, an order payment marks the order paid and the video
 * bought. Nothing the app sends completes a payment. A wallet starts at 0. The state is static: the
 * server runs once per JVM.
 */
package com.brameria.hnmedical.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MoneyApi {

    /** A payment: "recharge" (wallet top-up), "vip" (membership of a rank), "order" (a video order), "shortfall". */
    static final class Payment {
        String tradeNo;
        int userId;
        String kind;
        String channel;
        BigDecimal amount;
        int rank;
        String orderNum;
        boolean completed;
    }

    private static final Map<Integer, BigDecimal> wallets = new HashMap<>();
    private static final Map<String, Payment> payments = new LinkedHashMap<>();
    /** Orders: {ordernum, userid, channelid, channelname, channelimg, price, status (0 unpaid, 1 paid), addtime}. */
    private static final List<JSONObject> orders = new ArrayList<>();
    /** "userId:videoId" of the videos bought. */
    private static final Set<String> bought = new HashSet<>();
    /** user id -> end of membership (yyyy-MM-dd HH:mm:ss) */
    private static final Map<Integer, String> memberUntil = new HashMap<>();
    /** user id -> the rank of the membership */
    private static final Map<Integer, Integer> memberRank = new HashMap<>();
    /** Users whose next signed payment the provider stand-in pays (armed by a test's own call). */
    private static final Set<Integer> providerPays = new HashSet<>();
    /** Favourites: {id, userid, type (1 video, 2 news), itemid, title, img, duration, views, addtime}. */
    private static final List<JSONObject> favorites = new ArrayList<>();

    static void register(StandInServer s) {
        on(s, "/user/myBalance.do", r -> {
            JSONObject balance = new JSONObject();
            int uid = self(r, "id");
            balance.put("userid", uid);
            balance.put("balance", balance(uid));
            JSONObject o = StandInServer.ok();
            o.put("myBalance", balance);
            return o;
        });

        // top-up (typeMoney 0) or membership (typeMoney = the rank); Alipay in yuan, WeChat in cents
        on(s, "/wallet/rechargeAlipaySignData.do", r -> recharge(s, r, "alipay", BigDecimal.ONE));
        on(s, "/wallet/rechargeTenpaySignData.do", r -> recharge(s, r, "wx", new BigDecimal(100)));
        // a video order: money 0 pays all of it, money > 0 only the shortfall the balance lacks (yuan)
        on(s, "/wallet/alipaySignData.do", r -> payOrderBySdk(s, r, "alipay"));
        on(s, "/wallet/tenpaySignData.do", r -> payOrderBySdk(s, r, "wx"));

        // an order paid from the balance: at once, or after the shortfall has been topped up
        on(s, "/wallet/remainingMoneyPay.do", MoneyApi::payOrderByBalance);
        on(s, "/balancePay/payOrder.do", MoneyApi::payOrderByBalance);

        on(s, "/order/add.do", r -> {
            int uid = self(r, "userid");
            JSONObject video = HomeApi.video(s, r.str("channelid"));
            if (video == null) {
                return StandInServer.fail(2, "视频不存在");
            }
            BigDecimal price = yuan(video.getString("price"));
            if (price == null || price.signum() <= 0) {
                return StandInServer.fail(2, "免费视频无需购买");
            }
            if (hasBought(uid, video.getString("channelid"))) {
                return StandInServer.fail(2, "您已购买该视频");
            }
            if (membertype(uid) != 0) {
                return StandInServer.fail(2, "会员可直接观看");
            }
            for (JSONObject order : orders) {
                if (order.getIntValue("userid") == uid && order.getString("channelid").equals(video.getString("channelid"))
                        && order.getIntValue("status") == 0) {
                    // an unpaid order for it exists: that one is paid
                    JSONObject o = StandInServer.fail(1, "已有未支付的订单");
                    o.put("orderNum", order.getString("ordernum"));
                    return o;
                }
            }
            JSONObject order = new JSONObject();
            order.put("ordernum", "HN" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId());
            order.put("userid", uid);
            order.put("channelid", video.getString("channelid"));
            order.put("channelname", video.getString("channelname"));
            order.put("channelimg", video.getString("img"));
            order.put("price", price);
            order.put("status", 0);
            order.put("addtime", now());
            orders.add(order);
            JSONObject o = StandInServer.ok();
            o.put("orderNum", order.getString("ordernum"));
            return o;
        });

        on(s, "/order/queryMyOrder.do", r -> {
            int uid = self(r, "userid");
            int status = r.num("status", 0);
            JSONArray list = new JSONArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject order = orders.get(i);
                if (order.getIntValue("userid") == uid && order.getIntValue("status") == status) {
                    list.add(order);
                }
            }
            JSONObject o = StandInServer.ok();
            o.put("orderList", list);
            return o;
        });

        on(s, "/order/delMyOrder.do", r -> {
            JSONObject order = order(self(r, "userid"), r.str("ordernum"));
            if (order == null) {
                return StandInServer.fail(1, "订单不存在");
            }
            // a paid order leaves the list; the video stays bought
            orders.remove(order);
            return StandInServer.ok();
        });

        on(s, "/favorites/query.do", r -> {
            int uid = self(r, "userid");
            int type = r.num("type", 1);
            JSONArray list = new JSONArray();
            for (int i = favorites.size() - 1; i >= 0; i--) {
                JSONObject f = favorites.get(i);
                if (f.getIntValue("userid") != uid || f.getIntValue("type") != type) {
                    continue;
                }
                JSONObject item = (JSONObject) f.clone();
                if (type == 1) {
                    JSONObject video = HomeApi.video(s, f.getString("itemid"));
                    item.put("channelname", video == null ? f.getString("title") : video.getString("channelname"));
                    item.put("price", video == null ? "0" : video.getString("price"));
                    item.put("nodeid", video == null ? "" : video.getString("nodeid"));
                    item.put("hadbuy", hasBought(uid, f.getString("itemid")) ? 1 : 0);
                }
                list.add(item);
            }
            JSONObject o = StandInServer.ok();
            o.put("favoriteslist", list);
            return o;
        });

        on(s, "/favorites/add.do", r -> {
            int uid = self(r, "userid");
            int type = r.num("type", 0);
            String itemid = r.str("itemid");
            JSONObject item = type == 1 ? HomeApi.video(s, itemid) : type == 2 ? s.find("news", "id", itemid) : null;
            if (item == null) {
                return StandInServer.fail(1, "收藏的内容不存在");
            }
            if (isFavourite(uid, itemid, String.valueOf(type))) {
                return StandInServer.fail(1, "已经收藏过了");
            }
            JSONObject f = new JSONObject();
            f.put("id", s.nextId());
            f.put("userid", uid);
            f.put("type", type);
            f.put("itemid", itemid);
            f.put("title", type == 1 ? item.getString("channelname") : item.getString("title"));
            f.put("img", item.getString("img"));
            f.put("duration", type == 1 ? item.getString("duration") : "");
            f.put("views", type == 1 ? item.getIntValue("count") : 0);
            f.put("addtime", now());
            favorites.add(f);
            return StandInServer.ok();
        });

        on(s, "/favorites/deleteFavorite.do", r -> {
            int uid = self(r, "userid");
            String itemid = r.str("itemid");
            boolean removed = false;
            for (Iterator<JSONObject> it = favorites.iterator(); it.hasNext(); ) {
                JSONObject f = it.next();
                if (f.getIntValue("userid") == uid && f.getString("itemid").equals(itemid)) {
                    it.remove();
                    removed = true;
                }
            }
            return removed ? StandInServer.ok() : StandInServer.fail(1, "收藏不存在");
        });
    }

    // ---- asked by other areas ----

    /** Whether the user has bought the video (its payment completed here). */
    public static synchronized boolean hasBought(int userId, String videoId) {
        return bought.contains(userId + ":" + videoId);
    }

    /** Whether the user (as the server keeps it) is a member now: only a completed membership payment makes one. */
    public static synchronized boolean isMember(JSONObject user) {
        return user != null && membertype(user.getIntValue("id")) != 0;
    }

    /** The user's membership rank now (1 黄金会员, 2 白金会员), 0 if none or ended. */
    public static synchronized int membertype(int userId) {
        String until = memberUntil.get(userId);
        return until != null && until.compareTo(now()) > 0 ? memberRank.get(userId) : 0;
    }

    /** Whether the user keeps the video (type "1") or news item ("2") among the favourites. */
    public static synchronized boolean isFavourite(int userId, String itemId, String type) {
        for (JSONObject f : favorites) {
            if (f.getIntValue("userid") == userId && f.getString("itemid").equals(itemId)
                    && (type == null || type.equals(f.getString("type")))) {
                return true;
            }
        }
        return false;
    }

    // ---- for tests ----

    /** A test's own call: the payment provider pays the user's next signed payment (once). */
    public static synchronized void providerPays(int userId) {
        providerPays.add(userId);
    }

    /** The user's balance in yuan. */
    public static synchronized BigDecimal balance(int userId) {
        BigDecimal b = wallets.get(userId);
        return b == null ? BigDecimal.ZERO.setScale(2) : b;
    }

    /** A test's own top-up of the user's wallet (yuan). */
    public static synchronized void credit(int userId, String yuan) {
        wallets.put(userId, balance(userId).add(new BigDecimal(yuan)).setScale(2, RoundingMode.HALF_UP));
    }

    /** The user's orders (copies), oldest first. */
    public static synchronized List<JSONObject> orders(int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : orders) {
            if (order.getIntValue("userid") == userId) {
                out.add((JSONObject) order.clone());
            }
        }
        return out;
    }

    /** The user's payments that are still pending. */
    public static synchronized int pendingPayments(int userId) {
        int n = 0;
        for (Payment p : payments.values()) {
            if (p.userId == userId && !p.completed) {
                n++;
            }
        }
        return n;
    }

    // ---- the work ----

    private static void on(StandInServer s, String path, StandInServer.Endpoint e) {
        s.on(path, r -> {
            synchronized (MoneyApi.class) {
                return e.handle(r);
            }
        });
    }

    /** The logged-in user's id; the id the request names (under key), if any, must be that user's. */
    private static int self(StandInServer.Req r, String key) {
        int uid = r.user().getIntValue("id");
        String named = r.str(key);
        if (named != null && !named.isEmpty() && !named.equals(String.valueOf(uid))) {
            throw new StandInServer.Answer(StandInServer.fail(1, "用户信息不符"));
        }
        return uid;
    }

    private static JSONObject recharge(StandInServer s, StandInServer.Req r, String channel, BigDecimal unitsPerYuan) {
        int uid = self(r, "uid");
        BigDecimal amount = yuan(r.str("money"));
        if (amount == null || amount.signum() <= 0) {
            return StandInServer.fail(1, "金额有误");
        }
        if (amount.remainder(unitsPerYuan.movePointLeft(2)).signum() != 0) {
            return StandInServer.fail(1, "金额有误");
        }
        amount = amount.divide(unitsPerYuan, 2, RoundingMode.HALF_UP);
        int type = r.num("typeMoney", -1);
        Payment p;
        if (type == 0) {
            p = payment(s, uid, "recharge", channel, amount);
        } else {
            JSONObject plan = vipPlan(s, type);
            if (plan == null) {
                return StandInServer.fail(1, "没有这种会员");
            }
            if (amount.compareTo(yuan(plan.getString("price"))) != 0) {
                return StandInServer.fail(1, "金额有误");
            }
            p = payment(s, uid, "vip", channel, amount);
            p.rank = type;
        }
        return signData(s, p, type == 0 ? "余额充值" : "开通" + vipPlan(s, type).getString("rankName"));
    }

    private static JSONObject payOrderBySdk(StandInServer s, StandInServer.Req r, String channel) {
        int uid = self(r, "uid");
        JSONObject order = unpaidOrder(uid, r.str("orderId"));
        BigDecimal price = order.getBigDecimal("price");
        BigDecimal money = yuan(r.str("money"));
        if (money == null || money.signum() < 0 || money.compareTo(price) > 0) {
            return StandInServer.fail(1, "金额有误");
        }
        Payment p = money.signum() == 0 ? payment(s, uid, "order", channel, price) : payment(s, uid, "shortfall", channel, money);
        p.orderNum = order.getString("ordernum");
        return signData(s, p, order.getString("channelname"));
    }

    private static JSONObject payOrderByBalance(StandInServer.Req r) {
        int uid = self(r, "uid");
        JSONObject order = unpaidOrder(uid, r.str("orderId"));
        BigDecimal price = order.getBigDecimal("price");
        if (balance(uid).compareTo(price) < 0) {
            return StandInServer.fail(1, "余额不足");
        }
        wallets.put(uid, balance(uid).subtract(price));
        paid(order);
        JSONObject o = StandInServer.ok();
        o.put("balance", balance(uid));
        return o;
    }

    private static Payment payment(StandInServer s, int uid, String kind, String channel, BigDecimal amount) {
        Payment p = new Payment();
        p.tradeNo = "P" + System.currentTimeMillis() + s.nextId();
        p.userId = uid;
        p.kind = kind;
        p.channel = channel;
        p.amount = amount.setScale(2, RoundingMode.HALF_UP);
        payments.put(p.tradeNo, p);
        return p;
    }

    /**
     * What the SDK is handed: Alipay's order string, or WeChat's pay parameters as a JSON string. No key signs them.
     * The provider stand-in, if a test armed it for the payer, completes the payment now, as its notification would.
     */
    private static JSONObject signData(StandInServer s, Payment p, String subject) {
        if (providerPays.remove(p.userId)) {
            complete(s, p);
        }
        JSONObject o = StandInServer.ok();
        if (p.channel.equals("alipay")) {
            JSONObject biz = new JSONObject(new LinkedHashMap<>());
            biz.put("out_trade_no", p.tradeNo);
            biz.put("total_amount", p.amount.toPlainString());
            biz.put("subject", subject);
            o.put("payLink", "app_id=STANDIN_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + biz.toJSONString() + "&sign_type=NONE");
        } else {
            JSONObject js = new JSONObject(new LinkedHashMap<>());
            js.put("appid", "YOUR_WX_APP_ID");
            js.put("partnerid", "STANDIN_PARTNER_ID");
            js.put("prepayid", p.tradeNo);
            js.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            js.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            js.put("package", "Sign=WXPay");
            js.put("paySign", "UNSIGNED");
            js.put("total_fee", p.amount.movePointRight(2).intValue());
            o.put("jsParam", js.toJSONString());
        }
        return o;
    }

    private static void complete(StandInServer s, Payment p) {
        p.completed = true;
        JSONObject order = p.orderNum == null ? null : order(p.userId, p.orderNum);
        if (p.kind.equals("vip")) {
            JSONObject user = s.userById(p.userId);
            Calendar end = Calendar.getInstance();
            String until = memberUntil.get(p.userId);
            if (until != null && until.compareTo(now()) > 0) {
                end.setTime(parse(until));
            }
            end.add(Calendar.MONTH, vipPlan(s, p.rank).getIntValue("months"));
            memberUntil.put(p.userId, format(end.getTime()));
            memberRank.put(p.userId, p.rank);
            if (user != null) {
                user.put("membertype", p.rank);
                user.put("endTime", memberUntil.get(p.userId));
            }
        } else if (p.kind.equals("order") && order != null && order.getIntValue("status") == 0) {
            paid(order);
        } else {
            // a top-up, a shortfall, or an order paid some other way meanwhile: the money goes to the wallet
            wallets.put(p.userId, balance(p.userId).add(p.amount));
        }
    }

    private static void paid(JSONObject order) {
        order.put("status", 1);
        order.put("paytime", now());
        bought.add(order.getIntValue("userid") + ":" + order.getString("channelid"));
    }

    /** The user's order, if it is still unpaid; else the answer says why not. */
    private static JSONObject unpaidOrder(int uid, String ordernum) {
        JSONObject order = order(uid, ordernum);
        if (order == null) {
            throw new StandInServer.Answer(StandInServer.fail(1, "订单不存在"));
        }
        if (order.getIntValue("status") != 0) {
            throw new StandInServer.Answer(StandInServer.fail(1, "订单已支付"));
        }
        return order;
    }

    private static JSONObject order(int uid, String ordernum) {
        for (JSONObject order : orders) {
            if (order.getIntValue("userid") == uid && order.getString("ordernum").equals(ordernum)) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject vipPlan(StandInServer s, int rank) {
        return s.find("vip", "rank", String.valueOf(rank));
    }

    /** An amount with at most two decimals, or null. */
    private static BigDecimal yuan(String text) {
        try {
            BigDecimal b = new BigDecimal(text.trim());
            return b.stripTrailingZeros().scale() > 2 ? null : b.setScale(2);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static Date parse(String d) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
