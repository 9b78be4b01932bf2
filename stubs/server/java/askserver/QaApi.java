// Part of the replacement for the app's backend (which can't be had): questions, answers, follow-ups, metoos.
package askserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Questions on book pages (MainService and ExpService). A question pays the book's deposit (back
 * when the teacher publishes the answer); a published answer costs its view price once per user
 * (free for the asker, the teacher and book buyers), shared between teacher and asker; a
 * follow-up (追问) costs 1 credit and hangs under the reply it follows up.
 */
final class QaApi extends Api {

    static final String SHORT = "学分不足，请先兑换学分";

    QaApi(AskServer server) {
        super(server);
    }

    @Override
    void register() {
        obj("initiate_answer", this::ask);
        obj("index_answer_info", this::viewPublished);
        list("book_answer_list", this::bookAnswers);
        obj("initiate_answer_repeat", this::followUp);
        obj("initiate_metoo", this::addMetoo);
        obj("answer_metoo_result", this::metooResult);
        obj("answer_metoo_info", this::metooInfo);
        list("answer_list", this::myQuestions);
        obj("answer_info", this::viewMine);
        obj("repeat_reply", this::repeatReply);
        obj("answer_reply", this::answerReply);
        list("repeat_list", this::repeatCandidates);
        list("answer_repeat_list", this::pendingFollowUps);
        list("answer_metoo_list", this::metooList);
        obj("get_credit", this::credit);
        obj("answer_video_create", this::videoCreate);
        obj("answer_video_upload_result", this::videoResult);
        obj("answer_video_get", this::videoGet);
    }

    // ---- rules ----

    State.Reply replyById(String id) {
        if (id == null) return null;
        for (State.Answer a : s.answers.values()) if (a.reply != null && a.reply.id.equals(id)) return a.reply;
        return null;
    }

    State.Reply shownReply(State.Answer a) {
        return a.reply != null ? a.reply : replyById(a.repeatOf);
    }

    boolean isTeacher(State.User u, State.Answer a) {
        State.Book b = s.books.get(a.bookId);
        return u != null && b != null && u.id.equals(b.teacherId);
    }

    boolean published(State.Answer a) {
        return a.reply != null && a.reply.published;
    }

    boolean canSee(State.User u, State.Answer a) {
        return u.id.equals(a.askerId) || isTeacher(u, a) || published(a);
    }

    double price(State.Answer a) {
        return published(a) ? a.reply.price : 0;
    }

    boolean free(State.User u, State.Answer a) {
        return u.id.equals(a.askerId) || isTeacher(u, a) || u.boughtBooks.contains(a.bookId)
                || u.paidAnswers.contains(a.id) || price(a) <= 0;
    }

    int depth(State.Answer a) {
        int d = 0;
        while (a != null && a.parentReplyId != null && d < 10) {
            State.Reply p = replyById(a.parentReplyId);
            a = p == null ? null : s.answers.get(p.answerId);
            d++;
        }
        return d;
    }

    /** is_ask: 2 = no follow-up possible for this viewer. */
    int isAsk(State.User u, State.Answer a) {
        State.Reply r = shownReply(a);
        if (r == null || isTeacher(u, a) || depth(a) >= 3) return 2;
        return r.published || u.id.equals(a.askerId) ? 1 : 2;
    }

    State.Answer answer(Req r) {
        State.Answer a = s.answers.get(r.need("answer_id", "请选择答疑"));
        if (a == null) throw fail(404, "答疑不存在");
        return a;
    }

    static int type(State.Media m) {
        return m.videoId != null ? 3 : m.recUrl != null ? 2 : 1;
    }

    // ---- JSON ----

