/*
 * Shows a swipeable picture gallery. onCreate sets the layout, creates a GalleryPresenterImpl from
 * the intent extras "galleryBaseData" and "galleryType", and asks it for the first data. The
 * presenter receives this activity as its GalleryMvp.View. Through initUi, the progress bar
 * methods, showErrorMessage and goBack, it builds the pager, shows state and closes the screen.
 * initUi attaches a TouchImageAdapter, which acts as both the pager's adapter and its page
 * listener. Orientation changes resize the split view.
 */
package de.pelsavia.framework.module.gallery.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melletix.splitview.SplitView;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.gallery.GalleryMvp;
import de.pelsavia.framework.module.gallery.presenter.GalleryPresenterImpl;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ui.BaseProgressDialog;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import needle.Needle;

public class GalleryActivity extends BaseActivity implements GalleryMvp.View {

	@BindView (R.id.gallery_root)       ViewGroup galleryRoot;
	@BindView (R.id.gallery_back)       ImageView galleryBack;
	@BindView (R.id.gallery_view_pager) ViewPager galleryViewPager;
	@BindView (R.id.indeterminateBar)   ProgressBar progressBar;

	private GalleryMvp.Presenter presenter = null;


	@Override
	public void onCreate (Bundle savedInstanceState) {
		new UiHelperClass ().forceUnspecifiedOrientation (getIntent (), true);
		// The layout is set before super.onCreate, and galleryBack is used right after it, so the
		// bound fields must already be filled by then.
		setContentView (R.layout.gallery);
		super.onCreate (savedInstanceState);
		// waitingDialog is inherited from BaseActivity and is only created here.
		this.waitingDialog = new BaseProgressDialog (this, "Loading", "Bitte warten. Galerie wird geladen...");

		this.galleryBack.setOnClickListener (v -> this.goBack ());

		this.presenter = new GalleryPresenterImpl (this);
		// Either extra is null when the intent lacks it. The value is passed on as is.
		this.presenter.setBaseData (this.getIntent ().getStringExtra ("galleryBaseData"), this.getIntent ().getStringExtra ("galleryType"));

		// Must follow setBaseData, because the first request is built from that data.
		this.presenter.getFirstData ();
	}


	@Override
	public void initUi (int firstImage) {
		// Callers may be on a background thread, and the pager and adapter touch views, so all of
		// this runs on the UI thread.
		doOnUiThread (() -> {
			// Builds one page on each side of the current one, so the adapter's views map covers
			// the neighbours the adapter prefetches for.
			this.galleryViewPager.setOffscreenPageLimit (1);

			TouchImageAdapter adapter = new TouchImageAdapter (this.presenter, this.galleryRoot);
			this.galleryViewPager.addOnPageChangeListener (adapter);
			this.galleryViewPager.setAdapter (adapter);
			// show the start page again once the adapter's first selection (page 0, when the pager
			// was laid out before) is over: the adapter drops selections for 200 ms, and selecting
			// the current item again would do nothing
			if (firstImage > 0)
				Needle.onBackgroundThread ().withTaskType ("idle").execute (() -> {
					try {
						// 250 ms lies beyond the adapter's 200 ms window, so the repeated
						// selection is not dropped.
						Thread.sleep (250);
					} catch (InterruptedException e) {
						// An interruption is only logged, and the selection is still posted.
						this.getLogger ().error (e);
					}
					Needle.onMainThread ().execute (() -> {
						adapter.onPageSelected (firstImage);
					});
				});
			// For example, firstImage 3 jumps straight to page 3 here, and about 250 ms later page
			// 3 is selected again on the main thread.
			this.galleryViewPager.setCurrentItem (firstImage);
		});
	}



	@Override
	public void showProgressBar () {
		// Posting to the main thread lets the presenter call this from any thread.
		if (this.progressBar != null)
			Needle.onMainThread ().execute (() -> this.progressBar.setVisibility (View.VISIBLE));
	}



	@Override
	public void hideProgressBar () {
		if (this.progressBar != null)
			Needle.onMainThread ().execute (() -> this.progressBar.setVisibility (View.GONE));
	}



	@Override
	public void goBack () {
		this.finish ();
	}



	@Override
	public void showErrorMessage (final String message) {
		SystemInterface.showToast (this, message, 0);
	}



	@Override
	public void onConfigurationChanged (final Configuration newConfig) {
		super.onConfigurationChanged (newConfig);

		final SplitView splitView = findViewById (R.id.split_view);

		// The root size is read before relayout and may still be the old orientation, so min and
		// max make the result independent of it. For a 1080×1920 root, landscape gives 540 and
		// portrait gives 1440.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int minDim = Math.min (this.galleryRoot.getHeight (), this.galleryRoot.getWidth ());
			splitView.setPrimaryContentSize (minDim / 2);
		} else {
			int maxDim = Math.max (this.galleryRoot.getHeight (), this.galleryRoot.getWidth ());
			splitView.setPrimaryContentSize (maxDim * 3 / 4);
		}
	}

}
