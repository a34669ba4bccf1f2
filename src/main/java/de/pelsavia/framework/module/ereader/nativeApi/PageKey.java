/*
 * A Glide signature based only on the page number. The equals, hashCode and disk-cache digest all
 * derive from that int, so keys with the same number match whatever the e-paper.
 */
package de.pelsavia.framework.module.ereader.nativeApi;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide signature of a page's rendered image: equal for the same page number.
 */
public class PageKey implements Key {

    private final int page;

    public PageKey(int page) {
        this.page = page;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The page goes in as 4 big-endian bytes; for example, page 3 adds 00 00 00 03 to the
        // digest.
        messageDigest.update(ByteBuffer.allocate(4).putInt(page).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageKey && ((PageKey) o).page == page;
    }

    @Override
    public int hashCode() {
        return page;
    }
}