    /** QuestionsBean for a viewer. */
    Map<String, Object> questionJson(State.Answer a, State.User viewer) {
        State.Book b = s.books.get(a.bookId);
        State.Curriculum c = b == null ? null : s.curricula.get(b.curriculumId);
        State.User teacher = b == null ? null : s.user(b.teacherId);
        Map<String, Object> ask = m("answer_id", a.id, "curriculum_name", c == null ? "" : c.name, "page", a.page,
                "title", a.title, "ask_type", type(a), "pic", imgs(a.pics));
        media(ask, a, "ask_");
        ask.put("orientation", String.valueOf(orientation(a)));
        State.Reply r = shownReply(a);
        Map<String, Object> reply = null;
        int pendingMetoo = 0, pendingAsk = 0, metoo = 0;
        if (r != null) {
            reply = m("reply_id", r.id, "title", r.title, "replyType", type(r), "orientation", orientation(r), "pic", imgs(r.pics));
            media(reply, r, "reply_");
            for (State.Metoo x : s.metoos.values()) {
                if (!x.replyId.equals(r.id)) continue;
                if (x.status == 0) pendingMetoo++;
                else metoo = 1;
            }
            for (State.Answer f : s.answers.values()) {
                if (r.id.equals(f.parentReplyId) && f.reply == null && f.repeatOf == null) pendingAsk++;
            }
        }
        Map<String, Object> out = m("ask", ask);
        if (reply != null) out.put("reply", reply);
        out.put("teacher", m("teacher_name", teacher == null ? "" : teacher.name,
                "teacher_headpic", teacher == null ? "" : url(teacher.avatar), "role", teacher == null ? "" : teacher.role,
                "metoo_sum", pendingMetoo, "answer_sum", pendingAsk));
        out.put("user_type", isTeacher(viewer, a) ? 2 : 1);
        out.put("metoo", metoo);
        out.put("is_ask", isAsk(viewer, a));
        out.put("is_level1", teacher != null && teacher.level1 ? "1" : "0");
        out.put("book_id", a.bookId);
        out.put("repeat_list", r == null ? new ArrayList<>() : tree(r, viewer, 1));
        return out;
    }

    /** The screen orientation a video plays in (Android's ActivityInfo values): 0 landscape when wider than high, else 1 portrait. */
    private int orientation(State.Media m) {
        State.Video v = m.videoId == null ? null : s.videos.get(m.videoId);
        State.StoredFile f = v == null || v.filePath == null ? null : s.files.get(v.filePath);
        return f != null && mp4Landscape(f.data) ? 0 : 1;
    }

    /** The text / recording / video keys of a question ("ask_") or reply ("reply_"). */
    private void media(Map<String, Object> json, State.Media m, String videoPrefix) {
        if (m.videoId != null) {
            State.Video v = s.videos.get(m.videoId);
            if (v != null) {
                json.put(videoPrefix + "video_id", v.id);
                json.put(videoPrefix + "video_CoverURL", url("vod/cover/" + v.videoId + ".png"));
                json.put(videoPrefix + "video_Size", String.valueOf(v.size));
                json.put(videoPrefix + "video_Duration", State.num(v.duration));
            }
        } else if (m.recUrl != null) {
            json.put("recording_name", m.recName);
            json.put("recording_url", url(m.recUrl));
            json.put("recording_time", (int) m.recTime);
        } else {
            json.put("content", m.content);
        }
    }

    /** repeat_list: follow-ups under a reply, three levels deep. */
    private List<Object> tree(State.Reply r, State.User viewer, int level) {
        List<Object> out = new ArrayList<>();
        for (State.Answer f : s.answers.values()) {
            if (!r.id.equals(f.parentReplyId) || !canSee(viewer, f)) continue;
            State.User asker = s.users.get(f.askerId);
            Map<String, Object> item = m("id", f.id, "name", asker == null ? "" : asker.name, "title", f.title,
                    "pic", firstPic(f.pics));
            if (level < 3) {
                State.Reply fr = shownReply(f);
                item.put(level == 1 ? "repeatBean1List" : "repeatBean2List",
                        fr == null ? new ArrayList<>() : tree(fr, viewer, level + 1));
            }
            out.add(item);
        }
        return out;
    }

