/*
 * Stand-in for RxPermissions 0.9 for RxJava 1 (com.tbruyelle.rxpermissions.RxPermissions): asks
 * for runtime permissions through a headless fragment added to the activity and answers with an
 * Observable<Boolean>.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private RxPermissionsFragment mRxPermissionsFragment;

    public RxPermissions(Activity activity) {
        mRxPermissionsFragment = getRxPermissionsFragment(activity);
    }

    private RxPermissionsFragment getRxPermissionsFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public boolean isGranted(String permission) {
        return mRxPermissionsFragment.isGranted(permission);
    }

    /**
     * Emits one value once every permission has an answer: true only when all are granted.
     * Granted ones answer at once; the others are asked for in one system request.
     */
    public Observable<Boolean> request(final String... permissions) {
        // The system request is sent when the caller subscribes, as in the library.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return requestImplementation(permissions);
            }
        });
    }

    private Observable<Boolean> requestImplementation(String... permissions) {
        List<Observable<Boolean>> list = new ArrayList<Observable<Boolean>>(permissions.length);
        List<String> unrequested = new ArrayList<String>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(true));
                continue;
            }
            PublishSubject<Boolean> subject = mRxPermissionsFragment.getSubjectByPermission(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                mRxPermissionsFragment.setSubjectForPermission(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            mRxPermissionsFragment.requestPermissions(unrequested.toArray(new String[unrequested.size()]));
        }
        return Observable.merge(list).buffer(permissions.length)
                .map(new Func1<List<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(List<Boolean> results) {
                        for (Boolean granted : results) {
                            if (!granted) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }
}
