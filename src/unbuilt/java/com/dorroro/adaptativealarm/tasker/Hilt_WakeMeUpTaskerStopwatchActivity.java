/*
 * Connects WakeMeUpTaskerStopwatchActivity to Hilt dependency injection. A listener added in the
 * constructor runs inject() once the context is available. inject() looks up the component through
 * a component manager that is created on first use, then injects the concrete activity. The
 * default ViewModel factory is wrapped so that Hilt can supply ViewModels.
 */
package com.dorroro.adaptativealarm.tasker;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WakeMeUpTaskerStopwatchActivity extends AppCompatActivity
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_WakeMeUpTaskerStopwatchActivity() {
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
    // The first read skips the lock once the manager exists; the re-check under
    // componentManagerLock keeps concurrent first calls from each creating a manager.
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
    // The explicit cast to WakeMeUpTaskerStopwatchActivity is checked at run time. An instance of
    // any other subclass would throw ClassCastException here.
    if (!injected) {
      injected = true;
      ((WakeMeUpTaskerStopwatchActivity_GeneratedInjector) generatedComponent())
          .inject((WakeMeUpTaskerStopwatchActivity) UnsafeCasts.unsafeCast(this));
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