    // ---- asking ----

    private State.Book book(String id) {
        State.Book b = id == null ? null : s.books.get(id);
        if (b == null) throw fail(404, "书籍不存在");
        return b;
    }

    private State.Answer newAnswer(Req r, State.User u, State.Book b, String page) {
        State.Answer a = new State.Answer();
        a.id = s.newId();
        a.bookId = b.id;
        a.askerId = u.id;
        a.page = page;
        a.title = r.need("title", "请添加标题描述");
        a.createTime = s.now();
        return a;
    }

    private Object ask(Req r) {
        State.User u = auth(r);
        State.Book b = book(r.need("book_id", "请选择书籍"));
        if (u.id.equals(b.teacherId)) throw fail("不能向自己提问");
        String page = r.need("page", "请填写疑问页码");
        int p;
        try {
            p = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            throw fail("页码不正确");
        }
        if (p < 1 || p > b.pages) throw fail("页码不正确");
        State.Answer a = newAnswer(r, u, b, String.valueOf(p));
        if (u.credit < b.credit) throw fail(SHORT);
        a.askType = fillMedia(a, r, u, "content", true);
        a.pics = storeImages(r.files("pic"));
        a.deposit = b.credit;
        if (b.credit > 0) s.addCredit(u, -b.credit, "提问押金");
        s.answers.put(a.id, a);
        r.message = "提问成功";
        return null;
    }

    private Object followUp(Req r) {
        State.User u = auth(r);
        State.Reply parent = replyById(r.need("reply_id", "请选择答疑"));
        if (parent == null) throw fail(404, "答疑不存在");
        State.Answer of = s.answers.get(parent.answerId);
        if (!canSee(u, of)) throw fail(403, "该答疑暂未发布");
        if (isAsk(u, of) == 2) throw fail("当前答疑不可追问");
        State.Answer a = newAnswer(r, u, s.books.get(of.bookId), r.str("page", of.page));
        if (u.credit < 1) throw fail(SHORT);
        a.askType = fillMedia(a, r, u, "content", true);
        a.pics = storeImages(r.files("pic"));
        a.parentReplyId = parent.id;
        s.addCredit(u, -1, "发起追问");
        s.answers.put(a.id, a);
        r.message = "追问成功";
        return null;
    }

    // ---- viewing ----

    private Object viewPublished(Req r) {
        State.User u = auth(r);
        State.Answer a = answer(r);
        if (!canSee(u, a)) throw fail(403, "该答疑暂未发布");
        if (!free(u, a)) {
            double price = price(a);
            if (u.credit < price) throw fail(SHORT);
            u.paidAnswers.add(a.id);
            s.addCredit(u, -price, "查看答疑");
            State.User teacher = s.user(s.books.get(a.bookId).teacherId);
            State.User asker = s.user(a.askerId);
            double share = asker == null || a.parentReplyId != null ? 0 : State.round2(price * s.config.askerShare);
            if (teacher != null) s.addCredit(teacher, price - share, "答疑收益");
            if (asker != null && share > 0) s.addCredit(asker, share, "提问分成");
        }
        if (!u.id.equals(a.askerId) && !isTeacher(u, a) && a.viewers.add(u.id)) a.readCount++;
        if (u.id.equals(a.askerId)) a.unread = 0;
        return questionJson(a, u);
    }

    private Object viewMine(Req r) {
        State.User u = auth(r);
        State.Answer a = answer(r);
        if (!u.id.equals(a.askerId) && !isTeacher(u, a)) throw fail(403, "无权查看该答疑");
        if (u.id.equals(a.askerId)) a.unread = 0;
        return questionJson(a, u);
    }

