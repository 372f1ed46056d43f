package com.lanraro;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanraro.db.DbManager;
import com.lanraro.db.EducationLevelManager;
import com.lanraro.db.GradesDataManager;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The student app from launch through sign-in to Home (splash, sign-in, menu, carousels). */
@RunWith(RobolectricTestRunner.class)
public class StudentStartTest {

    @Before
    public void freshServer() throws Exception {
        StubServer.start().state.clear();
    }

    static String screen(Host h) {
        return h.top().getClass().getSimpleName();
    }

    static Host signedIn(String email, String password) throws Exception {
        Host h = Host.launch();
        h.waitFor(5000);
        h.tap("student_card");
        h.type("email", email);
        h.type("password", password);
        h.tap("login");
        return h;
    }

    @Test
    public void splashStoresTheListsAndShowsSignInAfterFiveSeconds() throws Exception {
        Host h = Host.launch();
        assertEquals("SplashActivity", screen(h));
        h.waitFor(4000);
        assertEquals("SplashActivity", screen(h));
        h.waitFor(1000);
        assertEquals("ChooseUserTypeActivity", screen(h));
        Cursor c = DbManager.getInstance().getDetails("select name from countries");
        assertEquals(5, c.getCount());
        c.close();
        c = DbManager.getInstance().getDetails("select name from Areastudy");
        assertEquals(5, c.getCount());
        c.close();
        assertEquals("Bachelor", EducationLevelManager.getEducationLevel("3").getTitle());
        assertEquals(6, GradesDataManager.getGrades().size());
        assertEquals("22", GradesDataManager.getGradeId("3.0 to 3.5"));
    }

    @Test
    public void splashMovesOnWithoutNetworkAndWhenTheAgentIsNotFound() throws Exception {
        Host h = Host.launch();
        h.waitFor(5000);
        h.network(false);
        h.back();
        h.open("SplashActivity", java.util.Map.of());
        h.waitFor(5000);
        assertEquals("ChooseUserTypeActivity", screen(h));

        h.network(true);
        h.back();
        String config = "/apknew/rest/agents/studies/configurations.php";
        StubServer.Handler agent = StubServer.get().handlers.put(config, r -> StubServer.fail(500, "Agent not found"));
        try {
            h.open("SplashActivity", java.util.Map.of());
            h.waitFor(5000);
            assertEquals("ChooseUserTypeActivity", screen(h));
        } finally {
            StubServer.get().handlers.put(config, agent);
        }
    }

    @Test
    public void signInChecksFieldsRefusesWrongPasswordAndOpensHome() throws Exception {
        Host h = Host.launch();
        h.waitFor(5000);
        h.tap("student_card");
        h.tap("login");
        assertEquals("Enter your email", ((EditText) h.find("email")).getError().toString());
        h.type("email", "asha@student.example");
        h.type("password", "nope");
        h.tap("login");
        assertEquals("Wrong password", Host.toasts().get(Host.toasts().size() - 1));
        assertEquals("LoginActivity", screen(h));
        h.type("password", "secret1");
        h.tap("login");
        assertEquals("HomeActivity", screen(h));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theStudentQrCodeSignsIn() throws Exception {
        Host h = Host.launch();
        h.waitFor(5000);
        h.tap("student_card");
        h.tap("login_by_scan");
        assertEquals("BarCodeScannerActivity", screen(h));
        h.result(B2bHomeTest.qrPhoto("asha@student.example_@@@@@_@@@@@_secret1"));   // the camera photographs the code
        assertEquals("HomeActivity", screen(h));
    }

    @Test
    public void incompleteMiniProfileLeadsToTheMiniProfileAndSignedInStartSkipsSignIn() throws Exception {
        Host h = signedIn("ben@student.example", "secret2");
        assertEquals("MiniProfileActivity", screen(h));
        h = Host.launch();
        h.waitFor(5000);
        assertEquals("HomeActivity", screen(h));
    }

    @Test
    public void homeMenuComesFromTheServerAndOpensPages() throws Exception {
        Host h = signedIn("asha@student.example", "secret1");
        ExpandableListView drawer = h.top().findViewById(R.id.expandableListView);
        int navigation = 0;
        for (java.util.Map<?, ?> m : (java.util.List<java.util.Map<?, ?>>) ((java.util.Map<?, ?>) StubServer.get().seed("menus")).get("menus"))
            if ("Y".equals(m.get("navigation"))) navigation++;
        assertEquals(navigation, drawer.getExpandableListAdapter().getGroupCount());
        h.pick("dash_recycler_view", 4);
        assertEquals("ReferFragment", ((FragmentActivity) h.top()).getSupportFragmentManager()
                .findFragmentById(R.id.container).getClass().getSimpleName());
        // A General Info sub-menu of type EW goes to the browser, not to its parent's page.
        h.drawer();
        h.tap("General Info");   // the group opens its sub-menus
        h.tap("Scholarships");
        assertEquals("https://scholarships.example/", h.outside.get(h.outside.size() - 1).getDataString());
    }

    @Test
    public void homeCarouselsAndUnreadBadgeShowWhatTheServerSends() throws Exception {
        Host.launch();
        StubServer.get().table("notifications").add(StubServer.map("user_id", "101", "read", false));
        Host h = signedIn("asha@student.example", "secret1");
        assertEquals(2, ((ViewPager) h.find("pager")).getAdapter().getCount());
        assertEquals(3, ((ViewPager) h.find("pager1")).getAdapter().getCount());
        int unread = 0;
        for (java.util.Map<String, Object> n : StubServer.get().table("notifications"))
            if ("101".equals(n.get("user_id")) && !Boolean.TRUE.equals(n.get("read"))) unread++;
        String screen = h.screen();
        assertTrue(screen, screen.contains("tv_notification_count: AppCompatTextView \"" + unread + "\""));
    }
}
