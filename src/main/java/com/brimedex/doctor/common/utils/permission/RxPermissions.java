/*
 * Requests Android runtime permissions and reports the outcome as an Observable<Boolean>. request
 * checks each permission against the application context. If one is missing, it stores an
 * AsyncSubject in mRequests under a fresh id and starts ShadowActivity with the permission array
 * and that id. ShadowActivity asks the system, builds Permission results and calls back into the
 * static instance, which removes the subject and emits true only if every result is granted. The
 * pending map lives on that one instance, so the callback must reach the same object that issued
 * the request.
 */
package com.brimedex.doctor.common.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * Runtime permission requests: true at once if all are granted, else ShadowActivity asks the
 * system; true if all are then granted, else false.
 */
public class RxPermissions {

    /**
     * Intent extra keys written by request and read by ShadowActivity; both sides must use the
     * same strings.
     */
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST_ID = "request_id";

    private static RxPermissions sSingleton;

    private Context mCtx;
    // Requests waiting for a result, by request id
    private final SparseArray<AsyncSubject<Boolean>> mRequests = new SparseArray<>();
    /**
     * Incremented before each use, so the first id is 1 and 0 never names a request.
     * ShadowActivity falls back to 0 when the extra is absent, and that id finds no subject.
     */
    private int mRequestId = 0;

    public static RxPermissions getInstance(Context ctx) {
        if (sSingleton == null) {
            sSingleton = new RxPermissions();
        }
        // Replaced on every call with the application context, so the static instance holds no
        // Activity; starting an activity from that context is why FLAG_ACTIVITY_NEW_TASK is added.
        sSingleton.mCtx = ctx.getApplicationContext();
        return sSingleton;
    }

    public Observable<Boolean> request(final String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mCtx, permission) != PackageManager.PERMISSION_GRANTED) {
                AsyncSubject<Boolean> subject = AsyncSubject.create();
                // Stored before the activity starts so the result callback can find it. The whole
                // array, including permissions already granted, is sent along.
                mRequests.put(++mRequestId, subject);
                Intent intent = new Intent(mCtx, ShadowActivity.class);
                intent.putExtra(EXTRA_PERMISSIONS, permissions);
                intent.putExtra(EXTRA_REQUEST_ID, mRequestId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCtx.startActivity(intent);
                // AsyncSubject emits only its last value, once onCompleted is called, so a
                // subscriber that joins late still gets the result.
                return subject;
            }
        }
        // Reached when every permission is already granted, or when none were passed at all.
        return Observable.just(true);
    }

    private void onRequestPermissionsResult(int requestId, Permission[] results) {
        AsyncSubject<Boolean> subject = mRequests.get(requestId);
        if (subject == null) {
            return;
        }
        // Removed before emitting, so a second callback with the same id finds nothing and returns
        // early.
        mRequests.remove(requestId);
        // An empty result array counts as denied; otherwise every entry must be granted. Example:
        // [granted, denied] gives true & true & false = false.
        boolean granted = results.length > 0;
        for (Permission permission : results) {
            granted &= permission.granted;
        }
        subject.onNext(granted);
        subject.onCompleted();
    }

    /**
     * Screen without UI: asks the system for the permissions, hands back the result and closes
     */
    public static class ShadowActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                // Skipped when the activity is recreated, so the system dialog is not requested a
                // second time; the request code 42 is not checked in the callback.
                ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // grantResults is empty when the request is interrupted: treated as not granted
            Permission[] results = new Permission[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = new Permission(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            getInstance(this).onRequestPermissionsResult(getIntent().getIntExtra(EXTRA_REQUEST_ID, 0), results);
            // Closes the invisible activity whatever the outcome.
            finish();
        }
    }
}
