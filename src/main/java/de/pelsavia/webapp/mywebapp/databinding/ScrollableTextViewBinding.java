package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

/**
 * A view binding class for the layout file R.layout.scrollable_text_view. This class provides
 * direct access to the views in the layout, making it easier to interact with them in your code.
 * 
 * Note: The @NonNull annotations are used to indicate that these values will never be null.
 */
public final class ScrollableTextViewBinding implements ViewBinding {
  /**
   * Returned by getRoot and cast from the inflated view, so the layout root must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView; // The root view of the layout

  @NonNull
  public final TextView messageView; // The TextView used to display messages

  private ScrollableTextViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView messageView) {
    this.rootView = rootView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout file R.layout.scrollable_text_view and returns a new instance of this
   * binding class.
   * 
   * @param inflater The LayoutInflater to use for inflating the layout.
   * @return A new instance of ScrollableTextViewBinding, inflated from the layout file.
   */
  @NonNull
  public static ScrollableTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout file R.layout.scrollable_text_view and returns a new instance of this
   * binding class.
   * 
   * @param inflater The LayoutInflater to use for inflating the layout.
   * @param parent The ViewGroup into which the layout will be inflated.
   * @param attachToParent Whether the inflated layout should be attached to the parent view.
   * @return A new instance of ScrollableTextViewBinding, inflated from the layout file.
   */
  @NonNull
  public static ScrollableTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so the returned view is this layout's root rather
    // than the parent.
    View root = inflater.inflate(R.layout.scrollable_text_view, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here; a true attachToParent with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given root view to a new instance of this binding class.
   * 
   * @param rootView The root view of the layout to bind.
   * @return A new instance of ScrollableTextViewBinding, bound to the given root view.
   */
  @NonNull
  public static ScrollableTextViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a RelativeLayout.
      return new ScrollableTextViewBinding((RelativeLayout) rootView, messageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing messageView is reported as NullPointerException carrying the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
