package com.brimedex.doctor.common.base;

import com.brimedex.doctor.common.utils.SubscriptionManage;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 项目描述：管理订阅的Activity
 * pageType 对每个页面唯一，请求时带上，结果事件用 checkCurrentPageType 判断是否属于本页面
 */
public abstract class BaseSubscriptionActivity extends BaseActivity {

    protected final String pageType = getClass().getName() + "@" + System.identityHashCode(this);

    protected Subscription subscription;

    private final SubscriptionManage subscriptionManage = new SubscriptionManage();

    protected boolean checkCurrentPageType(String type) {
        return pageType.equals(type);
    }

    /**
     * 添加订阅，同一 tag 之前的订阅会被取消；页面销毁时全部取消
     */
    protected void addUnsubscription(String tag, Subscription subscription) {
        subscriptionManage.addUnsubscribed(tag, subscription);
    }

    /**
     * IO线程执行，主线程回调
     */
    protected <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 页面销毁时结束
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