    private Object bookAnswers(Req r) {
        State.Book b = book(r.need("book_id", "请选择书籍"));
        TreeMap<Integer, List<Object>> byPage = new TreeMap<>();
        for (State.Answer a : s.answers.values()) {
            if (!a.bookId.equals(b.id) || a.parentReplyId != null || !published(a)) continue;
            State.Img pic = !a.pics.isEmpty() ? a.pics.get(0) : !a.reply.pics.isEmpty() ? a.reply.pics.get(0) : null;
            if (pic == null) {
                pic = new State.Img();
                pic.big = b.pic;
                pic.small = b.pic;
            }
            int page;
            try {
                page = Integer.parseInt(a.page);
            } catch (NumberFormatException e) {
                page = 0;
            }
            byPage.computeIfAbsent(page, k -> new ArrayList<>()).add(m("answerId", a.id, "title", a.title,
                    "readCount", String.valueOf(a.readCount), "credit", State.num(a.reply.price), "pic", img(pic)));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> e : byPage.entrySet()) {
            groups.add(m("bookPage", "第" + e.getKey() + "页", "expand", false, "bookPageQuestionList", e.getValue()));
        }
        return r.page(groups);
    }

    private Object myQuestions(Req r) {
        State.User u = auth(r);
        List<State.Answer> rows = new ArrayList<>();
        for (State.Answer a : s.answers.values()) if (u.id.equals(a.askerId) || isTeacher(u, a)) rows.add(0, a);
        List<Object> out = new ArrayList<>();
        for (State.Answer a : r.page(rows)) {
            State.Book b = s.books.get(a.bookId);
            int sum;
            if (isTeacher(u, a)) {
                State.Reply rep = shownReply(a);
                sum = rep == null ? 1 : 0;
                if (a.reply != null) {
                    for (State.Metoo x : s.metoos.values()) if (x.replyId.equals(a.reply.id) && x.status == 0) sum++;
                    for (State.Answer f : s.answers.values()) {
                        if (a.reply.id.equals(f.parentReplyId) && f.reply == null && f.repeatOf == null) sum++;
                    }
                }
            } else {
                sum = a.unread;
            }
            out.add(m("answerId", a.id, "bookName", b == null ? "" : b.name, "title", a.title, "page", a.page,
                    "createTime", a.createTime, "status", shownReply(a) == null ? 0 : 1, "sum", sum));
        }
        return out;
    }

    // ---- the teacher's side ----

    private State.Answer teachersAnswer(Req r, State.User u) {
        State.Answer a = answer(r);
        if (!isTeacher(u, a)) throw fail(403, "只有答疑老师可以操作");
        if (shownReply(a) != null) throw fail("该问题已回复");
        return a;
    }

    private Object answerReply(Req r) {
        State.User u = auth(r);
        State.Answer a = teachersAnswer(r, u);
        String status = r.str("status", "");
        if (!status.equals("1") && !status.equals("2")) throw fail("参数错误");
        double price = 0;
        if (status.equals("2") && r.str("credit") != null) {
            price = number(r.str("credit"), "查看学分不正确");
            if (price < 0 || price > 20 || price != Math.rint(price)) throw fail("查看学分需为0-20的整数");
            if (price > 0 && !u.level1) throw fail("您暂无设置查看学分的权限");
        }
        State.Reply rep = new State.Reply();
        rep.id = s.newId();
        rep.answerId = a.id;
        rep.teacherId = u.id;
        rep.title = r.need("title", "请添加标题描述");
        rep.createTime = s.now();
        fillMedia(rep, r, u, "content", true);
        rep.pics = storeImages(r.files("pic"));
        rep.published = status.equals("2");
        rep.price = price;
        a.reply = rep;
        a.unread++;
        State.User asker = s.user(a.askerId);
        if (rep.published && asker != null && a.deposit > 0 && a.parentReplyId == null) {
            s.addCredit(asker, a.deposit, "押金返还");
        }
        r.message = rep.published ? "回复并发布成功" : "回复成功";
        return null;
    }

