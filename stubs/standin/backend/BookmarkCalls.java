/*
 * Back-end stand-in (see Backend): the bookmark calls of the fCMS namespace "epaper_bookmark",
 * kept in memory per customer of the request's session. create (fWSin epaperId, page,
 * description) stores a bookmark and answers its new id (data.id); delete (the bookmark's id in
 * the URL) marks the customer's bookmark deleted; fetchAll answers all the customer's bookmarks
 * (data = [{id, created, description, epaperId, page, deleted}], deleted ones flagged). Without a
 * session every call fails with "notLoggedIn". Backend.reset() registers them.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkCalls {

    public static final String NAMESPACE = "epaper_bookmark";

    /** A stored bookmark; created is Unix time in seconds as text. */
    public static class Bookmark {
        public final int id;
        public final int epaperId;
        public final int page;
        public final String description;
        public final String created;
        public volatile boolean deleted = false;

        Bookmark(int id, int epaperId, int page, String description, String created) {
            this.id = id;
            this.epaperId = epaperId;
            this.page = page;
            this.description = description;
            this.created = created;
        }
    }

    /** bookmarks by customer login */
    private final Map<String, List<Bookmark>> bookmarks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    private BookmarkCalls() {
    }

    static BookmarkCalls register(Backend backend) {
        BookmarkCalls calls = new BookmarkCalls();
        backend.handle(NAMESPACE, "create", calls::create);
        backend.handle(NAMESPACE, "delete", calls::delete);
        backend.handle(NAMESPACE, "fetchAll", calls::fetchAll);
        return calls;
    }

    /** Stores a bookmark of the customer (e.g. one made on another device). */
    public Bookmark add(String login, int epaperId, int page, String description) {
        Bookmark bookmark = new Bookmark(ids.incrementAndGet(), epaperId, page, description,
                String.valueOf(System.currentTimeMillis() / 1000));
        of(login).add(bookmark);
        return bookmark;
    }

    /** @return the customer's bookmarks, deleted ones included */
    public List<Bookmark> of(String login) {
        return bookmarks.computeIfAbsent(login, key -> Collections.synchronizedList(new ArrayList<>()));
    }

    private JSONObject create(Backend.Request request) throws JSONException {
        if (request.account == null) {
            return Backend.failure("notLoggedIn", "Bitte melden Sie sich an.");
        }
        JSONObject input = (JSONObject) request.fWSin;
        Bookmark bookmark = add(request.account.login, Integer.parseInt(input.getString("epaperId")),
                Integer.parseInt(input.getString("page")), input.getString("description"));
        return Backend.answer(1, new JSONObject().put("id", bookmark.id));
    }

    private JSONObject delete(Backend.Request request) throws JSONException {
        if (request.account == null) {
            return Backend.failure("notLoggedIn", "Bitte melden Sie sich an.");
        }
        synchronized (of(request.account.login)) {
            for (Bookmark bookmark : of(request.account.login)) {
                if (String.valueOf(bookmark.id).equals(request.id) && !bookmark.deleted) {
                    bookmark.deleted = true;
                    return Backend.answer(1, new JSONObject());
                }
            }
        }
        return Backend.failure("notFound", "Das Lesezeichen gibt es nicht.");
    }

    private JSONObject fetchAll(Backend.Request request) throws JSONException {
        if (request.account == null) {
            return Backend.failure("notLoggedIn", "Bitte melden Sie sich an.");
        }
        JSONArray list = new JSONArray();
        synchronized (of(request.account.login)) {
            for (Bookmark bookmark : of(request.account.login)) {
                list.put(new JSONObject().put("id", bookmark.id).put("created", bookmark.created)
                        .put("description", bookmark.description).put("epaperId", bookmark.epaperId)
                        .put("page", bookmark.page).put("deleted", bookmark.deleted));
            }
        }
        return Backend.answer(1, new JSONObject()).put("data", list);
    }
}
