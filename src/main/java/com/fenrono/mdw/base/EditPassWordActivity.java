/*
 * Password-change screen: it reads the old password and the new one typed twice, posts them with
 * the stored uid to the updatePwd endpoint, and closes when the server answers with code
 * "success". Any other code, a network failure or an unparsable reply is reported in a toast, and
 * the screen stays open.
 */
package com.fenrono.mdw.base;

import android.os.Bundle;
import android.text.TextUtils;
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

public class EditPassWordActivity extends BaseActivity {

    /**
     * Old password, new password and the repeated new password, in that order.
     */
    EditText passET,pass_new_ET,pass_new_ET2;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.core_edit_pass);

        Button editBtn = (Button) findViewById(R.id.btn_edit_pass);
        passET = (EditText) findViewById(R.id.et_edit_pass);
        pass_new_ET = (EditText) findViewById(R.id.et_edit_new_pass);
        pass_new_ET2 = (EditText) findViewById(R.id.et_edit_new_pass2);
        editBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editPassWord();
            }
        });

        Button backBtn = (Button) findViewById(R.id.btn_return);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void editPassWord() {
        // All three fields must be non-empty before any request is built.
        if (passET.getText().length() == 0||pass_new_ET.getText().length()==0||pass_new_ET2.getText().length()==0) {
            showToast("密码不可为空！");
        } else {
            FinalHttp finalHttp = new FinalHttp();
            // Timeout is 10 * 1000 = 10000 ms for this request.
            finalHttp.configTimeout(10 * 1000);
            try {
                AjaxParams params = new AjaxParams();
                // uid comes from BaseActivity.onCreate; if no user is saved it is "" and is still
                // sent.
                params.put("user_id", uid);
				params.put("old_pwd", passET.getText().toString());
				params.put("new_pwd", pass_new_ET.getText().toString());
                params.put("repeat_new_pwd", pass_new_ET2.getText().toString());

                String url = BaseService.WEBPATH
                        + "/Api/User/updatePwd";

                finalHttp.post(url, params, new AjaxCallBack<String>() {
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showToast("失败, msg=" + strMsg);
                    }

                    public void onStart() {
                        super.onStart();
                    }

                    // Expects a JSON object with a "code" string: "success" closes the screen, and
                    // any other value shows the server's "msg". An empty body does nothing.
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        if (!TextUtils.isEmpty(t)) {
                            try {
                                JSONObject json = new JSONObject(t);
                                if (json.getString("code").equals("success")) {
                                    showToast("密码修改成功");
                                    finish();
                                } else {
                                    showToast(json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or that lacks "code" or "msg", lands
                                // here and is shown in a toast.
                                e.printStackTrace();
                                showToast("失败, msg=" + e.getMessage());
                            }

                        }
                    }
                });
            } catch (Exception e) {
                // Catches only errors raised while building or starting the request; failures of
                // the request itself arrive in onFailure.
                e.printStackTrace();
                showToast("失败, msg=" + e.getMessage());
            }


        }
    }
}
