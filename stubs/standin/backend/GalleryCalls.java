/*
 * Back-end stand-in (see Backend): the picture galleries. The fCMS namespaces "gallery" and
 * "articlepictures" answer the action fetchSeries (id = the gallery's or article's id, query
 * offset and count) with one page of the gallery's containers, computed from the galleries and
 * pictures given here: pictures in the order given, adverts at the container indexes given (only
 * between pictures), each picture served as its PNG and with its tracking pixel. A gallery that
 * needs a login answers "forbidden" (403) to a request without a session.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryCalls {

    public static final String ACTION = "fetchSeries";
    /** a transparent 1x1 GIF, the answer of a tracking pixel */
    private static final byte[] PIXEL = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /** One picture: its PNG and its texts. */
    public static class Picture {
        public final int id;
        public final byte[] png;
        public final String title;
        public final String text;
        public final String author;
        /** "yyyy-MM-dd HH:mm:ss" */
        public final String captureDate;

        public Picture(int id, byte[] png, String title, String text, String author, String captureDate) {
            this.id = id;
            this.png = png;
            this.title = title;
            this.text = text;
            this.author = author;
            this.captureDate = captureDate;
        }
    }

    /** A gallery: name, text, the tracking code of its pictures, pictures and adverts. */
    public class Gallery {
        public final String namespace;
        public final String id;
        final String name;
        final String text;
        final String extPixel;
        final List<Picture> pictures = new ArrayList<>();
        final Set<Integer> advertIndexes = new TreeSet<>();
        JSONObject advert;
        boolean loginRequired = false;

        Gallery(String namespace, String id, String name, String text, String extPixel) {
            this.namespace = namespace;
            this.id = id;
            this.name = name;
            this.text = text;
            this.extPixel = extPixel;
        }

        /** Adds the picture and serves its PNG and tracking pixel. */
        public Gallery add(Picture picture) {
            pictures.add(picture);
            backend.serveFile(picturePath(this, picture), picture.png);
            backend.serveFile(pixelPath(this, picture), PIXEL);
            return this;
        }

        /**
         * @param adUnitId  the Ad Manager ad unit
         * @param sizes     width, height, width, height, ...
         * @param targeting key, value, key, value, ...
         * @param indexes   container indexes of the adverts
         */
        public Gallery adverts(String adUnitId, int[] sizes, String[] targeting, Integer... indexes) throws JSONException {
            JSONArray sizeList = new JSONArray();
            for (int i = 0; i + 1 < sizes.length; i += 2) {
                sizeList.put(new JSONObject().put("width", sizes[i]).put("height", sizes[i + 1]));
            }
            JSONObject targetingMap = new JSONObject();
            for (int i = 0; i + 1 < targeting.length; i += 2) {
                targetingMap.put(targeting[i], targeting[i + 1]);
            }
            advert = new JSONObject().put("adUnitId", adUnitId).put("sizes", sizeList).put("targetingKeyValueArray", targetingMap);
            advertIndexes.addAll(Arrays.asList(indexes));
            return this;
        }

        /** Only a logged-in customer gets the gallery. */
        public Gallery loginRequired() {
            loginRequired = true;
            return this;
        }
    }

    private final Backend backend;
    private final Map<String, Gallery> galleries = new ConcurrentHashMap<>();

    private GalleryCalls(Backend backend) {
        this.backend = backend;
    }

    /** Adds the gallery calls to the back end (Backend.reset() does). */
    static GalleryCalls register(Backend backend) {
        GalleryCalls calls = new GalleryCalls(backend);
        backend.handle("gallery", ACTION, calls::fetchSeries);
        backend.handle("articlepictures", ACTION, calls::fetchSeries);
        return calls;
    }

    /**
     * @param namespace "gallery" or "articlepictures"
     * @param extPixel  tracking code of its pictures, may be empty
     */
    public Gallery addGallery(String namespace, String id, String name, String text, String extPixel) {
        Gallery gallery = new Gallery(namespace, id, name, text, extPixel);
        galleries.put(namespace.toLowerCase() + "/" + id, gallery);
        return gallery;
    }

    public static String picturePath(Gallery gallery, Picture picture) {
        return "/gallery-pictures/" + gallery.namespace + "/" + gallery.id + "/" + picture.id + ".png";
    }

    public static String pixelPath(Gallery gallery, Picture picture) {
        return "/gallery-pixel/" + gallery.namespace + "/" + gallery.id + "/" + picture.id + ".gif";
    }

    private JSONObject fetchSeries(Backend.Request request) throws JSONException {
        Gallery gallery = galleries.get(request.namespace.toLowerCase() + "/" + request.id);
        if (gallery == null) {
            return Backend.failure("galleryNotFound", "Die Galerie gibt es nicht.");
        }
        if (gallery.loginRequired && request.account == null) {
            return Backend.failure("forbidden", "Keine Zugriffsberechtigung.").put("forbidden", "403");
        }
        // containers in order: an advert where its index is asked for, else the next picture
        List<Picture> containers = new ArrayList<>();
        Iterator<Picture> pictures = gallery.pictures.iterator();
        while (pictures.hasNext()) {
            containers.add(gallery.advertIndexes.contains(containers.size()) ? null : pictures.next());
        }
        int offset = Math.max(0, parseInt(request.params.get("offset"), 0));
        int count = Math.max(0, parseInt(request.params.get("count"), 20));

        JSONArray page = new JSONArray();
        int showIndex = 0;
        for (int index = 0; index < containers.size() && index < offset + count; index++) {
            Picture picture = containers.get(index);
            if (picture != null) {
                showIndex++;
            }
            if (index < offset) {
                continue;
            }
            JSONObject info = new JSONObject().put("index", index).put("type", picture == null ? "advert" : "picture");
            JSONObject data = new JSONObject();
            if (picture != null) {
                info.put("showIndex", showIndex);
                data.put("id", picture.id).put("title", picture.title).put("text", picture.text)
                        .put("pictureUrl", picturePath(gallery, picture)).put("author", picture.author)
                        .put("captureDate", picture.captureDate).put("extPixel", gallery.extPixel)
                        .put("fcmsPixelUrl", "https://" + backend.baseUrl() + pixelPath(gallery, picture).substring(1));
            }
            page.put(new JSONObject().put("info", info).put("data", data));
        }

        JSONObject answer = new JSONObject()
                .put("info", new JSONObject().put("count", containers.size()).put("showCount", gallery.pictures.size())
                        .put("type", gallery.namespace))
                .put("data", new JSONObject().put("name", gallery.name).put("text", gallery.text))
                .put("containers", page);
        if (gallery.advert != null) {
            answer.put("advert", gallery.advert);
        }
        return Backend.answer(1, answer);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
