/*
 * Robolectric tests of the share sheet, checking which targets it lists for given extras and what
 * each target starts. The setup installs WeChat and QQ packages so that both look installed.
 * targets() reads the sheet's grid labels, and pick() builds a fresh sheet from an intent and
 * clicks one of those labels. Tests reach the sheet from MoreActivity's share button and then pick
 * each target, cover hidden targets and a missing app, cover the older ShareActivity, and cover a
 * Weibo account that is already bound.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.netease.caipiao.common.o.WeiboAccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet offers the targets its extras allow and hands the share to WeChat, QQ, SMS or Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommonActivityTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    /**
     * Runs before each test, so every test starts with both packages installed; the second test
     * deletes WeChat to reach the not-installed path.
     */
    @Before
    public void installWeChatAndQQ() {
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[] { "com.tencent.mm", "com.tencent.mobileqq" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // A bare PackageInfo holding only the package name is enough for the shadow package
            // manager to list the app as installed.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Builds each adapter item with a null convertView and null parent and reads its text, so the
     * list comes back in grid order and indexOf on it gives a click position. Any item view that
     * is not a TextView fails the cast.
     */
    static List<String> targets(Activity sheet) {
        ListAdapter adapter = ((GridView) sheet.findViewById(R.id.share_grid)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, null)).getText().toString());
        }
        return names;
    }

    /** Picks the named target of a fresh sheet built from the intent; returns the sheet. */
    static ShareCommonActivity pick(Intent intent, String target) {
        // setup() runs the lifecycle through resume, so the grid and its adapter exist before the
        // labels are read.
        ShareCommonActivity sheet = Robolectric.buildActivity(ShareCommonActivity.class, intent).setup().get();
        GridView grid = (GridView) sheet.findViewById(R.id.share_grid);
        int position = targets(sheet).indexOf(target);
        // The item's position doubles as its id; no view is passed.
        grid.performItemClick(null, position, position);
        return sheet;
    }

    @Test
    public void theAppIsSharedThroughWeChatQQSmsAndWeibo() {
        // The share button's started intent is kept and reused, so every pick below gets a fresh
        // sheet built from the same extras.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.mShare).performClick();
        Intent share = shadowOf(more).getNextStartedActivity();
        assertEquals(ShareCommonActivity.class.getName(), share.getComponent().getClassName());

        ShareCommonActivity sheet = Robolectric.buildActivity(ShareCommonActivity.class, share).setup().get();
        // With no visibility extras, all eight targets are listed in this order and no QR code
        // target appears.
        assertEquals(Arrays.asList("微信朋友圈", "微信好友", "QQ空间", "QQ好友", "易信朋友圈", "易信好友", "新浪微博", "短信"),
                targets(sheet));

        // WeChat chat: the stand-in WeChat app gets the page, tagged with the share mode.
        sheet = pick(share, "微信好友");
        // This start is read from the application's shadow, not the sheet's, because the WeChat
        // intent is not recorded on the sheet.
        Intent weChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getPackage());
        // The sheet appends a shareMode query parameter that depends on the target: 2 for WeChat
        // chat, 8 for QQ chat, and 3 for Weibo in the last test.
        assertEquals("http://share.example/d?shareMode=2", weChat.getStringExtra(Intent.EXTRA_TEXT));
        // A scene of 0 marks the chat target; the default of -1 would show that the extra was
        // missing.
        assertEquals(0, weChat.getIntExtra("scene", -1));
        assertTrue(sheet.isFinishing());

        sheet = pick(share, "QQ好友");
        Intent qq = shadowOf(sheet).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        // Only the end of the QQ text is fixed: it must close with the tagged link.
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/d?shareMode=8"));

        sheet = pick(share, "短信");
        Intent sms = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the share_sms_running string resource.
        assertEquals(app.getString(R.string.share_sms_running), sms.getStringExtra("sms_body"));

        // Weibo, not bound yet: its authorization first, carrying the text to post.
        sheet = pick(share, "新浪微博");
        Intent weibo = shadowOf(sheet).getNextStartedActivity();
        // weibo_type 1 tells the authorization screen which Weibo account to bind.
        assertEquals(WeiboAuthorizeActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(1, weibo.getIntExtra("weibo_type", -1));
        assertEquals(app.getString(R.string.share_to_weibo_running_title), weibo.getStringExtra("share_content"));
    }

    @Test
    public void theExtrasHideTargetsAndAMissingAppKeepsTheSheetOpen() {
        // With WeChat removed, the WeChat chat pick must toast and leave the sheet open instead of
        // finishing.
        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        // The share model carries only a WeChat URL; QQ, Yixin and Weibo are hidden and the QR
        // code is turned on, which leaves three targets.
        Intent intent = new Intent(app, ShareCommonActivity.class).putExtra("share_model", "{\"wxShareModel\":{\"url\":\"http://share.example/o\"}}")
                .putExtra("isShowQQ", false).putExtra("isShowYixin", false).putExtra("isShowWeibo", false)
                .putExtra("isShowQRCode", true);
        ShareCommonActivity sheet = pick(intent, "微信好友");
        assertEquals(Arrays.asList("微信朋友圈", "微信好友", "二维码"), targets(sheet));
        assertEquals(app.getString(R.string.wx_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());

        // The QR code of the link shows over the sheet, which stays.
        ((GridView) sheet.findViewById(R.id.share_grid)).performItemClick(null, 2, 2);
        ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qrCodeImageView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A BitmapDrawable with a non-zero width shows that a code image was actually drawn into
        // the dialog.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void theOlderShareScreenOffersBothWeibosAndSms() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.activity_share_first_share).performClick();
        // The older screen's first button asks for weibo_type 0 and its second for type 1.
        assertEquals(0, shadowOf(share).getNextStartedActivity().getIntExtra("weibo_type", -1));
        share.findViewById(R.id.activity_share_second_share).performClick();
        assertEquals(1, shadowOf(share).getNextStartedActivity().getIntExtra("weibo_type", -1));
        share.findViewById(R.id.activity_share_sms_share).performClick();
        assertEquals(app.getString(R.string.subject_message), shadowOf(share).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void aBoundWeiboGoesStraightToTheEditor() {
        // Storing a token for type 1 marks that Weibo as bound, so the pick skips authorization.
        WeiboAccountManager.getInstance().setAccessToken(1, "token", null);
        Intent intent = new Intent(app, ShareCommonActivity.class).putExtra("share_type", 1)
                .putExtra("share_model", "{\"shareStrWeibo\":\"看看这注\",\"wxShareModel\":{\"url\":\"http://share.example/o\"}}");
        ShareCommonActivity sheet = pick(intent, "新浪微博");
        Intent edit = shadowOf(sheet).getNextStartedActivity();
        // The editor's content is the shareStrWeibo text followed by a label and the WeChat URL
        // tagged shareMode=3.
        assertEquals(WeiboContentEditActivity.class.getName(), edit.getComponent().getClassName());
        // Types 1 and 2 carry the link.
        assertEquals("看看这注 链接：http://share.example/o?shareMode=3", edit.getStringExtra("share_content"));
    }
}
