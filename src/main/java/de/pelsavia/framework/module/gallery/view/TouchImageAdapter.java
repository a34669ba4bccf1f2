/*
 * Supplies the gallery pager's pages and reacts to page changes. The presenter provides the count
 * and a container for each position. instantiateItem builds or reuses one view per position in the
 * views map: an ad view for advert positions when ads are on, otherwise a TouchImageView.
 * destroyItem removes it again. A selection arrives through onPageSelected or setPrimaryItem, both
 * throttled by EventOmitter. A picture page loads its image into that position's view, fills the
 * shared title, text, index and credit views around the pager, then asks the presenter to fetch
 * further data and track the view. An advert page refreshes the ad and hides those overlay views.
 * Tapping an image toggles the overlay, and the share button uses the last shown picture.
 */
package de.pelsavia.framework.module.gallery.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.ui.EventOmitter;
import de.pelsavia.framework.module.gallery.GalleryMvp;
import de.pelsavia.framework.module.gallery.ads.AdLoader;
import de.pelsavia.framework.module.gallery.models.ContainerData;
import de.pelsavia.framework.module.gallery.models.GalleryContainer;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.framework.utility.ui.ViewUtil;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.framework.utility.web.ImageDownloader;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

public class TouchImageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private final GalleryMvp.Presenter presenter;
	private final ViewGroup galleryRoot;
	private final TextView imageTextView;
	private final TextView imageTitleView;
	private final TextView dateAndAuthorView;
	private final View footerView;
	private final View splitView;
	private final View shareButton;
	private final View headerView;
	private final AdLoader adLoader;

	private TextView pageNumberView = null;
	private String currentUrl = "";
	/**
	 * Keyed by pager position. Filled in instantiateItem and emptied in destroyItem. showImage
	 * loads into the view stored here for the selected position.
	 */
	private final Map<Integer, View> views = new HashMap<> ();
	/**
	 * Flipped by toggle. While false, showImage does not reveal the overlay again.
	 */
	private boolean showTexts = true;
	/**
	 * Starts at -1, so the pager's first setPrimaryItem call, for position 0, counts as new.
	 */
	private int primaryItem = -1;
	/**
	 * Null until the first picture page is shown. A share tap before that falls back to the
	 * current URL.
	 */
	private ContainerData containerData;

	/**
	 * Looks up the shared overlay views once from galleryRoot. adLoader stays null without ad
	 * params, and every use checks for that.
	 */
	protected TouchImageAdapter (final GalleryMvp.Presenter presenter, final ViewGroup galleryRoot) {
		this.presenter = presenter;
		this.galleryRoot = galleryRoot;
		this.imageTextView = (TextView) galleryRoot.findViewById (R.id.image_text);
		this.imageTitleView = (TextView) galleryRoot.findViewById (R.id.image_title);
		this.pageNumberView = (TextView) galleryRoot.findViewById (R.id.gallery_number);
		this.dateAndAuthorView = (TextView) galleryRoot.findViewById (R.id.gallery_date_and_author);
		this.footerView = galleryRoot.findViewById (R.id.gallery_footer);
		this.splitView = galleryRoot.findViewById (R.id.split_view);
		this.shareButton = galleryRoot.findViewById (R.id.gallery_share);
		this.headerView = galleryRoot.findViewById (R.id.gallery_header);

		// The listener reads containerData and currentUrl at tap time, so it always shares the
		// picture shown last.
		this.initShareOnClickListener ();

		if (presenter.getAdParams () != null)
			this.adLoader = new AdLoader (galleryRoot, presenter.getAdParams ());
		else
			this.adLoader = null;
	}


	private void initShareOnClickListener () {
		this.galleryRoot.findViewById (R.id.gallery_share).setOnClickListener (v -> {
			String shareUrl;
			final String pictureShareUrl = this.containerData != null ? this.containerData.getPictureShareUrl () : null;
			if (!TextUtils.isEmpty (pictureShareUrl)) {
				// Joins the entry's share domain, or the home URL when that is empty, with the
				// picture's share path.
				shareUrl = FcmsUri.removeTrailingSlash (this.containerData.getShareDomain ()) + FcmsUri.ensureLeadingSlash (pictureShareUrl);
			} else {
				// Before any picture is shown this is the initial empty string.
				shareUrl = this.currentUrl;
			}
			BaseActivity.shareUrl (v.getContext(), shareUrl);
		});
	}



	@Override
	public int getCount () {
		return this.presenter.getCount ();
	}



	@Override
	public boolean isViewFromObject (final View view, final Object objekt) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return (view == objekt);
	}



	@Override
	public View instantiateItem (final ViewGroup container, final int position) {

		final GalleryContainer galleryContainer = this.presenter.getContainer (position);
		View view = this.views.get (position);
		if (view == null) {
			// Advert positions get the ad loader's view when a loader exists; every other
			// position, adverts without a loader and positions not loaded yet get a TouchImageView.
			if (this.adLoader != null && galleryContainer != null && "advert".equals (galleryContainer.getContainerInfo ().getType ()))
				view = this.adLoader.tryGetAdViewHolder ();
			else
				view = new TouchImageView (container.getContext ());
			this.addView (container, view);
			this.views.put (position, view);
		} else {
			// A kept view can be detached from the pager yet still stored; it is attached again
			// instead of being rebuilt.
			if (view.getParent () == null)
				this.addView (container, view);
		}

		return view;
	}


	@Override
	public void onPageSelected (final int i) {
		// The pager's callback and setPrimaryItem both lead here. Runs that share this key inside
		// 200 ms are dropped, so one page change is handled once.
		EventOmitter.get ().runFirst ("onPageSelected", () -> {
			final GalleryContainer galleryContainer = this.presenter.getContainer (i);

			if (galleryContainer != null) {
				final String containerType = galleryContainer.getContainerInfo ().getType ();
				if ("picture".equals (containerType)) {
					final GalleryContainer letterContainer = this.presenter.getContainer (i);
					if (letterContainer != null) {
						try {
							this.showImage (i, letterContainer);
						} catch (final Exception e) {
							Logger.getLogger (this).panic (e);
						}
						// Runs even when showImage threw, because that exception is caught and
						// logged above.
						this.presenter.fetchNext (i);
						this.presenter.trackGalleryData (letterContainer.getContainerData ().getExtPixel (), letterContainer.getContainerData ().getFcmsPixelUrl ());
					} else
						Logger.getLogger (this).error ("Konnte keine Werte setzen, da Container zur Position: " + i + " null war.");
				} else if ("advert".equals (containerType)) {
					// Without ad params there is no adLoader, so only the shared views are hidden.
					if (this.adLoader != null)
						this.adLoader.refreshAd (i);
					// The next picture page shows these views again, provided showTexts is still
					// on.
					ViewUtil.hide (this.footerView, this.pageNumberView, this.shareButton, this.splitView, this.dateAndAuthorView);
				}
			} else
				Logger.getLogger (this).error ("galleryContainer ist null!");
		}, 200);
	}



	@Override
	public void setPrimaryItem (final ViewGroup container, final int i , final Object object) {
		// The pager calls setPrimaryItem on every layout; only a new primary page is selected
		// (throttled to one selection per 100 ms), so a layout does not show and track the page
		// again. This also makes the first page show its data without a page change.
		if (i == this.primaryItem)
			return;
		// Recorded before the throttled call, so if that call is dropped, the same position is not
		// selected again by later layouts.
		this.primaryItem = i;
		EventOmitter.get ().runFirst ("setPrimaryItem", () -> onPageSelected (i), 100);
	}

	private void addView (final ViewGroup container, final View view) {
		try {
			// addView throws when the view already has a parent. That is logged here, not
			// rethrown.
			container.addView (view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Only image pages toggle the overlay on tap. Ad views keep their own click handling.
			if (view instanceof TouchImageView)
				view.setOnClickListener (this::toggle);
		} catch (Exception e) {
			Logger.getLogger (this).error (e);
		}
	}

	private void showImage (final int position, final GalleryContainer container) {
		if (this.showTexts) {
			ViewUtil.show (this.pageNumberView, this.dateAndAuthorView, this.shareButton, this.footerView);
			// The split view is shown only while the header is on screen.
			if (this.headerView.isShown ()) {
				ViewUtil.show (this.splitView);
			}
		}

		if (this.adLoader != null) {
			this.adLoader.hide ();
		}

		if (!(this.views.get (position) instanceof TouchImageView)) {
			Logger.getLogger (this).error ("Kann Bild nicht laden, da auf Index " + position + " keine TouchImageView vorhanden ist, sondern folgende Klasse: " + this.views.get (position).getClass ().getSimpleName ());
			return;
		}


		final TouchImageView touchImageView = (TouchImageView) this.views.get (position);
		// Stays visible until one of the download callbacks below hides it.
		this.showProgressBar (true);

		new ImageDownloader ().load (this.imageTextView.getContext (), container.getContainerData ().getPictureUrl (), touchImageView, new Callback () {
			@Override
			public void onSuccess () {
				TouchImageAdapter.this.showProgressBar (false);
				try {
					if (touchImageView != null)
						touchImageView.post (() -> touchImageView.setZoom (1));
				} catch (final Exception e) {
					Logger.getLogger (this).error (e);
				}
			}


			@Override
			public void onError (final Exception e) {
				TouchImageAdapter.this.showProgressBar (false);
				Logger.getLogger (this).error (e);
			}
		});

		this.imageTitleView.setText (container.getContainerData ().getTitle ());
		String imageText = container.getContainerData ().getText ();

		// With no caption, the gallery's own name and text are shown on two lines.
		if (TextUtils.isEmpty (imageText))
			imageText = this.presenter.getInfo ().getName () + "\n" + this.presenter.getInfo ().getText ();

		this.imageTextView.setText (imageText);
		// currentUrl and containerData are updated together, so the share button matches this
		// picture.
		this.currentUrl = container.getContainerData ().getPictureUrl ();
		this.containerData = container.getContainerData ();
		// Uses the container's show index and the presenter's show count rather than the pager
		// position. An index of 3 and a count of 12 show "3 von 12".
		this.setIndex (String.valueOf (container.getContainerInfo ().getShowIndex ()), String.valueOf (this.presenter.getShowCount ()));
		this.setDateAndAuthor (container.getContainerData ().getCaptureDate (), container.getContainerData ().getAuthor ());
		// prefetch the next picture
		if (this.presenter.getContainer (position + 1) != null)
			new ImageDownloader ().fetch (this.imageTextView.getContext (), this.presenter.getContainer (position + 1).getContainerData ().getPictureUrl ());
	}


	private void setDateAndAuthor(final String date, final String author) {
		// A date "D" and author "A" give "D - Foto: A". With the empty defaults the text is " -
		// Foto: ".
		final String datePart = date + " - ";
		this.dateAndAuthorView.setText(String.format("%sFoto: %s", datePart, author));
	}


	private void setIndex (final String index, final String max) {
		if (TextUtils.isEmpty (index + max))
			this.pageNumberView.setText ("");
		else
			this.pageNumberView.setText (String.format ("%s von %s", index, max));
	}


	/**
	 * Flips showTexts for the next picture. The visibility of the page number and footer decides
	 * whether the overlay is hidden or shown now.
	 */
	private void toggle (final View view) {
		if (view instanceof TouchImageView && this.galleryRoot != null) {
			this.showTexts = !this.showTexts;
			final UiHelperClass uhc = new UiHelperClass ();

			if (this.pageNumberView.isShown () || this.footerView.isShown ())
				uhc.hide (this.pageNumberView, this.shareButton, this.footerView, this.splitView);
			else
				uhc.showView (this.pageNumberView, this.shareButton, this.footerView, this.splitView);
		}
	}

	@Override
	public void destroyItem (final ViewGroup container, final int i , final Object object) {
		container.removeView ((View) object);
		// Dropping the entry makes the next instantiateItem for this position build a new view.
		this.views.remove(i);
	}


	private void showProgressBar (final boolean show) {
		if (this.galleryRoot != null) {
			// Looked up on each call, because the adapter holds no reference to the bar.
			final View progressBar = this.galleryRoot.findViewById (R.id.indeterminateBar);
			if (progressBar != null) {
				progressBar.setVisibility (show ? View.VISIBLE : View.GONE);
			}
		}
	}


	/**
	 * Both scroll callbacks are required by the listener interface, and nothing is done on scroll.
	 */
	@Override
	public void onPageScrollStateChanged (final int i) {}

	@Override
	public void onPageScrolled (final int i, final float v, final int i1) {}
}