    private Object repeatCandidates(Req r) {
        State.User u = auth(r);
        State.Answer a = answer(r);
        if (!isTeacher(u, a)) throw fail(403, "只有答疑老师可以操作");
        List<Object> all = new ArrayList<>();
        for (State.Answer x : s.answers.values()) {
            if (x != a && x.bookId.equals(a.bookId) && published(x)) all.add(m("id", x.reply.id, "title", x.title));
        }
        return r.page(all);
    }

    private Object repeatReply(Req r) {
        State.User u = auth(r);
        State.Answer a = teachersAnswer(r, u);
        State.Reply target = replyById(r.need("reply_id", "请选择重复问题"));
        if (target == null || !target.published || !s.answers.get(target.answerId).bookId.equals(a.bookId)) {
            throw fail("请选择重复问题");
        }
        a.repeatOf = target.id;
        a.unread++;
        r.message = "已标记为重复问题";
        return null;
    }

    private Object pendingFollowUps(Req r) {
        State.User u = auth(r);
        State.Reply parent = replyById(r.need("reply_id", "请选择答疑"));
        List<Object> all = new ArrayList<>();
        if (parent == null || !isTeacher(u, s.answers.get(parent.answerId))) return all;
        for (State.Answer f : s.answers.values()) {
            if (parent.id.equals(f.parentReplyId) && f.reply == null && f.repeatOf == null) {
                all.add(0, m("repeatId", f.id, "pic", firstPic(f.pics), "title", f.title, "createTime", f.createTime));
            }
        }
        return r.page(all);
    }

    // ---- metoo on answers ----

    private Object addMetoo(Req r) {
        State.User u = auth(r);
        State.Reply rep = replyById(r.need("reply_id", "请选择答疑"));
        if (rep == null) throw fail(404, "答疑不存在");
        State.Answer a = s.answers.get(rep.answerId);
        if (!canSee(u, a)) throw fail(403, "该答疑暂未发布");
        if (isTeacher(u, a)) throw fail("不能对自己的答疑发起metoo");
        State.Metoo x = new State.Metoo();
        x.id = s.newId();
        x.replyId = rep.id;
        x.userId = u.id;
        x.title = r.need("title", "请添加标题描述");
        x.createTime = s.now();
        fillMedia(x, r, u, "content", false);
        x.pics = storeImages(r.files("pic"));
        s.metoos.put(x.id, x);
        r.message = "发起成功";
        return null;
    }

    private State.Metoo metoo(Req r) {
        State.Metoo x = s.metoos.get(r.need("metoo_id", "请选择metoo"));
        if (x == null) throw fail(404, "metoo不存在");
        return x;
    }

    private Object metooResult(Req r) {
        State.User u = auth(r);
        State.Metoo x = metoo(r);
        State.Reply rep = replyById(x.replyId);
        if (rep == null || !isTeacher(u, s.answers.get(rep.answerId))) throw fail(403, "只有答疑老师可以操作");
        if (x.status != 0) throw fail("该请求已处理");
        String status = r.str("status", "");
        if (!status.equals("1") && !status.equals("2")) throw fail("参数错误");
        x.status = Integer.parseInt(status);
        r.message = x.status == 1 ? "已确认Me too" : "已拒绝";
        return null;
    }

    private Object metooInfo(Req r) {
        State.User u = auth(r);
        State.Metoo x = metoo(r);
        State.Reply rep = replyById(x.replyId);
        boolean teacher = rep != null && isTeacher(u, s.answers.get(rep.answerId));
        if (x.status == 0 && !teacher && !u.id.equals(x.userId)) throw fail(403, "无权查看");
        Map<String, Object> out = m("title", x.title, "pic", imgs(x.pics));
        if (x.recUrl != null) {
            out.put("recordingUrl", url(x.recUrl));
            out.put("recordingName", x.recName);
            out.put("recordingTime", x.recTime);
        } else {
            out.put("content", x.content);
        }
        return out;
    }

