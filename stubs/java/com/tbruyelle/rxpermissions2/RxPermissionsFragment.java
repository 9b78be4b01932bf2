// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2, not served by any registry): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.Map;

import io.reactivex.ObservableEmitter;

/**
 * The headless fragment that asks Android for permissions (the system dialog, via
 * ActivityCompat.requestPermissions under the activity-result API) and hands each answer to the
 * waiting subscriber. Requests are asked one after another.
 */
public class RxPermissionsFragment extends Fragment {

    private final ArrayDeque<PendingRequest> queue = new ArrayDeque<>();
    private PendingRequest current;

    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    onPermissionsResult(result);
                }
            });

    public RxPermissionsFragment() {
        // Headless: no view, kept by the FragmentManager under its tag.
    }

    void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
        queue.add(new PendingRequest(permissions, emitter));
        askNext();
    }

    private void askNext() {
        if (current != null || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        launcher.launch(current.permissions);
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        PendingRequest done = current;
        current = null;
        if (done != null) {
            // An empty answer means the request was interrupted: nothing was granted.
            boolean allGranted = !result.isEmpty();
            for (String permission : done.permissions) {
                Boolean granted = result.get(permission);
                if (granted == null || !granted) {
                    allGranted = false;
                }
            }
            if (!done.emitter.isDisposed()) {
                done.emitter.onNext(allGranted);
                done.emitter.onComplete();
            }
        }
        askNext();
    }

    private static final class PendingRequest {
        final String[] permissions;
        final ObservableEmitter<Boolean> emitter;

        PendingRequest(String[] permissions, ObservableEmitter<Boolean> emitter) {
            this.permissions = permissions;
            this.emitter = emitter;
        }
    }
}
