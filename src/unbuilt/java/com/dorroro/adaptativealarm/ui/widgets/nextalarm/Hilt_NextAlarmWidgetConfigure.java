/*
 * Connects NextAlarmWidgetConfigure to Hilt dependency injection on top of
 * WMULocaleAwareCompatActivity. Construction registers a context-available listener, and that
 * listener triggers inject(). inject() fetches the component from a component manager that is
 * created lazily with double-checked locking. The default ViewModel factory is replaced by Hilt's
 * activity factory, which wraps the inherited one.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NextAlarmWidgetConfigure extends WMULocaleAwareCompatActivity
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_NextAlarmWidgetConfigure() {
    addInjectionListener();
  }

  private void addInjectionListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  public final ActivityComponentManager getComponentManager() {
    // On concurrent first calls, only the thread that finds the field still null inside the lock
    // calls createComponentManager; the other threads return the instance it stored.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to change the behavior of the
   * component manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    // The flag is set before the component is used, so a second call returns at once and does not
    // inject again.
    if (!injected) {
      injected = true;
      ((NextAlarmWidgetConfigure_GeneratedInjector) generatedComponent())
          .inject((NextAlarmWidgetConfigure) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
