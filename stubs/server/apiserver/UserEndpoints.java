/*
 * Part of the API server stand-in (see ApiServer): the AppUsers/... actions about stored users.
 */
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserEndpoints {

    static void register(ApiServer s) {
        s.load("users");
        // every stored user by gold, highest first, numbered from 1
        s.route("AppUsers/goldRanking", req -> {
            List<Map<String, Object>> users = new ArrayList<>(s.table("users"));
            users.sort((a, b) -> Long.compare(gold(b), gold(a)));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : users) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("gold", ApiServer.text(u.get("gold")));
                row.put("head_portrait", ApiServer.text(u.get("head_portrait")));
                row.put("rownum", String.valueOf(rows.size() + 1));
                row.put("user_name", ApiServer.text(u.get("user_name")));
                rows.add(row);
            }
            return ApiServer.ok(rows);
        });
        s.route("AppUsers/getUserById", req -> {
            Map<String, Object> u = s.find("users", "id", req.get("user_id"));
            if (u == null) {
                return ApiServer.fail("用户不存在");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(u);
            return ApiServer.ok(data);
        });
    }

    static long gold(Map<String, Object> user) {
        try {
            return Long.parseLong(ApiServer.text(user.get("gold")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
