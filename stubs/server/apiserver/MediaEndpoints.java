/*
 * Part of the API server stand-in (see ApiServer): the FM radio (Radio/...), the cinema
 * (Cinema/...), the share data of every share type (Share/OverallShare) and the media files that
 * they and the scanned codes (data/home.json) point at (Media/file). Tables in data/media.json:
 * radio_top, radio_son, radio_collect, cinema_top, cinema_movie, cinema_collect, share_types.
 * A media file is made from its row:
 * "*.png" a solid-colour picture, anything else silent WAV audio of the row's "seconds" (the
 * stand-in has no video encoder; the app's players are devices that only need the address).
 */
package apiserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class MediaEndpoints {

    static void register(ApiServer s) {
        s.load("media");

        s.route("Media/file", req -> file(s, req.get("name")));

        s.route("Radio/radio_top", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> top : s.table("radio_top")) {
                rows.add(row("id", ApiServer.text(top.get("id")), "name", ApiServer.text(top.get("name")),
                        "url", mediaUrl(s, top.get("img"))));
            }
            return ApiServer.ok(rows);
        });
        s.route("Radio/radio_son", req -> {
            if (s.find("users", "id", req.get("user_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            return ApiServer.ok(tracks(s, s.findAll("radio_son", "top_id", req.get("top_id")), req.get("user_id")));
        });
        s.route("Radio/examine_collect", req -> {
            if (s.find("users", "id", req.get("user_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            return ApiServer.ok(tracks(s, collected(s, "radio_collect", "radio_son", req.get("user_id")), req.get("user_id")));
        });
        s.route("Radio/initiate_collect", req -> collect(s, req, "radio_collect", "radio_son", true, ""));
        s.route("Radio/cancel_collect", req -> collect(s, req, "radio_collect", "radio_son", false, ""));

        s.route("Cinema/cinemaTop", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> top : s.table("cinema_top")) {
                rows.add(row("id", ApiServer.text(top.get("id")), "name", ApiServer.text(top.get("name"))));
            }
            return ApiServer.ok(rows);
        });
        s.route("Cinema/radioSon", req -> {
            if (s.find("users", "id", req.get("user_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            return ApiServer.ok(movies(s, s.findAll("cinema_movie", "top_id", req.get("top_id"))));
        });
        s.route("Cinema/examine_collect", req -> {
            if (s.find("users", "id", req.get("user_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            return ApiServer.ok(movies(s, collected(s, "cinema_collect", "cinema_movie", req.get("user_id"))));
        });
        s.route("Cinema/initiate_collect", req -> collect(s, req, "cinema_collect", "cinema_movie", true, new ArrayList<>()));
        s.route("Cinema/cancel_collect", req -> collect(s, req, "cinema_collect", "cinema_movie", false, new ArrayList<>()));

        // type: 1 course, 2 radio, 3 medal, 4 cinema, 5 module; share_types says which parameter
        // names the shared thing, in which table, and how the share reads
        s.route("Share/OverallShare", req -> {
            Map<String, Object> type = s.find("share_types", "type", req.get("type"));
            if (type == null) {
                return ApiServer.fail("不支持的分享类型");
            }
            if (s.find("users", "id", req.get("user_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            String id = req.get(ApiServer.text(type.get("param")));
            Map<String, Object> item = s.find(ApiServer.text(type.get("table")), "id", id);
            if (item == null) {
                return ApiServer.fail("分享内容不存在");
            }
            Object image = item.get("img") != null ? item.get("img") : type.get("img");
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(row(
                    "url", s.baseUrl() + "Share/page?type=" + req.get("type") + "&id=" + id + "&user_id=" + req.get("user_id"),
                    "title", String.format(ApiServer.text(type.get("title")), ApiServer.text(item.get("name"))),
                    "message", ApiServer.text(type.get("message")),
                    "images", mediaUrl(s, image),
                    "status", ApiServer.text(type.get("status"))));
            return ApiServer.ok(data);
        });
    }

    /** The rows of itemTable that the user collected, in the order collected. */
    static List<Map<String, Object>> collected(ApiServer s, String collectTable, String itemTable, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.findAll(collectTable, "user_id", userId)) {
            Map<String, Object> item = s.find(itemTable, "id", ApiServer.text(c.get("item_id")));
            if (item != null) {
                out.add(item);
            }
        }
        return out;
    }

    /** Stores (or drops) the user's collection of collect_id; answers with the given data. */
    static Object collect(ApiServer s, ApiServer.Req req, String collectTable, String itemTable, boolean add, Object data) {
        String userId = req.get("user_id");
        String itemId = req.get("collect_id");
        if (s.find("users", "id", userId) == null) {
            return ApiServer.fail("用户不存在");
        }
        if (s.find(itemTable, "id", itemId) == null) {
            return ApiServer.fail("内容不存在");
        }
        List<Map<String, Object>> rows = s.table(collectTable);
        rows.removeIf(r -> userId.equals(ApiServer.text(r.get("user_id"))) && itemId.equals(ApiServer.text(r.get("item_id"))));
        if (add) {
            rows.add(row("user_id", userId, "item_id", itemId));
        }
        return ApiServer.ok(data);
    }

    /** Tracks as RadioInnerBean reads them; status "1" collected by the user, "0" not. */
    static List<Map<String, Object>> tracks(ApiServer s, List<Map<String, Object>> rows, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : rows) {
            String id = ApiServer.text(t.get("id"));
            boolean collected = false;
            for (Map<String, Object> c : s.findAll("radio_collect", "user_id", userId)) {
                collected |= id.equals(ApiServer.text(c.get("item_id")));
            }
            out.add(row("id", id, "name", ApiServer.text(t.get("name")), "tname", ApiServer.text(t.get("top_id")),
                    "url", mediaUrl(s, t.get("file")), "img", mediaUrl(s, t.get("img")), "status", collected ? "1" : "0"));
        }
        return out;
    }

    /** Movies as MovieDetailBean reads them. */
    static List<Map<String, Object>> movies(ApiServer s, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            out.add(row("id", ApiServer.text(m.get("id")), "name", ApiServer.text(m.get("name")),
                    "url", mediaUrl(s, m.get("file")), "img", mediaUrl(s, m.get("img"))));
        }
        return out;
    }

    static String mediaUrl(ApiServer s, Object name) {
        String file = ApiServer.text(name);
        return file.isEmpty() ? "" : s.baseUrl() + "Media/file?name=" + file;
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** The named media file of a track, a movie or a picture, made from its row. */
    static Object file(ApiServer s, String name) {
        if (name.endsWith(".png")) {
            int hash = name.hashCode();
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color colour = new Color(hash & 0xFFFFFF);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, colour.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                return ApiServer.fail(e.getMessage());
            }
            return out.toByteArray();
        }
        Map<String, Object> row = s.find("radio_son", "file", name);
        if (row == null) {
            row = s.find("cinema_movie", "file", name);
        }
        if (row == null) {
            row = s.find("codes", "video", name);
        }
        if (row == null) {
            return ApiServer.fail("文件不存在");
        }
        return silentWav(Integer.parseInt(ApiServer.text(row.get("seconds"))));
    }

    /** 8 kHz, 8-bit mono silence. */
    static byte[] silentWav(int seconds) {
        int rate = 8000;
        int size = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + size);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        int32(out, 36 + size);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        int32(out, 16);
        int16(out, 1);
        int16(out, 1);
        int32(out, rate);
        int32(out, rate);
        int16(out, 1);
        int16(out, 8);
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        int32(out, size);
        for (int i = 0; i < size; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    static void int32(ByteArrayOutputStream out, int v) {
        int16(out, v & 0xFFFF);
        int16(out, v >>> 16);
    }

    static void int16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }
}
