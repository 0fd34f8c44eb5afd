// Stand-in for Firebase's instance-id result: Firebase needs Google's servers, which can't be had.
package com.google.firebase.iid;

/**
 * Lacks getId().
 */
public interface InstanceIdResult {
    String getToken();
}
