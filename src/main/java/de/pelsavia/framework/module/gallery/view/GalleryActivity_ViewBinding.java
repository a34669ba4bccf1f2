/*
 * Binds GalleryActivity's four view fields for Butterknife. The constructors look each view up by
 * id in a source view, which defaults to the window's decor view, and fail if a view is missing or
 * has another type. unbind nulls those fields and drops the target. A second unbind throws,
 * because target is already null.
 */
package de.pelsavia.framework.module.gallery.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.pelsavia.webapp.ka.news.R;

public class GalleryActivity_ViewBinding implements Unbinder {
	private GalleryActivity target;

	public GalleryActivity_ViewBinding (GalleryActivity target) {
		// Searching the decor view finds views anywhere in the activity's window.
		this (target, target.getWindow ().getDecorView ());
	}

	public GalleryActivity_ViewBinding (GalleryActivity target, View source) {
		this.target = target;

		target.galleryRoot = Utils.findRequiredViewAsType (source, R.id.gallery_root, "field 'galleryRoot'", ViewGroup.class);
		target.galleryBack = Utils.findRequiredViewAsType (source, R.id.gallery_back, "field 'galleryBack'", ImageView.class);
		target.galleryViewPager = Utils.findRequiredViewAsType (source, R.id.gallery_view_pager, "field 'galleryViewPager'", ViewPager.class);
		target.progressBar = Utils.findRequiredViewAsType (source, R.id.indeterminateBar, "field 'progressBar'", ProgressBar.class);
	}

	@Override
	public void unbind () {
		GalleryActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException ("Bindings already cleared.");
		}
		// Cleared before the fields, so a repeated unbind fails at the check above.
		this.target = null;

		target.galleryRoot = null;
		target.galleryBack = null;
		target.galleryViewPager = null;
		target.progressBar = null;
	}
}
