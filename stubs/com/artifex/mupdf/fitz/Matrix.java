// Stand-in for the MuPDF (fitz) Java library, which no registry serves (its renderer is native code
// for Android only): an affine transform from page space to device
// pixels: x' = a*x + c*y + e, y' = b*x + d*y + f.
package com.artifex.mupdf.fitz;

public class Matrix {

    public float a;
    public float b;
    public float c;
    public float d;
    public float e;
    public float f;

    public Matrix(float a, float b, float c, float d, float e, float f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    /** Scales both axes by zoom. */
    public Matrix(float zoom) {
        this(zoom, 0, 0, zoom, 0, 0);
    }

    public Matrix(float scaleX, float scaleY) {
        this(scaleX, 0, 0, scaleY, 0, 0);
    }
}
