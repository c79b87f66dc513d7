/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions.RxPermissionsFragment): the
 * headless fragment that sends the system permission request and hands each answer to the
 * subject waiting for that permission.
 */
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private Map<String, PublishSubject<Boolean>> mSubjects = new HashMap<String, PublishSubject<Boolean>>();

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        for (int i = 0, size = permissions.length; i < size; i++) {
            PublishSubject<Boolean> subject = mSubjects.remove(permissions[i]);
            // A permission with no waiting subject is skipped and the loop goes on, unlike the
            // library, which stops at it.
            if (subject == null) {
                continue;
            }
            subject.onNext(grantResults[i] == PackageManager.PERMISSION_GRANTED);
            subject.onCompleted();
        }
    }

    boolean isGranted(String permission) {
        // This runs on every Android version here; the library treats everything as granted below
        // 6.0.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    PublishSubject<Boolean> getSubjectByPermission(String permission) {
        return mSubjects.get(permission);
    }

    void setSubjectForPermission(String permission, PublishSubject<Boolean> subject) {
        mSubjects.put(permission, subject);
    }
}
