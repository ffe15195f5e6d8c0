/*
 * Binds the settings_backup layout to seventeen typed child views. These are a back ImageView, a
 * NestedScrollView, a LinearLayout separator, a LinearProgressIndicator, six Buttons, two
 * TextView, TextView, SwitchMaterial triples and one more TextView. Both inflate methods build the
 * tree and hand it to bind. bind resolves every child by id in declaration order, then either
 * constructs the binding or throws on the first miss, so every public field is non-null for any
 * instance a caller holds.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_backup.xml, in the form that the binding compiler gives it.
 */
public final class SettingsBackupBinding implements ViewBinding {
  /**
   * Root passed to bind; getRoot returns it, typed as LinearLayout because bind casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  /**
   * The only LinearProgressIndicator here, looked up under progress_horizontal.
   */
  @NonNull
  public final LinearProgressIndicator progressHorizontal;

  /**
   * Six Buttons follow, each found under its own id from local_backup to disconnect_gdrive; they
   * share a type, so only the id tells them apart in bind.
   */
  @NonNull
  public final Button localBackup;

  @NonNull
  public final Button localRestore;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final Button gdriveBackup;

  @NonNull
  public final Button gdriveRestore;

  @NonNull
  public final Button disconnectGdrive;

  /**
   * Two triples of Activate TextView, Subtitle TextView and SwitchMaterial follow, with prefixes
   * automatic_gdrive_backup and automatic_gdrive_backup_wifi; their switch ids end in _sw.
   */
  @NonNull
  public final TextView automaticGdriveBackupActivate;

  @NonNull
  public final TextView automaticGdriveBackupSubtitle;

  @NonNull
  public final SwitchMaterial automaticGdriveBackupSw;

  @NonNull
  public final TextView automaticGdriveBackupWifiActivate;

  @NonNull
  public final TextView automaticGdriveBackupWifiSubtitle;

  @NonNull
  public final SwitchMaterial automaticGdriveBackupWifiSw;

  /**
   * Looked up last, so it is reported as missing only when all sixteen earlier views were found.
   */
  @NonNull
  public final TextView lastBackupDate;

  /**
   * Called from bind alone, after every one of the seventeen lookups has returned a view.
   */
  private SettingsBackupBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull LinearProgressIndicator progressHorizontal, @NonNull Button localBackup, @NonNull Button localRestore, @NonNull Button signInButton, @NonNull Button gdriveBackup, @NonNull Button gdriveRestore, @NonNull Button disconnectGdrive, @NonNull TextView automaticGdriveBackupActivate, @NonNull TextView automaticGdriveBackupSubtitle, @NonNull SwitchMaterial automaticGdriveBackupSw, @NonNull TextView automaticGdriveBackupWifiActivate, @NonNull TextView automaticGdriveBackupWifiSubtitle, @NonNull SwitchMaterial automaticGdriveBackupWifiSw, @NonNull TextView lastBackupDate) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.progressHorizontal = progressHorizontal;
    this.localBackup = localBackup;
    this.localRestore = localRestore;
    this.signInButton = signInButton;
    this.gdriveBackup = gdriveBackup;
    this.gdriveRestore = gdriveRestore;
    this.disconnectGdrive = disconnectGdrive;
    this.automaticGdriveBackupActivate = automaticGdriveBackupActivate;
    this.automaticGdriveBackupSubtitle = automaticGdriveBackupSubtitle;
    this.automaticGdriveBackupSw = automaticGdriveBackupSw;
    this.automaticGdriveBackupWifiActivate = automaticGdriveBackupWifiActivate;
    this.automaticGdriveBackupWifiSubtitle = automaticGdriveBackupWifiSubtitle;
    this.automaticGdriveBackupWifiSw = automaticGdriveBackupWifiSw;
    this.lastBackupDate = lastBackupDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the layout params declared on the layout's root are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the root take parent's layout params; the
    // addView below then attaches it once, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.settings_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBackupBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break the throw can name the missing view.
    int id;
    // The labelled block turns each null check into a jump to the throw below, skipping the
    // constructor.
    missingId: {
      id = R.id.back_ib;
      ImageView backIb = rootView.findViewById(id);
      if (backIb == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_separator;
      LinearLayout toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

      // A view under progress_horizontal whose class is not LinearProgressIndicator fails with
      // ClassCastException here, not with the missing-view message.
      id = R.id.progress_horizontal;
      LinearProgressIndicator progressHorizontal = rootView.findViewById(id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.local_backup;
      Button localBackup = rootView.findViewById(id);
      if (localBackup == null) {
        break missingId;
      }

      id = R.id.local_restore;
      Button localRestore = rootView.findViewById(id);
      if (localRestore == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.gdrive_backup;
      Button gdriveBackup = rootView.findViewById(id);
      if (gdriveBackup == null) {
        break missingId;
      }

      id = R.id.gdrive_restore;
      Button gdriveRestore = rootView.findViewById(id);
      if (gdriveRestore == null) {
        break missingId;
      }

      id = R.id.disconnect_gdrive;
      Button disconnectGdrive = rootView.findViewById(id);
      if (disconnectGdrive == null) {
        break missingId;
      }

      id = R.id.automatic_gdrive_backup_activate;
      TextView automaticGdriveBackupActivate = rootView.findViewById(id);
      if (automaticGdriveBackupActivate == null) {
        break missingId;
      }

      id = R.id.automatic_gdrive_backup_subtitle;
      TextView automaticGdriveBackupSubtitle = rootView.findViewById(id);
      if (automaticGdriveBackupSubtitle == null) {
        break missingId;
      }

      id = R.id.automatic_gdrive_backup_sw;
      SwitchMaterial automaticGdriveBackupSw = rootView.findViewById(id);
      if (automaticGdriveBackupSw == null) {
        break missingId;
      }

      id = R.id.automatic_gdrive_backup_wifi_activate;
      TextView automaticGdriveBackupWifiActivate = rootView.findViewById(id);
      if (automaticGdriveBackupWifiActivate == null) {
        break missingId;
      }

      id = R.id.automatic_gdrive_backup_wifi_subtitle;
      TextView automaticGdriveBackupWifiSubtitle = rootView.findViewById(id);
      if (automaticGdriveBackupWifiSubtitle == null) {
        break missingId;
      }

      id = R.id.automatic_gdrive_backup_wifi_sw;
      SwitchMaterial automaticGdriveBackupWifiSw = rootView.findViewById(id);
      if (automaticGdriveBackupWifiSw == null) {
        break missingId;
      }

      id = R.id.last_backup_date;
      TextView lastBackupDate = rootView.findViewById(id);
      if (lastBackupDate == null) {
        break missingId;
      }

      // Only reached once all seventeen views are present; the cast needs rootView to be a
      // LinearLayout.
      return new SettingsBackupBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, progressHorizontal, localBackup, localRestore, signInButton, gdriveBackup, gdriveRestore, disconnectGdrive, automaticGdriveBackupActivate, automaticGdriveBackupSubtitle, automaticGdriveBackupSw, automaticGdriveBackupWifiActivate, automaticGdriveBackupWifiSubtitle, automaticGdriveBackupWifiSw, lastBackupDate);
    }
    // Example: if local_restore is missing, the first five lookups succeed, id is left at
    // R.id.local_restore, and the message ends with package:id/local_restore; lookups after it
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
