package de.pelsavia.framework.module.gallery.models;

/**
 * Galerie Daten für die Darstellung
 */
public class GalleryInfo {

  private int count;
  private int showCount;
  private int maxIndex;
  private String type;
  private String name;
  private String text;

  public GalleryInfo() {
    count = 1;
    showCount = 1;
    type = "";
    name = "";
    maxIndex = 1;
  }

  /**
   * @return Anzahl der Bilder
   */
  public int getCount() {
    return count;
  }

  /**
   * @param count Anzahl der Bilder
   */
  public GalleryInfo setCount(int count) {
    // maxIndex is the last zero-based index, so count 5 gives maxIndex 4 and count 0 gives -1.
    this.count = count;
    maxIndex = count - 1;
    return this;
  }

  /**
   * @return Statische Bilder Anzahl
   */
  public int getShowCount() {
    return showCount;
  }

  /**
   * @param showCount Statische Bilder Anzahl
   */
  public GalleryInfo setShowCount(int showCount) {
    // Independent of count and maxIndex.
    this.showCount = showCount;
    return this;
  }

  /**
   * @return Type des Trennbereichs
   */
  public String getType() {
    return type;
  }

  /**
   * @param type Type des Trennbereichs
   */
  public GalleryInfo setType(String type) {
    this.type = type;
    return this;
  }

  /**
   * @return Name des Trennbereichs
   */
  public String getName() {
    return name;
  }

  /**
   * @param name Name des Trennbereichs
   */
  public GalleryInfo setName(String name) {
    this.name = name;
    return this;
  }

  public int getMaxIndex() {
    return maxIndex;
  }

  @Override public String toString() {
    return "count: " + count + ", showCount: " + showCount + ", type: " + type + ", " + name;
  }

  /**
   * text stays null until set.
   */
  public GalleryInfo setText(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }
}
