/*
 * Shows fullscreen video from web pages and restores the page afterwards. onShowCustomView saves
 * the callback, the activity root and whether the bottom menu was visible. It then switches to
 * fullscreen landscape and adds the supplied view to a reusable container in the drawer, and
 * onHideCustomView undoes this and reports through the saved callback. A native path plays a Uri
 * in an inflated VideoView while the WebView is paused and hidden, and it closes through
 * onHideCustomView on close, completion or error. isNative tells onHideCustomView which teardown
 * to run, and the native path inflates into root, so onShowCustomView must have set root first.
 */
package de.pelsavia.framework.module.mainbrowser.layout;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebChromeClient;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

public class MainWebChromeClient extends BaseWebChromeClient
		implements
			MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener,
			MediaPlayer.OnErrorListener
{

	/**
	 * Dieses Feld stellt den Browser bereit, der diesen Client beherbergt.
	 * <p>
	 * Der Browser muss an {@link MainWebChromeClient#webView} übergeben werden,
	 * wenn ein Objekt dieser Klasse instanziiert wird, damit Videos hier eingeblendet werden.
	 */
	private FcmsBrowser webView;
	/**
	 * Saved on show and called on hide so the WebView learns that the custom view is gone.
	 */
	private WebChromeClient.CustomViewCallback callback;
	private View videoView;
	/**
	 * Inflated once from video_html and reused; on hide it is emptied and detached rather than
	 * discarded.
	 */
	private ViewGroup videoContainer;
	private ActionBar actionBar;
	/**
	 * The activity root from BaseActivity.getRoot. The native video layout is inflated into it,
	 * and closeVideoView clears it.
	 */
	private ViewGroup root;
	private Button fullScreenCloser = null;
	private VideoView video;
	/**
	 * Selects the teardown in onHideCustomView: the native VideoView or the WebView's custom view.
	 */
	private boolean isNative = false;
	private boolean isFullScreen = false;
	/**
	 * Records whether the bottom menu was visible before fullscreen so exitFullscreen can restore
	 * it. It keeps its previous value when no menu view is found.
	 */
	private boolean hasBottomNavi = false;

	//------------------------------------------------------------------------------------

	public MainWebChromeClient(FcmsBrowser p_mainWebView)
	{
		// The browser's context is later cast to AppCompatActivity, so it must be such an
		// activity.
		super(p_mainWebView.getContext());
		webView = p_mainWebView;
	}

	//------------------------------------------------------------------------------------

	@Override
	public void onShowCustomView(View p_view, CustomViewCallback p_callback)
	{
		getLogger().debug("onShowCustomView()");
		try
		{
			if (webView == null)
			{
				getLogger().panic("Es wurde keine WebView gesetzt");
				return;
			}
			isFullScreen = true;
			callback = p_callback;
			AppCompatActivity activity = (AppCompatActivity) webView.getContext();
			actionBar = activity.getSupportActionBar();
			root = BaseActivity.getRoot(activity);
			View bottomNavi = null;
			if (root != null)
			{
				bottomNavi = root.findViewById(R.id.bottomMenu);
			}
			if (bottomNavi != null)
			{
				hasBottomNavi = bottomNavi.getVisibility() == View.VISIBLE;
			}
			BaseActivity.enterFullscreen(activity);
			isNative = false;
			super.onShowCustomView(p_view, p_callback);
			videoView = p_view;
			// Only the first show inflates the container. Later shows reuse it after
			// onHideCustomView has detached it.
			if (videoContainer == null)
			{
				videoContainer = (ViewGroup) LayoutInflater.from(p_view.getContext())
						.inflate(R.layout.video_html, null);
			}
			// Every custom view is locked to landscape, whatever orientation was requested.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			videoContainer.addView(videoView);
			((ViewGroup) activity.findViewById(R.id.drawer))
					.addView(videoContainer);
			videoContainer.setVisibility(View.VISIBLE);
			videoView.requestFocus();
		}
		catch (Exception e)
		{
			// A failure while showing is only logged, and state set before the failure, such as
			// isFullScreen and callback, stays as it is.
			getLogger().panic(e + "Die View war eine " + p_view);
		}
	}

	/**
	 * start native video view
	 */
	private void showNativeVideoView(final Activity pActivity, final Uri pUri)
	{
		isNative = true;
		// Inflating with root as parent attaches the video_native views at once, so they can be
		// found through root.
		LayoutInflater.from(pActivity).inflate(R.layout.video_native, root);
		video = root.findViewById(R.id.video);
		RelativeLayout wrapper = root.findViewById(R.id.videoWrapper);
		// The empty listener makes the wrapper clickable, so it consumes touches instead of
		// letting them reach the views below.
		wrapper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p_view)
			{
				//catch touch
			}
		});
		video.setVideoURI(pUri);
		MediaController mediaController = new MediaController(pActivity);
		video.setMediaController(mediaController);
		mediaController.setAnchorView(video);
		video.requestFocus();
		video.setOnPreparedListener(this);
		video.setOnErrorListener(this);
		video.setOnCompletionListener(this);
		fullScreenCloser = root.findViewById(R.id.videoClose);
		fullScreenCloser.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				onHideCustomView();
			}
		});
		// The WebView stays paused and invisible while the native player runs; closeVideoView
		// resumes it.
		webView.onPause();
		webView.setVisibility(View.INVISIBLE);
	}

	private void closeVideoView()
	{
		getLogger().debug("closeVideoView");
		try
		{
			// A failed removal is only logged. The finally block still leaves fullscreen, notifies
			// the callback and restores the WebView.
			root.removeView(root.findViewById(R.id.videoWrapper));
		}
		catch (Exception e)
		{
			getLogger().error(e);
		}
		finally
		{
			BaseActivity.exitFullscreen((AppCompatActivity) root.getContext(), hasBottomNavi);
			callback.onCustomViewHidden();
			webView.onResume();
			webView.setVisibility(View.VISIBLE);
			isNative = false;
			video = null;
			fullScreenCloser = null;
			// Clearing root means another native video needs a fresh onShowCustomView before it
			// can be shown.
			root = null;
		}
	}

	//------------------------------------------------------------------------------------

	@Override
	public void onShowCustomView(View p_view, int p_requestedOrientation, CustomViewCallback p_callback)
	{
		// The requested orientation is ignored; the two-argument variant always locks landscape.
		onShowCustomView(p_view, p_callback);
	}

	//------------------------------------------------------------------------------------

	@Override
	public void onHideCustomView()
	{
		getLogger().debug("onHideCustomView()");
		try
		{
			isFullScreen = false;
			AppCompatActivity activity = (AppCompatActivity) webView.getContext();
			// Orientation returns to sensor-driven before UiHelperClass applies its own setting.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			UiHelperClass uiHelper = new UiHelperClass();
			uiHelper.setOrientation(activity);

			if (isNative)
			{
				closeVideoView();
			}
			else
			{
				if (callback == null)
				{
					getLogger().panic("Wir haben keine callback-Referenz");
					return;
				}
				// The container is detached from the drawer so the next onShowCustomView can add
				// it again, because a view can have only one parent.
				if (videoContainer != null)
				{
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					videoContainer.removeAllViews();
					if (videoContainer.getParent() != null)
					{
						((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
					}
					videoContainer.setVisibility(View.GONE);
				}
				callback.onCustomViewHidden();
				BaseActivity.exitFullscreen(activity, hasBottomNavi);
			}
		}
		catch (Exception e)
		{
			getLogger().error(e);
		}
	}

	/**
	 * @see MediaPlayer.OnErrorListener#onError(MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer pMediaPlayer, int pI, int pI1)
	{
		getLogger().debug("onError");
		// The player is reset first. Returning true tells MediaPlayer the error was handled, so
		// onCompletion is not called as well.
		pMediaPlayer.reset();
		onHideCustomView();
		return true;
	}

	/**
	 * @see MediaPlayer.OnCompletionListener#onCompletion(MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer pMediaPlayer)
	{
		getLogger().debug("onCompletion");
		pMediaPlayer.reset();
		onHideCustomView();
	}

	/**
	 * @see MediaPlayer.OnPreparedListener#onPrepared(MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer pMediaPlayer)
	{
		getLogger().debug("onPrepared");
		// video is the VideoView that showNativeVideoView set up.
		video.start();
	}

	/**
	 * Returns true if webclient has opened an video.
	 */
	public boolean isFullScreen()
	{
		return isFullScreen;
	}
}
