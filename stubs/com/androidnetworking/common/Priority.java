// Stand-in for the download library's request priority (com.androidnetworking); see AndroidNetworking.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
