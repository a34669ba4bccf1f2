/*
 * Back-end stand-in (see Backend): the e-paper issues, computed from the PDF files given here
 * (one PDF per page); tests can hold an answer until they release it. The fCMS namespace "epaper" answers getAndroidConfig (id = the issue's id)
 * with the issue's data: per page its size (the PDF page's bounds in points), title (the PDF's
 * title), ressort (the PDF's subject; the first page of each ressort makes the table of
 * contents), panorama flag (wider than high), its PDF, a thumbnail and a preview (rendered from
 * the PDF) and its interactive areas (the PDF's link annotations; "extern" as the link's
 * contents opens it outside the reader); an issue that needs a login answers "forbidden" (403)
 * to a request without a session; generateDownload gives a logged-in customer the link to
 * the whole issue as one PDF and no link to anyone else. The reader's search (the path the app
 * config names as ereader.searchUrl) answers an HTML list of the pages whose text holds the
 * search term, each calling Android.openSearchItem(media id, term).
 */
package standin.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpaperCalls {

    private static final int THUMB_WIDTH = 120;
    private static final int PREVIEW_WIDTH = 400;

    /** One page: its PDF and what is read from it. */
    private static class Page {
        final byte[] pdf;
        final float width;
        final float height;
        final String title;
        final String ressort;
        final String text;
        final JSONArray layers = new JSONArray();

        Page(byte[] pdf) throws IOException, JSONException {
            this.pdf = pdf;
            try (PDDocument document = Loader.loadPDF(pdf)) {
                PDPage page = document.getPage(0);
                PDRectangle box = page.getCropBox();
                boolean turned = page.getRotation() % 180 != 0;
                width = turned ? box.getHeight() : box.getWidth();
                height = turned ? box.getWidth() : box.getHeight();
                title = orEmpty(document.getDocumentInformation().getTitle());
                ressort = orEmpty(document.getDocumentInformation().getSubject());
                text = new PDFTextStripper().getText(document).replaceAll("\\s+", " ");
                for (PDAnnotation annotation : page.getAnnotations()) {
                    if (annotation instanceof PDAnnotationLink && ((PDAnnotationLink) annotation).getAction() instanceof PDActionURI) {
                        PDRectangle area = annotation.getRectangle();
                        // PDF space has its origin at the bottom left, the page's at the top left
                        int x = Math.round(area.getLowerLeftX() - box.getLowerLeftX());
                        int y = Math.round(box.getUpperRightY() - area.getUpperRightY());
                        layers.put(new JSONObject()
                                .put("coordinates", "[{" + x + "," + y + "},{" + Math.round(area.getWidth()) + "," + Math.round(area.getHeight()) + "}]")
                                .put("urlContent", ((PDActionURI) ((PDAnnotationLink) annotation).getAction()).getURI())
                                .put("displayMode", "extern".equals(annotation.getContents()) ? 2 : 1));
                    }
                }
            }
        }
    }

    /** An issue: its data and pages. */
    public class Issue {
        final int id;
        final String issueName;
        final String edition;
        final String date;
        final List<Page> pages = new ArrayList<>();
        String type = "";
        int editionId = 0;
        boolean loginRequired = false;
        final List<String> relatedIssueIds = new ArrayList<>();
        /** held answers (key "data" or the page number) wait until their latch is released */
        final Map<Object, CountDownLatch> holds = new ConcurrentHashMap<>();

        Issue(int id, String issueName, String edition, String date) {
            this.id = id;
            this.issueName = issueName;
            this.edition = edition;
            this.date = date;
        }

        /** e.g. "Prospekt" for a brochure */
        public Issue type(String type) {
            this.type = type;
            return this;
        }

        public Issue editionId(int editionId) {
            this.editionId = editionId;
            return this;
        }

        public Issue loginRequired() {
            loginRequired = true;
            return this;
        }

        /** The brochures of the issue. */
        public Issue related(int... issueIds) {
            for (int issueId : issueIds) {
                relatedIssueIds.add(String.valueOf(issueId));
            }
            return this;
        }

        /** The issue's data is answered only once the latch is released (count down). */
        public CountDownLatch holdData() {
            return hold("data");
        }

        /** The page's PDF is answered only once the latch is released (count down). */
        public CountDownLatch holdPdf(int page) {
            return hold(page);
        }

        /** The whole issue's PDF (generateDownload's link) is answered only once the latch is released. */
        public CountDownLatch holdDownload() {
            return hold("download");
        }

        private CountDownLatch hold(Object key) {
            CountDownLatch latch = new CountDownLatch(1);
            holds.put(key, latch);
            return latch;
        }

        void await(Object key) throws InterruptedException {
            CountDownLatch latch = holds.get(key);
            if (latch != null) {
                latch.await(30, TimeUnit.SECONDS);
            }
        }

        JSONObject data() throws JSONException {
            // baseUrl ends with "/", the paths start with one
            String base = "https://" + backend.baseUrl().replaceAll("/$", "");
            JSONObject pageList = new JSONObject();
            JSONObject ressortIndex = new JSONObject();
            String lastRessort = null;
            long bytes = 0;
            for (int n = 1; n <= pages.size(); n++) {
                Page page = pages.get(n - 1);
                bytes += page.pdf.length;
                pageList.put(String.valueOf(n), new JSONObject()
                        .put("id", mediaId(n))
                        .put("title", page.title)
                        .put("ressortTitle", page.ressort)
                        .put("pdfUrl", base + path(n, ".pdf"))
                        .put("pdfWidth", String.valueOf(page.width))
                        .put("pdfHeight", String.valueOf(page.height))
                        .put("isPanorama", String.valueOf(page.width > page.height))
                        .put("thumbUrl", base + path(n, "-thumb.jpg"))
                        .put("previewUrl", base + path(n, "-preview.jpg"))
                        .put("layers", page.layers));
                if (!page.ressort.equals(lastRessort)) {
                    ressortIndex.put(String.valueOf(n), new JSONObject().put("name", page.ressort));
                    lastRessort = page.ressort;
                }
            }
            return new JSONObject()
                    .put("issueName", issueName)
                    .put("edition", edition)
                    .put("date", date)
                    .put("type", type)
                    .put("editionId", editionId)
                    .put("relatedIssueIds", new JSONArray(relatedIssueIds))
                    .put("dataSize", String.format(Locale.GERMAN, "%.1f", bytes / (1024f * 1024f)))
                    .put("ressortIndex", ressortIndex)
                    .put("pageList", pageList);
        }

        int mediaId(int page) {
            return id * 1000 + page;
        }

        String path(int page, String suffix) {
            return "/epaper-files/" + id + "/" + page + suffix;
        }
    }

    private final Backend backend;
    private final Map<Integer, Issue> issues = new ConcurrentHashMap<>();

    private EpaperCalls(Backend backend) {
        this.backend = backend;
    }

    /** Adds the e-paper calls to the back end (Backend.reset() does, after reading the config). */
    static EpaperCalls register(Backend backend) throws JSONException {
        EpaperCalls calls = new EpaperCalls(backend);
        backend.handle("epaper", "getAndroidConfig", calls::getAndroidConfig);
        backend.handle("epaper", "generateDownload", calls::generateDownload);
        String config = backend.androidConfig();
        if (config != null) {
            JSONObject ereader = new JSONObject(config).optJSONObject("ereader");
            if (ereader != null && !ereader.optString("searchUrl").isEmpty()) {
                backend.handleFile(ereader.optString("searchUrl"), "text/html; charset=utf-8",
                        request -> calls.search(request).getBytes(StandardCharsets.UTF_8));
            }
        }
        return calls;
    }

    /**
     * Adds an issue and serves its page PDFs, thumbnails and previews.
     *
     * @param pagePdfs one single-page PDF per page, in page order
     */
    public Issue addIssue(int id, String issueName, String edition, String date, List<byte[]> pagePdfs) throws IOException, JSONException {
        Issue issue = new Issue(id, issueName, edition, date);
        for (int n = 1; n <= pagePdfs.size(); n++) {
            byte[] pdf = pagePdfs.get(n - 1);
            final int page = n;
            issue.pages.add(new Page(pdf));
            backend.handleFile(issue.path(n, ".pdf"), "application/pdf", request -> {
                issue.await(page);
                return pdf;
            });
            backend.serveFile(issue.path(n, "-thumb.jpg"), jpeg(pdf, THUMB_WIDTH));
            backend.serveFile(issue.path(n, "-preview.jpg"), jpeg(pdf, PREVIEW_WIDTH));
        }
        issues.put(id, issue);
        return issue;
    }

    private static byte[] jpeg(byte[] pdf, int width) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            float scale = width / document.getPage(0).getCropBox().getWidth();
            BufferedImage image = new PDFRenderer(document).renderImage(0, scale);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        }
    }

    private JSONObject getAndroidConfig(Backend.Request request) throws Exception {
        Issue issue = issue(request.id);
        if (issue != null) {
            issue.await("data");
            if (issue.loginRequired && request.account == null) {
                return Backend.failure("forbidden", "Keine Zugriffsberechtigung.").put("forbidden", "403");
            }
        }
        return issue == null ? Backend.failure("notFound", "Die Ausgabe gibt es nicht.") : Backend.answer(1, issue.data());
    }

    private JSONObject generateDownload(Backend.Request request) throws Exception {
        Issue issue = issue(request.id);
        if (issue == null) {
            return Backend.failure("notFound", "Die Ausgabe gibt es nicht.");
        }
        if (request.account == null) {
            return Backend.answer(1, new JSONObject());
        }
        PDFMergerUtility merger = new PDFMergerUtility();
        for (Page page : issue.pages) {
            merger.addSource(new RandomAccessReadBuffer(page.pdf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        merger.setDestinationStream(out);
        merger.mergeDocuments(null);
        String path = "/epaper-download/" + issue.id + "/" + UUID.randomUUID() + ".pdf";
        byte[] pdf = out.toByteArray();
        backend.handleFile(path, "application/pdf", file -> {
            issue.await("download");
            return pdf;
        });
        return Backend.answer(1, new JSONObject().put("absolutDownloadUrl", "https://" + backend.baseUrl() + path.substring(1)));
    }

    private String search(Backend.Request request) {
        String term = request.params.getOrDefault("gs[parameter][searchfield]", "").trim();
        Issue issue = issue(request.params.get("gs[parameter][epaperissue]"));
        Map<Integer, String> hits = new LinkedHashMap<>();
        if (issue != null && !term.isEmpty()) {
            for (int n = 1; n <= issue.pages.size(); n++) {
                if (issue.pages.get(n - 1).text.toLowerCase(Locale.GERMAN).contains(term.toLowerCase(Locale.GERMAN))) {
                    hits.put(n, issue.pages.get(n - 1).title);
                }
            }
        }
        StringBuilder html = new StringBuilder("<html><body>");
        if (hits.isEmpty()) {
            html.append("<p>Keine Treffer für „").append(escape(term)).append("“.</p>");
        } else {
            html.append("<ul>");
            for (Map.Entry<Integer, String> hit : hits.entrySet()) {
                html.append("<li><a href=\"#\" onclick=\"Android.openSearchItem(").append(issue.mediaId(hit.getKey()))
                        .append(", '").append(escape(term).replace("'", "\\'")).append("'); return false;\">Seite ")
                        .append(hit.getKey()).append(": ").append(escape(hit.getValue())).append("</a></li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    private Issue issue(String id) {
        try {
            return id == null ? null : issues.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
