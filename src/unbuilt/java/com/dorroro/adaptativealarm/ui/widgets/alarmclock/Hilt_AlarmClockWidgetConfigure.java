/*
 * Connects AlarmClockWidgetConfigure, a WMULocaleAwareCompatActivity subclass, to Hilt dependency
 * injection. A listener registered in the constructor calls inject() when the context becomes
 * available. inject() asks the component manager, created on first access under a lock, for the
 * component and injects the activity a single time. ViewModels from the default factory are
 * created through Hilt's activity factory.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AlarmClockWidgetConfigure extends WMULocaleAwareCompatActivity
    implements GeneratedComponentManager<Object> {
  /**
   * Declared volatile so that a manager published inside the synchronized block is seen fully
   * built by threads that read it without the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AlarmClockWidgetConfigure() {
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
      ((AlarmClockWidgetConfigure_GeneratedInjector) generatedComponent())
          .inject((AlarmClockWidgetConfigure) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory receives the inherited default factory, so ViewModels come from a
    // factory that Hilt builds around it.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
