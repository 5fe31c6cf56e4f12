/*
 * Drives the product picker screen. It loads active products from ProductsRepository off the main
 * thread, optionally reshaped by a caller's filter, keeps the last list, and pushes results and
 * progress to the MvpProductsView. searchProducts then narrows that cached list by name, so it
 * relies on getProducts having delivered first. Subscriptions go into the inherited
 * compositeSubscription. A finish event on the bus closes the screen, and a back press posts a
 * cancel event.
 */
package com.belretor.advance.feature.products;

import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.event.CancelProductSelectEvent;
import com.belretor.advance.event.FinishProductsActivityEvent;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.ZoziActivityRepository;
import com.belretor.advance.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class ProductsPresenter extends BasePresenter<MvpProductsView> {

    /**
     * Filled in by ProductsPresenter_MembersInjector after construction, so these fields are still
     * null inside the constructor.
     */
    @Inject
    ProductsRepository productsRepository;
    @Inject
    ZoziActivityRepository activityRepository;

    /**
     * The last list delivered by getProducts, after any filter. It stays null until the first
     * successful load.
     */
    private List<Product> productList;

    ProductsPresenter(MvpProductsView view, EventBus eventBus) {
        super(view, eventBus);
        compositeSubscription.add(eventBus.observe(FinishProductsActivityEvent.class)
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        view.exit();
                    }
                }));
    }

    /**
     * When filter is given, it is applied to the repository's list before that list is stored and
     * shown. A null filter shows the list unchanged.
     */
    void getProducts(Func1<List<Product>, List<Product>> filter) {
        view.showProgress(true);
        Observable<List<Product>> productsObservable;

        if (filter != null) {
            // subscribeOn governs the upstream work, so the fetch and the map run on the io
            // scheduler. The list and the terminate callback arrive on the main thread.
            productsObservable = productsRepository
                    .rxActiveProducts()
                    .map(filter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            view.showProgress(true);
                        }
                    })
                    .doOnTerminate(new Action0() {
                        // doOnTerminate fires on both completion and error, so the spinner is
                        // hidden whether the load succeeds or fails.
                        @Override
                        public void call() {
                            view.showProgress(false);
                        }
                    });

        } else {
            productsObservable = productsRepository
                    .rxActiveProducts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            view.showProgress(true);
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            view.showProgress(false);
                        }
                    });
        }

        compositeSubscription.add(
                productsObservable
                        .subscribe(new Action1<List<Product>>() {
                            @Override
                            public void call(List<Product> products) {
                                productList = products;
                                view.populateProducts(products);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError("Couldn't load products", throwable);

                            }
                        }));
    }

    /**
     * Matching is a case-insensitive substring test on the name. For example, the filter "Kay"
     * matches "Sea Kayak", and an empty filter keeps every product. If no load has finished yet,
     * productList is null and the loop throws. onErrorReturn turns that into an empty list, so the
     * view is cleared instead of the stream failing.
     */
    void searchProducts(final String filter) {
        compositeSubscription.add(
                Observable.just(productList)
                        .map(new Func1<List<Product>, List<Product>>() {
                            @Override
                            public List<Product> call(List<Product> productList) {
                                List<Product> filteredProducts = new ArrayList<>();
                                for (Product p : productList) {
                                    if (p.name.toLowerCase().contains(filter.toLowerCase())) {
                                        filteredProducts.add(p);
                                    }
                                }
                                return filteredProducts;
                            }
                        })
                        .onErrorReturn(new Func1<Throwable, List<Product>>() {
                            @Override
                            public List<Product> call(Throwable throwable) {
                                return Collections.emptyList();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Product>>() {
                            @Override
                            public void call(List<Product> products) {
                                view.populateProducts(products);
                            }
                        })
        );
    }

    /**
     * API exceptions carry text meant for the user, so that text is shown. Any other throwable
     * gets the caller's fixed message. Either way, the log records the fixed message together with
     * the throwable.
     */
    private void handleError(String errorMessage, Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showError(throwable.getMessage());
        } else {
            view.showError(errorMessage);
        }
        Log.e(errorMessage, throwable);
    }

    /**
     * Lets other listeners on the bus react to the back press, then closes the view.
     */
    void handleOnBackKeyPressed() {
        eventBus.post(new CancelProductSelectEvent());
        view.exit();
    }
}
