/*
 * Connects QuickNapWidgetConfigure to Hilt dependency injection, extending
 * WMULocaleAwareCompatActivity. The constructor adds a listener so that inject() runs as soon as
 * the activity's context is available. inject() resolves the component through the lazily created
 * ActivityComponentManager and injects the concrete activity once.
 * getDefaultViewModelProviderFactory returns Hilt's activity factory, built around the superclass
 * factory.
 */
package com.dorroro.adaptativealarm.ui.widgets.quicknap;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_QuickNapWidgetConfigure extends WMULocaleAwareCompatActivity
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * This flag is not volatile. It is read and written only through inject(), which guards repeat
   * calls on this instance.
   */
  private boolean injected = false;

  Hilt_QuickNapWidgetConfigure() {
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
      ((QuickNapWidgetConfigure_GeneratedInjector) generatedComponent())
          .inject((QuickNapWidgetConfigure) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The inherited factory is passed in alongside the activity, and the factory Hilt builds from
    // them is what this activity hands out for ViewModel creation.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
