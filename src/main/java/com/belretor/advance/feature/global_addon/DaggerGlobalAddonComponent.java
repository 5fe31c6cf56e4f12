/*
 * Wires the global addon screen together. The builder takes a GlobalAddonModule and an
 * ApplicationComponent. initialize chains providers for the view, the event bus and the presenter.
 * inject hands the activity to a members injector that fills its presenter and event bus fields.
 * Both builder inputs must be set before build, and the cached view provider means every presenter
 * this component makes talks to the same view object.
 */
package com.belretor.advance.feature.global_addon;

import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGlobalAddonComponent implements GlobalAddonComponent {
  private Provider<MVPGlobalAddonView> provideViewProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<GlobalAddonPresenter> globalAddonPresenterProvider;

  private MembersInjector<GlobalAddonActivity> globalAddonActivityMembersInjector;

  private DaggerGlobalAddonComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first result, so every presenter built by this component receives the
    // same view instance.
    this.provideViewProvider =
        DoubleCheck.provider(
            GlobalAddonModule_ProvideViewFactory.create(builder.globalAddonModule));

    // Asks the application component for the bus on every get rather than once; a null bus throws
    // NullPointerException with the message below.
    this.getEventBusProvider =
        new Factory<EventBus>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public EventBus get() {
            return Preconditions.checkNotNull(
                applicationComponent.getEventBus(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Assigned after the view and bus providers because create stores whatever those fields hold
    // at this moment. Unscoped, so each get builds a fresh presenter, and the noOp injector adds
    // nothing after construction.
    this.globalAddonPresenterProvider =
        GlobalAddonPresenter_Factory.create(
            MembersInjectors.<GlobalAddonPresenter>noOp(),
            provideViewProvider,
            getEventBusProvider);

    this.globalAddonActivityMembersInjector =
        GlobalAddonActivity_MembersInjector.create(
            globalAddonPresenterProvider, getEventBusProvider);
  }

  @Override
  public void inject(GlobalAddonActivity globalAddonView) {
    globalAddonActivityMembersInjector.injectMembers(globalAddonView);
  }

  public static final class Builder {
    private GlobalAddonModule globalAddonModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both inputs are mandatory: a missing one throws IllegalStateException naming its class,
     * while the setters below already reject null arguments.
     */
    public GlobalAddonComponent build() {
      if (globalAddonModule == null) {
        throw new IllegalStateException(
            GlobalAddonModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGlobalAddonComponent(this);
    }

    public Builder globalAddonModule(GlobalAddonModule globalAddonModule) {
      this.globalAddonModule = Preconditions.checkNotNull(globalAddonModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
