/*
 * Receives callbacks from the WeChat SDK on a blank black screen. It passes each launch or new
 * intent to the IWXAPI, which calls back onReq or onResp. A show-message request is parsed into
 * company and position ids and forwarded to LauncherActivity. A successful SendAuth response
 * starts a worker thread that trades the code for an access token and openid, fetches the user
 * info, and passes its raw text to TencentAccountLoginActivity. Every other outcome shows a toast
 * where it applies, then closes the activity.
 */
package com.jalrador.person.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrador.job.LauncherActivity;
import com.jalrador.job.TencentAccountLoginActivity;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;
    /**
     * Holds the token-exchange URL, then the userinfo URL, and finally the raw user-info response
     * text that is sent as an extra. It is written only inside wechatLogin and its worker thread.
     */
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);
        // The API has to be created and registered before handleIntent, which dispatches the
        // intent to onReq or onResp on this handler.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one, so handleIntent
        // processes it instead of the original launch intent.
        setIntent(intent);
        // If the field is still unset, the API is built the same way as in onCreate.
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            mApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Any other request type is not handled and just closes the screen.
        if (req instanceof ShowMessageFromWX.Req) {
            goToShowMsg((ShowMessageFromWX.Req) req);
        } else {
            finish();
        }
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
        // extInfo holds comma separated values: index 1 is the company, index 2 the position
        if (obj != null && obj.extInfo != null) {
            String[] extInfo = obj.extInfo.split(",");
            // For example, extInfo "a,12,34" yields company 12 and position 34. Index 0 and any
            // fields after index 2 are ignored. A non-numeric field throws NumberFormatException,
            // which is logged, and nothing is started. In every case the activity finishes below.
            if (extInfo != null && extInfo.length >= 3) {
                try {
                    long company = Long.parseLong(extInfo[1]);
                    long position = Long.parseLong(extInfo[2]);
                    Intent intent = new Intent(this, LauncherActivity.class);
                    intent.putExtra("company", company);
                    intent.putExtra("SHARE_POSITION", position);
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // result says whether to finish here. Only the successful auth path clears it, because the
        // login thread finishes the activity itself. A messageId of 0 means no toast.
        boolean result = true;
        int messageId = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp respSend = (SendAuth.Resp) resp;
                    // The response's token field carries the authorization code, which wechatLogin
                    // sends to the token endpoint.
                    wechatLogin(respSend.token);
                    result = false;
                } else {
                    messageId = R.string.errcode_success;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                messageId = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                messageId = R.string.errcode_deny;
                break;
            default:
                messageId = R.string.errcode_unknown;
                break;
        }
        if (messageId != 0) {
            RCaaaUtils.showCommonToast(messageId,Toast.LENGTH_SHORT,false);
        }
        if (result) {
            finish();
        }
    }

    /**
     * Blocks until the request completes and returns the body bytes only for HTTP 200. It returns
     * null for a null or empty url, for any other status, or when any exception is thrown.
     */
    private byte[] httpGet(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpClient client = new DefaultHttpClient();
        HttpGet getReq = new HttpGet(url);

        HttpResponse httpResponse = null;
        byte[] data = null;
        try {
            httpResponse = client.execute(getReq);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                data = EntityUtils.toByteArray(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;

    }

    private void wechatLogin(String code) {
        // Builds the OAuth token-exchange URL from the app id, the app secret and the code
        // received.
        mUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" + "&secret="
                + "YOUR_WECHAT_APP_SECRET" + "&code=" + code
                + "&grant_type=authorization_code";
        // Both HTTP requests block, so they run on this new thread rather than on the UI thread.
        new Thread
                (new Runnable() {
                    public void run() {
                        byte[] data = httpGet(mUrl);
                        if (data != null) {
                            try {
                                String response = new String(data);
                                JSONObject json = new JSONObject(response);
                                // JSONObject.get throws JSONException when a key is absent, for
                                // example in an error reply without access_token. That exception
                                // is caught below and leads to the failure toast.
                                String accessToken = json.get("access_token").toString();
                                String openId = json.get("openid").toString();
                                mUrl = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + accessToken
                                        + "&openid=" + openId;
                                data = httpGet(mUrl);
                                if (data != null) {
                                    // The user-info body is passed on as unparsed text.
                                    mUrl = new String(data);

                                    // 调用登陆
                                    Intent intent = new Intent(WXEntryActivity.this, TencentAccountLoginActivity.class);
                                    intent.putExtra(TencentAccountLoginActivity.STR_LOGIN_TYPE_KEY, TencentAccountLoginActivity.STR_LOGIN_TYPE_WECHAT_RESULT);
                                    intent.putExtra(TencentAccountLoginActivity.STR_INTENT_EXTRA_USER_INFO_KEY, mUrl);
                                    startActivity(intent);
                                    finish();
                                    // Returning here skips the failure toast and the finish call
                                    // below.
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The exchange failed: say so and close the blank screen
                        runOnUiThread(new Runnable() {
                            // The toast is posted through runOnUiThread because this code runs on
                            // the worker thread. This path is reached when either request returns
                            // null or when parsing the token reply fails.
                            public void run() {
                                RCaaaUtils.showCommonToast(R.string.errcode_unknown, Toast.LENGTH_SHORT, false);
                            }
                        });
                        finish();
                    }
                }

                ).start();
    }
}
