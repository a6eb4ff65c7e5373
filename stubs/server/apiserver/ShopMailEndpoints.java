/*
 * Part of the API server stand-in (see ApiServer): the shops (Shop/*), medals (Medal/*), letters
 * (Letter/*) and the weekly sign-in (SignIn/*). Rewards change the user's gold in table "users".
 * The sign-in week follows the server's date: table "sign_clock" may hold one row {data_base:
 * seconds} that a run sets; without it the server uses the current time.
 */
package apiserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopMailEndpoints {

    /** Gold a make-up sign-in (type 2) costs. */
    static final long MAKE_UP_COST = 10;

    static void register(ApiServer s) {
        s.load("shopmail");

        // categories of one shop: type 1 clothing, 3 pets
        s.route("Shop/shop_top", req -> ApiServer.ok(rows(s, s.findAll("shop_categories", "type", req.get("type")), "id", "name", "icon")));
        // goods of one category; the shops parse data as an array before they read the message
        s.route("Shop/shop_list", req -> {
            List<Map<String, Object>> goods = s.findAll("shop_goods", "s_id", req.get("s_id"));
            if (goods.isEmpty()) {
                Map<String, Object> answer = ApiServer.fail("操作失败");
                answer.put("data", new ArrayList<>());
                return answer;
            }
            return ApiServer.ok(rows(s, goods, "id", "name", "icon", "img", "gold"));
        });

        // every medal, page p of `total`, with the user's earned (is_show) and read (status) state
        s.route("Medal/getMedalByUserIdNew", req -> {
            int total = Math.max(1, req.getInt("total", 12));
            int page = Math.max(1, req.getInt("p", 1));
            List<Map<String, Object>> medals = s.table("medals");
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = (page - 1) * total; i < Math.min(medals.size(), page * total); i++) {
                Map<String, Object> medal = medals.get(i);
                Map<String, Object> won = userMedal(s, req.get("user_id"), ApiServer.text(medal.get("id")));
                Map<String, Object> row = rows(s, Collections.singletonList(medal), "id", "img", "explain_img").get(0);
                row.put("is_show", won == null ? "0" : "1");
                row.put("status", won == null ? "1" : ApiServer.text(won.get("status")));
                data.add(row);
            }
            return ApiServer.ok(data);
        });
        s.route("Medal/setMedalRead", req -> {
            Map<String, Object> won = userMedal(s, req.get("user_id"), req.get("medal_id"));
            if (won == null) {
                return ApiServer.fail("还没有获得这枚勋章");
            }
            won.put("status", "1");
            return ApiServer.ok("");
        });

        s.route("Letter/getLetterByUserId", req -> ApiServer.ok(rows(s, s.findAll("letters", "user_id", req.get("user_id")),
                "id", "title", "status", "type", "gold", "img", "already")));
        s.route("Letter/readLetter", req -> {
            Map<String, Object> letter = letter(s, req);
            if (letter == null) {
                return ApiServer.fail("信件不存在");
            }
            letter.put("status", "1");
            return ApiServer.ok("");
        });
        s.route("Letter/delLetterById", req -> {
            Map<String, Object> letter = letter(s, req);
            if (letter == null) {
                return ApiServer.fail("信件不存在");
            }
            s.table("letters").remove(letter);
            return ApiServer.ok("");
        });
        // a letter's reward is claimed once; its gold goes to the user, data is the new balance
        s.route("Letter/getLetterShop", req -> {
            Map<String, Object> letter = letter(s, req);
            if (letter == null) {
                return ApiServer.fail("信件不存在");
            } else if ("1".equals(ApiServer.text(letter.get("already")))) {
                return ApiServer.fail("奖励已经领取过了");
            }
            Map<String, Object> user = s.find("users", "id", req.get("user_id"));
            letter.put("already", "1");
            return ApiServer.ok(String.valueOf(addGold(user, number(letter.get("gold")))));
        });

        // this week (Monday to Sunday) of the server's date: each day's reward and whether it is signed
        s.route("SignIn/sign_goods", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("uid"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            long now = now(s);
            List<Map<String, Object>> week = new ArrayList<>();
            for (Map<String, Object> day : s.table("sign_goods")) {
                Map<String, Object> row = rows(s, Collections.singletonList(day), "week", "goods", "type").get(0);
                row.put("is_sign", String.valueOf(signed(s, req.get("uid"), now, ApiServer.text(day.get("week")))));
                week.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gold", ApiServer.text(user.get("gold")));
            data.put("data_base", now);
            data.put("week", week);
            return ApiServer.ok(data);
        });
        // type 1 signs today, type 2 makes up an earlier day of this week for MAKE_UP_COST gold
        s.route("SignIn/sign", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("uid"));
            Map<String, Object> day = s.find("sign_goods", "week", req.get("week"));
            if (user == null || day == null) {
                return ApiServer.fail("参数错误");
            }
            long now = now(s);
            int today = date(now).getDayOfWeek().getValue();
            int week = Integer.parseInt(req.get("week"));
            long cost = 0;
            if ("1".equals(req.get("type"))) {
                if (week != today) {
                    return ApiServer.fail("只能签到今天");
                }
            } else if ("2".equals(req.get("type"))) {
                if (week >= today) {
                    return ApiServer.fail("只能补签今天以前的日子");
                }
                cost = MAKE_UP_COST;
            } else {
                return ApiServer.fail("参数错误");
            }
            if (signed(s, req.get("uid"), now, req.get("week"))) {
                return ApiServer.fail("这一天已经签到过了");
            } else if (number(user.get("gold")) < cost) {
                return ApiServer.fail("金币余额不足");
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("uid", req.get("uid"));
            record.put("monday", monday(now));
            record.put("week", req.get("week"));
            s.table("sign_records").add(record);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("medal_img", "");
            row.put("gold", String.valueOf(addGold(user, number(day.get("goods")) - cost)));
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(row);
            return ApiServer.ok(data);
        });
    }

    /** Copies of the rows with just the given columns, as text; pictures (icon, *img) as file URLs. */
    static List<Map<String, Object>> rows(ApiServer s, List<Map<String, Object>> from, String... columns) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : from) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (String c : columns) {
                copy.put(c, c.equals("icon") || c.endsWith("img") ? MediaEndpoints.mediaUrl(s, row.get(c)) : ApiServer.text(row.get(c)));
            }
            out.add(copy);
        }
        return out;
    }

    static Map<String, Object> userMedal(ApiServer s, String userId, String medalId) {
        for (Map<String, Object> row : s.findAll("user_medals", "user_id", userId)) {
            if (medalId.equals(ApiServer.text(row.get("medal_id")))) {
                return row;
            }
        }
        return null;
    }

    /** The request's letter (id) if it belongs to the request's user. */
    static Map<String, Object> letter(ApiServer s, ApiServer.Req req) {
        Map<String, Object> letter = s.find("letters", "id", req.get("id"));
        return letter != null && req.get("user_id").equals(ApiServer.text(letter.get("user_id"))) ? letter : null;
    }

    static long number(Object value) {
        try {
            return Long.parseLong(ApiServer.text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds (or with a negative amount takes) gold and returns the new balance. */
    static long addGold(Map<String, Object> user, long amount) {
        long gold = number(user.get("gold")) + amount;
        user.put("gold", String.valueOf(gold));
        return gold;
    }

    static long now(ApiServer s) {
        List<Map<String, Object>> clock = s.table("sign_clock");
        return clock.isEmpty() ? System.currentTimeMillis() / 1000 : number(clock.get(0).get("data_base"));
    }

    static LocalDate date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static String monday(long seconds) {
        return date(seconds).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
    }

    static boolean signed(ApiServer s, String uid, long now, String week) {
        for (Map<String, Object> r : s.findAll("sign_records", "uid", uid)) {
            if (monday(now).equals(ApiServer.text(r.get("monday"))) && week.equals(ApiServer.text(r.get("week")))) {
                return true;
            }
        }
        return false;
    }
}
