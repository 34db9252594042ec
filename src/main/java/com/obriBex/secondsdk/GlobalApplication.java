/*
 * Application subclass that sets up the SDK's services once per process. It keeps the application
 * context in a static field and runs SdkInitializer and xUtils. It then configures Adjust,
 * OneSignal push, and a Firebase instance-id lookup whose token is passed to Adjust, and
 * initialises the mobile ads SDK. The xUtils init must come before any x.http() request, such as
 * the bind request in BindActivity.
 */
package com.obriBex.secondsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.SdkInitializer;
import com.obriBex.secondsdk.network.SdkConstants;
import com.onesignal.OneSignal;

import org.xutils.x;

public class GlobalApplication extends Application {
    /**
     * Set at the start of onCreate; getContext returns null until then.
     */
    private  static Context context;
    private final String TAG = SdkConstants.LOG_TAG;
    @Override
    public void onCreate ( ) {
        super.onCreate ( );
        //初始化SDK配置
        context=getApplicationContext();
        SdkInitializer.getInstance ( ).init ( context );
        //xUtils 初始化
        x.Ext.init ( this );
        // Adjust is configured before getFirebaseToken, whose listener passes the token to Adjust.
        initAdjust ( );


        initOneSignal();
        getFirebaseToken();
        initGoogleADS();
    }

    public static Context getContext(){
        return context;
    }

    /**
     * 初始化推播 SDK
     */
    private void initOneSignal() {
        // Notifications that arrive while the app is in the foreground are shown as notifications,
        // and the user is unsubscribed when notifications are disabled.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * 初始化广告 SDK
     */
    private void initGoogleADS() {
        // The ads app id is read from manifest meta-data, logged, and passed unchanged to
        // MobileAds.initialize.
        String appId = Logger.getMetaData(this,StringCipher.decode(""));
        Logger.log(TAG,StringCipher.decode("")+appId);
        MobileAds.initialize(this, appId);

    }

    private void getFirebaseToken(){
        try {


        // The try covers only registering the listener; an exception thrown later inside
        // onComplete is not caught by it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Logger.log(TAG,StringCipher.decode("")+task.getException());
                            return;
                        }

                        // getId() is the instance id and getToken() the push token; only the
                        // token, held in msg, goes to Adjust, and the id in pushToken is only
                        // logged.
                        String pushToken = task.getResult().getId();
                        String msg = task.getResult().getToken();
                        Logger.log(TAG,StringCipher.decode("")+ msg + StringCipher.decode("") + pushToken);
                        Adjust.setPushToken(msg,context);
                    }
                });
        }catch(Exception e) {
            e.printStackTrace();
        }
    }


    /*接入Adjust*/
    private void initAdjust ( ) {
        String appToken = Logger.getMetaData ( getApplicationContext ( ), StringCipher.decode("") );
        // Each of the five values must be manifest meta-data that parses as a decimal long, or
        // parseLong throws and application startup stops here.
        Long secret1 = Long.parseLong ( Logger.getMetaData ( getApplicationContext ( ), StringCipher.decode("") ) );
        Long secret2 = Long.parseLong ( Logger.getMetaData ( getApplicationContext ( ), StringCipher.decode("") ) );
        Long secret3 = Long.parseLong ( Logger.getMetaData ( getApplicationContext ( ), StringCipher.decode("") ) );
        Long secret4 = Long.parseLong ( Logger.getMetaData ( getApplicationContext ( ), StringCipher.decode("") ) );
        Long secret5 = Long.parseLong ( Logger.getMetaData ( getApplicationContext ( ), StringCipher.decode("") ) );
        // The environment is chosen by comparing one meta-data value with a fixed string.
        String environment = Logger.getMetaData ( getApplicationContext ( ),  StringCipher.decode("")).equals(StringCipher.decode("")) ? StringCipher.decode("") : StringCipher.decode("");
        AdjustConfig config = new AdjustConfig ( this, appToken, environment);
        config.setLogLevel(LogLevel.	VERBOSE); // enable all logging

        config.setOnAttributionChangedListener ( new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged ( AdjustAttribution attribution ) {
                Logger.log ( TAG, StringCipher.decode("") + attribution.toString ( ) );
            }
        } );

        // The app secret is set only when all five values are nonzero; a single zero leaves the
        // config without one.
        if ( secret1 != 0 && secret2 != 0 && secret3 != 0 && secret4 != 0 && secret5 != 0 ) {
            config.setAppSecret ( secret1, secret2, secret3, secret4, secret5);
        }
        Adjust.onCreate ( config );
        Adjust.setEnabled(true);
        // Registered after Adjust.onCreate, so the resume and pause of every activity reach an
        // initialised Adjust; the stop and destroy events are only logged.
        registerActivityLifecycleCallbacks ( new AppLifecycleCallbacks (  ) );
    }

    private static final class AppLifecycleCallbacks implements ActivityLifecycleCallbacks {
        public void onActivityCreated ( Activity activity, Bundle savedInstanceState ) { }

        public void onActivityResumed ( Activity activity ) {
            Adjust.onResume();
        }

        public void onActivityPaused ( Activity activity ) {
            Adjust.onPause();
        }

        public void onActivityStopped ( Activity activity ) {
            Logger.log ( SdkConstants.LOG_TAG, StringCipher.decode("") + activity );
        }

        public void onActivitySaveInstanceState ( Activity activity, Bundle outState ) { }

        public void onActivityStarted ( Activity activity ) { }

        public void onActivityDestroyed ( Activity activity ) {
            Logger.log ( SdkConstants.LOG_TAG, StringCipher.decode("") + activity );
        }
    }
}
