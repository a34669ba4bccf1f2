/*
 * Holds one page's data: its file path, page index, image paths, size as int and float points, and
 * a panorama flag. The two size setters keep both forms in step. Whichever form is set while the
 * other is still null also fills in the other, but never overwrites it. A static helper finds or
 * creates a page's descriptor in a map and points it at a file's absolute path.
 */
package de.pelsavia.framework.module.ereader.nativeApi;

import android.graphics.Point;
import android.graphics.PointF;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.ui.ImagePaths;
import de.pelsavia.framework.utility.FileSystemHelper;

import java.io.File;
import java.util.Map;

public class PageDescriptor {

  private String uri;
  private int page;
  /**
   * volatile makes a reference written by one thread visible to readers on other threads.
   */
  private volatile Point pageSize;
  private volatile PointF pageSizeF;
  private volatile ImagePaths imagePaths;
  private boolean isPanorama;

  public PageDescriptor(){
  }

  public PageDescriptor(String uri, int page, ImagePaths imagePaths, Point pageSize) {
    this.uri = uri;
    this.page = page;
    this.imagePaths = imagePaths;
    setPageSize(pageSize);
  }

  public PageDescriptor(String uri, int page, ImagePaths imagePaths, PointF pageSize) {
    this.uri = uri;
    this.page = page;
    this.imagePaths = imagePaths;
    setPageSizeF(pageSize);
  }

  public PageDescriptor(PageDescriptor descriptor) {
    this.setUri(descriptor.getUri());
    this.setPage(descriptor.getPage());
    this.setImagePaths(descriptor.imagePaths());
    // The float size is set second, so the source's own float value replaces one derived from the
    // int size.
    this.setPageSize(descriptor.getPageSize());
    this.setPageSizeF(descriptor.getPageSizeF());
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public ImagePaths imagePaths() {
    // Never returns null; the fallback is not stored, so each call yields a new instance.
    return null != imagePaths ? imagePaths : new ImagePaths();
  }

  private void setImagePaths(ImagePaths imagePaths) {
    this.imagePaths = imagePaths;
  }

  public Point getPageSize() {
    return pageSize;
  }

  void setPageSize(Point pageSize) {
    this.pageSize = pageSize;
    // Example: Point(595, 842) also sets PointF(595.0, 842.0), but only if no float size exists
    // yet.
    if ( null == pageSizeF && null != pageSize )
      this.pageSizeF = new PointF( (float)pageSize.x, (float)pageSize.y);

  }

  public PointF getPageSizeF() {
    return pageSizeF;
  }

  private void setPageSizeF(PointF pageSizeF) {
    this.pageSizeF = pageSizeF;
    // Casting truncates, so PointF(595.5, 841.9) becomes Point(595, 841).
    if ( null == pageSize && null != pageSizeF )
      this.pageSize = new Point( (int)pageSizeF.x, (int)pageSizeF.y );

  }

  float getAspectRatio() {
    if ( null == pageSizeF ) {
      Logger.getLogger(PageDescriptor.class).error("Fehler in getAspectRatio, Seitenverhältnis unbekannt pageSizeF -> " + pageSizeF);
      // Returns 0 when the size is unknown; a zero height yields infinity or NaN from float
      // division.
      return 0;
    }
    return pageSizeF.x/pageSizeF.y;
  }

  public static PageDescriptor setUri(Map<Integer, PageDescriptor> pageDescriptors, int page, File file) {
    PageDescriptor descriptor = pageDescriptors.get(page);
    String path = new FileSystemHelper().getAbsolutePath(file);
    // A descriptor created here gets only the uri; its page stays 0 and its size stays null.
    if ( descriptor == null) {
      descriptor = new PageDescriptor();
      pageDescriptors.put(page, descriptor);
    }
    descriptor.setUri(path);
    return descriptor;
  }
  
  public void setPanorama(boolean isPanorama){
    this.isPanorama = isPanorama;
  }
  
  public boolean isPanorama(){
    return this.isPanorama;
  }
}
