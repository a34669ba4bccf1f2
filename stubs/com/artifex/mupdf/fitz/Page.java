// Stand-in for the MuPDF (fitz) Java library, which no registry serves (its renderer is native code
// for Android only): one page of a Document. Page space is in points
// with the origin at the top left of the page as shown (crop box, page rotation applied).
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class Page {

    private final Document document;
    private final int number;

    Page(Document document, int number) {
        this.document = document;
        this.number = number;
    }

    public Rect getBounds() {
        synchronized (document) {
            PDPage page = document.pdf().getPage(number);
            PDRectangle box = page.getCropBox();
            int rotation = ((page.getRotation() % 360) + 360) % 360;
            if (rotation == 90 || rotation == 270) {
                return new Rect(0, 0, box.getHeight(), box.getWidth());
            }
            return new Rect(0, 0, box.getWidth(), box.getHeight());
        }
    }

    /** Draws the page, transformed by ctm, into the device's bitmap. */
    public void run(AndroidDrawDevice device, Matrix ctm) {
        device.draw(this, ctm);
    }

    /** Paints the page in page space onto g (PDFBox renders it). */
    void paint(Graphics2D g) {
        synchronized (document) {
            try {
                document.renderer().renderPageToGraphics(number, g);
            } catch (IOException exception) {
                throw new RuntimeException("Seite " + number + " kann nicht gezeichnet werden", exception);
            }
        }
    }

    /**
     * Finds the text, ignoring case and treating any run of white space as one space. Each hit
     * gives one quad per line it spans.
     */
    public Quad[][] search(String needle) {
        String wanted = normalize(needle);
        if (wanted.isEmpty()) {
            return new Quad[0][];
        }
        StringBuilder text = new StringBuilder();
        List<TextPosition> positions = new ArrayList<>();
        synchronized (document) {
            try {
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String string, List<TextPosition> textPositions) {
                        for (TextPosition position : textPositions) {
                            String unicode = position.getUnicode();
                            for (int i = 0; i < unicode.length(); i++) {
                                append(unicode.charAt(i), position);
                            }
                        }
                    }

                    @Override
                    protected void writeWordSeparator() {
                        append(' ', null);
                    }

                    @Override
                    protected void writeLineSeparator() {
                        append(' ', null);
                    }

                    private void append(char c, TextPosition position) {
                        boolean space = Character.isWhitespace(c);
                        if (space && text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
                            return;
                        }
                        text.append(space ? ' ' : Character.toLowerCase(c));
                        positions.add(space ? null : position);
                    }
                };
                stripper.setSortByPosition(true);
                stripper.setStartPage(number + 1);
                stripper.setEndPage(number + 1);
                stripper.writeText(document.pdf(), new StringWriter());
            } catch (IOException exception) {
                throw new RuntimeException("Text der Seite " + number + " kann nicht gelesen werden", exception);
            }
        }
        List<Quad[]> hits = new ArrayList<>();
        int from = text.indexOf(wanted);
        while (from >= 0) {
            hits.add(quads(positions.subList(from, from + wanted.length())));
            from = text.indexOf(wanted, from + wanted.length());
        }
        return hits.toArray(new Quad[0][]);
    }

    private static String normalize(String string) {
        StringBuilder normalized = new StringBuilder();
        for (char c : string.trim().toCharArray()) {
            boolean space = Character.isWhitespace(c);
            if (space && (normalized.length() == 0 || normalized.charAt(normalized.length() - 1) == ' ')) {
                continue;
            }
            normalized.append(space ? ' ' : Character.toLowerCase(c));
        }
        return normalized.toString();
    }

    /** One quad per line: a new line starts where the baseline moves or the text goes back left. */
    private static Quad[] quads(List<TextPosition> hit) {
        List<Quad> quads = new ArrayList<>();
        float left = 0, top = 0, right = 0, bottom = 0;
        TextPosition last = null;
        for (TextPosition position : hit) {
            if (position == null || position == last) {
                continue;
            }
            float x0 = position.getX();
            float x1 = x0 + position.getWidth();
            float y1 = position.getY();
            float y0 = y1 - position.getHeightDir();
            boolean newLine = last == null
                    || Math.abs(y1 - last.getY()) > position.getHeightDir() / 2
                    || x0 < last.getX();
            if (newLine) {
                if (last != null) {
                    // This quad is an upright box around the line; MuPDF's quads follow the text
                    // direction, so rotated text gives slanted quads there.
                    quads.add(new Quad(left, top, right, top, left, bottom, right, bottom));
                }
                left = x0;
                top = y0;
                right = x1;
                bottom = y1;
            } else {
                left = Math.min(left, x0);
                top = Math.min(top, y0);
                right = Math.max(right, x1);
                bottom = Math.max(bottom, y1);
            }
            last = position;
        }
        if (last != null) {
            quads.add(new Quad(left, top, right, top, left, bottom, right, bottom));
        }
        return quads.toArray(new Quad[0]);
    }
}