    private Object metooList(Req r) {
        State.User u = auth(r);
        State.Reply rep = replyById(r.need("reply_id", "请选择答疑"));
        int status;
        try {
            status = Integer.parseInt(r.str("status", "1"));
        } catch (NumberFormatException e) {
            throw fail("参数错误");
        }
        List<Object> all = new ArrayList<>();
        if (rep == null) return all;
        if (status == 0 && !isTeacher(u, s.answers.get(rep.answerId))) return all;
        for (State.Metoo x : s.metoos.values()) {
            if (x.replyId.equals(rep.id) && x.status == status) {
                all.add(0, m("metooId", x.id, "pic", firstPic(x.pics), "title", x.title, "createTime", x.createTime));
            }
        }
        return r.page(all);
    }

    // ---- credit and videos ----

    /** CreditBean: the user's credit; see = 1 when the given answer opens without paying. */
    private Object credit(Req r) {
        State.User u = auth(r);
        String id = r.str("answer_id");
        State.Answer a = id == null ? null : s.answers.get(id);
        int see = a != null && canSee(u, a) && free(u, a) ? 1 : 0;
        return m("credit", State.num(u.credit), "see", see);
    }

    /** UploadAuth: the VOD stand-in's upload address is a plain URL on this server taking the file body. */
    private Object videoCreate(Req r) {
        State.User u = auth(r);
        String fileName = r.need("fileName", "请选择视频文件");
        State.Video v = new State.Video();
        v.id = s.newId();
        v.videoId = s.randomHex(16);
        v.uploadAuth = s.randomHex(16);
        v.userId = u.id;
        v.fileName = fileName;
        v.title = r.str("title", fileName);
        v.createTime = s.now();
        s.videos.put(v.id, v);
        return m("UploadAuth", v.uploadAuth, "UploadAddress", url("vod/upload/" + v.videoId + "?auth=" + v.uploadAuth),
                "VideoId", v.videoId, "RequestId", s.randomHex(16), "relation_id", v.id);
    }

    private State.Video ownVideo(Req r, State.User u) {
        State.Video v = s.videos.get(r.need("relation_id", "请选择视频"));
        if (v == null || !v.userId.equals(u.id)) throw fail(404, "视频不存在");
        return v;
    }

    private Object videoResult(Req r) {
        State.User u = auth(r);
        State.Video v = ownVideo(r, u);
        String status = r.str("status", "");
        if (status.equals("1")) {
            if (v.status == 3 || v.filePath == null) throw fail("视频未上传完成");
            v.status = 2;
            r.message = "上传成功";
        } else if (status.equals("2")) {
            if (v.used) throw fail("该视频已被使用");
            v.status = 3;
            if (v.filePath != null) s.files.remove(v.filePath);
            v.filePath = null;
            r.message = "已取消";
        } else {
            throw fail("参数错误");
        }
        return null;
    }

    /** PlayAuth: for the player stand-in PlayAuth is the plain URL the video plays from. */
    private Object videoGet(Req r) {
        State.User u = auth(r);
        State.Video v = s.videos.get(r.need("relation_id", "请选择视频"));
        if (v == null || v.status != 2) throw fail(404, "视频不存在");
        boolean allowed = v.userId.equals(u.id);
        for (State.Answer a : s.answers.values()) {
            if (v.id.equals(a.videoId) && canSee(u, a)) allowed = true;
            if (a.reply != null && v.id.equals(a.reply.videoId) && canSee(u, a) && free(u, a)) allowed = true;
        }
        if (!allowed) throw fail(403, "无权查看该视频");
        return m("PlayAuth", url("vod/play/" + v.videoId), "VideoBase", m("VideoId", v.videoId, "Title", v.title,
                "CoverURL", url("vod/cover/" + v.videoId + ".png"), "Duration", State.num(v.duration),
                "CreationTime", v.createTime, "MediaType", "video", "OutputType", "oss", "Status", "Normal",
                "TranscodeMode", "NoTranscode"));
    }
}
