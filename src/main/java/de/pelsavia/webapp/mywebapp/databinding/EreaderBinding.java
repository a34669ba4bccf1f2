/*
 * Binds the ereader layout, a RelativeLayout root with eighteen required children: close button
 * views, left and right flip areas with their images, loader views, a ProgressBar, a progress
 * TextView, the PDF wrapper, a horizontal scroller, two slider layouts, a menu image and a
 * DisengageableViewPager. inflate builds the tree from R.layout.ereader and hands it to bind. bind
 * looks up each child in a fixed sequence, checks it for null, and calls the private constructor
 * only after the last check. Any missing child aborts bind with one exception naming that child's
 * id, so a partly filled binding cannot exist.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.ereader.ui.DisengageableViewPager;
import de.pelsavia.webapp.mywebapp.R;

public final class EreaderBinding implements ViewBinding {
  /**
   * This is the root passed to bind; getRoot returns it, and the lookups in bind search under it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  @NonNull
  public final TextView closeButtonText;

  @NonNull
  public final ProgressBar indeterminateBar;

  @NonNull
  public final RelativeLayout leftFlipArea;

  @NonNull
  public final ImageView leftFlipAreaImage;

  @NonNull
  public final RelativeLayout loader;

  @NonNull
  public final TextView loaderText;

  @NonNull
  public final RelativeLayout loaderTextWrapper;

  @NonNull
  public final ImageView menuEpaper;

  @NonNull
  public final RelativeLayout pdfWrapper;

  @NonNull
  public final TextView progressView;

  @NonNull
  public final RelativeLayout rightFlipArea;

  @NonNull
  public final ImageView rightFlipAreaImage;

  @NonNull
  public final HorizontalScrollView scroller;

  @NonNull
  public final LinearLayout sliderBackgroundLayer;

  @NonNull
  public final LinearLayout sliderGallery;

  /**
   * Typed as DisengageableViewPager, so the view with id viewPager must be of that class or a
   * subclass; a view of any other class there throws ClassCastException in bind.
   */
  @NonNull
  public final DisengageableViewPager viewPager;

  /**
   * Takes the root and all eighteen children in field order. It is private, so only bind can call
   * it, and only after every null check.
   */
  private EreaderBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout closeButton,
      @NonNull ImageView closeButtonImage, @NonNull TextView closeButtonText,
      @NonNull ProgressBar indeterminateBar, @NonNull RelativeLayout leftFlipArea,
      @NonNull ImageView leftFlipAreaImage, @NonNull RelativeLayout loader,
      @NonNull TextView loaderText, @NonNull RelativeLayout loaderTextWrapper,
      @NonNull ImageView menuEpaper, @NonNull RelativeLayout pdfWrapper,
      @NonNull TextView progressView, @NonNull RelativeLayout rightFlipArea,
      @NonNull ImageView rightFlipAreaImage, @NonNull HorizontalScrollView scroller,
      @NonNull LinearLayout sliderBackgroundLayer, @NonNull LinearLayout sliderGallery,
      @NonNull DisengageableViewPager viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.closeButtonText = closeButtonText;
    this.indeterminateBar = indeterminateBar;
    this.leftFlipArea = leftFlipArea;
    this.leftFlipAreaImage = leftFlipAreaImage;
    this.loader = loader;
    this.loaderText = loaderText;
    this.loaderTextWrapper = loaderTextWrapper;
    this.menuEpaper = menuEpaper;
    this.pdfWrapper = pdfWrapper;
    this.progressView = progressView;
    this.rightFlipArea = rightFlipArea;
    this.rightFlipAreaImage = rightFlipAreaImage;
    this.scroller = scroller;
    this.sliderBackgroundLayer = sliderBackgroundLayer;
    this.sliderGallery = sliderGallery;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EreaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, and the root
    // is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EreaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but never lets the inflater attach, so the returned root is
    // always the inflated layout. Attaching is done below by addView, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ereader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EreaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in alphabetical order of the field names, from closeButton to viewPager; this
    // order decides which id is reported when several views are missing.
    missingId: {
      id = R.id.closeButton;
      // findChildViewById is generic, so the assigned type acts as the check: an id that resolves
      // to a view of another class throws ClassCastException, not the missing-view exception.
      RelativeLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.closeButton_image;
      ImageView closeButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImage == null) {
        break missingId;
      }

      id = R.id.closeButton_text;
      TextView closeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonText == null) {
        break missingId;
      }

      id = R.id.indeterminateBar;
      ProgressBar indeterminateBar = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateBar == null) {
        break missingId;
      }

      id = R.id.leftFlipArea;
      RelativeLayout leftFlipArea = ViewBindings.findChildViewById(rootView, id);
      if (leftFlipArea == null) {
        break missingId;
      }

      id = R.id.leftFlipArea_image;
      ImageView leftFlipAreaImage = ViewBindings.findChildViewById(rootView, id);
      if (leftFlipAreaImage == null) {
        break missingId;
      }

      // For example, if loader and scroller are both absent, bind breaks here with id set to
      // R.id.loader and never reaches the scroller check.
      id = R.id.loader;
      RelativeLayout loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loader_text;
      TextView loaderText = ViewBindings.findChildViewById(rootView, id);
      if (loaderText == null) {
        break missingId;
      }

      id = R.id.loader_text_wrapper;
      RelativeLayout loaderTextWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loaderTextWrapper == null) {
        break missingId;
      }

      id = R.id.menuEpaper;
      ImageView menuEpaper = ViewBindings.findChildViewById(rootView, id);
      if (menuEpaper == null) {
        break missingId;
      }

      id = R.id.pdf_wrapper;
      RelativeLayout pdfWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pdfWrapper == null) {
        break missingId;
      }

      id = R.id.progress_view;
      TextView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.rightFlipArea;
      RelativeLayout rightFlipArea = ViewBindings.findChildViewById(rootView, id);
      if (rightFlipArea == null) {
        break missingId;
      }

      id = R.id.rightFlipArea_image;
      ImageView rightFlipAreaImage = ViewBindings.findChildViewById(rootView, id);
      if (rightFlipAreaImage == null) {
        break missingId;
      }

      id = R.id.scroller;
      HorizontalScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.slider_background_layer;
      LinearLayout sliderBackgroundLayer = ViewBindings.findChildViewById(rootView, id);
      if (sliderBackgroundLayer == null) {
        break missingId;
      }

      id = R.id.slider_gallery;
      LinearLayout sliderGallery = ViewBindings.findChildViewById(rootView, id);
      if (sliderGallery == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // This is the last lookup; reaching the return below means all eighteen ids resolved.
      DisengageableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new EreaderBinding((RelativeLayout) rootView, closeButton, closeButtonImage,
          closeButtonText, indeterminateBar, leftFlipArea, leftFlipAreaImage, loader, loaderText,
          loaderTextWrapper, menuEpaper, pdfWrapper, progressView, rightFlipArea, rightFlipAreaImage,
          scroller, sliderBackgroundLayer, sliderGallery, viewPager);
    }
    // Reached only by a break, so id holds the failing lookup; getResourceName turns it into a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException that names exactly one missing view per call, never a list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
