/*
 * Derives page-rendering limits from the device's display metrics and the JVM heap size.
 * setDisplayMetrics must run first: it caches the system display metrics and sets the background
 * memory budget. setCurrentPageSize then uses a page size to compute the maximum zoom, density
 * factor, memory factor and quality cap. getBackgroundSize sizes a background bitmap for a zoom
 * level, keeping both sides at or below 4080 pixels.
 */
package de.pelsavia.framework.module.ereader.nativeApi;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.device.Density;

public class MuPDFSettings {

  public final static int MAX_BITMAP_SIZE = 2040;
  
  public static final float BYTES_IN_MB = 1024 * 1024;

  private final static float SCROLL_RENDERING_DISTANCE = 300;
  private final static float OFF_SCREEN_MARGIN = 300;
  private final static float BG_MEMORY_ALLOWENCE = 0.16f;

  private final static float DEFAULT_MAX_ZOOM = 3f;

  private DisplayMetrics displayMetrics = null;

  private float densityFactor = 1;
  private float maxZoom = DEFAULT_MAX_ZOOM;
  private float memoryFactor = 1;
  private float maxBGMem = 10.24f;
  private float maxQuality = 5;

  private static final float MAGIC_ZOOM_FACTOR = 55.965f;

  private static MuPDFSettings instance;

  private float forcedMaxZoomMultiplier = 1;

  public static MuPDFSettings getInstance(){
    if ( null != instance ) return instance;
    instance = new MuPDFSettings();
    return instance;
  }

  public MuPDFSettings(){}

  public void setDisplayMetrics() {
    // This function MUST be called first
    displayMetrics = Resources.getSystem().getDisplayMetrics();
    // Budget is 16% of the heap limit in MB, e.g. a 256 MB heap gives 40.96; until this runs it
    // stays 10.24.
    maxBGMem = getMaxMemory() * BG_MEMORY_ALLOWENCE;
  }

  public void setCurrentPageSize(PointF currentPageSize){
    // Without display metrics or with a null or zero page size, the fixed defaults below are used.
    if ( displayMetrics != null && currentPageSize != null && !currentPageSize.equals(0F, 0F) ) {
      // Example: page width 1200, screen width 1080, 420 dpi gives (1200/1080)*420/55.965, about
      // 8.34.
      this.maxZoom = ((currentPageSize.x / displayMetrics.widthPixels) * displayMetrics.densityDpi) / MAGIC_ZOOM_FACTOR;
      this.densityFactor = 160f / displayMetrics.densityDpi;
      // Screen area in MB at 2 bytes per pixel, e.g. 1080x1920 gives about 3.96.
      this.memoryFactor = ((displayMetrics.widthPixels * displayMetrics.heightPixels) * 2f) / BYTES_IN_MB;
      // Scaling both sides by q multiplies memory by q², hence the square root; 4080/width is
      // integer division, so 1080x1920 gives min(sqrt(40.96/3.96)≈3.2, 3, 2) = 2.
      this.maxQuality = (float) Math.min(
          Math.sqrt(maxBGMem / memoryFactor),
          Math.min(
              4080 / displayMetrics.widthPixels,
              4080 / displayMetrics.heightPixels
          )
      );
    } else {
      this.maxZoom = DEFAULT_MAX_ZOOM;
      this.densityFactor = 1f;
      this.memoryFactor = 1f;
      this.maxQuality = 5;
    }
    // The cap applies to both branches, so the default of 5 also ends up as 2.5.
    if (maxQuality > 2.5f) 
      maxQuality = 2.5f;
  }

  public float getMaxZoom() {
    // The multiplier defaults to 1 and is changed only through setAdditionalZoomMultiplier.
    return maxZoom * forcedMaxZoomMultiplier;
  }
  
  public void setAdditionalZoomMultiplier(float multiplier){
    forcedMaxZoomMultiplier = multiplier;
  }

  public Point getBackgroundSize(float zoomLevel, PageDescriptor pageDescriptor) {
    Point imageSize;
    if ( null != displayMetrics && null != pageDescriptor && null != pageDescriptor.getPageSizeF() ) {
      // The longer screen side is used in either orientation; the height follows the page's
      // height-to-width ratio.
      float destWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
      float destHeight = destWidth * (pageDescriptor.getPageSizeF().y / pageDescriptor.getPageSizeF().x);
      
      int actualWidth = (int) (destWidth * zoomLevel);
      int actualHeight = (int) (destHeight * zoomLevel);
      // Example: width 1920, ratio 1.414, zoom 2 gives 3840x5429, which is scaled by 4080/5429 to
      // about 2885x4080.
      if (actualWidth > 4080 || actualHeight > 4080) {
        float scale_down;
        scale_down = 4080f / Math.max(actualWidth, actualHeight);
        actualWidth = (int) (actualWidth * scale_down);
        actualHeight = (int) (actualHeight * scale_down);
      }
      imageSize = new Point(actualWidth, actualHeight);
    } else {
      // Callers get null here, when display metrics were never set or the page has no size.
      Logger.getLogger(MuPDFSettings.class).error("Fehler in getBackgroundSize: displayMetrics -> " + displayMetrics + ", PageDescriptor -> " + pageDescriptor);
      return null;
    }
    return imageSize;
  }

  public float getMaxMemory() {
    return Runtime.getRuntime().maxMemory() / BYTES_IN_MB;
  }

  public float getRenderQuality() {
    // mdpi devices render at 1.2, all others at 1.
    return Density.getInstance().getDensityOfDevice().equals("mdpi") ? 1.2f : 1;
  }


  public int getScrollRenderingDistance() {
    return (int)SCROLL_RENDERING_DISTANCE;
  }

}
