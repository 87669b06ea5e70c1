/*
 * Sign-up screen: the yzm button posts the mobile number to sendCode and starts a 60-second
 * lockout countdown on itself. The register button posts mobile, password, nickname and yzm to
 * register. On a "success" reply, the user record in "data" is written to the "user" preferences,
 * including the uid that BaseActivity.onCreate reads, and then TabbarActivity opens and this
 * screen closes. Other codes show the server's "msg", and network failures show a toast. The
 * TimeCount timer controls yzmBtn until it finishes or onDestroy cancels it.
 */
package com.fenrono.mdw.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw_android.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Mobile, password, yzm and nickname fields, read only when a request is built.
     */
    EditText mobileET,passET,yzmET,nameET;
    private TimeCount time;
    private Button yzmBtn;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.core_register);
        // 60000 ms total with 1000 ms ticks; one timer is reused for every yzm tap.
        time = new TimeCount(60000, 1000);

        Button btn_return=(Button)findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button registerBtn=(Button)findViewById(R.id.btn_register);
        mobileET=(EditText)findViewById(R.id.et_reg_mobile);
        passET=(EditText)findViewById(R.id.et_reg_pass);
        yzmET=(EditText)findViewById(R.id.et_reg_yzm);
        nameET=(EditText)findViewById(R.id.et_reg_name);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                register();
            }
        });

        yzmBtn=(Button)findViewById(R.id.btn_reg_yzm);
        yzmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty mobile field is the only input rejected here; the countdown starts
                // before the request, so it runs even when sending fails.
                if(mobileET.getText().length()>0){
                    time.start();
                    yzmSubmit();
                }
                else{
                    showToast("请输入手机号");
                }
            }
        });
    }

    /*
   ** 发送验证码
   */
    private void yzmSubmit(){
        // Posts the mobile number alone; whatever the reply, the screen stays open.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(10 * 1000);
        try {
            AjaxParams params = new AjaxParams();
            params.put("mobile", mobileET.getText().toString());

            String url = BaseService.WEBPATH
                    + "/Api/User/sendCode";

            finalHttp.post(url, params, new AjaxCallBack<String>() {
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    showToast("失败, msg=" + strMsg);
                }

                public void onStart() {
                    super.onStart();
                }


                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (!TextUtils.isEmpty(t)) {
                        try {
                            JSONObject json = new JSONObject(t);
                            if (json.getString("code").equals("success")) {
                                showToast("验证码发送成功");
                            } else {
                                showToast(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing "code" is only printed; no toast
                            // appears.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("失败, msg=" + e.getMessage());
        }
    }

    /*
   ** 注册
   */
    private void register() {
        // No empty-field check is made before registering; all four fields are posted as typed.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(10 * 1000);
        try {
            AjaxParams params = new AjaxParams();
            params.put("mobile", mobileET.getText().toString());
            params.put("password", passET.getText().toString());
            params.put("nickname", nameET.getText().toString());
            params.put("yzm", yzmET.getText().toString());

            String url = BaseService.WEBPATH
                    + "/Api/User/register";

            finalHttp.post(url, params, new AjaxCallBack<String>() {
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    showToast("失败, msg=" + strMsg);
                }

                public void onStart() {
                    super.onStart();
                }


                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (!TextUtils.isEmpty(t)) {
                        try {
                            JSONObject json = new JSONObject(t);
                            if (json.getString("code").equals("success")) {
                                // From here on, json is the inner "data" object, while the "msg"
                                // branch below still reads the outer reply.
                                json=json.getJSONObject("data");
                                // This is the same "user" file that BaseActivity reads "uid" from.
                                // "mobile" comes from the input field; every other key comes from
                                // the reply, with "uid" taken from its "id".
                                SharedPreferences share =getSharedPreferences("user", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=share.edit();
                                editor.putString("mobile", mobileET.getText().toString());
                                editor.putString("head_img", json.getString("head_img"));
                                editor.putString("uid", json.getString("id"));
                                editor.putString("name", json.getString("name"));
                                editor.putString("level", json.getString("level"));
                                editor.putString("age", json.getString("age"));
                                editor.putString("sex",json.getString("sex"));
                                // Every getString above runs before this commit, so a missing key
                                // throws JSONException and nothing is saved or opened.
                                editor.commit();

                                // Opens TabbarActivity only after the commit, so a BaseActivity
                                // subclass created afterwards loads the new uid.
                                Intent intent = new Intent();
                                intent.setClass(RegisterActivity.this, TabbarActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                showToast(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // Covers both a malformed body and a missing key in the reply or its
                            // "data"; the only result is a stack trace.
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("失败, msg=" + e.getMessage());
        }
    }

    /**
     * A back-key down event finishes the screen and is consumed; other keys and actions use the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    result =true;
                }else {
                    result = super.onKeyDown(keyCode, keyEvent);
                }
                break;
            default:
                result =super.onKeyDown(keyCode, keyEvent);
                break;
        }
        return result;
    }
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps tick and finish callbacks from touching yzmBtn after the screen is
        // destroyed.
        time.cancel();
    }

    /**
     * Locks yzmBtn for the countdown and unlocks it with a retry label at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs after the full 60000 ms unless cancel() ran first.
            yzmBtn.setText("重新验证");
            yzmBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Re-applied each tick; whole seconds come from integer division, e.g. 7999 ms left
            // shows "7秒".
            yzmBtn.setClickable(false);
            yzmBtn.setText(millisUntilFinished / 1000 + "秒");

        }
    }
}
