/*
 * Groups RxJava subscriptions in sets under string tags so they can be cancelled by tag, all at
 * once, or through this object itself, since it is also a Subscription. Every add overload ends in
 * the three-argument add. remove cancels one tag, clear cancels everything but keeps accepting
 * adds, and unsubscribe cancels everything and closes the manager for good. The volatile
 * unsubscribed flag is checked once without the lock and again inside it, so most calls avoid
 * locking.
 */
package com.brimedex.doctor.common.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

public class SubscriptionManage implements Subscription {

    /**
     * Default tag for the overloads that take none, so all untagged subscriptions share one set.
     */
    private final String UNKNOWN = "unknown";

    private Map<String, Set<Subscription>> subscriptionMap;

    private volatile boolean unsubscribed;

    public SubscriptionManage() {
        subscriptionMap = new HashMap<>();
    }

    public void addUnsubscribed(@NonNull String tag, @NonNull Subscription subscription) {
        add(tag, subscription, true);
    }

    public void add(@NonNull Subscription subscription) {
        add(UNKNOWN, subscription, false);
    }

    public void add(@NonNull String tag, @NonNull Subscription subscription) {
        add(tag, subscription, false);
    }

    public void add(@NonNull Subscription subscription, boolean isUnsubscribePrev) {
        add(UNKNOWN, subscription, isUnsubscribePrev);
    }

    /**
     * The call is ignored when the tag is null or empty, the subscription is null, or the
     * subscription is already unsubscribed. Once the manager is closed, an incoming subscription
     * is cancelled at once instead of being stored. With isUnsubscribePrev true, the tag ends up
     * holding only the new subscription. The HashSet absorbs a duplicate add of the same object.
     */
    public void add(@NonNull String tag, @NonNull Subscription subscription, boolean isUnsubscribePrev) {
        if (!TextUtils.isEmpty(tag) && subscription != null && !subscription.isUnsubscribed()) {
            if (unsubscribed) {
                subscription.unsubscribe();
            } else {
                synchronized (this) {
                    if (unsubscribed) {
                        subscription.unsubscribe();
                    } else {
                        // clear nulls the map without closing the manager, so the map is recreated
                        // here on the next add.
                        if (null == subscriptionMap) {
                            subscriptionMap = new HashMap<>();
                        }
                        // Earlier subscriptions under this tag are cancelled and leave the map.
                        if (subscriptionMap.get(tag) != null && isUnsubscribePrev) {
                            unsubscribeFromAll(subscriptionMap.remove(tag));
                        }
                        if (subscriptionMap.get(tag) == null) {
                            subscriptionMap.put(tag, new HashSet<Subscription>());
                        }
                        subscriptionMap.get(tag).add(subscription);
                    }
                }
            }
        }

    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Map<String, Set<Subscription>> subscriptionMaps;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                // The map is detached under the lock and cancelled after the lock is released, so
                // teardown code never runs while this monitor is held. A concurrent add already
                // sees the closed flag.
                subscriptionMaps = subscriptionMap;
                subscriptionMap = null;
            }
            unsubscribeFromAll(subscriptionMaps);
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }


    /**
     * Works like unsubscribe but leaves the closed flag false, so later adds are stored again.
     */
    public void clear() {
        if (!unsubscribed) {
            Map<String, Set<Subscription>> subscriptionMaps;
            synchronized (this) {
                if (unsubscribed || subscriptionMap == null) {
                    return;
                }
                subscriptionMaps = subscriptionMap;
                subscriptionMap = null;
            }
            unsubscribeFromAll(subscriptionMaps);
        }
    }

    /**
     * Cancels the tag's subscriptions and drops the tag's set from the map.
     */
    public void remove(String tag) {
        if (!TextUtils.isEmpty(tag) && !unsubscribed) {
            synchronized (this) {
                if (!unsubscribed && subscriptionMap != null && subscriptionMap.get(tag) != null) {
                    unsubscribeFromAll(subscriptionMap.remove(tag));
                }
            }
        }
    }

    /**
     * Cancels tag by tag. If one set rethrows, the loop ends there and later tags are not visited.
     */
    private void unsubscribeFromAll(Map<String, Set<Subscription>> subscriptionMap) {
        if (subscriptionMap != null) {
            for (String key : subscriptionMap.keySet()) {
                unsubscribeFromAll(subscriptionMap.get(key));
            }
        }
    }

    private void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions != null) {
            List<Throwable> es = null;
            for (Subscription s : subscriptions) {
                try {
                    s.unsubscribe();
                } catch (Throwable e) {
                    if (es == null) {
                        es = new ArrayList<Throwable>();
                    }
                    es.add(e);
                }
            }
            // throwIfAny returns for a null list, rethrows a single collected error, and wraps
            // several in a CompositeException, so every subscription in the set is tried first.
            Exceptions.throwIfAny(es);
        }
    }

}
