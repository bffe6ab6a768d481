/*
 * Logs the Firebase instance ID token through AppUtils.log each time it is refreshed, twice with
 * different prefixes; nothing here stores or sends the token.
 */
package com.minotec.docbao.fcm;

import com.minotec.docbao.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    private void logToken(String token){
        AppUtils.log("token string :"+token);
    }
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String token = FirebaseInstanceId.getInstance().getToken();
        AppUtils.log("tock id : "+token);
        logToken(token);
    }
}
