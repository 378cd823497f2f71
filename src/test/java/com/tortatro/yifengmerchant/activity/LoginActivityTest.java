/*
 * Tests the SMS-code login. First the phone number is checked on the device. Tapping "get code"
 * then opens a captcha dialog whose image comes from the stub backend, and confirming the captcha
 * asks for an SMS code. Finally the issued code is typed as the password and sent. The helpers
 * follow that order and wait on the asynchronous steps. The tests read the captcha text and the
 * SMS code from the stub, so they type what a merchant would see. The successful login ends on the
 * frame with the merchant's details stored and the IM service connected.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.easemob.chat.EMChatManager;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.stub.BackendServer;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 2 and 3: a login code by SMS (phone check, captcha image, code request), then the login itself. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The seed merchant's phone; a successful login with it stores user id 1001.
     */
    private static final String PHONE = "13800138000";
    private LoginActivity login;

    @Before
    public void setUp() {
        // Without this reset, an earlier test's captcha client id or SMS code could still be seen
        // by `lastCaptchaClientId` and `lastSmsCode`.
        AppTestSupport.freshBackend();
        // as the splash starts it when no merchant is stored
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** Taps "get code" for the phone; returns the captcha dialog once its image has come from /vcode. */
    private static AlertDialog openCaptcha(LoginActivity login, String phone) {
        // The dialog first shows a placeholder drawable. The await ends when the image view holds
        // a different drawable, meaning the captcha image has loaded.
        type(login, R.id.phone_num, phone);
        login.findViewById(R.id.get_smscode).performClick();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final ImageView image = (ImageView) dialog.findViewById(R.id.smscode_img);
        final Drawable placeholder = image.getDrawable();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != placeholder;
            }
        });
        return dialog;
    }

    /** Types the captcha into the dialog, confirms, and waits for the code request's answer. */
    private static void confirmCaptcha(AlertDialog dialog, String vcode) {
        ((EditText) dialog.findViewById(R.id.smscode)).setText(vcode);
        // Clearing the toasts makes the await below wait for the toast this confirm produces,
        // rather than returning one left over from before.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
    }

    /**
     * The stub's text for the most recent captcha client, which is the captcha the open dialog
     * shows.
     */
    private static String shownCaptcha() {
        return BackendServer.captchaText(BackendServer.lastCaptchaClientId());
    }

    /**
     * The dialog counts as open while its decor view is still attached to a window.
     */
    private static boolean open(AlertDialog dialog) {
        return dialog.getWindow().getDecorView().isAttachedToWindow();
    }

    /** Logs in as a merchant does: the captcha, the SMS code it brings, then login. */
    static void logIn(LoginActivity login, String phone) {
        confirmCaptcha(openCaptcha(login, phone), shownCaptcha());
        type(login, R.id.password, BackendServer.lastSmsCode(phone));
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void aValidPhoneAndCaptchaGetALoginCode() {
        AlertDialog dialog = openCaptcha(login, PHONE);
        confirmCaptcha(dialog, shownCaptcha());
        assertEquals("短信验证码发送成功，请查收", ShadowToast.getTextOfLatestToast());
        assertNotNull(BackendServer.lastSmsCode(PHONE));
        // A successful code request also closes the captcha dialog.
        assertFalse(open(dialog));
    }

    @Test
    public void aBadPhoneOrCaptchaNeverLeavesTheScreen() {
        // checked on the phone: no captcha asked, no request sent
        type(login, R.id.phone_num, "");
        login.findViewById(R.id.get_smscode).performClick();
        assertEquals("手机号码不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(login, R.id.phone_num, "1380013800");
        login.findViewById(R.id.get_smscode).performClick();
        assertEquals("请输入正确的手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(BackendServer.lastCaptchaClientId());

        // a short captcha is refused before sending; a wrong one by the server; the dialog stays open for another try
        AlertDialog dialog = openCaptcha(login, PHONE);
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.smscode)).setText("ab");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        String shown = shownCaptcha();
        // Picks a captcha that surely differs from the shown one: "yyyy" if the shown one happens
        // to be "zzzz", otherwise "zzzz".
        confirmCaptcha(dialog, shown.equals("zzzz") ? "yyyy" : "zzzz");
        assertEquals("图形验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(open(dialog));

        // a well-formed phone that no merchant has: the server refuses it
        dialog = openCaptcha(login, "13711112222");
        confirmCaptcha(dialog, shownCaptcha());
        assertEquals("该手机号尚未开通商家账号", ShadowToast.getTextOfLatestToast());
        assertTrue(open(dialog));
        assertNull(BackendServer.lastSmsCode("13711112222"));

        // None of the refusals above started another screen or closed the login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theIssuedCodeLogsInToTheFrameAndAWrongOneIsRefused() {
        confirmCaptcha(openCaptcha(login, PHONE), shownCaptcha());
        String code = BackendServer.lastSmsCode(PHONE);

        // a wrong code: refused, still on the login screen
        type(login, R.id.password, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        // Waits for the failure alert. The progress dialog shown while the request runs is
        // skipped, and so is a dialog that is not showing.
        AlertDialog failed = await(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d instanceof ProgressDialog || d == null || !d.isShowing() ? null : d;
            }
        });
        assertEquals("用户名或密码错误，请重试", shadowOf(failed).getMessage().toString());
        // After a failed login no user id is stored, so it reads as an empty string.
        assertEquals("", AuthUtil.getUserId(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Dismissed so the failure alert does not stay over the screen during the second login.
        failed.dismiss();

        // the issued code: merchant, permission, then the frame
        type(login, R.id.password, code);
        login.findViewById(R.id.login).performClick();
        // Waits for the activity the successful login starts. The login finishes itself at the
        // same time.
        Intent next = awaitStarted(login);
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1001", AuthUtil.getUserId(login));
        assertEquals(PHONE, AuthUtil.getUserPhone(login));
        assertEquals("2", AuthUtil.getCertStatus(login));
        assertEquals("2", AuthUtil.getPermissionCode(login));
        assertEquals("圣象地板朝阳店", AuthUtil.getMerchantInfoFromCache(login).getMerchant_name());
        assertEquals("110100", AuthUtil.getCityCode());
        // and the IM service with the account the backend hands out
        assertTrue(EMChatManager.getInstance().isConnected());
        assertEquals("merchant_1001", EMChatManager.getInstance().getCurrentUser());
    }
}
