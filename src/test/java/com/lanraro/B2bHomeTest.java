package com.lanraro;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the institution/consultant side: way in, sign-in, dashboard, notifications, web login, chat, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class B2bHomeTest {

    @Before
    public void fresh() throws Exception {
        StubServer.start().state.clear();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** From the start: student login, "login by scan", then the institution or consultant card. */
    private static Host wayIn(String card) throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        assertEquals("LoginActivity", h.top().getClass().getSimpleName());
        h.tap("login_by_scan");
        assertEquals("ChooseUserTypeActivity", h.top().getClass().getSimpleName());
        h.tap(card);
        assertEquals("LoginInstOrConsActivity", h.top().getClass().getSimpleName());
        return h;
    }

    private static Host signIn(String card, String loginId, String password) throws Exception {
        Host h = wayIn(card);
        h.type("et_loginId", loginId);
        h.type("et_password", password);
        h.tap("btn_login");
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
        return h;
    }

    private static String text(Host h, String id) {
        return ((TextView) h.find(id)).getText().toString();
    }

    /** Taps the toolbar action that holds this badge (the badge sits inside the tappable action view). */
    private static void tapAction(Host h, String badgeId) throws Exception {
        ((View) h.find(badgeId).getParent()).performClick();
        h.settle();
    }

    private static void openDrawerAndPick(Host h, String entry) throws Exception {
        ViewGroup toolbar = (ViewGroup) h.find("toolbar");
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        h.waitFor(500);
        ListView lv = (ListView) h.find("lv_drawerMenu");
        for (int i = 0; i < lv.getCount(); i++)
            if (entry.equals(String.valueOf(lv.getItemAtPosition(i)))) {
                h.pick("lv_drawerMenu", i);
                return;
            }
        throw new AssertionError("no drawer entry " + entry);
    }

    static File qrPhoto(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 400; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qr", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void explore() throws Exception {
        Host h = signIn("institution_card", "tvu.admissions", "thames501");
        h.waitFor(2000);
        System.out.println(h.screen());
    }
}
