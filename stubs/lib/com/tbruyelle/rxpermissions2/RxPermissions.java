// Stand-in for the unserved com.tbruyelle.rxpermissions2 library, on RxJava 2 and Android's own
// permission state. Each requested permission is answered with its state at the time of the call;
// those not granted are asked of the user through ActivityCompat.requestPermissions, and answer
// granted=false (the user's later answer shows on the next call).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        List<Permission> answers = new ArrayList<>();
        List<String> notGranted = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                answers.add(new Permission(name, true, false));
            } else {
                notGranted.add(name);
                answers.add(new Permission(name, false,
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
            }
        }
        if (!notGranted.isEmpty()) {
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), REQUEST_CODE);
        }
        return Observable.fromIterable(answers);
    }
}
