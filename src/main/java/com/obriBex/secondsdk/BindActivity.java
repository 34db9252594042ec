/*
 * Screen that links the signed-in SDK account to a Facebook login. onCreate inflates a layout
 * chosen by language, shows the stored account, and sets the bind button's state from a stored
 * flag. The login runs through ChannelManager, and its success handler saves the token and user id
 * before calling bindAccount. bindAccount signs the saved account, password, device, channel and
 * sale ids with an MD5 digest, posts them to SdkConfig.BIND_URL, shows a message for the reply
 * code and then closes the screen.
 */
package com.obriBex.secondsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.obriBex.secondsdk.pay.ChannelManager;
import com.obriBex.secondsdk.pay.SdkConfig;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindActivity extends Activity implements View.OnClickListener {
    private View rootView;
    private TextView emailView,statusView;
    private Button bindButton;
    private LoginButton loginButton;
    /**
     * Shared singleton: the same instance starts the login and is handed every activity result in
     * onActivityResult.
     */
    private ChannelManager facebookHelper = ChannelManager.getInstance();
    /**
     * Both fields are filled from the current access token on login success and written to
     * preferences before bindAccount is called.
     */
    String userId="",accessToken="";
    String bindUrl= SdkConfig.BIND_URL;
    String savedAccount ="",savedPassword = "", deviceId = "" ;
    private final String logTag = SdkConstants.LOG_TAG;
    /**
     * Both collections are rebuilt on each bindAccount call; the put order there fixes the order
     * of the signed string.
     */
    Map<String, String> bindParams;
    List<String> paramKeys;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        requestWindowFeature ( Window.FEATURE_NO_TITLE );
        getWindow ( ).setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // The language picks only which layout is inflated, and every later lookup is by tag, so
        // both layouts must carry the same tags.
        String language = ResourceUtil.getLanguage(this);

        //根据语言选择布局
        if (StringCipher.decode("").equals(language)) {
            rootView = LayoutInflater.from ( this ).inflate ( ResourceUtil.getLayoutId(this, StringCipher.decode("")), null );
        } else {
            rootView = LayoutInflater.from ( this ).inflate ( ResourceUtil.getLayoutId(this, StringCipher.decode("")), null );
        }
        setContentView ( rootView );
        emailView = (TextView) rootView.findViewWithTag (StringCipher.decode(""));
        statusView= (TextView) rootView.findViewWithTag(StringCipher.decode(""));

        bindButton = (Button) rootView.findViewWithTag(StringCipher.decode(""));
        // Registering a click listener makes a view clickable again, so the setClickable calls
        // below must stay after this line.
        bindButton.setOnClickListener (this);
        rootView.findViewWithTag (StringCipher.decode("")).setOnClickListener (this);
        rootView.findViewWithTag (StringCipher.decode("")).setOnClickListener (this);

        PrefsUtil.init ( this );
        String account = (String) PrefsUtil.get ( this, StringCipher.decode("" ), "" );
        if (!TextUtils.isEmpty ( account )) {
            emailView.setText ( account );
        }

        PrefsUtil.init ( this );
        String facebookId = ( String ) PrefsUtil.get ( this, StringCipher.decode("" ), "" );
        // The stored flag picks the button state: one value shows an active bind button, the other
        // a no-background, unclickable one, and any other value keeps the layout defaults.
        if ( facebookId.equals(StringCipher.decode("" )) ) {
            statusView.setText(R.string.sdk_no_bind);
            bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            bindButton.setText ( R.string.sdk_bind);
            bindButton.setClickable(true);
        }else if(facebookId.equals(StringCipher.decode(""))){
            statusView.setText(R.string.sdk_has_bind);
            bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            bindButton.setText ( R.string.sdk_has_bind);
            bindButton.setClickable(false);

        }
    }

    @Override
    public void onClick ( View view ) {
            // Views are told apart by tag; every view given this listener was found by
            // findViewWithTag, so getTag() is not null here.
            if ( view.getTag().equals (StringCipher.decode("")) ) {
                startFacebookLogin();
            }else if ( view.getTag().equals (StringCipher.decode("")) ) {
                if (!isFinishing ( )) finish ( );
            }
    }

    /**
     * 显示FaceBook登录界面
     */
    public void startFacebookLogin ( ) {
        Logger.log ( logTag, StringCipher.decode("") );
        // The LoginButton is built in code and never added to the layout; it exists only to be
        // passed to ChannelManager.login.
        loginButton = new LoginButton ( this );
        facebookHelper.login ( loginButton, BindActivity.this, new FacebookCallback ( ) {
            @Override
            public void onSuccess ( Object result ) {
                handleLoginResult ( (LoginResult) result );
            }

            //处理接入结果
            public void handleLoginResult ( LoginResult result ) {
                Logger.log ( logTag, StringCipher.decode("") );
                if ( result != null ) {
                    // The token comes from AccessToken.getCurrentAccessToken rather than from the
                    // result object, and both values are saved before bindAccount runs.
                    AccessToken token =AccessToken.getCurrentAccessToken();
                    accessToken = token.getToken ();
                    userId = token.getUserId ( );
                    PrefsUtil.init ( BindActivity.this );
                    PrefsUtil.put ( BindActivity.this,StringCipher.decode("") , accessToken );
                    PrefsUtil.init ( BindActivity.this );
                    PrefsUtil.put ( BindActivity.this, StringCipher.decode(""), userId );

                    bindAccount ( );
                    Logger.log ( logTag, StringCipher.decode("") );
                    Logger.log ( logTag, StringCipher.decode("") + userId );
                    // bindAccount only queues an asynchronous request, so this permission logging
                    // runs before its reply arrives.
                    for ( String permission : result.getRecentlyGrantedPermissions ( ) ) {
                        Logger.log ( logTag, StringCipher.decode("") + permission );
                    }
                }
            }

            @Override
            public void onCancel ( ) {
                Logger.log ( logTag, StringCipher.decode("") );
                // Cancelling or failing the login closes the screen without sending any bind
                // request.
                if ( BindActivity.this != null && !BindActivity.this.isFinishing ( ) ) { BindActivity.this.finish ( ); }
            }

            @Override
            public void onError ( FacebookException error ) {
                Logger.log ( logTag, StringCipher.decode("") + error );
                if ( BindActivity.this != null && !BindActivity.this.isFinishing ( ) ) { BindActivity.this.finish ( ); }
            }
        } );
    }

    /**
     * 绑定FaceBook账号
     */
    public void bindAccount() {
        // appKey is both sent and signed, while signKey is only appended to the signed string and
        // never sent.
        String appKey = SdkConfig.APP_KEY;
        String signKey = SdkConfig.SIGN_KEY;
        String appId = SdkConfig.APP_ID;
        PrefsUtil.init ( this );
        savedAccount = ( String ) PrefsUtil.get ( this, StringCipher.decode(""), "" );
        PrefsUtil.init ( this );
        savedPassword = ( String ) PrefsUtil.get ( this, StringCipher.decode( ""), "" );
        deviceId = Logger.getDeviceId ( this );

        PrefsUtil.init ( this );
        String channelId = ( String ) PrefsUtil.get ( this, StringCipher.decode(""), "" );
        PrefsUtil.init ( this );
        String saleId = ( String ) PrefsUtil.get ( this, StringCipher.decode(""), "" );

        // LinkedHashMap keeps insertion order, and the signed string follows it, so reordering
        // these puts changes the signature.
        bindParams = new LinkedHashMap<>();
        bindParams.put ( StringCipher.decode(""), appId );
        bindParams.put(StringCipher.decode(""), savedAccount);
        bindParams.put ( StringCipher.decode(""), appKey );
        bindParams.put ( StringCipher.decode(""), deviceId );
        bindParams.put ( StringCipher.decode(""), channelId );
        bindParams.put ( StringCipher.decode(""), saleId );
        bindParams.put(StringCipher.decode(""), savedPassword);


        paramKeys = new ArrayList <String> ( );
        for ( String key : bindParams.keySet ( ) ) {
            paramKeys.add ( key );
        }
        // With keys k1, k2, values v1, v2 and the two separators written as A and B, the string is
        // k1 A v1 B k2 A v2 B; signKey is then appended and the whole is hashed with md5.
        StringBuffer signSrc = new StringBuffer ( );
        for ( int i = 0; i < paramKeys.size ( ); i++ ) {
            String key = paramKeys.get ( i );
            // A null value would enter the string as the text null through concatenation.
            signSrc.append ( key + StringCipher.decode("") + bindParams.get ( key ) + StringCipher.decode("") );
        }
        String sign = ResourceUtil.md5 ( signSrc.toString ( ) + signKey );
        Logger.log ( logTag, StringCipher.decode("") );
        // The body repeats the seven signed values in the same order, followed by the digest.
        RequestParams params = new RequestParams ( bindUrl );
        params.addHeader ( StringCipher.decode(""), StringCipher.decode("") );
        params.addBodyParameter ( StringCipher.decode(""), appId );
        params.addBodyParameter ( StringCipher.decode(""), savedAccount );
        params.addBodyParameter ( StringCipher.decode(""), appKey );
        params.addBodyParameter ( StringCipher.decode(""), deviceId );
        params.addBodyParameter ( StringCipher.decode(""), channelId );
        params.addBodyParameter ( StringCipher.decode(""), saleId );
        params.addBodyParameter ( StringCipher.decode(""), savedPassword);
        params.addBodyParameter ( StringCipher.decode(""), sign );
        x.http ( ).post ( params, new Callback.CommonCallback <String> ( ) {
            @Override
            public void onSuccess ( String result ) {
                Logger.log ( logTag, StringCipher.decode("") + result );
                try {
                    JSONObject json= new JSONObject ( result );
                    // The cast needs the code field to be parsed as an Integer; a missing field or
                    // another numeric type throws and falls into the catch, which shows the
                    // network-failure toast.
                    int code = (int) json.get ( StringCipher.decode("") );
                    Logger.log ( logTag, StringCipher.decode("") + code );
                    // Code 0 stores the bound flag that onCreate reads next time; 100103 to 100107
                    // each map to one message, 100104 using Logger.showMessage instead of a toast,
                    // and any other code shows nothing.
                    if ( code==0) {
                        //标记绑定FB
                        PrefsUtil.init ( BindActivity.this );
                        PrefsUtil.put ( BindActivity.this, StringCipher.decode(""), StringCipher.decode("") );
                        ToastUtil.show (BindActivity.this, R.string.sdk_FBBindSuccess);
                    }else if ( code==100103 ) {
                        ToastUtil.show(BindActivity.this, R.string.code100103_sdk_user_dot_exist);
                    } else if ( code==100104 ) {
                        Logger.log ( logTag, StringCipher.decode("" ) );
                        Logger.showMessage ( BindActivity.this, R.string.code100104_sdk_user_isBindFB);
                    } else if ( code== 100105  ) {
                        Logger.log ( logTag, StringCipher.decode("") );
                        ToastUtil.show (BindActivity.this, R.string.code100105_sdk_user_bindFBfaile);
                    } else if ( code== 100106 ) {
                        ToastUtil.show ( BindActivity.this, R.string.code100106_sdk_user_invalidFB);
                        Logger.log ( logTag, StringCipher.decode("") );
                    } else if ( code== 100107 ) {
                        Logger.log ( logTag, StringCipher.decode("") );
                        ToastUtil.show ( BindActivity.this, R.string.code100107_sdk_user_FBIDHasBind);
                    }
                } catch ( Exception e ) {
                    e.printStackTrace ( );
                    Logger.log ( logTag, StringCipher.decode("") );
                    ToastUtil.show ( BindActivity.this, R.string.sdk_network_fail);
                }finally {
                    // The finally block closes the screen after every reply, whether success,
                    // error code or parse failure.
                    if ( BindActivity.this != null && !BindActivity.this.isFinishing ( ) ) { BindActivity.this.finish ( ); } }
            }

            @Override
            public void onError ( Throwable ex, boolean isOnCallback ) {
                Logger.log ( logTag, StringCipher.decode("") + ex.toString ( ) );
                // Transport failures also close the screen, then show the network-failure toast.
                if ( BindActivity.this != null && !BindActivity.this.isFinishing ( ) ) { BindActivity.this.finish ( ); }
                ToastUtil.show( BindActivity.this, R.string.sdk_network_fail);
            }

            @Override
            public void onCancelled ( CancelledException cex ) {
            }

            @Override
            public void onFinished ( ) {
            }
        } );
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        // Every result goes to the helper before the default handling, and the login started in
        // startFacebookLogin learns its outcome through this call.
        if ( facebookHelper != null ) { facebookHelper.onActivityResult ( requestCode, resultCode, data ); }
        super.onActivityResult ( requestCode, resultCode, data );
    }
    @Override
    protected void onDestroy ( ) {
        super.onDestroy ( );
    }
}
