/*
 * Part of the API server stand-in (see ApiServer): the school course actions (Course/..., Program/learning,
 * Basics/upVideo). Courses, their modules, each user's progress per module, uploads and works are tables
 * seeded from data/school.json; media paths in them ("media/...", "uploads/...") are answered as Media/file
 * addresses on this server.
 */
package apiserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class SchoolEndpoints {

    static void register(ApiServer s) {
        s.load("school");
        // one week of courses: the latest week without "page", else the week asked for
        s.route("Course/course_list", req -> {
            TreeSet<Integer> weeks = new TreeSet<>();
            for (Map<String, Object> c : s.table("courses")) {
                weeks.add(num(c.get("week")));
            }
            int week = req.getInt("page", 0) > 0 ? req.getInt("page", 0) : (weeks.isEmpty() ? 0 : weeks.last());
            List<Map<String, Object>> courses = s.findAll("courses", "week", String.valueOf(week));
            if (courses.isEmpty()) {
                return ApiServer.fail("没有更多课程了");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : courses) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", ApiServer.text(c.get("id")));
                row.put("name", ApiServer.text(c.get("name")));
                row.put("is_show", ApiServer.text(c.get("is_show")));
                int star = 0;
                for (Map<String, Object> p : progress(s, req.get("uid"), row.get("id").toString())) {
                    star = Math.max(star, num(p.get("star")));
                }
                row.put("star", String.valueOf(star));
                rows.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("week", String.valueOf(week));
            data.put("start_time", ApiServer.text(courses.get(0).get("start_time")));
            data.put("data", rows);
            return ApiServer.ok(data);
        });
        // the last module the user finished in the course; error_code 1 when none yet
        s.route("Course/user_module", req -> {
            int last = 0;
            for (Map<String, Object> p : progress(s, req.get("uid"), req.get("course_id"))) {
                last = Math.max(last, num(p.get("mo_id")));
            }
            return last == 0 ? ApiServer.fail("还没有开始学习这节课") : ApiServer.ok(String.valueOf(last));
        });
        s.route("Course/modules", req -> {
            for (Map<String, Object> m : s.findAll("modules", "course_id", req.get("course_id"))) {
                if (req.get("mo_id").equals(ApiServer.text(m.get("mo_id")))) {
                    return ApiServer.ok(addresses(s, m.get("data")));
                }
            }
            return ApiServer.fail("没有这个模块");
        });
        // a finished module: its progress row is replaced; a recording becomes the user's work of the course
        s.route("Course/user_course", req -> {
            if (s.find("users", "id", req.get("uid")) == null || s.find("courses", "id", req.get("course_id")) == null) {
                return ApiServer.fail("参数错误");
            }
            String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"uid", "course_id", "mo_id", "star", "fast_video", "open_mouth", "audio"}) {
                row.put(key, req.get(key));
            }
            row.put("time", time);
            s.table("progress").removeAll(progress(s, req.get("uid"), req.get("course_id")).stream()
                    .filter(p -> req.get("mo_id").equals(ApiServer.text(p.get("mo_id")))).collect(java.util.stream.Collectors.toList()));
            s.table("progress").add(row);
            if (!req.get("audio").isEmpty()) {
                Map<String, Object> work = work(s, req.get("uid"), req.get("course_id"));
                if (work == null) {
                    work = new LinkedHashMap<>();
                    work.put("uid", req.get("uid"));
                    work.put("course_id", req.get("course_id"));
                    s.table("works").add(work);
                }
                work.put("audio", req.get("audio"));
                work.put("time", time);
            }
            return ApiServer.ok(req.get("mo_id"));
        });
        s.route("Basics/upVideo", req -> {
            if (req.files.isEmpty()) {
                return ApiServer.fail("没有上传文件");
            }
            String path = "uploads/" + (s.table("uploads").size() + 1) + "_" + req.files.get(0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("path", path);
            row.put("bytes", req.fileBytes.get(0).length);
            s.table("uploads").add(row);
            return ApiServer.ok(addresses(s, path));
        });
        // "record again": the user's work of the course loses its recording until the modules are done again
        s.route("Course/change_user_audio", req -> {
            Map<String, Object> work = work(s, req.get("uid"), req.get("course_id"));
            if (work == null) {
                return ApiServer.fail("还没有作品");
            }
            work.put("audio", "");
            return ApiServer.ok(req.get("course_id"));
        });
        s.route("Course/user_audio_all", req -> {
            Map<String, Object> course = s.find("courses", "id", req.get("course_id"));
            if (course == null) {
                return ApiServer.fail("没有这节课");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> w : s.findAll("works", "course_id", req.get("course_id"))) {
                Map<String, Object> user = s.find("users", "id", ApiServer.text(w.get("uid")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", ApiServer.text(w.get("uid")));
                row.put("audio", addresses(s, ApiServer.text(w.get("audio"))));
                row.put("head_portrait", user == null ? "" : ApiServer.text(user.get("head_portrait")));
                row.put("user_name", user == null ? "" : ApiServer.text(user.get("user_name")));
                row.put("course_id", req.get("course_id"));
                row.put("time", ApiServer.text(w.get("time")));
                row.put("teacher_audio", addresses(s, ApiServer.text(course.get("teacher_audio"))));
                row.put("img", addresses(s, ApiServer.text(course.get("img"))));
                row.put("course_name", ApiServer.text(course.get("name")));
                row.put("years", user == null ? "" : age(ApiServer.text(user.get("birthday"))));
                rows.add(row);
            }
            return ApiServer.ok(rows);
        });
        // the learner's figures, from the stored progress
        s.route("Program/learning", req -> {
            Map<String, Object> user = s.find("users", "id", req.get("uid"));
            Map<String, Object> course = s.find("courses", "id", req.get("course_id"));
            if (user == null || course == null) {
                return ApiServer.fail("参数错误");
            }
            int openMouthThis = 0;
            int openMouth = 0;
            int vocabulary = 0;
            LinkedHashSet<String> done = new LinkedHashSet<>();
            for (Map<String, Object> p : s.findAll("progress", "uid", req.get("uid"))) {
                String courseId = ApiServer.text(p.get("course_id"));
                openMouth += num(p.get("open_mouth"));
                if (courseId.equals(req.get("course_id"))) {
                    openMouthThis += num(p.get("open_mouth"));
                }
                if (num(p.get("mo_id")) == 4 && done.add(courseId)) {
                    Map<String, Object> c = s.find("courses", "id", courseId);
                    vocabulary += c == null ? 0 : num(c.get("vocabulary"));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("vocabulary", String.valueOf(vocabulary));
            data.put("open_mouth_this", String.valueOf(openMouthThis));
            data.put("open_mouth", String.valueOf(openMouth));
            data.put("course_num", String.valueOf(done.size()));
            data.put("summary", ApiServer.text(user.get("user_name")) + "在《" + ApiServer.text(course.get("name")) + "》里开口"
                    + openMouthThis + "次，已经学完" + done.size() + "节课，认识了" + vocabulary + "个词。");
            data.put("name", ApiServer.text(user.get("user_name")));
            data.put("head_portrait", ApiServer.text(user.get("head_portrait")));
            data.put("qrcide", addresses(s, ApiServer.text(course.get("qrcode"))));
            return ApiServer.ok(data);
        });
    }

    static List<Map<String, Object>> progress(ApiServer s, String uid, String courseId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.findAll("progress", "uid", uid)) {
            if (courseId.equals(ApiServer.text(p.get("course_id")))) {
                out.add(p);
            }
        }
        return out;
    }

    static Map<String, Object> work(ApiServer s, String uid, String courseId) {
        for (Map<String, Object> w : s.findAll("works", "uid", uid)) {
            if (courseId.equals(ApiServer.text(w.get("course_id")))) {
                return w;
            }
        }
        return null;
    }

    static int num(Object v) {
        try {
            return Integer.parseInt(ApiServer.text(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears() + "岁";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Stored media paths ("media/...", "uploads/...") as addresses on this server; other values as they are. */
    @SuppressWarnings("unchecked")
    static Object addresses(ApiServer s, Object v) {
        if (v instanceof String) {
            String text = (String) v;
            return text.startsWith("media/") || text.startsWith("uploads/") ? MediaEndpoints.mediaUrl(s, text) : text;
        }
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> out.put(k, addresses(s, x)));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object x : (List<Object>) v) {
                out.add(addresses(s, x));
            }
            return out;
        }
        return v;
    }
}
