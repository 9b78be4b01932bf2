// Part of the replacement for the app's backend (which can't be had): home, courses and books (MainService).
package askserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Banner, fields, courses and their customisation, books, book purchase. */
final class MainApi extends Api {

    MainApi(AskServer server) {
        super(server);
    }

    @Override
    void register() {
        obj("indexBanner", r -> {
            List<String> urls = new ArrayList<>();
            for (String b : s.banners) urls.add(url(b));
            return m("banner", urls);
        });
        obj("getDomainId", this::domains);
        list("curriculum_list", this::curricula);
        obj("curriculum_customization", this::customise);
        list("book_list", this::bookList);
        obj("book_info", this::bookInfo);
        obj("purchase_all", this::purchaseAll);
    }

    private Object domains(Req r) {
        optionalAuth(r);
        List<Object> out = new ArrayList<>();
        for (State.Field f : s.fields.values()) {
            List<String> banner = new ArrayList<>();
            for (String b : f.banner) banner.add(url(b));
            out.add(m("id", f.id, "name", f.name, "picture", url(f.picture), "banner", banner));
        }
        return m("fields", out);
    }

    private Object curricula(Req r) {
        State.User u = optionalAuth(r);
        boolean onlyMine = "1".equals(r.str("status"));
        if (onlyMine && u == null) return new ArrayList<>();
        String name = r.str("name");
        String fieldId = r.str("fieldId");
        List<Object> all = new ArrayList<>();
        for (State.Curriculum c : s.curricula.values()) {
            boolean mine = u != null && u.customised.contains(c.id);
            if (onlyMine && !mine) continue;
            if (fieldId != null && !fieldId.equals(c.fieldId)) continue;
            if (name != null && !c.name.contains(name) && !(c.code != null && c.code.contains(name))) continue;
            all.add(m("curriculumId", c.id, "curriculumName", c.name, "curriculumDescription", c.description,
                    "curriculumCode", c.code, "status", mine ? 1 : 0));
        }
        return r.page(all);
    }

    private Object customise(Req r) {
        State.User u = auth(r);
        State.Curriculum c = s.curricula.get(r.need("curriculum_id", "请选择课程"));
        if (c == null) throw fail(404, "课程不存在");
        String status = r.str("status", "");
        if (status.equals("1")) {
            u.customised.add(c.id);
            r.message = "定制成功";
        } else if (status.equals("2")) {
            u.customised.remove(c.id);
            r.message = "取消成功";
        } else {
            throw fail("参数错误");
        }
        return null;
    }

    static int publishedCount(State s, State.Book b) {
        int n = 0;
        for (State.Answer a : s.answers.values()) {
            if (a.bookId.equals(b.id) && a.reply != null && a.reply.published) n++;
        }
        return n;
    }

    private Object bookList(Req r) {
        State.User u = optionalAuth(r);
        String curriculumId = r.str("curriculum_id");
        List<Object> all = new ArrayList<>();
        for (State.Book b : s.books.values()) {
            if (curriculumId != null && !curriculumId.equals(b.curriculumId)) continue;
            State.User t = s.users.get(b.teacherId);
            int status = b.status == 0 ? 0 : u != null && u.boughtBooks.contains(b.id) ? 2 : 1;
            all.add(m("bookId", b.id, "name", b.name, "code", b.code, "pic", url(b.pic), "price", State.money(b.price),
                    "teacher", t == null ? "" : t.name, "answerSum", String.valueOf(publishedCount(s, b)),
                    "purchaseAllSum", String.valueOf(b.purchaseAllSum), "status", status));
        }
        return r.page(all);
    }

    State.Book book(Req r) {
        State.Book b = s.books.get(r.need("book_id", "请选择书籍"));
        if (b == null) throw fail(404, "书籍不存在");
        return b;
    }

    private Object bookInfo(Req r) {
        State.Book b = book(r);
        State.Curriculum c = s.curricula.get(b.curriculumId);
        State.User t = s.users.get(b.teacherId);
        Map<String, Object> out = m("bookName", b.name, "curriculumName", c == null ? "" : c.name,
                "userName", t == null ? "" : t.name, "headPic", t == null ? "" : url(t.avatar), "credit", State.num(b.credit));
        return out;
    }

    private Object purchaseAll(Req r) {
        State.User u = auth(r);
        State.Book b = book(r);
        if (!u.wechatBound) {
            s.issueWeChatBindCode(u.id);
            throw fail(401, "请先关注公众号并绑定微信");
        }
        if (b.status == 0) throw fail("该书籍暂不可订阅");
        if (u.boughtBooks.contains(b.id)) throw fail("您已订阅该书籍");
        if (u.id.equals(b.teacherId)) throw fail("不能订阅自己的书籍");
        r.message = "订单已生成";
        return wxPay(newOrder(u, "book", b.id, b.price));
    }
}
