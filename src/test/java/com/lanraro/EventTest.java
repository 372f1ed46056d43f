package com.lanraro;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanraro.Activities.instituteConsultant.BarCodeScannerActivity;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events (list, filters, detail, registration, institutions), the unique code and QR scanning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventTest {

    @Before
    public void signedIn() throws Exception {
        StubServer.start().state.clear();
        prefs().edit().putBoolean("Login", true).putString("regid", "101").putBoolean("is_global_profile_exists", true).commit();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Map<String, String> extras(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Home, then the dashboard card with this name (the cards come from the server's menu). */
    private static Host home(String card) throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        return card(h, card);
    }

    private static Host card(Host h, String card) throws Exception {
        assertEquals("HomeActivity", h.top().getClass().getSimpleName());
        RecyclerView rv = (RecyclerView) h.find("dash_recycler_view");
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            if (vh != null && text(vh.itemView).contains(card)) {
                h.pick("dash_recycler_view", i);
                return h;
            }
        }
        throw new AssertionError("no dashboard card " + card + "\n" + h.screen());
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static boolean registered(String eventId) {
        for (Map<String, Object> r : StubServer.get().table("event_registrations"))
            if ("101".equals(r.get("user_id")) && eventId.equals(r.get("event_id"))) return true;
        return false;
    }

    /** A photo of a QR code, as the camera app would return it. */
    private static File qrPhoto(String code) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browseUpcomingEventsRegisterAndGetDirections() throws Exception {
        Host h = home("Events");
        String s = h.screen();
        assertTrue(s, s.contains("Study Abroad Fair Mumbai"));
        assertFalse(s, s.contains("Winter Fair Mumbai"));
        h.tap("registerBtn");
        h.tap("button1");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("You are registered for Study Abroad Fair Mumbai"));
        assertTrue(registered("301"));
        h.tap("direction");
        assertTrue(h.outside.get(h.outside.size() - 1).getData().toString().startsWith("geo:19.0176,72.8163"));
    }

    @Test
    public void searchEventsFilteredByCityAndCountry() throws Exception {
        Host h = home("Search Events");
        h.menu("filter");
        assertEquals("EventFilterActivity", h.top().getClass().getSimpleName());
        h.type("vehicle_search_edit", "Delhi");
        h.tap("Participating country");
        h.suggest("actv_searchCountry", "New", "New Zealand");
        h.tap("applyBtn");
        String s = h.screen();
        assertTrue(s, s.contains("Education Expo Delhi"));
        assertFalse(s, s.contains("Canada Week"));
        assertFalse(s, s.contains("Study Abroad Fair Mumbai"));
    }

    @Test
    public void eventDetailFromTheListShowsParticipantsAndRegisters() throws Exception {
        Host h = home("Events");
        h.tap("base_layout");
        assertEquals("EventDetailActivity", h.top().getClass().getSimpleName());
        String s = h.screen();
        assertTrue(s, s.contains("Nehru Centre, Worli, Mumbai"));
        assertTrue(s, s.contains("Harbour City University"));
        h.tap("registerBtn");
        h.tap("button1");
        assertTrue(registered("301"));
        h.back();
        assertTrue(h.screen(), h.screen().contains("Registered"));
    }

    @Test
    public void eventDetailFromTheSearchListLoadsByIdAndUpdatesTheList() throws Exception {
        Host h = home("Search Events");
        h.tap("base_layout");
        String s = h.screen();
        assertTrue(s, s.contains("Study Abroad Fair Mumbai"));
        assertTrue(s, s.contains("Harbour City University"));
        h.tap("registerBtn");
        h.tap("button1");
        assertTrue(registered("301"));
        h.back();
        assertEquals(1, StubServer.get().table("event_registrations").size());
        assertTrue(h.screen(), h.screen().contains("Registered"));
    }

    @Test
    public void institutionsAtAnEventInPerfectAndGeneralMatch() throws Exception {
        Host h = home("Search Events");
        h.tap("viewInstitution");
        assertEquals("ViewInstitutionActivity", h.top().getClass().getSimpleName());
        String s = h.screen();
        assertTrue(s, s.contains("Master of Data Science"));
        assertTrue(s, s.contains("Booth No - A1"));
        assertTrue(s, s.contains("Bachelor of Nursing"));
        assertFalse(s, s.contains("Diploma of Business"));
    }

    @Test
    public void myUniqueCodeIsFetchedInTheBackgroundAndDrawnAsQr() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        String code = prefs().getString("uniqCode", "");
        assertTrue(code, code.startsWith("STU101"));
        card(h, "My QR Code");
        assertTrue(h.screen(), h.screen().contains(code));
    }

    @Test
    public void studentFairQrScreenShowsTheCodeAndLogsOutOnBack() throws Exception {
        Host h = Host.launch();
        prefs().edit().remove("uniqCode").commit();
        h.open("StudentNewQRCodeActivity", extras());
        TextView code = (TextView) h.find("uniccodetv");
        assertTrue(code.getText().toString().startsWith("STU101"));
        h.waitFor(1000);
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((ImageView) h.find("qrcode")).getDrawable()).getBitmap();
        assertEquals(code.getText().toString(), BarCodeScannerActivity.decode(qr));
        h.back();
        h.tap("button1");
        assertEquals("ChooseUserTypeActivity", h.top().getClass().getSimpleName());
        assertFalse(prefs().getBoolean("Login", false));
    }

    @Test
    public void scanAUniversityQrThenReadItsTabsAndSendAMessage() throws Exception {
        Host h = Host.launch();
        h.open("ScanQRCodeActivity", extras("userType", ""));
        h.tap("scanQRCode");
        assertEquals("android.media.action.IMAGE_CAPTURE", h.outside.get(h.outside.size() - 1).getAction());
        h.result(qrPhoto("ORG-TVU-14"));
        h.waitFor(1000);
        assertEquals(h.screen(), "ScanInstitutionDetailActivity", h.top().getClass().getSimpleName());
        String s = h.screen();
        assertTrue(s, s.contains("Thames Valley University"));
        assertTrue(s, s.contains("COURSES"));
        assertEquals("14", StubServer.get().table("org_scans").get(0).get("institute_id"));
        h.tap("calllay");
        h.type("msgEdt", "Do you offer scholarships?");
        h.tap("sendBtn");
        assertEquals("14", StubServer.get().table("institute_messages").get(0).get("institute_id"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aTypedUnknownCodeIsRefusedAndAnEmptyOneIsNotSent() throws Exception {
        Host h = Host.launch();
        h.open("ScanQRCodeActivity", extras());
        h.tap("searchBtn");
        assertTrue(Host.toasts().contains("Please enter QR Code"));
        h.type("codeET", "ORG-NOPE-99");
        h.tap("searchBtn");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("No institution found for this code"));
        assertEquals("ScanQRCodeActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void aFilterWithNoEventsShowsTheServerMessage() throws Exception {
        Host h = home("Search Events");
        h.menu("filter");
        h.type("vehicle_search_edit", "Atlantis");
        h.tap("applyBtn");
        assertTrue(h.screen(), h.screen().contains("No events found for your search"));
    }

    @Test
    public void noUniqueCodeForAnUnknownStudent() throws Exception {
        Host h = Host.launch();
        prefs().edit().putString("regid", "999").remove("uniqCode").commit();
        h.open("StudentNewQRCodeActivity", extras());
        assertTrue(Host.toasts().toString(), Host.toasts().contains("Please log in to see your code"));
        assertEquals("", ((TextView) h.find("uniccodetv")).getText().toString());
    }
}
