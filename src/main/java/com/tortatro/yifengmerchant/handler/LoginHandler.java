/*
 * Interprets a login reply and reports it to LoginActivity, which must be this handler's context.
 * The reply is parsed into an AccountInfo, which is kept for the success callback.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;

import com.tortatro.yifengmerchant.activity.LoginActivity;
import com.tortatro.yifengmerchant.model.AccountInfo;
import com.tortatro.yifengmerchant.utils.JsonParser;

public class LoginHandler extends SubmitHandler {
    private AccountInfo acctInfo;

    public LoginHandler(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected Boolean isSuccess(String resultStr) {
        this.acctInfo = JsonParser.getUserInfo(resultStr);

        // A user status of "0" or "2" counts as a successful login; a null parse result or any
        // other status is failure.
        if (acctInfo != null && (acctInfo.getUser_status().equals("0") || acctInfo.getUser_status().equals("2")))
            return true;
        else
            return false;
    }

    @Override
    protected void afterHandle() {
        LoginActivity ctx = (LoginActivity)this.ctx;
        if (isSuccess) {
            ctx.onLoginSuccess(acctInfo);
        } else {
            // This passes the fixed fail message, not the server error text held in toastMsg.
            ctx.onLoginFail(getFailMsg());
        }
    }

    @Override
    protected String getFailMsg() {
        return "用户名或密码错误，请重试";
    }

    @Override
    protected String getSucMsg() {
        return "登录成功";
    }
}
