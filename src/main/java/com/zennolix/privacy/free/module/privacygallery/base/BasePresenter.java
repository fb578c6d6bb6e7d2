/*
 * Presenter base holding the view, an RxErrorHandler built against the application instance, and a
 * lazily created CompositeDisposable for subscriptions. destroy cancels the subscriptions and
 * drops all three references.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

import com.zennolix.privacy.free.MyApplication;

public class BasePresenter<V extends ProgressView> implements Presenter {
    protected V view;
    protected me.jessyan.rxerrorhandler.core.RxErrorHandler errorHandler;
    protected io.reactivex.disposables.CompositeDisposable disposables;

    public BasePresenter(V view) {
        this.view = view;
        initErrorHandler();
    }

    public void initErrorHandler() {
        errorHandler = me.jessyan.rxerrorhandler.core.RxErrorHandler.builder()
                .with(MyApplication.getInstance())
                .responseErrorListener(new DefaultErrorHandler())
                .build();
    }

    @Override
    public void destroy() {
        disposeAll();
        view = null;
        disposables = null;
        errorHandler = null;
    }

    /**
     * The composite is created on the first add, so a presenter that never subscribes allocates
     * none, and an add after destroy starts a fresh one.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void disposeAll() {
        if (disposables != null) {
            // clear disposes the current subscriptions but keeps the composite usable for later
            // adds.
            disposables.clear();
        }
    }
}
