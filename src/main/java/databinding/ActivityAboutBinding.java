/*
 * Holds typed references to the views of the activity_about layout. Either inflate overload
 * inflates the layout and passes its root to bind. bind looks up each child by id, one after
 * another, and builds the binding only when all are found. The first id not found stops the
 * lookups and is reported by resource name in a NullPointerException. The root must be a
 * LinearLayout, and main points at that same root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/activity_about.xml, in the form that the binding compiler gives it.
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView changelogIv;

  @NonNull
  public final TextView changelogTv;

  @NonNull
  public final ImageView contactUsIv;

  @NonNull
  public final TextView contactUsTv;

  @NonNull
  public final TextView licencesTv;

  /**
   * Same object as rootView, set by casting the root, not by a lookup.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ImageView redditIv;

  @NonNull
  public final TextView redditTv;

  @NonNull
  public final ImageView storeIv;

  @NonNull
  public final TextView storeTv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionTv;

  /**
   * Private, so instances come only from bind after every child view has been checked non-null.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView changelogIv, @NonNull TextView changelogTv, @NonNull ImageView contactUsIv, @NonNull TextView contactUsTv, @NonNull TextView licencesTv, @NonNull LinearLayout main, @NonNull ImageView redditIv, @NonNull TextView redditTv, @NonNull ImageView storeIv, @NonNull TextView storeTv, @NonNull Toolbar toolbar, @NonNull TextView versionTv) {
    this.rootView = rootView;
    this.changelogIv = changelogIv;
    this.changelogTv = changelogTv;
    this.contactUsIv = contactUsIv;
    this.contactUsTv = contactUsTv;
    this.licencesTv = licencesTv;
    this.main = main;
    this.redditIv = redditIv;
    this.redditTv = redditTv;
    this.storeIv = storeIv;
    this.storeTv = storeTv;
    this.toolbar = toolbar;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent without attaching, so parent only supplies layout params; attaching
    // is done below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before calling findViewById, so after a break id holds the first id not
    // found in the order checked here; later lookups are skipped.
    missingId: {
      id = R.id.changelog_iv;
      ImageView changelogIv = rootView.findViewById(id);
      if (changelogIv == null) {
        break missingId;
      }

      id = R.id.changelog_tv;
      TextView changelogTv = rootView.findViewById(id);
      if (changelogTv == null) {
        break missingId;
      }

      id = R.id.contact_us_iv;
      ImageView contactUsIv = rootView.findViewById(id);
      if (contactUsIv == null) {
        break missingId;
      }

      id = R.id.contact_us_tv;
      TextView contactUsTv = rootView.findViewById(id);
      if (contactUsTv == null) {
        break missingId;
      }

      id = R.id.licences_tv;
      TextView licencesTv = rootView.findViewById(id);
      if (licencesTv == null) {
        break missingId;
      }

      // This step cannot fail a lookup, but a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.reddit_iv;
      ImageView redditIv = rootView.findViewById(id);
      if (redditIv == null) {
        break missingId;
      }

      id = R.id.reddit_tv;
      TextView redditTv = rootView.findViewById(id);
      if (redditTv == null) {
        break missingId;
      }

      id = R.id.store_iv;
      ImageView storeIv = rootView.findViewById(id);
      if (storeIv == null) {
        break missingId;
      }

      id = R.id.store_tv;
      TextView storeTv = rootView.findViewById(id);
      if (storeTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version_tv;
      TextView versionTv = rootView.findViewById(id);
      if (versionTv == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, changelogIv, changelogTv, contactUsIv, contactUsTv, licencesTv, main, redditIv, redditTv, storeIv, storeTv, toolbar, versionTv);
    }
    // Turns the numeric id into its package:type/entry name for the message; a missing
    // R.id.toolbar, for example, is reported with entry name toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
