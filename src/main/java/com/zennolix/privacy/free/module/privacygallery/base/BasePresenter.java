package com.zennolix.privacy.free.module.privacygallery.base;

import com.zennolix.privacy.free.MyApplication;

public class BasePresenter<V extends ProgressView> implements Presenter {
    protected V view;
    protected me.jessyan.rxerrorhandler.a.a_2 errorHandler;
    protected io.reactivex.disposables.a_2 disposables;

    public BasePresenter(V view) {
        this.view = view;
        initErrorHandler();
    }

    public void initErrorHandler() {
        errorHandler = me.jessyan.rxerrorhandler.a.a_2.a()
                .a(MyApplication.getInstance())
                .a(new DefaultErrorHandler())
                .a();
    }

    @Override
    public void destroy() {
        disposeAll();
        view = null;
        disposables = null;
        errorHandler = null;
    }

    public void addDisposable(io.reactivex.disposables.b disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.a_2();
        }
        disposables.a(disposable);
    }

    public void disposeAll() {
        if (disposables != null) {
            disposables.a();
        }
    }
}
