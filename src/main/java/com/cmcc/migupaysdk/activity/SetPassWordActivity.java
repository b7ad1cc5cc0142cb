/*
 * Collects a numeric payment password typed twice, sends it for the account named by the "passId"
 * extra, and can then turn on password-free payment before showing a result dialog that routes the
 * user on. The listeners on the two GridPasswordView boxes keep passwordOne and passwordTwo in
 * step with typing. They enable the confirm button only when one box finishes with a value equal
 * to the other's. Confirm calls setPasswordAndSetNoPay: on success it either chains
 * openFreePwdPay, when paytype is 1, or goes straight to showDialog1; on failure it calls
 * showDialog2, which also clears both boxes. The dialog callbacks read the "entrance_type" extra
 * to pick the next screen.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migupaysdk.util.MiguFreePwdPayUtil;
import com.cmcc.migupaysdk.util.MiguSetPayPasswordUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migupaysdk.widget.SetPassWordResultDialog;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.migupaysdk.customview.passwordview.PasswordType;

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivTitleBack;
    private TextView tv_title;
    private TextView tv_account;
    private GridPasswordView gridPasswordViewOne, gridPasswordViewTwo;
    TextView tvSetPasswordOne, tvSetPasswordTwo;
    Button btnConfirm;
    Context context;
    /**
     * Latest text of each box. Both start empty, so the equals("") checks in the finish listeners
     * treat an untouched box as not entered yet.
     */
    String passwordOne = "", passwordTwo = "";
    private String passid;
    CheckBox checkBox;
    /**
     * 1 asks for password-free payment after the password is set, 2 skips it. Only the checkbox
     * listener changes it, so it stays 1 until the box is toggled.
     */
    int paytype = 1;
    private SetPassWordResultDialog dialog1;
    private SetPassWordResultDialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context,"activity_password_set"));
        initData();
        initView();
    }

    private void initView() {
        tv_title= ((TextView)findViewById(ResourceUtil.getId(context,"tv_title_name")));
        tv_title.setText(ResourceUtil.getStringId(context, "setpassword_title"));
        ivTitleBack=((ImageView)findViewById(ResourceUtil.getId(context, "iv_title_back")));
        ivTitleBack.setOnClickListener(this);

        tv_account = (TextView) findViewById(ResourceUtil.getId(context, "tv_account"));
        tv_account.setText(getString(ResourceUtil.getStringId(context, "modify_passwordstepone_zhanghao"))
                + getIntent().getStringExtra("phoneNo"));

        checkBox = (CheckBox) findViewById(ResourceUtil.getId(context, "checkbox"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to paytype 1 and unchecked to 2.
                if (checkBox.isChecked()) {
                    paytype = 1;
                } else
                    paytype = 2;

            }
        });


        //实例化密码输入框段
        gridPasswordViewOne = (GridPasswordView) findViewById(ResourceUtil.getId(context, "password_view"));
        gridPasswordViewOne.setPasswordType(PasswordType.NUMBER);
        gridPasswordViewOne.setDividerDrawable(new ColorDrawable(getResources().getColor(ResourceUtil.getColorId(context, "main_theme_color"))));

        //实例化密码输入框段
        gridPasswordViewTwo = (GridPasswordView) findViewById(ResourceUtil.getId(context, "password_view_copy"));
        gridPasswordViewTwo.setPasswordType(PasswordType.NUMBER);
        gridPasswordViewTwo.setDividerDrawable(new ColorDrawable(getResources().getColor(ResourceUtil.getColorId(context, "main_theme_color"))));

        tvSetPasswordOne = (TextView) findViewById(ResourceUtil.getId(context, "tv_set_password_one_hint"));
        tvSetPasswordTwo = (TextView) findViewById(ResourceUtil.getId(context, "tv_set_password_two_hint"));
        btnConfirm = (Button) findViewById(ResourceUtil.getId(context, "confirm"));
        // The button stays disabled until both boxes hold equal entries; only the two
        // onInputFinish branches enable it.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordTwo is the value sent; whenever the button is enabled it equals
                // passwordOne.
                setPasswordAndSetNoPay();
            }
        });
        setPasswordEvent();
    }

    private void initData() {
        passid = getIntent().getStringExtra("passId");


    }

    /**
     * 设置密码
     */

    public void setPasswordAndSetNoPay(){
        //设置密码
        MiguSetPayPasswordUtil miguSetPayPasswordUtil = new MiguSetPayPasswordUtil(context, passid, passwordTwo, new MiguSetPayPasswordUtil.SetPayPasswordListener() {
            @Override
            public void success() {
                // With the checkbox checked, the success dialog shows once the password-free
                // request returns.
                if (paytype == 1) openFreePwdPay();
                else showDialog1();
            }

            // Any failure, whatever the errorCode, leads to the failure dialog, which also resets
            // the inputs.
            @Override
            public void fail(int errorCode, String errorMsg) {
                showDialog2();
            }
        });
        // Sends the request; the listener above decides what follows, so nothing is handled after
        // this call.
        miguSetPayPasswordUtil.requestSetPassword();
    }
    /**
     * 设置免密支付
     */
     final void openFreePwdPay() {
         //设置免密支付
         MiguFreePwdPayUtil miguFreePwdPayUtil = new MiguFreePwdPayUtil(context, passid, passwordTwo,"1", new MiguFreePwdPayUtil.SetFreePwdPayListener() {
             // Both outcomes end on the success dialog, because the password itself was already
             // set by the time this request runs.
             @Override
             public void success() {
                 showDialog1();
             }

             @Override
             public void fail(int errorCode, String errorMsg) {
                 // Unchecking the box turns the "paytype" extra that showDialog1's callback sends
                 // into true, the same as if the user had left the box unchecked. Through the
                 // checkbox listener it also sets the field to 2.
                 checkBox.setChecked(false);
                 showDialog1();
             }
         });
         miguFreePwdPayUtil.requestSetFreePwdPay();
     }


    /**
     * 固定数字键盘完全方式获取输入框的数据
     */
    private void setPasswordEvent() {


        gridPasswordViewOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                System.out.print("");
            }
        });
        // onTextChanged runs on each edit and resets the neutral hint with confirm disabled;
        // onInputFinish then compares the finished entry with box two.
        gridPasswordViewOne.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String str) {
                passwordOne = str;
                // The comparison runs only when box two is non-empty. onTextChanged stores partial
                // text, so a half-filled box two counts and shows the mismatch hint. Example: box
                // one finishes "123456" while box two is "" and nothing changes; box two then
                // finishes "123456" and confirm is enabled.
                if (!passwordTwo.equals("")) {
                    if (!passwordTwo.equals(passwordOne)) {
                        tvSetPasswordOne.setVisibility(View.VISIBLE);
                        tvSetPasswordOne.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "error")));
                        tvSetPasswordOne.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_hintone"));
                        btnConfirm.setEnabled(false);
                    } else {
                        tvSetPasswordOne.setVisibility(View.INVISIBLE);
                        tvSetPasswordTwo.setVisibility(View.INVISIBLE);
                        btnConfirm.setEnabled(true);
                        // A match hides both hints. toggleSoftInput flips the keyboard's state, so
                        // here it hides a keyboard that is showing.
                        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

            }

            @Override
            public void onTextChanged(String str) {
                passwordOne = str;
                tvSetPasswordOne.setVisibility(View.VISIBLE);
                tvSetPasswordOne.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "grey_line")));
                tvSetPasswordOne.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_hinttwo"));
                btnConfirm.setEnabled(false);

            }
        });
        // Mirrors box one with the roles swapped. A mismatch shows its error on tvSetPasswordTwo,
        // but a match hides both hints.
        gridPasswordViewTwo.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String str) {
                passwordTwo = str;
                if (!passwordOne.equals("")) {
                    if (!passwordTwo.equals(passwordOne)) {
                        tvSetPasswordTwo.setVisibility(View.VISIBLE);
                        tvSetPasswordTwo.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "error")));
                        tvSetPasswordTwo.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_hintone"));
                        btnConfirm.setEnabled(false);
                    } else {
                        tvSetPasswordOne.setVisibility(View.INVISIBLE);
                        tvSetPasswordTwo.setVisibility(View.INVISIBLE);
                        btnConfirm.setEnabled(true);
                        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }

            @Override
            public void onTextChanged(String str) {
                passwordTwo = str;
                tvSetPasswordTwo.setVisibility(View.VISIBLE);
                tvSetPasswordTwo.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "grey_line")));
                // The neutral hint for box two uses a different string key from box one's.
                tvSetPasswordTwo.setText(ResourceUtil.getStringId(context, "modify_passwordsteptwo_hinitthree"));
                btnConfirm.setEnabled(false);

            }
        });
    }

    public  void  showDialog1(){
        dialog1 = new SetPassWordResultDialog(context, true,false);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1.setcallback(new SetPassWordResultDialog.CallBackInterface() {
            @Override
            public void callBackResult(boolean falg) {
                // entrance_type 1 goes to PayTypeActivity with setresult true, entrance_type 3 and
                // a paytype extra that is the inverse of the checkbox. Any other value, including
                // -1 when the extra is missing, goes to MyMiGuActivity. With CLEAR_TOP plus
                // SINGLE_TOP, an instance already in the task is reused and the screens above it
                // are closed, and finish closes this screen.
                if(getIntent().getIntExtra("entrance_type",-1)==1){
                    Intent intent = new Intent(context, PayTypeActivity.class);
                    intent.putExtra("setresult",true);
                    if(checkBox.isChecked()){
                        intent.putExtra("paytype",false);
                    }else
                        intent.putExtra("paytype",true);
                    intent.putExtra("entrance_type",3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }else{
                Intent intent = new Intent(context, MyMiGuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();}
            }
        });
        // Touches outside the dialog do not dismiss it.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
    }
    public  void showDialog2() {
        dialog2 = new SetPassWordResultDialog(context, false, false);
        dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog2.setcallback(new SetPassWordResultDialog.CallBackInterface() {
            @Override
            public void callBackResult(boolean falg) {
                // Only entrance_type 1 navigates, back to PayTypeActivity with setresult false.
                // For any other value the callback leaves this activity open so the user can try
                // again.
                if (getIntent().getIntExtra("entrance_type", -1) == 1) {
                    Intent intent = new Intent(context, PayTypeActivity.class);
                    intent.putExtra("setresult", false);
                    intent.putExtra("entrance_type", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
        // Both boxes are emptied for a fresh attempt. Checking the box again puts paytype back to
        // 1 through the listener if the failed free-payment path had unchecked it.
        gridPasswordViewOne.clearPassword();
        gridPasswordViewTwo.clearPassword();
        checkBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow uses this listener; the confirm button has its own.
        if (v.getId() == ResourceUtil.getId(context,"iv_title_back")) {

            finish();
        }
    }

}
