/*
 * Hosts the SDK inside a plain activity. onCreate turns on logging and calls SDKInit. Each
 * lifecycle callback and every activity result is passed on to the single SDKExternalInterface
 * instance. Everything the SDK reports back is appended to results and printed. The launcher test
 * drives this activity and reads results by index, so entries must arrive in order: the init
 * report first, then the outcome of whatever call follows.
 */
package com.obriBex.secondsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obriBex.secondsdk.Interfaces.SDKExternalInterface;
import com.obriBex.secondsdk.listener.BaseListener;
import com.obriBex.secondsdk.listener.SDKInterfaceInitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: the host's part only. It starts the SDK, forwards its lifecycle and activity results
 * to the facade, and prints what the SDK hands back.
 */
public class ExampleGameActivity extends Activity {

    public static final String APP_ID = "1001";
    public static final String APP_KEY = "example-key";
    public static final String SDK_SECRET = "example-secret";

    /** what the SDK has handed back to the game, oldest first */
    public final List<String> results = new ArrayList<>();

    /**
     * Shared facade instance; the launcher's SDKLogin call reaches the same object through
     * getInstance.
     */
    private final SDKExternalInterface sdk = SDKExternalInterface.getInstance();

    private final BaseListener payListener = new BaseListener() {
        @Override
        public void onSuccess(int code, String msg) {
            report("pay success " + code + " " + msg);
        }

        @Override
        public void onFail(int code, String msg) {
            report("pay fail " + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before SDKInit, so the logging setting is already made when initialization runs.
        sdk.isStartLog(true);
        sdk.SDKInit(this, APP_ID, APP_KEY, SDK_SECRET, new SDKInterfaceInitListener() {
            @Override
            public void initSuccess(String msg) {
                // The launcher expects this to be the first entry, with the message equal to
                // APP_ID.
                report("init success " + msg);
            }
        });
    }

    public void report(String result) {
        results.add(result);
        System.out.println("[example game] " + result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this, "");
    }

    @Override
    protected void onPause() {
        // The SDK hears of pause, stop and destroy before the framework handles them, and of start
        // and resume after, so its calls fall inside the window where the activity is started.
        sdk.onPause(this, "");
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this, "");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // payListener receives any pay outcome the facade derives from this result.
        sdk.onActivityResult(this, requestCode, resultCode, data, payListener);
    }
}
