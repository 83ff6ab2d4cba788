/*
 * Tests of identity details for a freshly signed-in account: real name, ID number, mobile and
 * nickname. Setup adds a zero-balance user to the server and installs a session built from its
 * login with an empty UserInfo, so the pages treat the details as unset. Codes sent to the mobile
 * are read back from the user's info on the server instead of from an SMS. One test follows a
 * number the server cannot text: it starts SMSUploadActivity, and that page's result is handed
 * back to the details page.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Call;
import stubserver.ServerRule;
import stubserver.User;

import static com.netease.caipiao.pay.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new account's real name, ID and mobile, from the identity page to the stand-in server; a mobile verified by SMS. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private User user;

    /**
     * Runs before each test, so every test acts as the same new account with no stored details.
     */
    @Before
    public void signInANewAccount() {
        app = RuntimeEnvironment.getApplication();
        user = new User(Call.map("account", "lucky_player@126.com", "password", "secret99", "balance", "0"));
        server.server().addUser(user);
        UserSession session = new UserSession();
        // The session's id comes from the server's login of this user, so later requests from the
        // app act on this user.
        session.setId(server.server().login(user).id);
        session.setAccount(user.account);
        session.setState(1);
        // An empty UserInfo leaves name, ID and mobile unset, which is why the identity page shows
        // its tips.
        session.setUserInfo(new UserInfo());
        AppContext2.getInstance().setSession(session);
    }

    @Test
    public void submitsNameIdAndMobileFromTheIdentityPage() throws Exception {
        // The controller is kept so the identity page can be restarted after the details are
        // submitted.
        ActivityController<MyIdentityActivity> identity = Robolectric.buildActivity(MyIdentityActivity.class).setup();
        assertEquals(View.VISIBLE, identity.get().findViewById(R.id.tips).getVisibility());
        identity.get().findViewById(R.id.user_info_card_layout).performClick();
        Intent next = shadowOf(identity.get()).getNextStartedActivity();
        // Pausing and stopping the identity page lets restart().resume() later replay the return
        // to it.
        identity.pause().stop();

        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        type(activity, R.id.name_input, "李四");
        type(activity, R.id.id_input, "11010119851212123X");
        type(activity, R.id.phone_input, "13911112222");
        activity.findViewById(R.id.send_btn).performClick();
        // Sending a code is asynchronous; the server stores it under mobileCode in the user's
        // info.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return user.info.get("mobileCode") != null;
            }
        });
        // The send button stays disabled after a code has gone out.
        assertFalse(activity.findViewById(R.id.send_btn).isEnabled());
        // The stored value separates parts with a pipe, and the code is the second part; split
        // takes a regex, so the pipe is escaped.
        type(activity, R.id.verify_code_input, ((String) user.info.get("mobileCode")).split("\\|")[1]);
        activity.findViewById(R.id.submit_btn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The page finishes only after the server accepts the submitted details.
                return activity.isFinishing();
            }
        });

        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("身份信息提交成功"));
        assertEquals("李四", user.info.get("realName"));
        assertEquals("11010119851212123X", user.info.get("idCard"));
        assertEquals("13911112222", user.info.get("mobile"));
        // The local session's UserInfo gets the new mobile as well as the server.
        assertEquals("13911112222", AppContext2.getInstance().getSession().getUserInfo().getMobile());

        // Back on the identity page the details are fetched again and the tips go.
        identity.restart().resume();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // On resume the page fetches the details again; the tips turn GONE once name, ID
                // and mobile are present.
                return identity.get().findViewById(R.id.tips).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, identity.get().findViewById(R.id.tips).getVisibility());
    }

    @Test
    public void setsTheNicknameOnceFromTheIdentityPage() throws Exception {
        final MyIdentityActivity identity = Robolectric.buildActivity(MyIdentityActivity.class).setup().get();
        final TextView nickName = (TextView) identity.findViewById(R.id.nick_name_value);
        // An unset nickname shows this placeholder label.
        assertEquals("未设置", nickName.getText().toString());
        identity.findViewById(R.id.nick_name_layout).performClick();
        // The click opens the nickname dialog, which is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.nick_name_save).performClick();
        // Saving an empty nickname writes a hint into the page's nickNameHint field and leaves the
        // dialog open.
        assertEquals("昵称不能为空", identity.nickNameHint.getText().toString());
        // The dialog's edit field is reached through the activity's nickNameEdit field.
        identity.nickNameEdit.setText("小幸运");
        dialog.findViewById(R.id.nick_name_save).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Saving is asynchronous; the label changes once the server stores the nickname.
                return "小幸运".equals(nickName.getText().toString());
            }
        });
        assertEquals("小幸运", user.info.get("nickName"));
        assertFalse(dialog.isShowing());
        // After one save the nickname row stops being clickable, so the nickname can be set only
        // once.
        assertFalse(identity.findViewById(R.id.nick_name_layout).isClickable());

        // The title bar shows the page's title; its back button closes the page.
        assertEquals(app.getString(R.string.identity_page_title),
                ((TextView) identity.findViewById(R.id.common_activity_title_text)).getText().toString());
        // getBackButton() returns the title bar's back button.
        identity.getBackButton().performClick();
        assertTrue(identity.isFinishing());
    }

    @Test
    public void refusesMissingFieldsAShortMobileAndAWrongCode() throws Exception {
        // Built without an intent, the details page starts with every field empty.
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.submit_btn).performClick();
        // With every field empty, the first complaint is the missing real name.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.name_input, "李四");
        type(activity, R.id.id_input, "11010119851212123X");
        // This number has ten digits, one short of eleven.
        type(activity, R.id.phone_input, "1391111222");
        activity.findViewById(R.id.send_btn).performClick();
        // The length check toasts on the send click before any code request goes out.
        assertEquals("手机号码应为11位数字", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.phone_input, "13911112222");
        activity.findViewById(R.id.send_btn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return user.info.get("mobileCode") != null;
            }
        });
        // Picks a code that cannot match: 111111 if the server's code is 000000, otherwise 000000.
        type(activity, R.id.verify_code_input, "000000".equals(((String) user.info.get("mobileCode")).split("\\|")[1]) ? "111111" : "000000");
        activity.findViewById(R.id.submit_btn).performClick();
        // The wrong-code toast arrives with the server's asynchronous answer.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After a refused submission, no real name was stored on the server.
        assertNull(user.info.get("realName"));
    }

    @Test
    public void aMobileTheServerCannotTextIsVerifiedByTheUsersSms() throws Exception {
        // The controller is kept so the page can receive a result and be restarted later.
        ActivityController<UserInfoActivity> page = Robolectric.buildActivity(UserInfoActivity.class).setup();
        type(page.get(), R.id.phone_input, "17012345678");
        // For this number, the send click starts SMSUploadActivity for a result instead of sending
        // a code.
        page.get().findViewById(R.id.send_btn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the started intent in place so that the next line can take it.
                return shadowOf(page.get()).peekNextStartedActivityForResult() != null;
            }
        });
        // The upload intent carries the mobile, the message text to send and the number to send it
        // to.
        ShadowActivity.IntentForResult upload = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals("17012345678", upload.intent.getStringExtra("mobile"));
        String content = upload.intent.getStringExtra("content");
        String smsTo = upload.intent.getStringExtra("smsTo");
        page.pause().stop();

        // The upload page is built by hand from the intent the details page started.
        final SMSUploadActivity sms = Robolectric.buildActivity(SMSUploadActivity.class, upload.intent).setup().get();
        sms.findViewById(R.id.sms_upload_send).performClick();
        Intent sent = shadowOf(sms).getNextStartedActivity();
        // Sending opens an smsto: intent to the given number, with the given text as the message
        // body.
        assertEquals("smsto:" + smsTo, sent.getDataString());
        assertEquals(content, sent.getStringExtra("sms_body"));
        // Verifying asks the server to check the user's SMS; the page finishes once the mobile is
        // bound.
        sms.findViewById(R.id.sms_upload_verify).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sms.isFinishing();
            }
        });
        assertEquals("17012345678", user.info.get("mobile"));

        // The details page reads the bound mobile back and asks no code for it.
        shadowOf(page.get()).receiveResult(upload.intent, Activity.RESULT_OK, shadowOf(sms).getResultIntent());
        page.restart().resume();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Once the bound mobile is read back, the phone input is disabled.
                return !page.get().findViewById(R.id.phone_input).isEnabled();
            }
        });
        assertEquals("17012345678", ((TextView) page.get().findViewById(R.id.phone_input)).getText().toString());
        // A bound mobile needs no code, so the code row is hidden.
        assertEquals(View.GONE, page.get().findViewById(R.id.verify_code_layout).getVisibility());
    }

    /**
     * Sets the text directly on the EditText, without key events.
     */
    private static void type(UserInfoActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
