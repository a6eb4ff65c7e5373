/*
 * Part of the API server stand-in (see ApiServer): the home hub's unread flags (Basics/homeUnread),
 * the QR codes that lead to a video (Code/getCodeById) and the agreement pages (app_html/NAME.html).
 * Tables in data/home.json: codes {id, video}, models {id, user_id, title, status ("0" unread)},
 * pages {name, title, body}. Letters are the mailbox's table "letters" (status "0" unread).
 */
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeEndpoints {

    static void register(ApiServer s) {
        s.load("home");

        // 1 when the user has an unread letter / an unread model
        s.route("Basics/homeUnread", req -> {
            if (s.find("users", "id", req.get("user_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            return ApiServer.ok(MediaEndpoints.row("is_letter", unread(s, "letters", req.get("user_id")),
                    "is_model", unread(s, "models", req.get("user_id"))));
        });

        // the video bound to a scanned code
        s.route("Code/getCodeById", req -> {
            Map<String, Object> code = s.find("codes", "id", req.get("id"));
            if (code == null) {
                return ApiServer.fail("暂无资源");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(MediaEndpoints.row("id", ApiServer.text(code.get("id")),
                    "video", MediaEndpoints.mediaUrl(s, code.get("video"))));
            return ApiServer.ok(data);
        });

        for (Map<String, Object> page : s.table("pages")) {
            String name = ApiServer.text(page.get("name"));
            s.route("app_html/" + name, req -> {
                Map<String, Object> p = s.find("pages", "name", name);
                String title = ApiServer.text(p.get("title"));
                return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><p>" + ApiServer.text(p.get("body")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            });
        }
    }

    static int unread(ApiServer s, String table, String userId) {
        for (Map<String, Object> row : s.findAll(table, "user_id", userId)) {
            if ("0".equals(ApiServer.text(row.get("status")))) {
                return 1;
            }
        }
        return 0;
    }
}
