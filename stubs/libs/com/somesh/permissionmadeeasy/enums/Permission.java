// Stand-in for PermissionMadeEasy's Permission: a group of runtime permissions to ask for.
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    // The callers count LOCATION as one permission (their lists hold ACCESS_FINE_LOCATION alone).
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    PHONE(Manifest.permission.READ_PHONE_STATE),
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    private final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    public String[] getManifestPermissions() {
        return manifestPermissions.clone();
    }
}
