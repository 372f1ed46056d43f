package com.lanraro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, under Robolectric: starts the server stand-in and the launcher activity, starts each
 * activity and service the app asks for, delivers results, and carries out a person's actions. It never
 * calls the app's own methods to do a job. Used by ./start (Start) and by the tests.
 */
public class Host {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent to outside apps (dialer, browser, maps, mail, camera, ...), newest last. */
    public final List<Intent> outside = new ArrayList<>();
    private ShadowActivity.IntentForResult pendingOutside;
    private Activity pendingRequester;
    private int toastsSeen;

    public static Host launch() throws Exception {
        StubServer.start();
        Host h = new Host();
        h.setupProviders();
        h.phoneState();
        h.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.lanraro.Activities.SplashActivity"), -1, null);
        h.settle();
        return h;
    }

    /** Manifest providers the app relies on, created as Android would (Robolectric does not). */
    @SuppressWarnings("unchecked")
    void setupProviders() {
        try {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            android.content.pm.PackageInfo info = pm.getPackageInfo("com.lanraro", PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
            // The installed app is signed, and the user grants what it asks for.
            shadowOf(pm).getInternalMutablePackageInfo("com.lanraro").signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102030405")};
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
            PlayServicesHost.install();
            PhoneNetwork.install();
            // Shared storage: its public folders (Pictures, ...) lie under its root, as on a phone.
            org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
            // Each test has its own app folders: FileProvider's cache of path roots starts empty, as in a new process.
            ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            if (info.providers != null)
                for (android.content.pm.ProviderInfo p : info.providers)
                    Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(p.name)).create(p);
            // The phone's network reaches Facebook's Graph: here, the host's answer.
            FacebookHost.route();
            // The phone's media provider, which the gallery answers from.
            Robolectric.buildContentProvider(MediaHost.class).create("media");
            // The phone has a camera and a gallery app.
            for (String action : new String[]{android.provider.MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT}) {
                android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
                ri.activityInfo = new ActivityInfo();
                ri.activityInfo.packageName = "com.android.camera";
                ri.activityInfo.name = "com.android.camera.App";
                shadowOf(pm).addResolveInfoForIntent(new Intent(action), ri);
            }
            // And a browser, which opens http and https links.
            ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
            shadowOf(pm).addActivityIfNotPresent(browser);
            android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addCategory(Intent.CATEGORY_BROWSABLE);
            web.addDataScheme("http");
            web.addDataScheme("https");
            shadowOf(pm).addIntentFilterForActivity(browser, web);
            // The app's own bound services answer bindService with their binder, as Android would.
            for (android.content.pm.ServiceInfo si : pm.getPackageInfo("com.lanraro", PackageManager.GET_SERVICES).services) {
                Class<?> c = Class.forName(si.name);
                try {
                    c.getDeclaredMethod("onBind", Intent.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                android.os.IBinder binder;
                try {
                    binder = ((android.app.Service) Robolectric.buildService((Class<android.app.Service>) c).create().get()).onBind(new Intent());
                } catch (UnsupportedOperationException e) {
                    continue;
                }
                if (binder != null)
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), c), binder);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode, Activity requester) throws Exception {
        String cls = intent.getComponent().getClassName();
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            for (ActivityController<? extends Activity> ac : stack) if (!ac.get().isFinishing()) ac.get().finish();
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
        // It is its task's root when no screen of the app is open below it (a new task, or its task cleared).
        shadowOf(ac.get()).setIsTaskRoot(top() == null);
        // Started for a result, it knows who called it, as on Android.
        if (requestCode >= 0 && requester != null) {
            shadowOf(ac.get()).setCallingActivity(requester.getComponentName());
            shadowOf(ac.get()).setCallingPackage(requester.getPackageName());
        }
        // The shown activity's window has the focus, as on a phone (a drop-down field shows its suggestions only then).
        ac.setup().windowFocusChanged(true);
        stack.add(ac);
        if (requestCode >= 0) requesters.put(ac.get(), new Object[]{requester, intent, requestCode});
    }

    private final Map<Activity, Object[]> requesters = new LinkedHashMap<>();

    /** Runs the main looper and lets background work finish, following what the app starts, until quiet. */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline) {
            boolean moved = false;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                moved = true;
            }
            moved |= follow();
            // A request the server is still answering keeps the screen busy.
            if (StubServer.get().inFlight.get() > 0) moved = true;
            // A running animation keeps it busy too: the phone's clock runs on a frame.
            if (RenderThreadAnimator.playing()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                moved = true;
            }
            if (moved) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 250) break;
            Thread.sleep(15);
        }
    }

    /** Starts the activities and services the app asked for, and returns results of finished activities. */
    private boolean follow() throws Exception {
        boolean moved = false;
        Activity top = top();
        // Started intents are queued for the whole app; any live or finishing activity reads them.
        Activity any = top != null ? top : stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        ShadowActivity.IntentForResult next;
        // With no activity open, what the app starts from its application (a notification's tap, a service) is read there.
        while ((next = any == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()
                : shadowOf(any).getNextStartedActivityForResult()) != null) {
            moved = true;
            Intent i = next.intent;
            ComponentName cn = i.getComponent() != null ? i.getComponent() : resolveOwn(i);
            if (cn != null && cn.getPackageName().equals("com.lanraro")) {
                i.setComponent(cn);
                start(i, next.requestCode, top);
            } else {
                outside.add(i);
                System.out.println("  -> outside app: " + describe(i));
                if (next.requestCode >= 0) {
                    pendingOutside = next;
                    pendingRequester = top;
                }
            }
            top = top();
            if (top != null) any = top;
        }
        moved |= runQueuedJobs();
        Intent svc;
        while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            moved = true;
            startService(svc);
        }
        for (ActivityController<? extends Activity> ac : new ArrayList<>(stack)) {
            Activity a = ac.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                ac.pause().stop().destroy();
                Object[] req = requesters.remove(a);
                if (req != null && req[0] != null && !((Activity) req[0]).isFinishing()) {
                    shadowOf((Activity) req[0]).receiveResult((Intent) req[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                stack.remove(ac);
                Activity t = top();
                // The lowest open screen becomes its task's root.
                for (ActivityController<? extends Activity> other : stack)
                    if (!other.get().isFinishing()) {
                        shadowOf(other.get()).setIsTaskRoot(true);
                        break;
                    }
                if (t != null) {
                    for (ActivityController<? extends Activity> other : stack) if (other.get() == t) other.resume().windowFocusChanged(true);
                }
                moved = true;
            }
        }
        return moved;
    }

    /** The phone's job scheduler keeps queued JobIntentService work; the host runs it as the system would. */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class KeepingJobScheduler extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = new ArrayList<>();

        @org.robolectric.annotation.Implementation
        @Override
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem item) {
            synchronized (work) {
                work.add(new Object[]{job.getService(), item.getIntent()});
            }
            return super.enqueue(job, item);
        }
    }

    /**
     * The phone's render thread ends a render node animation (such as a view's circular reveal) when its time is up,
     * or at once when it is ended; Robolectric's native drawing has no render thread to tell the animation so.
     */
    @org.robolectric.annotation.Implements(className = "android.graphics.animation.RenderNodeAnimator", isInAndroidSdk = false, minSdk = 30,
            callNativeMethodsByDefault = true, shadowPicker = RenderThreadAnimator.Picker.class)
    public static class RenderThreadAnimator {
        static final Map<RenderThreadAnimator, Long> running = new LinkedHashMap<>();
        @org.robolectric.annotation.RealObject android.animation.Animator real;

        @org.robolectric.annotation.Implementation
        protected void start() {
            org.robolectric.util.reflector.Reflector.reflector(Real.class, real).start();
            running.put(this, android.os.SystemClock.uptimeMillis() + real.getTotalDuration());
        }

        @org.robolectric.annotation.Implementation
        protected void end() {
            org.robolectric.util.reflector.Reflector.reflector(Real.class, real).end();
            running.put(this, 0L);
            playing();
        }

        /** Ends the animations whose time is up; true while some still run. */
        static boolean playing() {
            for (Map.Entry<RenderThreadAnimator, Long> e : new ArrayList<>(running.entrySet()))
                if (e.getValue() <= android.os.SystemClock.uptimeMillis()) {
                    running.remove(e.getKey());
                    if (e.getKey().real.isRunning()) org.robolectric.util.reflector.Reflector.reflector(Real.class, e.getKey().real).onFinished();
                }
            return !running.isEmpty();
        }

        @org.robolectric.annotation.Resetter
        public static void reset() {
            running.clear();
        }

        @org.robolectric.util.reflector.ForType(className = "android.graphics.animation.RenderNodeAnimator")
        interface Real {
            @org.robolectric.util.reflector.Direct void start();
            @org.robolectric.util.reflector.Direct void end();
            void onFinished();
        }

        /** Robolectric's legacy drawing ends these animations itself. */
        public static class Picker extends org.robolectric.shadows.GraphicsShadowPicker<Object> {
            public Picker() {
                super(org.robolectric.shadows.ShadowRenderNodeAnimatorR.class, RenderThreadAnimator.class);
            }
        }
    }

    /** Runs the queued work on a worker thread, each item through its service's onHandleWork. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean runQueuedJobs() throws Exception {
        List<Object[]> queued;
        synchronized (KeepingJobScheduler.work) {
            if (KeepingJobScheduler.work.isEmpty()) return false;
            queued = new ArrayList<>(KeepingJobScheduler.work);
            KeepingJobScheduler.work.clear();
        }
        List<Runnable> jobs = new ArrayList<>();
        for (Object[] w : queued) {
            Class c = Class.forName(((ComponentName) w[0]).getClassName());
            Object service = Robolectric.buildService(c).create().get();
            java.lang.reflect.Method handle = c.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            jobs.add(() -> {
                try {
                    handle.invoke(service, w[1]);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        Thread worker = new Thread(() -> jobs.forEach(Runnable::run));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        return true;
    }

    private ComponentName resolveOwn(Intent i) {
        List<android.content.pm.ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(i, 0);
        for (android.content.pm.ResolveInfo ri : r)
            if ("com.lanraro".equals(ri.activityInfo.packageName)) return new ComponentName("com.lanraro", ri.activityInfo.name);
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void startService(Intent svc) throws Exception {
        if (svc.getComponent() == null) return;
        Class c = Class.forName(svc.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController sc = Robolectric.buildService(c, svc).create();
        sc.startCommand(0, 1);
    }

    // ----------------------------------------------------------------- a person's actions

    public View find(String idName) {
        for (View root : roots()) {
            View v = find(root, idName);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view '" + idName + "' on screen");
    }

    private View find(View v, String idName) {
        if (!v.isShown()) return null;
        if (idName.equals(idName(v))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (offPage((ViewGroup) v, c)) continue;
                View f = find(c, idName);
                if (f != null) return f;
            }
        return null;
    }

    /** Windows from the front: the top activity's showing dialogs, newest first, then the activity. */
    private List<View> roots() {
        List<View> r = new ArrayList<>();
        Activity a = top();
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            android.content.Context c = ds.get(i).getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            // A dialog of an activity that another covers is behind that one.
            if (ds.get(i).isShowing() && ds.get(i).getWindow() != null && (c == a || !(c instanceof Activity))) r.add(ds.get(i).getWindow().getDecorView());
        }
        if (a != null) r.add(a.getWindow().getDecorView());
        return r;
    }

    /** The window a finger reaches: the newest dialog, which covers the screen behind it, else the activity. */
    private List<View> front() {
        List<View> r = roots();
        return r.size() > 1 ? r.subList(0, 1) : r;
    }

    /**
     * A finger's tap (down and up) on the view with this id name, or, when no view has it, on the view showing this
     * text; "#n" after it taps the n-th of the shown views that have it, in screen order.
     */
    public void tap(String idOrText) throws Exception {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.*\\S)\\s+#(\\d+)").matcher(idOrText.trim());
        String name = nth.matches() ? nth.group(1) : idOrText.trim();
        View v = reach(name, nth.matches() ? Integer.parseInt(nth.group(2)) : 1);
        String text = name.equals(idName(v)) ? null : name;
        float[] at = spot(v, text);
        // The text itself may not take touches: the finger's tap reaches the clickable view around it (a tab, a row).
        View target = v;
        float x = at[0], y = at[1];
        while (!takesTouch(target) && target.getParent() instanceof View) {
            x += target.getLeft() - ((View) target.getParent()).getScrollX();
            y += target.getTop() - ((View) target.getParent()).getScrollY();
            target = (View) target.getParent();
        }
        if (takesTouch(target)) touch(target, x, y);
        else touch(v, at[0], at[1]);
        settle();
    }

    /**
     * The n-th view with this id name (else this text) that a person can see, scrolled into place as a finger would:
     * a list is swiped until a row shows it. One that is hidden, of no size or off the screen is refused.
     */
    private View reach(String name, int n) throws Exception {
        frames();
        List<View> all = new ArrayList<>(), seen = all;
        // The id or the whole text first, wherever a list brings it; only then a text that contains it.
        for (int kinds = 2; kinds <= 3 && seen.size() < n; kinds++) {
            seen = seeable(all = aimed(name, kinds, front()));
            if (seen.size() < n)
                for (View list : lists()) {
                    if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(0);
                    else ((android.widget.AbsListView) list).setSelection(0);
                    settle();
                    while ((seen = seeable(all = aimed(name, kinds, front()))).size() < n && swipe(list)) settle();
                    if (seen.size() >= n) break;
                }
        }
        if (seen.size() < n) {
            if (all.isEmpty() && !aimed(name, 3, roots()).isEmpty()) throw new IllegalArgumentException("view '" + name + "' is covered by a dialog");
            if (all.isEmpty()) throw new IllegalArgumentException("no view '" + name + "' on screen");
            if (!seen.isEmpty()) throw new IllegalArgumentException("only " + seen.size() + " shown views '" + name + "', no #" + n);
            View v = all.get(0);
            throw new IllegalArgumentException("view '" + name + "' is not shown (" + (!v.isShown() ? "hidden"
                    : v.getWidth() == 0 || v.getHeight() == 0 ? v.getWidth() + "x" + v.getHeight() : "off the screen") + ")");
        }
        View v = seen.get(n - 1);
        if (v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true)) settle();
        if (!v.getGlobalVisibleRect(new android.graphics.Rect())) throw new IllegalArgumentException("view '" + name + "' is not shown (off the screen)");
        return v;
    }

    /** The views with this id name, else the shown ones whose text is this text (ignoring case), else that contain it (a link): front window first, each window's in screen order. */
    private List<View> aimed(String name, int kinds, List<View> windows) {
        List<View> found = new ArrayList<>();
        for (int kind = 0; kind < kinds && found.isEmpty(); kind++)
            for (View root : windows) {
                List<View> mine = new ArrayList<>();
                collect(root, name, kind, mine);
                mine.sort(java.util.Comparator.comparingInt((View v) -> onWindow(v)[1]).thenComparingInt(v -> onWindow(v)[0]));
                found.addAll(mine);
            }
        return found;
    }

    private static void collect(View v, String name, int kind, List<View> found) {
        if (kind > 0 && !v.isShown()) return;
        if (kind == 0 ? name.equals(idName(v)) : v instanceof TextView && !(v instanceof EditText) && (kind == 1
                ? ((TextView) v).getText().toString().trim().equalsIgnoreCase(name)
                : ((TextView) v).getText().toString().toLowerCase(java.util.Locale.ROOT).contains(name.toLowerCase(java.util.Locale.ROOT)))) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (!offPage((ViewGroup) v, ((ViewGroup) v).getChildAt(i))) collect(((ViewGroup) v).getChildAt(i), name, kind, found);
    }

    /** On a ViewPager a finger reaches only the page shown (the current item), not the pages kept beside it. */
    private static boolean offPage(ViewGroup g, View c) {
        return g instanceof androidx.viewpager.widget.ViewPager && !((androidx.viewpager.widget.ViewPager.LayoutParams) c.getLayoutParams()).isDecor
                && (int) org.robolectric.util.ReflectionHelpers.getField(c.getLayoutParams(), "position") != ((androidx.viewpager.widget.ViewPager) g).getCurrentItem();
    }

    private static int[] onWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }

    /**
     * The phone's display draws frames while the screen slides (a page of a ViewPager, a scroller's fling): each frame
     * the shown views compute their scroll, as drawing has them do, until nothing moves; a person waits for it.
     */
    private void frames() throws Exception {
        int f = 0;
        for (int last = 0; f < 120; f++) {
            int now = 0;
            for (View root : roots()) now = 31 * now + frame(root);
            if (f > 0 && now == last) break;
            last = now;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        if (f > 1) settle();
    }

    private static int frame(View v) {
        if (!v.isShown()) return 0;
        v.computeScroll();
        int h = v.getScrollX() * 31 + v.getScrollY();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) h = 31 * h + frame(((ViewGroup) v).getChildAt(i));
        return h;
    }

    /** Those a person can see: shown, of some size, and on the screen or in a scroll view or list that brings them there. */
    private static List<View> seeable(List<View> views) {
        List<View> r = new ArrayList<>();
        for (View v : views) {
            if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) continue;
            boolean there = v.getGlobalVisibleRect(new android.graphics.Rect());
            for (android.view.ViewParent p = v.getParent(); !there && p instanceof View; p = p.getParent()) there = scrolls((View) p);
            if (there) r.add(v);
        }
        return r;
    }

    private static boolean scrolls(View v) {
        return v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1);
    }

    /** The lists (RecyclerView, ListView, GridView) a person sees in the front window, the one drawn on top (an open drawer's) first. */
    private List<View> lists() {
        List<View> r = new ArrayList<>();
        for (View root : front()) {
            List<View> all = new ArrayList<>();
            addLists(root, all);
            java.util.Collections.reverse(all);
            r.addAll(seeable(all));
        }
        return r;
    }

    private static void addLists(View v, List<View> found) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView || v instanceof android.widget.AbsListView) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (!offPage((ViewGroup) v, ((ViewGroup) v).getChildAt(i))) addLists(((ViewGroup) v).getChildAt(i), found);
    }

    /** A finger's swipe along a list, about a screenful of it on; false at its end. */
    private static boolean swipe(View list) {
        boolean down = list.canScrollVertically(1);
        if (!down && !list.canScrollHorizontally(1)) return false;
        int by = (down ? list.getHeight() : list.getWidth()) * 3 / 4;
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollBy(down ? 0 : by, down ? by : 0);
        else ((android.widget.AbsListView) list).scrollListBy(by);
        return true;
    }

    private static boolean takesTouch(View v) {
        Object li = org.robolectric.util.ReflectionHelpers.getField(v, "mListenerInfo");
        return v.isClickable() || v.isLongClickable() || li != null && org.robolectric.util.ReflectionHelpers.getField(li, "mOnTouchListener") != null;
    }

    /** Where the finger lands: on a text view's link (the given text, else its first clickable span), else the middle. */
    private static float[] spot(View v, String text) {
        float[] mid = {v.getWidth() / 2f, v.getHeight() / 2f};
        if (!(v instanceof TextView) || ((TextView) v).getLayout() == null) return mid;
        TextView tv = (TextView) v;
        CharSequence cs = tv.getText();
        int start = text == null ? -1 : cs.toString().toLowerCase(java.util.Locale.ROOT).indexOf(text.toLowerCase(java.util.Locale.ROOT));
        int end = start + (text == null ? 0 : text.length());
        if (start < 0 && cs instanceof android.text.Spanned) {
            android.text.style.ClickableSpan[] links = ((android.text.Spanned) cs).getSpans(0, cs.length(), android.text.style.ClickableSpan.class);
            if (links.length == 0) return mid;
            start = ((android.text.Spanned) cs).getSpanStart(links[0]);
            end = ((android.text.Spanned) cs).getSpanEnd(links[0]);
        }
        if (start < 0 || start == 0 && end == cs.length()) return mid;
        android.text.Layout l = tv.getLayout();
        int line = l.getLineForOffset((start + end) / 2);
        return new float[]{l.getPrimaryHorizontal((start + end) / 2) + tv.getTotalPaddingLeft() - tv.getScrollX(),
                (l.getLineTop(line) + l.getLineBottom(line)) / 2f + tv.getTotalPaddingTop() - tv.getScrollY()};
    }

    /** A finger down and up at (x, y) in the view's own coordinates, then the press's short time (a list clicks its row after it); a disabled view ignores it. */
    private static void touch(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /** The keyboard's action key (search, go, done, enter) on a field, as the keyboard sends it. */
    public void enter(String id) throws Exception {
        TextView tv = (TextView) reach(id, 1);
        tv.requestFocus();
        android.view.inputmethod.EditorInfo ei = new android.view.inputmethod.EditorInfo();
        android.view.inputmethod.InputConnection ic = tv.onCreateInputConnection(ei);
        if (ic != null && (ei.imeOptions & android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
            ic.performEditorAction(ei.actionLabel != null ? ei.actionId : ei.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        } else {
            // A field without an action (multi-line) gets the enter key itself.
            tv.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            tv.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        }
        settle();
    }

    /** Types into a drop-down field so its filter runs, then taps the suggestion shown at this row number or with this text. */
    public void suggest(String id, String typed, String choice) throws Exception {
        android.widget.AutoCompleteTextView f = (android.widget.AutoCompleteTextView) reach(id, 1);
        f.requestFocus();
        f.setText(typed);
        settle();
        // The phone shows the filtered rows under the field; here a field squeezed to no height by the small screen
        // can't take the focus that opens them, so the host opens them.
        if (!f.isPopupShowing() && f.enoughToFilter() && f.getAdapter() != null && f.getAdapter().getCount() > 0) f.showDropDown();
        settle();
        android.widget.ListView list = f.isPopupShowing() ? ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(f, "mPopup")).getListView() : null;
        if (list == null) throw new IllegalStateException("no suggestions shown for '" + typed + "'");
        String want = (choice == null ? typed : choice).toLowerCase(java.util.Locale.ROOT);
        int row = choice != null && choice.matches("\\d+") ? Integer.parseInt(choice) : -1;
        for (int pass = 0; row < 0 && pass < 2; pass++)
            for (int i = 0; row < 0 && i < list.getCount(); i++) {
                String shown = String.valueOf(f.getAdapter().getItem(i)).toLowerCase(java.util.Locale.ROOT);
                View rowView = list.getChildAt(i - list.getFirstVisiblePosition());
                if (rowView != null) {
                    StringBuilder sb = new StringBuilder();
                    rowText(rowView, sb);
                    shown = sb.toString().toLowerCase(java.util.Locale.ROOT);
                }
                if (pass == 0 ? shown.replace("|", "").trim().equals(want) : shown.contains(want)) row = i;
            }
        if (row < 0 || row >= list.getCount()) throw new IllegalArgumentException("no suggestion '" + (choice == null ? typed : choice) + "'");
        View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
        list.performItemClick(rowView != null ? rowView : f.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        settle();
    }

    /** A finger touches a RatingBar at the given number of stars, so its listener hears a change from the user. */
    public void rate(String id, float stars) throws Exception {
        android.widget.RatingBar rb = (android.widget.RatingBar) reach(id, 1);
        float width = rb.getWidth() - rb.getPaddingLeft() - rb.getPaddingRight();
        float x = rb.getPaddingLeft() + width * Math.max(0, stars - rb.getStepSize() / 4) / rb.getNumStars();
        touch(rb, stars <= 0 ? 0 : x, rb.getHeight() / 2f);
        settle();
    }

    public void type(String id, String text) throws Exception {
        ((TextView) reach(id, 1)).setText(text);
        settle();
    }

    public void pick(String id, int row) throws Exception {
        View v = reach(id, 1);
        if (v instanceof Spinner) {
            ((Spinner) v).setSelection(row);
        } else if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            View child = av.getChildAt(row - av.getFirstVisiblePosition());
            av.performItemClick(child, row, av.getItemIdAtPosition(row));
        } else if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(row);
            settle();
            RecyclerView.ViewHolder vh = ((RecyclerView) v).findViewHolderForAdapterPosition(row);
            if (vh == null) throw new IllegalArgumentException("no row " + row + " in " + id);
            // A tap on the row lands on the row, or on the clickable card that fills it.
            View target = vh.itemView.hasOnClickListeners() ? vh.itemView : firstClickable(vh.itemView);
            (target != null ? target : vh.itemView).performClick();
        } else {
            throw new IllegalArgumentException(id + " is not a list");
        }
        settle();
    }

    private static View firstClickable(View v) {
        if (v.hasOnClickListeners() && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstClickable(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    public void menu(String id) throws Exception {
        Activity a = top();
        int res = a.getResources().getIdentifier(id, "id", "com.lanraro");
        shadowOf(a).clickMenuItem(res);
        settle();
    }

    /** The person swipes the navigation drawer open from the left edge. */
    public void drawer() throws Exception {
        frames();
        androidx.drawerlayout.widget.DrawerLayout d = findType(top().getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        if (d == null) throw new IllegalArgumentException("no drawer on screen");
        // A drawer still sliding shut (an entry tapped before) has finished by the time a person swipes again.
        for (String side : new String[]{"mLeftDragger", "mRightDragger"})
            ((androidx.customview.widget.ViewDragHelper) org.robolectric.util.ReflectionHelpers.getField(d, side)).abort();
        d.openDrawer(android.view.Gravity.START, false);
        settle();
    }

    private static <T> T findType(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = findType(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    /** The Back key: the shown activity handles it; with no screen of the app open it goes to the phone's home screen. */
    public void back() throws Exception {
        if (top() != null) top().onBackPressed();
        settle();
    }

    /**
     * The system's part of Back: when an activity's own handling reaches Activity.onBackPressed, Android finishes it
     * through its finish() (which the app may override); Robolectric's shadow marks it finished without calling finish().
     */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class SystemBack extends ShadowActivity {
        @org.robolectric.annotation.Implementation
        @Override
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    public void waitFor(long ms) throws Exception {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            follow();
        }
        settle();
    }

    /** The host (launcher, another app) starts a declared activity with extras. */
    public void open(String simpleName, Map<String, String> extras) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo ai : pm.getPackageInfo("com.lanraro", PackageManager.GET_ACTIVITIES).activities) {
            if (ai.name.endsWith("." + simpleName)) {
                Intent i = new Intent().setClassName("com.lanraro", ai.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (Map.Entry<String, String> e : extras.entrySet()) i.putExtra(e.getKey(), e.getValue());
                start(i, -1, null);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no declared activity " + simpleName);
    }

    /** An outside app (camera, gallery, file picker, scanner) answers the app's request with a file. */
    public void result(File file) throws Exception {
        if (pendingOutside == null) throw new IllegalStateException("no outside app was asked for a result");
        Intent req = pendingOutside.intent;
        Uri out = req.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        if (out == null && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(req.getAction())) {
            // A camera asked for no output file answers with the picture itself.
            data.putExtra("data", android.graphics.BitmapFactory.decodeFile(file.getPath()));
        } else if (out != null) {
            try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
                os.write(Files.readAllBytes(file.toPath()));
            }
        } else {
            // The gallery or file picker answers with the file's media address; the file lies on the phone's storage.
            String mime = java.net.URLConnection.guessContentTypeFromName(file.getName());
            boolean image = mime != null && mime.startsWith("image/");
            File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(image ? "Pictures" : "Download"), file.getName());
            copy.getParentFile().mkdirs();
            Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("_data", copy.getPath());
            row.put("mime_type", mime);
            data.setData(RuntimeEnvironment.getApplication().getContentResolver().insert(image
                    ? android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI : android.provider.MediaStore.Files.getContentUri("external"), row));
        }
        answer(data);
    }

    /** The outside app asked last returns its answer to the activity that asked. */
    private void answer(Intent data) throws Exception {
        Activity requester = pendingRequester;
        ShadowActivity.IntentForResult p = pendingOutside;
        pendingOutside = null;
        shadowOf(requester).receiveResult(p.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** FCM hands a message (data key=value pairs; "gcm.n.*" keys make a notification part) to the declared messaging service. */
    public void push(Map<String, String> data) throws Exception {
        android.os.Bundle b = new android.os.Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
        if (data.keySet().stream().anyMatch(k -> k.startsWith("gcm.n."))) b.putString("gcm.n.e", "1");
        messagingService().onMessageReceived(new com.google.firebase.messaging.RemoteMessage(b));
        settle();
    }

    /** FCM hands a new device token to the declared messaging service. */
    public void newToken(String token) throws Exception {
        messagingService().onNewToken(token);
        settle();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static com.google.firebase.messaging.FirebaseMessagingService messagingService() throws Exception {
        Intent filter = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.lanraro");
        String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(filter, 0).get(0).serviceInfo.name;
        return (com.google.firebase.messaging.FirebaseMessagingService) Robolectric.buildService((Class) Class.forName(name)).create().get();
    }

    /** The person taps the newest notification in the tray whose title or text contains this text. */
    public void tapNotification(String text) throws Exception {
        notification(text).contentIntent.send();
        settle();
    }

    /** The person presses a button (such as Accept) of the newest notification whose title or text contains this text. */
    public void tapNotificationAction(String title, String text) throws Exception {
        android.app.Notification n = notification(text);
        for (android.app.Notification.Action a : n.actions == null ? new android.app.Notification.Action[0] : n.actions)
            if (a.title.toString().equalsIgnoreCase(title)) {
                a.actionIntent.send();
                settle();
                return;
            }
        throw new IllegalArgumentException("no button " + title + " on the notification showing " + text);
    }

    private static android.app.Notification notification(String text) {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = new ArrayList<>(shadowOf(nm).getAllNotifications());
        java.util.Collections.reverse(all);
        for (android.app.Notification n : all) {
            String shown = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            if (shown.contains(text)) return n;
        }
        throw new IllegalArgumentException("no notification showing " + text);
    }

    /**
     * The phone's network goes off or comes back: the connectivity state changes, network callbacks hear of it,
     * and CONNECTIVITY_CHANGE is broadcast to the receivers. While off, connections fail (see PhoneNetwork).
     */
    public void network(boolean on) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.Network lost = cm.getActiveNetwork();
        shadowOf(cm).setActiveNetworkInfo(on ? mobile() : null);
        for (android.net.ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (on) cb.onAvailable(cm.getActiveNetwork());
            else if (lost != null) cb.onLost(lost);
        }
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        settle();
    }

    /**
     * The phone's network, at launch and when it comes back: a mobile (LTE) one. For it and for none Picasso keeps its
     * 3 threads (another count would trip the JVM's pool check, which Android's lacks).
     */
    private static android.net.NetworkInfo mobile() {
        return org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED);
    }

    /** The phone's network stack: with no connected network, a connection reaches nothing and fails. */
    static class PhoneNetwork extends java.net.ProxySelector {
        private static final java.net.Proxy NOWHERE = new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 1));
        final java.net.ProxySelector base;

        PhoneNetwork(java.net.ProxySelector base) {
            this.base = base;
        }

        static void install() {
            java.net.ProxySelector d = java.net.ProxySelector.getDefault();
            // One installed for an earlier test (another class loader) is replaced, not wrapped.
            while (d != null && d.getClass().getName().equals(PhoneNetwork.class.getName())) d = org.robolectric.util.ReflectionHelpers.getField(d, "base");
            java.net.ProxySelector.setDefault(new PhoneNetwork(d));
        }

        @Override
        public List<java.net.Proxy> select(java.net.URI uri) {
            android.net.NetworkInfo ni = null;
            try {
                ni = ((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            } catch (RuntimeException outsideATest) {
                return base.select(uri);
            }
            return ni == null || !ni.isConnected() ? List.of(NOWHERE) : base.select(uri);
        }

        @Override
        public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException e) {
            if (!NOWHERE.address().equals(sa)) base.connectFailed(uri, sa, e);
        }
    }

    /** Hours moved on by later(), for the application (the test) they were moved in. */
    private static long wallAhead;
    private static Object wallAheadOf;

    /**
     * Time passes: the phone's clocks move on by these hours, and alarms that come due go off, their
     * PendingIntents delivered as AlarmManager would. (The JVM's own wall clock, which the app's
     * System.currentTimeMillis and Calendar read, can't be moved: RTC alarms are held against it plus the hours moved.)
     */
    public void later(double hours) throws Exception {
        Duration d = Duration.ofMinutes(Math.round(hours * 60));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(d);
        if (wallAheadOf != RuntimeEnvironment.getApplication()) wallAhead = 0;
        wallAheadOf = RuntimeEnvironment.getApplication();
        wallAhead += d.toMillis();
        android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        for (int fired = 0; fired < 1000; fired++) {
            org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm due = null;
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                boolean wall = a.type == android.app.AlarmManager.RTC || a.type == android.app.AlarmManager.RTC_WAKEUP;
                if (a.triggerAtTime <= (wall ? System.currentTimeMillis() + wallAhead : android.os.SystemClock.elapsedRealtime())) due = a;
            }
            if (due == null) break;
            shadowOf(am).fireAlarm(due);
            settle();
        }
        settle();
    }

    /** `push key=value ...`: a value runs up to the next " key=" (so JSON with spaces works). */
    public static Map<String, String> pushPairs(String args) {
        Map<String, String> m = new LinkedHashMap<>();
        java.util.regex.Matcher x = java.util.regex.Pattern.compile("([\\w.]+)=(.*?)(?=\\s+[\\w.]+=|\\s*$)").matcher(args.trim());
        while (x.find()) m.put(x.group(1), x.group(2));
        return m;
    }

    /** The phone's state as it sends it: sticky broadcasts of the battery and the network, which a receiver gets on registering. */
    private void phoneState() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(mobile());
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, cm.getActiveNetworkInfo()));
    }

    /** The person plugs a wired headset in (or pulls it out): the audio state changes and the phone sends the sticky ACTION_HEADSET_PLUG. */
    public void headset(boolean on) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE)).setWiredHeadsetOn(on);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", on ? 1 : 0).putExtra("name", "Headset").putExtra("microphone", 1));
        settle();
    }

    /** An SMS arrives: the phone broadcasts SMS_RECEIVED with the message as a GSM SMS-DELIVER pdu (text in the GSM alphabet). */
    public void sms(String from, String text) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0);                                   // no service centre address
        pdu.write(0x04);                                // SMS-DELIVER, no more messages
        if (from.matches("\\+?[0-9]+")) {               // a number, in swapped BCD digits
            String d = from.replace("+", "");
            pdu.write(d.length());
            pdu.write(from.startsWith("+") ? PhoneNumberUtils.TOA_International : PhoneNumberUtils.TOA_Unknown);
            for (int i = 0; i < d.length(); i += 2)
                pdu.write((i + 1 < d.length() ? d.charAt(i + 1) - '0' : 0xF) << 4 | d.charAt(i) - '0');
        } else {                                        // a sender name, GSM 7-bit packed
            byte[] name = com.android.internal.telephony.GsmAlphabet.stringToGsm7BitPacked(from);
            pdu.write((name[0] * 7 + 3) / 4);
            pdu.write(0xD0);
            pdu.write(name, 1, name.length - 1);
        }
        pdu.write(0);                                   // protocol
        pdu.write(0);                                   // GSM 7-bit text
        java.time.ZonedDateTime t = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC);
        for (int n : new int[]{t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), 0})
            pdu.write(n % 10 << 4 | n / 10);            // service centre time stamp
        pdu.write(com.android.internal.telephony.GsmAlphabet.stringToGsm7BitPacked(text));   // length in septets, then the text
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        settle();
    }

    /** Google's sign-in screen answers the app's sign-in request with a signed-in account. */
    public void google(String id, String email, String name) throws Exception {
        com.google.android.gms.auth.api.signin.GoogleSignInAccount acct = com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(
                id, null, email, name, null, null, (Uri) null, Long.MAX_VALUE / 2000, "obfuscated-" + id, new java.util.HashSet<>());
        Intent data = new Intent().putExtra("googleSignInAccount", acct)
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
        Activity hub = top();
        if (hub.getClass().getName().startsWith("com.lanraro.")) {
            shadowOf(hub).receiveResult(outside.get(outside.size() - 1), Activity.RESULT_OK, data);
        } else {
            hub.setResult(Activity.RESULT_OK, data);
            hub.finish();
        }
        settle();
    }

    /** The Facebook app answers the SDK's sign-in request with a token for that account; Graph's "me" gives its profile. */
    public void facebook(String id, String email, String name) throws Exception {
        if (pendingOutside == null) throw new IllegalStateException("Facebook's sign-in was not asked");
        String token = FacebookHost.token(new org.json.JSONObject().put("id", id).put("name", name).put("email", email).toString());
        String signed = "sig." + android.util.Base64.encodeToString(new org.json.JSONObject().put("user_id", id).toString().getBytes(), android.util.Base64.NO_WRAP);
        answer(new Intent().putExtra("access_token", token).putExtra("expires_in", "5183999").putExtra("signed_request", signed)
                .putExtra("granted_scopes", pendingOutside.intent.getStringExtra("scope")).putExtra("e2e", pendingOutside.intent.getStringExtra("e2e")));
    }

    public void shot(File png) throws Exception {
        frames();
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        root.draw(c);
        // The dialogs over it, newest on top, each in the middle of the dimmed screen.
        List<View> windows = roots();
        for (int i = windows.size() - 2; i >= 0; i--) {
            View d = windows.get(i);
            c.drawColor(0x99000000);
            c.save();
            c.translate((b.getWidth() - d.getWidth()) / 2f, (b.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
            c.restore();
        }
        try (FileOutputStream fo = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
    }

    // ----------------------------------------------------------------- the screen

    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a == null) return "(no activity)\n";
        CharSequence title = a.getTitle();
        if (a instanceof androidx.appcompat.app.AppCompatActivity && ((androidx.appcompat.app.AppCompatActivity) a).getSupportActionBar() != null)
            title = ((androidx.appcompat.app.AppCompatActivity) a).getSupportActionBar().getTitle();
        sb.append("== ").append(a.getClass().getSimpleName()).append(" \"").append(title).append("\"\n");
        dump(a.getWindow().getDecorView(), sb, "  ");
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null) {
                sb.append("  [dialog]\n");
                dump(d.getWindow().getDecorView(), sb, "    ");
            }
        List<android.widget.Toast> toasts = ShadowToast.shownToastCount() > 0 ? shadowOfToasts() : new ArrayList<>();
        for (int i = toastsSeen; i < toasts.size(); i++)
            sb.append("  [toast] ").append(toastText(toasts.get(i))).append("\n");
        toastsSeen = toasts.size();
        return sb.toString();
    }

    private static List<android.widget.Toast> shadowOfToasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    }

    private static String toastText(android.widget.Toast t) {
        return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text"));
    }

    /** Texts of the toasts shown so far, oldest first. */
    public static List<String> toasts() {
        List<String> r = new ArrayList<>();
        for (android.widget.Toast t : shadowOfToasts()) r.add(toastText(t));
        return r;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void dump(View v, StringBuilder sb, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        String line = null;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = tv.getText().toString().replace("\n", " ");
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
            if (v instanceof EditText && text.isEmpty() && tv.getHint() != null) text = "(" + tv.getHint() + ")";
            if (tv.getError() != null) state += " error: " + tv.getError();
            if (!v.isEnabled()) state += " (disabled)";
            if (id != null || !text.isEmpty()) line = v.getClass().getSimpleName() + " \"" + text + "\"" + state;
        } else if (v instanceof ImageView && id != null) {
            line = v.getClass().getSimpleName();
        } else if (id != null && !(v instanceof ViewGroup) || v instanceof AdapterView || v instanceof RecyclerView
                || (id != null && v.hasOnClickListeners())) {
            line = v.getClass().getSimpleName() + (v instanceof android.widget.RatingBar ? " " + ((android.widget.RatingBar) v).getRating() + " stars" : "")
                    + (v.isEnabled() ? "" : " (disabled)");
        }
        // A view of no size can't be seen or touched.
        if (line != null && (v.getWidth() == 0 || v.getHeight() == 0)) line += " (" + v.getWidth() + "x" + v.getHeight() + ")";
        if (line != null) sb.append(indent).append(id == null ? "" : id + ": ").append(line).append("\n");
        if (v instanceof ViewGroup) {
            boolean list = v instanceof AdapterView || v instanceof RecyclerView;
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (list) {
                    StringBuilder row = new StringBuilder();
                    rowText(g.getChildAt(i), row);
                    sb.append(indent).append("  row ").append(i).append(":").append(row).append("\n");
                } else {
                    dump(g.getChildAt(i), sb, indent);
                }
            }
        }
    }

    private static void rowText(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(" ").append(((TextView) v).getText().toString().replace("\n", " ")).append(v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "").append(" |");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rowText(((ViewGroup) v).getChildAt(i), sb);
    }

    static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(" ").append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        if (i.getExtras() != null)
            for (String k : i.getExtras().keySet()) sb.append(" ").append(k).append("=").append(i.getExtras().get(k));
        return sb.toString();
    }

}
