// Stand-in for Fast Android Networking's Priority (request priority; the app uses HIGH and MEDIUM).
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
