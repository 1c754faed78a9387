package com.brimedex.doctor.common.base;

import com.brimedex.doctor.common.utils.SubscriptionManage;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity that manages its subscriptions. pageType is unique per screen and goes with each
 * request; checkCurrentPageType tells whether a result event belongs to this screen.
 */
public abstract class BaseSubscriptionActivity extends BaseActivity {

    protected final String pageType = getClass().getName() + "@" + System.identityHashCode(this);

    protected Subscription subscription;

    private final SubscriptionManage subscriptionManage = new SubscriptionManage();

    protected boolean checkCurrentPageType(String type) {
        return pageType.equals(type);
    }

    /**
     * Adds a subscription and cancels the earlier one under the same tag; all end on destroy.
     */
    protected void addUnsubscription(String tag, Subscription subscription) {
        subscriptionManage.addUnsubscribed(tag, subscription);
    }

    /**
     * Runs on the IO thread, delivers on the main thread.
     */
    protected <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ends when the screen is destroyed.
     */
    protected <T> LifecycleTransformer<T> rxLifecycleDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected void onDestroy() {
        subscriptionManage.unsubscribe();
        super.onDestroy();
    }
}
