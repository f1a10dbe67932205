/*
 * Registers a new user by phone number, password and an SMS verification code, using SMSSDK to
 * send and check the code. SMSSDK results come in through an EventHandler that copies them into a
 * Message for `handler`. When a submitted code is confirmed, `handler` builds a UserEntity from
 * the phone and password captured at the register click and starts RegisterTask. RegisterTask
 * reports back through RegisterHandler, which opens LoginActivity on success. The SDK has to be
 * initialised and the event handler registered in onCreate before any button calls SMSSDK, and
 * onDestroy unregisters it.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.dordefen.entity.UserEntity;
import com.dordefen.task.RegisterTask;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private Button btn_getcode, btn_register, btn_login;
    private EditText et_phone, et_password, et_yanzhengcode;
    boolean ispress = false;
    /**
     * Seconds left before the code button is re-enabled. onClick starts the countdown by posting
     * `r`, and `r` counts this value down and resets it to 60 when it finishes.
     */
    int countdown = 60;
    private static String APPKEY = "YOUR_SMSSDK_APPKEY";
    private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
    /**
     * Set from the input fields only when register is clicked, and read later by `handler` and
     * RegisterHandler once results arrive. Edits made to the fields after that click do not change
     * what gets registered.
     */
    public String phString;
    public String password;
    private ImageView close;
    private TextView title;
    Runnable r;
    RegisterHandler rHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.mieboo.R.layout.activity_register);


        // Runs once per second. Starting from 60, the button shows 59 down to 0, and on the 61st
        // tick countdown becomes -1, which resets the count and re-enables the button.
        r = new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown >= 0) {
                    btn_getcode.setText(countdown + "");
                    // Reposting `r` keeps the countdown going one tick per second. It stops on the
                    // first tick that drives countdown below zero.
                    handler.postDelayed(r, 1000);
                } else {
                    countdown = 60;
                    btn_getcode.setClickable(true);
                    btn_getcode.setBackgroundColor(getResources().getColor(com.mieboo.R.color.calendar_accent));
                    btn_getcode.setText("获取验证码");
                }
            }
        };


        rHandler = new RegisterHandler();
        title = (TextView) findViewById(com.mieboo.R.id.header_textview);
        close = (ImageView) findViewById(com.mieboo.R.id.close_imageview);
        btn_getcode = (Button) findViewById(com.mieboo.R.id.id_getcode_btn);
        btn_register = (Button) findViewById(com.mieboo.R.id.id_register_btn);
        btn_login = (Button) findViewById(com.mieboo.R.id.id_register_login);
        et_phone = (EditText) findViewById(com.mieboo.R.id.id_phone_et);
        et_password = (EditText) findViewById(com.mieboo.R.id.id_password_et);
        et_yanzhengcode = (EditText) findViewById(com.mieboo.R.id.id_yanzhengcode_et);
        close.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        title.setText("新用户注册");
        // Must run before registerEventHandler and before either SMSSDK call in onClick.
        SMSSDK.initSDK(this, APPKEY, APPSECRET);
        // afterEvent packs event, result and data into a Message and hands it to `handler`, so the
        // toasts and the task launch run in handleMessage on the main looper. `handler` is a field
        // initializer, so it already exists here.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case com.mieboo.R.id.id_getcode_btn:
                // Only emptiness is checked, and the country code is always "86". While the
                // countdown runs, the button is greyed out and unclickable. The first tick is
                // posted one second later, so the button then shows 59.
                if (!TextUtils.isEmpty(et_phone.getText().toString())) {
                    SMSSDK.getVerificationCode("86", et_phone.getText().toString());
                    ispress = true;
                    if (ispress) {
                        btn_getcode.setClickable(false);
                        btn_getcode.setBackgroundColor(getResources().getColor(com.mieboo.R.color.gray));
                    }
                    handler.postDelayed(r, 1000);
                } else {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                }
                break;
            case com.mieboo.R.id.id_register_btn:

                phString = et_phone.getText().toString();
                password = et_password.getText().toString();
                // The password is checked before the code. The code is submitted only when both
                // are non-empty. Registration itself waits until SMSSDK confirms the code in
                // `handler`.
                if (!TextUtils.isEmpty(et_password.getText().toString())) {
                    if (!TextUtils.isEmpty(et_yanzhengcode.getText().toString())) {
                        SMSSDK.submitVerificationCode("86", phString, et_yanzhengcode.getText().toString());
                    } else {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "密码不能为空或者密码长度不达标", Toast.LENGTH_LONG).show();


                }
                break;
            case com.mieboo.R.id.id_register_login:
                this.finish();
                break;

            case com.mieboo.R.id.close_imageview:
                this.finish();
                break;


        }
    }


    /**
     * Created when the activity object is constructed, so it is bound to the main thread's looper.
     * Each message carries arg1 = SMSSDK event, arg2 = result, and obj = event data.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {


            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            // On success, a confirmed code submission triggers RegisterTask with rHandler, and a
            // confirmed code send only shows a toast. On any other result, obj is treated as a
            // Throwable.
            if (result == SMSSDK.RESULT_COMPLETE) {

                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {

                    UserEntity ue = new UserEntity();
                    ue.setPassword(password);
                    ue.setPhone(phString);
                    Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();

                    new RegisterTask(RegisterActivity.this, rHandler, ue).execute();

                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                }

            } else {

                ((Throwable) data).printStackTrace();
                // Looks up a string resource by name through the SDK's R helper. The extra toast
                // is shown only when the lookup returns an id above 0.
                int resId = R.getStringRes(RegisterActivity.this, "smssdk_network_error");

                // A failure on the get-code event gets the "send failed" text. A failure on any
                // other event is reported as a wrong code.
                Toast.makeText(RegisterActivity.this, event == SMSSDK.EVENT_GET_VERIFICATION_CODE
                        ? "验证码发送失败" : "验证码错误", Toast.LENGTH_SHORT).show();
                if (resId > 0) {
                    Toast.makeText(RegisterActivity.this, resId, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler, so callbacks no longer post to this activity's
        // `handler` after it is destroyed.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * Interprets msg.what from RegisterTask. Code 1 opens LoginActivity with the phone and
     * password in the "Phone" and "password" extras and leaves this activity open. Code 2 is a
     * failure. Code 3 means the phone is already registered.
     */
    public class RegisterHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("handler", "handler normal");
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("Phone", phString);
                    intent.putExtra("password", password);
                    startActivity(intent);
                    break;
                case 2:
                    Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity.this, "该手机已经注册过", Toast.LENGTH_SHORT).show();
                default:
                    break;

            }

        }
    }


}
