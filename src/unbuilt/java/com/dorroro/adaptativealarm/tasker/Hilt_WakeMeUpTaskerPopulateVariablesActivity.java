/*
 * Connects WakeMeUpTaskerPopulateVariablesActivity to Hilt dependency injection. The constructor
 * registers a listener that calls inject() when the activity's context becomes available. inject()
 * gets the component from a lazily created ActivityComponentManager and hands the activity to that
 * component's inject method. ViewModels requested through the default factory go through Hilt's
 * activity factory, which wraps the factory the superclass would otherwise return.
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

public abstract class Hilt_WakeMeUpTaskerPopulateVariablesActivity extends AppCompatActivity
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_WakeMeUpTaskerPopulateVariablesActivity() {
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
    // Double-checked locking: the volatile field lets later calls return without taking the lock,
    // and the second null check under the lock stops two racing threads from each creating a
    // separate manager.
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
    // The flag turns any repeated call into a no-op, so field injection happens at most once per
    // instance.
    if (!injected) {
      injected = true;
      ((WakeMeUpTaskerPopulateVariablesActivity_GeneratedInjector)
              generatedComponent())
          .inject((WakeMeUpTaskerPopulateVariablesActivity) UnsafeCasts.unsafeCast(this));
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
