// Stand-in for PermissionMadeEasy's PermissionHelper: asks the runtime permissions of some Permission
// groups (after a rationale dialog when Android says one is due) and reports granted and denied ones.
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private final Activity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final List<String> permissions = new ArrayList<>();
    private final String rationalMessage;

    private PermissionHelper(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        listener = builder.listener;
        rationalMessage = builder.rationalMessage;
        for (Permission group : builder.groups) {
            permissions.addAll(Arrays.asList(group.getManifestPermissions()));
        }
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** Reports all as granted at once when they already are; otherwise asks Android for them. */
    public void requestPermissions() {
        boolean allGranted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (allGranted) {
            if (listener != null) {
                listener.onPermissionsGranted(requestCode, new ArrayList<>(permissions));
            }
        } else if (rationale && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask())
                    .show();
        } else {
            ask();
        }
    }

    private void ask() {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    /** To be called from the activity's onRequestPermissionsResult; reports the permissions this helper asked for. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || listener == null) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (this.permissions.contains(permissions[i])) {
                (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    public static class Builder {
        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private Permission[] groups = new Permission[0];
        private String rationalMessage;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder askFor(Permission... groups) {
            this.groups = groups;
            return this;
        }

        /** Shown before asking again when Android says the user should be told why. */
        public Builder rationalMessage(String message) {
            this.rationalMessage = message;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
