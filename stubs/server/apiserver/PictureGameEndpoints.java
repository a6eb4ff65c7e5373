/*
 * Part of the API server stand-in (see ApiServer): the picture books (PictureGallery/...: categories,
 * books with their page pictures and page audio, each user's collection), the games of each type
 * (Game/getGameList) and the files they point at (PictureGallery/file, Game/file). Tables in
 * data/picgames.json: picture_top, picture_book, picture_collect, game, game_picture. A picture is
 * made from its game_picture row (a grid of coloured cells, with black lines for a colouring page)
 * or else is one solid colour from its name; audio is silent WAV of the book's "audio_seconds".
 * A book's lists go out as one comma-separated string each.
 */
package apiserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class PictureGameEndpoints {

    static void register(ApiServer s) {
        s.load("picgames");

        s.route("PictureGallery/pictureGalleryTop", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> top : s.table("picture_top")) {
                rows.add(MediaEndpoints.row("id", ApiServer.text(top.get("id")), "name", ApiServer.text(top.get("name")),
                        "img", url(s, "PictureGallery", top.get("img"))));
            }
            return ApiServer.ok(rows);
        });

        // the books of a category; status "1" marks the ones this user has collected
        s.route("PictureGallery/pictureGalleryList", req -> {
            if (s.find("picture_top", "id", req.get("top_id")) == null) {
                return ApiServer.fail("分类不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> book : s.findAll("picture_book", "top_id", req.get("top_id"))) {
                Map<String, Object> row = book(s, book, req.get("user_id"));
                row.put("name", ApiServer.text(book.get("name")));
                row.put("img", url(s, "PictureGallery", book.get("img")));
                rows.add(row);
            }
            return ApiServer.ok(rows);
        });

        s.route("PictureGallery/pictureGalleryById", req -> {
            Map<String, Object> book = s.find("picture_book", "id", req.get("id"));
            if (book == null) {
                return ApiServer.fail("绘本不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(book(s, book, req.get("user_id")));
            return ApiServer.ok(rows);
        });

        // "my books": id is the collection row, p_id the book, tname its category
        s.route("PictureGallery/examine_collect", req -> {
            if (s.find("users", "id", req.get("user_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> collect : s.findAll("picture_collect", "user_id", req.get("user_id"))) {
                Map<String, Object> book = s.find("picture_book", "id", ApiServer.text(collect.get("p_id")));
                if (book == null) {
                    continue;
                }
                Map<String, Object> top = s.find("picture_top", "id", ApiServer.text(book.get("top_id")));
                Map<String, Object> row = book(s, book, req.get("user_id"));
                row.remove("status");
                row.put("id", ApiServer.text(collect.get("id")));
                row.put("p_id", ApiServer.text(book.get("id")));
                row.put("name", ApiServer.text(book.get("name")));
                row.put("img", url(s, "PictureGallery", book.get("img")));
                row.put("tname", top == null ? "" : ApiServer.text(top.get("name")));
                rows.add(row);
            }
            return ApiServer.ok(rows);
        });

        s.route("PictureGallery/initiate_collect", req -> {
            Object refused = checkCollect(s, req);
            if (refused != null) {
                return refused;
            }
            if (collected(s, req.get("user_id"), req.get("collect_id"))) {
                return ApiServer.fail("已经收藏过了");
            }
            int next = 1;
            for (Map<String, Object> row : s.table("picture_collect")) {
                next = Math.max(next, Integer.parseInt(ApiServer.text(row.get("id"))) + 1);
            }
            s.table("picture_collect").add(MediaEndpoints.row("id", String.valueOf(next),
                    "user_id", req.get("user_id"), "p_id", req.get("collect_id")));
            return ApiServer.ok("");
        });

        s.route("PictureGallery/cancel_collect", req -> {
            Object refused = checkCollect(s, req);
            if (refused != null) {
                return refused;
            }
            if (!s.table("picture_collect").removeIf(row -> req.get("user_id").equals(ApiServer.text(row.get("user_id")))
                    && req.get("collect_id").equals(ApiServer.text(row.get("p_id"))))) {
                return ApiServer.fail("还没有收藏");
            }
            return ApiServer.ok("");
        });

        s.route("Game/getGameList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> game : s.findAll("game", "type", req.get("type"))) {
                rows.add(MediaEndpoints.row("id", ApiServer.text(game.get("id")), "name", ApiServer.text(game.get("name")),
                        "cover", url(s, "Game", game.get("cover")), "img", url(s, "Game", game.get("img")),
                        "gold", ApiServer.text(game.get("gold"))));
            }
            return ApiServer.ok(rows);
        });

        s.route("PictureGallery/file", req -> {
            String name = req.get("name");
            for (Map<String, Object> book : s.table("picture_book")) {
                if (((List<?>) book.get("audio")).contains(name)) {
                    return MediaEndpoints.silentWav((int) Double.parseDouble(ApiServer.text(book.get("audio_seconds"))));
                }
                if (((List<?>) book.get("pages")).contains(name)) {
                    return picture(s, name, 200, 225);
                }
                if (name.equals(book.get("img"))) {
                    return picture(s, name, 100, 120);
                }
            }
            if (s.find("picture_top", "img", name) != null) {
                return picture(s, name, 100, 120);
            }
            return ApiServer.fail("文件不存在");
        });

        s.route("Game/file", req -> {
            String name = req.get("name");
            if (s.find("game", "cover", name) == null && s.find("game", "img", name) == null) {
                return ApiServer.fail("文件不存在");
            }
            return picture(s, name, 100, 100);
        });
    }

    /** The fields that the list, detail and collection rows of a book share. */
    static Map<String, Object> book(ApiServer s, Map<String, Object> book, String userId) {
        String id = ApiServer.text(book.get("id"));
        return MediaEndpoints.row("id", id, "img_list", join(s, book.get("pages"), true),
                "sentence_list", join(s, book.get("sentences"), false), "video_list", join(s, book.get("audio"), true),
                "status", collected(s, userId, id) ? "1" : "0");
    }

    static String join(ApiServer s, Object list, boolean files) {
        StringBuilder out = new StringBuilder();
        for (Object item : (List<?>) list) {
            out.append(out.length() == 0 ? "" : ",").append(files ? url(s, "PictureGallery", item) : ApiServer.text(item));
        }
        return out.toString();
    }

    static boolean collected(ApiServer s, String userId, String bookId) {
        for (Map<String, Object> row : s.findAll("picture_collect", "user_id", userId)) {
            if (bookId.equals(ApiServer.text(row.get("p_id")))) {
                return true;
            }
        }
        return false;
    }

    static Object checkCollect(ApiServer s, ApiServer.Req req) {
        if (s.find("users", "id", req.get("user_id")) == null) {
            return ApiServer.fail("用户不存在");
        }
        if (s.find("picture_book", "id", req.get("collect_id")) == null) {
            return ApiServer.fail("绘本不存在");
        }
        return null;
    }

    static String url(ApiServer s, String controller, Object name) {
        String file = ApiServer.text(name);
        return file.isEmpty() ? "" : s.baseUrl() + controller + "/file?name=" + file;
    }

    /** A PNG: from its game_picture row, else solid in a colour taken from the name. */
    static Object picture(ApiServer s, String name, int width, int height) {
        Map<String, Object> row = s.find("game_picture", "name", name);
        List<?> colours = row == null ? null : (List<?>) row.get("colors");
        int grid = row == null ? 1 : (int) Double.parseDouble(ApiServer.text(row.get("grid")));
        boolean lines = row != null && Boolean.TRUE.equals(row.get("lines"));
        if (row != null) {
            width = height = (int) Double.parseDouble(ApiServer.text(row.get("size")));
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int column = x * grid / width;
                int cell = y * grid / height * grid + column;
                int rgb = colours == null ? name.hashCode() & 0xFFFFFF
                        : Color.decode(ApiServer.text(colours.get(cell % colours.size()))).getRGB();
                // a colouring page: black borders round every cell
                boolean edge = x % (width / grid) < 3 || y % (height / grid) < 3 || x >= width - 3 || y >= height - 3;
                image.setRGB(x, y, lines && edge ? 0 : rgb);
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
}
