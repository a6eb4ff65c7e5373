/*
 * Part of the API server stand-in (see ApiServer): login, registration, SMS codes, WeChat sign-in,
 * profile and settings changes, the parental idiom gate.
 * The SMS gateway is outside: a code the server "sends" is kept in table "sms" (phone, code, type,
 * sms_id), where a run reads it as the message the user received. WeChat's OAuth server is outside
 * too: table "wechat_auth" holds the auth codes WeChat has issued (code, open_id, wechat_name);
 * a run adds one when it plays the user approving the login in WeChat.
 */
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class LoginEndpoints {

    private static final Random RANDOM = new Random();
    private static int smsSent;

    static void register(ApiServer s) {
        s.load("login");
        int[] nextIdiom = {0};

        // AppUsers: type 1 register, 2 login, 3 password, 4 new phone. The server checks a login or
        // password code itself; only a register or new-phone code comes back, as their requests carry none
        s.route("AppUsers/register_sms", req -> {
            String phone = req.get("phone");
            String type = req.get("type");
            boolean known = s.find("users", "phone", phone) != null;
            if (!phone.matches("1\\d{10}")) {
                return ApiServer.fail("手机号码格式不正确");
            } else if (known && ("1".equals(type) || "4".equals(type))) {
                return ApiServer.fail("该手机号已注册");
            } else if (!known && ("2".equals(type) || "3".equals(type))) {
                return ApiServer.fail("该手机号未注册");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, Object> sms = sendSms(s, phone, type);
            if ("1".equals(type) || "4".equals(type)) {
                data.put("code", sms.get("code"));
            }
            return ApiServer.ok(data);
        });
        // type 2: phone and password; type 1: phone and the login code in the password's place
        s.route("AppUsers/login", req -> {
            Map<String, Object> user = s.find("users", "phone", req.get("phone"));
            if (user == null) {
                return ApiServer.fail("该手机号未注册");
            }
            boolean ok = "1".equals(req.get("type"))
                    ? useCode(s, req.get("phone"), "2", req.get("passWord"))
                    : req.get("passWord").equals(ApiServer.text(user.get("pass_word")));
            return ok ? ApiServer.ok(list(user)) : ApiServer.fail("1".equals(req.get("type")) ? "验证码错误" : "账号或密码错误");
        });
        s.route("AppUsers/phone_register", req -> {
            String phone = req.get("phone");
            if (!phone.matches("1\\d{10}") || req.get("passWord").length() < 6) {
                return ApiServer.fail("手机号或密码不正确");
            } else if (s.find("users", "phone", phone) != null) {
                return ApiServer.fail("该手机号已注册");
            }
            Map<String, Object> user = newUser(s);
            user.put("phone", phone);
            user.put("pass_word", req.get("passWord"));
            user.put("referrer_code", req.get("referrer"));
            return ApiServer.ok("");
        });
        s.route("AppUsers/upForgetPassWord", req -> {
            Map<String, Object> user = s.find("users", "phone", req.get("phone"));
            if (user == null || !useCode(s, req.get("phone"), "3", req.get("code"))) {
                return ApiServer.fail("验证码错误");
            }
            user.put("pass_word", req.get("passWord"));
            return ApiServer.ok("");
        });

        // Users: SMS login by sms_id, WeChat login by auth code, binding a phone to a WeChat account
        s.route("Users/sms_code", req -> {
            if (!req.get("phone").matches("1\\d{10}")) {
                return ApiServer.fail("手机号码格式不正确");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sms_id", sendSms(s, req.get("phone"), "sms").get("sms_id"));
            return ApiServer.ok(data);
        });
        s.route("Users/login", req -> {
            Map<String, Object> user;
            if (req.params.containsKey("phone")) {
                if (!useSmsId(s, req.get("phone"), req.get("sms_id"), req.get("sms_code"))) {
                    return ApiServer.fail("验证码错误");
                }
                user = s.find("users", "phone", req.get("phone"));
                if (user == null) {
                    // a phone signs up by its first code login
                    user = newUser(s);
                    user.put("phone", req.get("phone"));
                }
            } else {
                Map<String, Object> auth = s.find("wechat_auth", "code", req.get("code"));
                if (auth == null) {
                    return ApiServer.fail("微信授权失败");
                }
                s.table("wechat_auth").remove(auth);
                user = s.find("users", "open_id", ApiServer.text(auth.get("open_id")));
                if (user == null) {
                    user = newUser(s);
                    user.put("open_id", auth.get("open_id"));
                    user.put("wechat_name", auth.get("wechat_name"));
                }
            }
            return ApiServer.ok(list(user));
        });
        s.route("Users/binding_phone", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("user_id"));
            Map<String, Object> owner = s.find("users", "phone", req.get("phone"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            } else if (owner != null && owner != user) {
                return ApiServer.fail("该手机号已绑定其他账号");
            } else if (!useSmsId(s, req.get("phone"), req.get("sms_id"), req.get("sms_code"))) {
                return ApiServer.fail("验证码错误");
            }
            user.put("phone", req.get("phone"));
            return ApiServer.ok(list(user));
        });

        // profile and settings of a stored user
        s.route("AppUsers/upUserSettings", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("user_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            for (String column : new String[]{"user_name", "birthday", "sex", "head_portrait"}) {
                if (req.params.containsKey(column)) {
                    user.put(column, req.get(column));
                }
            }
            return ApiServer.ok("");
        });
        s.route("AppUsers/uploadImg", req -> {
            if (req.files.isEmpty()) {
                return ApiServer.fail("请选择图片");
            }
            // the picture is kept and served at the address answered
            String path = "uploads/" + System.currentTimeMillis() + "_" + req.files.get(0);
            byte[] picture = req.fileBytes.get(0);
            s.route(path, r -> picture);
            return ApiServer.ok(s.baseUrl().replace("index.php/api/", "") + path);
        });
        s.route("AppUsers/uploadPhone", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("user_id"));
            Map<String, Object> owner = s.find("users", "phone", req.get("phone"));
            if (user == null || !req.get("phone").matches("1\\d{10}")) {
                return ApiServer.fail("手机号码不正确");
            } else if (owner != null && owner != user) {
                return ApiServer.fail("该手机号已注册");
            }
            user.put("phone", req.get("phone"));
            return done();
        });
        s.route("AppUsers/upPassWord", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("user_id"));
            if (user == null || !useCode(s, ApiServer.text(user.get("phone")), "3", req.get("code"))) {
                return ApiServer.fail("验证码错误");
            } else if (req.get("passWord").length() < 6) {
                return ApiServer.fail("密码须为6到12位");
            }
            user.put("pass_word", req.get("passWord"));
            return done();
        });

        // parental gate: one idiom in turn, its characters among decoys, shuffled
        s.route("AppUsers/idiomCode", req -> {
            List<Map<String, Object>> idioms = s.table("idioms");
            String word = ApiServer.text(idioms.get(nextIdiom[0]++ % idioms.size()).get("word"));
            List<String> decoys = new ArrayList<>();
            for (char c : ApiServer.text(s.table("decoys").get(0).get("chars")).toCharArray()) {
                if (word.indexOf(c) < 0) {
                    decoys.add(String.valueOf(c));
                }
            }
            Collections.shuffle(decoys, RANDOM);
            List<String> choices = new ArrayList<>(decoys.subList(0, 6));
            for (char c : word.toCharArray()) {
                choices.add(String.valueOf(c));
            }
            Collections.shuffle(choices, RANDOM);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hanzi", word);
            data.put("confusedHanzi", choices);
            return ApiServer.ok(data);
        });
    }

    /** Keeps a new 6-digit code for the phone, as the SMS gateway would deliver it. */
    static Map<String, Object> sendSms(ApiServer s, String phone, String type) {
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("sms_id", String.valueOf(++smsSent));
        sms.put("phone", phone);
        sms.put("type", type);
        sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        s.table("sms").add(sms);
        return sms;
    }

    /** True when the code is the newest one sent to the phone for this type; it is used up then. */
    static boolean useCode(ApiServer s, String phone, String type, String code) {
        Map<String, Object> newest = null;
        for (Map<String, Object> sms : s.findAll("sms", "phone", phone)) {
            if (type.equals(sms.get("type"))) {
                newest = sms;
            }
        }
        if (newest == null || !newest.get("code").equals(code)) {
            return false;
        }
        s.table("sms").remove(newest);
        return true;
    }

    static boolean useSmsId(ApiServer s, String phone, String smsId, String code) {
        Map<String, Object> sms = s.find("sms", "sms_id", smsId);
        if (sms == null || !phone.equals(sms.get("phone")) || !sms.get("code").equals(code)) {
            return false;
        }
        s.table("sms").remove(sms);
        return true;
    }

    static Map<String, Object> newUser(ApiServer s) {
        long id = 0;
        for (Map<String, Object> u : s.table("users")) {
            id = Math.max(id, Long.parseLong(ApiServer.text(u.get("id"))));
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(id + 1));
        user.put("user_name", "");
        user.put("phone", "");
        user.put("pass_word", "");
        user.put("sex", "0");
        user.put("birthday", "");
        user.put("head_portrait", "");
        user.put("gold", "0");
        user.put("shows_pay", 0);
        user.put("switch_rest", false);
        user.put("rest_time", "20分钟");
        s.table("users").add(user);
        return user;
    }

    static List<Map<String, Object>> list(Map<String, Object> user) {
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(user);
        return data;
    }

    /** Success with a message: the settings screen acts on a reply only when it carries one. */
    static Map<String, Object> done() {
        Map<String, Object> m = ApiServer.ok(new ArrayList<>());
        m.put("error_message", "修改成功");
        return m;
    }
}
