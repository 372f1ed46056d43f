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
            // Shared storage: its public folders (Pictures, ...) lie under its root, as on a phone.
            org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
            // Each test has its own app folders: FileProvider's cache of path roots starts empty, as in a new process.
            ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            if (info.providers != null)
                for (android.content.pm.ProviderInfo p : info.providers)
                    Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(p.name)).create(p);
            // The phone has a camera and a gallery app.
            for (String action : new String[]{android.provider.MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT}) {
                android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
                ri.activityInfo = new ActivityInfo();
                ri.activityInfo.packageName = "com.android.camera";
                ri.activityInfo.name = "com.android.camera.App";
                shadowOf(pm).addResolveInfoForIntent(new Intent(action), ri);
            }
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
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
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
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup();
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
        while ((next = any == null ? null : shadowOf(any).getNextStartedActivityForResult()) != null) {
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
                if (t != null) {
                    for (ActivityController<? extends Activity> other : stack) if (other.get() == t) other.resume();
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
                View f = find(((ViewGroup) v).getChildAt(i), idName);
                if (f != null) return f;
            }
        return null;
    }

    /** Windows from the front: showing dialogs, newest first, then the top activity. */
    private List<View> roots() {
        List<View> r = new ArrayList<>();
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--)
            if (ds.get(i).isShowing() && ds.get(i).getWindow() != null) r.add(ds.get(i).getWindow().getDecorView());
        if (top() != null) r.add(top().getWindow().getDecorView());
        return r;
    }

    public void tap(String id) throws Exception {
        View v = find(id);
        v.performClick();
        settle();
    }

    public void type(String id, String text) throws Exception {
        ((TextView) find(id)).setText(text);
        settle();
    }

    public void pick(String id, int row) throws Exception {
        View v = find(id);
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
        androidx.drawerlayout.widget.DrawerLayout d = findType(top().getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        if (d == null) throw new IllegalArgumentException("no drawer on screen");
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

    public void back() throws Exception {
        top().onBackPressed();
        settle();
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
            File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), file.getName());
            Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            data.setData(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.unicaa.fileprovider", copy));
        }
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
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = new ArrayList<>(shadowOf(nm).getAllNotifications());
        java.util.Collections.reverse(all);
        for (android.app.Notification n : all) {
            String shown = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            if (shown.contains(text)) {
                n.contentIntent.send();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no notification showing " + text);
    }

    /** `push key=value ...`: a value runs up to the next " key=" (so JSON with spaces works). */
    public static Map<String, String> pushPairs(String args) {
        Map<String, String> m = new LinkedHashMap<>();
        java.util.regex.Matcher x = java.util.regex.Pattern.compile("([\\w.]+)=(.*?)(?=\\s+[\\w.]+=|\\s*$)").matcher(args.trim());
        while (x.find()) m.put(x.group(1), x.group(2));
        return m;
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

    public void shot(File png) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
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
            line = v.getClass().getSimpleName() + (v.isEnabled() ? "" : " (disabled)");
        }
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
