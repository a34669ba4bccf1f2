/*
 * Holds the fields of one gallery entry, with setters that return the object so calls can be
 * chained. Most setters ignore null or empty input, so those fields keep their empty-string
 * defaults. Title, author and text pass through Html.fromHtml, so markup and entities become plain
 * text. A picture path that is not absolute is resolved through BaseClass. The share domain falls
 * back to the home URL when it is unset.
 */
package de.pelsavia.framework.module.gallery.models;

import android.text.Html;
import android.text.TextUtils;

import de.pelsavia.framework.utility.BaseClass;

public class ContainerData {
   /**
    * Stays 0 until setId receives a non-null value.
    */
   private int id;
   private String captureDate = "";
   private String author      = "";
   private String text        = "";
   private String title       = "";
   private String pictureUrl  = "";
   private String extPixel    = "";
   private String fcmsPixelUrl= "";
   private String pictureShareUrl;
   private String shareDomain;


   public int getId () {
      return id;
   }



   /**
    * The null check comes before unboxing, which would throw on null, so a null id leaves the old
    * value in place.
    */
   public ContainerData setId (final Integer id) {
      if (id != null)
         this.id = id;
      return this;
   }



   public String getCaptureDate () {
      return this.captureDate;
   }



   public ContainerData setCaptureDate (final String captureDate) {
      if (captureDate != null && !captureDate.isEmpty ())
         this.captureDate = captureDate;
      return this;
   }



   public String getAuthor () {
      return this.author;
   }



   public ContainerData setAuthor (final String author) {
      if (author != null && !author.isEmpty ())
         this.author = Html.fromHtml (author)
               .toString ();
      return this;
   }



   public String getText () {
      return this.text;
   }



   public ContainerData setText (final String text) {
      if (text != null && !text.isEmpty ())
         this.text = Html.fromHtml (text)
               .toString ();
      return this;
   }



   public String getTitle () {
      return this.title;
   }



   public ContainerData setTitle (final String title) {
      if (title != null && !title.isEmpty ())
         this.title = Html.fromHtml (title)
               .toString ();
      return this;
   }



   public String getPictureUrl () {
      return this.pictureUrl;
   }



   /**
    * Only null is skipped. An empty string fails the prefix test and goes to buildBaseUrl. Both
    * "http" and "https" addresses pass the prefix test unchanged.
    */
   public ContainerData setPictureUrl (final String pictureUrl) {
      if (pictureUrl == null)
         return this;

      if (pictureUrl.startsWith ("http")) {
         this.pictureUrl = pictureUrl;
      } else {
         this.pictureUrl = BaseClass.getInstance ()
               .buildBaseUrl (pictureUrl);
      }
      return this;
   }




   public String getExtPixel () {
      return this.extPixel;
   }



   public ContainerData setExtPixel (final String extPixel) {
      if (extPixel != null && !extPixel.isEmpty ())
         this.extPixel = extPixel;
      return this;
   }



   public String getFcmsPixelUrl () {
      return this.fcmsPixelUrl;
   }



   public ContainerData setFcmsPixelUrl (final String fcmsPixelUrl) {
      if (fcmsPixelUrl != null && !fcmsPixelUrl.isEmpty ())
         this.fcmsPixelUrl = fcmsPixelUrl;
      return this;
   }


   /**
    * Unlike the guarded setters, this and setShareDomain store null or empty values as given.
    */
   public ContainerData setPictureShareUrl (String pictureShareUrl) {
      this.pictureShareUrl = pictureShareUrl;
      return this;
   }

   public String getPictureShareUrl () {
      return this.pictureShareUrl;
   }

   public ContainerData setShareDomain (final String shareDomain) {
      this.shareDomain = shareDomain;
      return this;
   }


   public String getShareDomain () {
      // TextUtils.isEmpty covers both null and "", so either one yields the home URL.
      if (TextUtils.isEmpty (this.shareDomain))
         return BaseClass.getInstance()
               .getHomeUrl();
      else
         return this.shareDomain;
   }
}
