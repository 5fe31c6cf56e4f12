/*
 * Presenter for the account screen. onStart subscribes to the user stream on the io scheduler,
 * delivers results on the main thread and forwards each User, or an error message, to the view.
 * The subscription joins the base presenter's compositeSubscription. signout clears the session
 * through LoginRepository, then asks the view to navigate.
 */
package com.belretor.advance.feature.account;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.User;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.UserRepository;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountPresenter extends BasePresenter<MvpAccountView> {

    /**
     * Field-injected after construction, so these fields are still null while the constructor
     * runs.
     */
    @Inject LoginRepository loginRepository;
    @Inject UserRepository userRepo;

    @Inject
    public AccountPresenter(MvpAccountView view, EventBus eventBus) {
            super(view, eventBus);
    }

    @Override
    public void onStart() {
            compositeSubscription.add(userRepo.rxUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AccountSubscriber()));
    }

    public void signout() {
            loginRepository.forceUserSignOut();
            view.navigateToDashboard();
    }

    private class AccountSubscriber extends Subscriber<User> {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                    // Any stream error shows one fixed message; the Throwable itself is not passed
                    // on.
                    view.showError("Error on get user information");
            }

            @Override
            public void onNext(User user) {
                    view.setUserViewModel(user);
            }
    }
}
