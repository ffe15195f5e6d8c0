/*
 * Connects AlarmActivity, built on WMUOverLockScreenActivity, to Hilt dependency injection. The
 * constructor adds a context-available listener that calls inject(). inject() obtains the
 * component from a lazily built ActivityComponentManager and injects the activity once.
 * getDefaultViewModelProviderFactory routes ViewModel creation through Hilt's activity factory,
 * wrapping the inherited factory.
 */
package com.dorroro.adaptativealarm.ui.alarmscreen.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dorroro.adaptativealarm.common.WMUOverLockScreenActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AlarmActivity extends WMUOverLockScreenActivity
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * The listener is registered during construction so that it is already in place when the
   * context-available callback fires, which is the point where injection runs.
   */
  Hilt_AlarmActivity() {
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
    if (!injected) {
      injected = true;
      ((AlarmActivity_GeneratedInjector) generatedComponent())
          .inject((AlarmActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The factory the superclass would return is passed in as the delegate, so Hilt's factory can
    // fall back to it.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
