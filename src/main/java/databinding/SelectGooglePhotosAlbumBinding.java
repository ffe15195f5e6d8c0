/*
 * Binds the select_google_photos_album layout: a LinearLayout root with a RecyclerView, two
 * Buttons and a ProgressBar. bind looks up album_list, cancel, loading and ok in that order under
 * the given root and returns a binding only if all four are present; the first absent one stops
 * the search and is named in the thrown exception.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/select_google_photos_album.xml, in the form that the binding compiler gives it.
 */
public final class SelectGooglePhotosAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final Button cancel;

  /**
   * loading is bound like any other view; its visibility is not changed here.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button ok;

  private SelectGooglePhotosAlbumBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView albumList, @NonNull Button cancel, @NonNull ProgressBar loading, @NonNull Button ok) {
    this.rootView = rootView;
    this.albumList = albumList;
    this.cancel = cancel;
    this.loading = loading;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectGooglePhotosAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectGooglePhotosAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always false for attachToRoot so the inflater returns the layout root; attaching happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.select_google_photos_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGooglePhotosAlbumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if album_list is missing, the very first lookup breaks out with id still
      // R.id.album_list, and the other three are never searched.
      id = R.id.album_list;
      RecyclerView albumList = rootView.findViewById(id);
      if (albumList == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw a ClassCastException even with all
      // four views found.
      return new SelectGooglePhotosAlbumBinding((LinearLayout) rootView, albumList, cancel, loading, ok);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
