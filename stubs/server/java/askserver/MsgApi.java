// Part of the replacement for the app's backend (which can't be had): messages (MsgService).
package askserver;

import java.util.ArrayList;
import java.util.List;

/** The user's messages (payments, collections, calls) and their read state. */
final class MsgApi extends Api {

    MsgApi(AskServer server) {
        super(server);
    }

    @Override
    void register() {
        list("newsList", this::list);
        obj("newsStatus", this::read);
    }

    private Object list(Req r) {
        State.User u = auth(r);
        List<State.Msg> all = new ArrayList<>();
        for (State.Msg x : s.msgs.values()) if (x.userId.equals(u.id)) all.add(0, x);
        List<Object> out = new ArrayList<>();
        for (State.Msg x : r.page(all)) {
            out.add(m("id", x.id, "status", x.status, "see", x.see, "new_createtime", x.createTime, "new_title", x.newTitle,
                    "new_fee", x.newFee, "new_sign", x.newSign, "uid", x.uid, "title", x.title));
        }
        return out;
    }

    private Object read(Req r) {
        State.User u = auth(r);
        State.Msg x = s.msgs.get(r.need("newsId", "请选择消息"));
        if (x == null || !x.userId.equals(u.id)) throw fail(404, "消息不存在");
        x.see = 1;
        r.message = "已读";
        return null;
    }
}
