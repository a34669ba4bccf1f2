// Stand-in for the MuPDF (fitz) Java library, which no registry serves (its renderer is native code
// for Android only): an open PDF document. Apache PDFBox reads the
// file, renders its pages and finds their text.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

public class Document {

    private final PDDocument pdf;
    private final PDFRenderer renderer;

    private Document(PDDocument pdf) {
        this.pdf = pdf;
        this.renderer = new PDFRenderer(pdf);
    }

    /** Opens the PDF at the given path; throws a RuntimeException when it can't be read. */
    public static Document openDocument(String filename) {
        try {
            // Only PDF is read here; MuPDF's openDocument also opens formats such as XPS, EPUB and
            // images.
            return new Document(Loader.loadPDF(new File(filename)));
        } catch (IOException exception) {
            throw new RuntimeException("Dokument kann nicht geöffnet werden: " + filename, exception);
        }
    }

    public int countPages() {
        return pdf.getNumberOfPages();
    }

    /** Loads the page with the given 0-based number. */
    public Page loadPage(int number) {
        if (number < 0 || number >= countPages()) {
            throw new IllegalArgumentException("Seite " + number + " gibt es nicht");
        }
        return new Page(this, number);
    }

    /** Closes the file. */
    public void destroy() {
        try {
            pdf.close();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    PDDocument pdf() {
        return pdf;
    }

    PDFRenderer renderer() {
        return renderer;
    }
}
