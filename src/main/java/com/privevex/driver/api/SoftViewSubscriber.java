/*
 * Base RxJava subscriber that holds its screen through a SoftReference, so it never keeps that
 * screen reachable. On creation it registers itself with the screen's disposables, and on each
 * item or error it hides the loading indicator, but only while the screen still exists.
 */
package com.privevex.driver.api;

import android.content.Context;

import cn.kt.baselib.view.LifecycleHost;

import com.privevex.driver.util.ErrorReporter;

import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.SoftReference;

public class SoftViewSubscriber<T> extends DisposableSubscriber<T> {
    protected SoftReference<LifecycleHost> viewRef;

    public SoftViewSubscriber(LifecycleHost view) {
        this.viewRef = new SoftReference<>(view);
        // If the host is already gone, nothing is registered, and every later callback skips the
        // view work.
        if (isViewAttached()) {
            this.viewRef.get().addDisposable(this);
        }
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        if (isViewAttached()) {
            // Error reporting needs a Context, so only a host that is also a Context gets it; the
            // loading indicator is hidden either way.
            if (viewRef.get() instanceof Context)
                ErrorReporter.handleError((Context) viewRef.get(), t);
            viewRef.get().hideLoading();
        }
    }

    @Override
    public void onNext(T t) {
        if (isViewAttached()) {
            viewRef.get().hideLoading();
        }
    }
}
