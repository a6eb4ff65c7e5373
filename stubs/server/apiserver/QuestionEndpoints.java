/*
 * Part of the API server stand-in (see ApiServer): the actions that the school questions call.
 */
package apiserver;

import java.util.Map;

class QuestionEndpoints {

    static void register(ApiServer s) {
        // a finished question's gold is added to the user's stored gold; data is the new total
        s.route("Basics/addGold", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("userId"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            int gold = req.getInt("gold", 0);
            if (gold <= 0) {
                return ApiServer.fail("金币数不对");
            }
            String total = String.valueOf(UserEndpoints.gold(user) + gold);
            user.put("gold", total);
            return ApiServer.ok(total);
        });
    }
}
