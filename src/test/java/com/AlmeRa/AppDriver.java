package com.AlmeRa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.AlmeRa.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does the device's part for the app under Robolectric: starts an Intent, carries out user actions
 * given one a line, runs the looper and the background work until idle, and prints the screen.
 *
 * Actions: tap ID|TEXT, type ID TEXT, back, drawer, menu ID|POPUP-ITEM-TITLE, grant, deny,
 * result ok|cancel [data=URI] [clip=URI,URI] [KEY=VALUE...] (answers the last Intent started for a result),
 * intent ACTION [component=CLASS] [type=MIME] [data=URI] [stream=URI,URI] [KEY=VALUE...] (delivered as Android
 * would: to a service, a receiver or an activity), wait MS. Values are URL-decoded (%20 for a space); a value like 42L is a long.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> stackIntents = new ArrayDeque<>();
    public final List<Intent> sentOut = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    private int toasts = 0;
    private int notifications = 0;

    public static AppDriver start(Intent intent) {
        AppDriver d = new AppDriver();
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (intent.getComponent() == null) {
            intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        }
        d.launch(intent);
        return d;
    }

    public Activity activity() {
        return stack.peek().get();
    }

    public Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            stackIntents.push(intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    /** Runs the main looper, started services and background tasks until nothing moves for a while. */
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0, quiet = 0; i < 400 && quiet < 6; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0
                    || !pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= runStartedServices() | handleStartedActivities() | popFinished() | finishDrawerSlide();
            quiet = busy ? 0 : quiet + 1;
            sleep(25);
        }
    }

    /** Runs a drawer's open or close slide to its end: no frames are drawn here, so it would never move. */
    private boolean finishDrawerSlide() {
        DrawerLayout drawer = findOfType(activity().getWindow().getDecorView(), DrawerLayout.class);
        if (drawer == null) return false;
        try {
            java.lang.reflect.Field f = DrawerLayout.class.getDeclaredField("mLeftDragger");
            f.setAccessible(true);
            ViewDragHelper dragger = (ViewDragHelper) f.get(drawer);
            if (dragger.getViewDragState() != ViewDragHelper.STATE_SETTLING) return false;
            dragger.abort();
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean runStartedServices() {
        boolean any = false;
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            any = true;
            log.append("service started: ").append(service).append('\n');
            startService(service);
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> cls =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean handleStartedActivities() {
        boolean any = false;
        ShadowActivity shadow = shadowOf(activity());
        Intent next;
        while ((next = shadow.peekNextStartedActivity()) != null) {
            any = true;
            shadow.getNextStartedActivity();
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.AlmeRa")) {
                log.append("activity started: ").append(next).append('\n');
                launch(next);
                shadow = shadowOf(activity());
            } else {
                sentOut.add(next);
                log.append("intent out: ").append(describe(next)).append('\n');
            }
        }
        return any;
    }

    private boolean popFinished() {
        if (stack.size() < 2 || !activity().isFinishing()) {
            return false;
        }
        Activity child = activity();
        ActivityController<? extends Activity> done = stack.pop();
        Intent childIntent = stackIntents.pop();
        done.pause().stop().destroy();
        stack.peek().resume();
        shadowOf(activity()).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return true;
    }

    public static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(" data=").append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        if (i.getComponent() != null) sb.append(" component=").append(i.getComponent().getClassName());
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                Object v = i.getExtras().get(k);
                sb.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v);
            }
        }
        return sb.toString();
    }

    /** Carries out one action line and returns the screen after it. */
    public String act(String line) {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                View v = find(line.trim().substring(4).trim());
                while (v != null && !v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                if (v == null) throw new IllegalArgumentException("no view " + line);
                if (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) { // e.g. a TabLayout tab: clickable, no listener
                    v = find(line.trim().substring(4).trim());
                    while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                }
                v.performClick();
                break;
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                activity().onBackPressed();
                break;
            case "drawer":
                DrawerLayout drawer = findOfType(activity().getWindow().getDecorView(), DrawerLayout.class);
                drawer.openDrawer(GravityCompat.START, false);
                break;
            case "menu":
                android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
                android.view.MenuItem popupItem = null; // a shown popup menu's item, by its title
                for (int k = 0; popup != null && shadowOf(popup).isShowing() && k < popup.getMenu().size(); k++)
                    if (popup.getMenu().getItem(k).getTitle().toString().equalsIgnoreCase(line.trim().substring(5).trim()))
                        popupItem = popup.getMenu().getItem(k);
                if (popupItem == null) {
                    shadowOf(activity()).clickMenuItem(id(w[1]));
                } else {
                    popup.dismiss();
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popupItem);
                }
                break;
            case "grant":
            case "deny":
                ShadowActivity.PermissionsRequest req = shadowOf(activity()).getLastRequestedPermission();
                int[] results = new int[req.requestedPermissions.length];
                java.util.Arrays.fill(results, w[0].equals("grant") ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED);
                if (w[0].equals("grant")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
                activity().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
                break;
            case "result":
                answer(w[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent(null, line.split("\\s+"), 2));
                break;
            case "intent":
                deliver(intent(w[1], line.trim().split("\\s+"), 2));
                break;
            case "wait":
                sleep(Long.parseLong(w[1]));
                // in 100 ms steps, each settled, so timers that wait for background work (polling) see it progress
                for (long t = 0; t < Long.parseLong(w[1]); t += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, Long.parseLong(w[1]) - t)));
                    settle();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action " + line);
        }
        settle();
        return screen();
    }

    /** Answers the last Intent that the app sent out for a result. */
    public void answer(int resultCode, Intent data) {
        for (int i = sentOut.size() - 1; i >= 0; i--) {
            Intent out = sentOut.remove(i);
            for (ActivityController<? extends Activity> c : stack) {
                try {
                    shadowOf(c.get()).receiveResult(out, resultCode, data);
                    return;
                } catch (RuntimeException notThisOne) {
                    // the Intent was not started for a result by this activity
                }
            }
        }
        throw new IllegalStateException("no Intent waits for a result");
    }

    /** Delivers an Intent as Android would: to a service, a receiver, or the activity it names. */
    public void deliver(Intent intent) {
        PackageManager pm = app().getPackageManager();
        if (intent.getComponent() != null && !pm.queryIntentServices(intent, 0).isEmpty()) {
            startService(intent);
        } else if (!pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
            app().sendBroadcast(intent);
        } else {
            if (intent.getComponent() == null) intent.setClass(app(), MainActivity.class);
            launch(intent);
        }
    }

    public static Intent intent(String action, String[] words, int from) {
        Intent i = action == null ? new Intent() : new Intent(action);
        for (int k = from; k < words.length; k++) {
            int eq = words[k].indexOf('=');
            String key = words[k].substring(0, eq);
            String value = URLDecoder.decode(words[k].substring(eq + 1));
            switch (key) {
                case "component":
                    i.setClassName(RuntimeEnvironment.getApplication(), value);
                    break;
                case "type":
                    i.setType(value);
                    break;
                case "data":
                    i.setData(uri(value));
                    break;
                case "clip":
                    ClipData clip = null;
                    for (String u : value.split(",")) {
                        if (clip == null) clip = ClipData.newRawUri("images", uri(u));
                        else clip.addItem(new ClipData.Item(uri(u)));
                    }
                    i.setClipData(clip);
                    break;
                case "stream":
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (String u : value.split(",")) uris.add(uri(u));
                    if (uris.size() == 1) i.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    else i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    break;
                case "text":
                    i.putExtra(Intent.EXTRA_TEXT, value);
                    break;
                default:
                    if (value.matches("-?\\d+L")) i.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
                    else i.putExtra(key, value);
            }
        }
        return i;
    }

    private static Uri uri(String s) {
        return s.contains(":") ? Uri.parse(s) : Uri.fromFile(new File(s).getAbsoluteFile());
    }

    public int id(String name) {
        return activity().getResources().getIdentifier(name, "id", activity().getPackageName());
    }

    /** The shown view with this id name, or else with this text, in an open dialog first. */
    public View find(String key) {
        Dialog d = ShadowDialog.getLatestDialog();
        View found = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), key) : null;
        return found != null ? found : find(activity().getWindow().getDecorView(), key);
    }

    private View find(View root, String key) {
        if (!root.isShown()) return null;
        if (root.getId() > 0 && key.equals(name(root.getId()))) return root;
        if (root instanceof TextView && key.equalsIgnoreCase(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), key);
                if (v != null) return v;
            }
        }
        return null;
    }

    public static <T> T findOfType(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = findOfType(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private String name(int id) {
        try {
            return activity().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The visible views with their ids and texts, an open dialog, new toasts, notifications and Intents sent out. */
    public String screen() {
        StringBuilder sb = new StringBuilder(log);
        log.setLength(0);
        sb.append("== ").append(activity().getClass().getSimpleName()).append(" ==\n");
        dump(activity().getWindow().getDecorView(), sb, "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("-- dialog --\n");
            dump(d.getWindow().getDecorView(), sb, "");
        }
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int k = 0; popup != null && shadowOf(popup).isShowing() && k < popup.getMenu().size(); k++)
            sb.append(k == 0 ? "-- popup menu --\n" : "").append("  \"").append(popup.getMenu().getItem(k).getTitle()).append("\"\n");
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (int i = notifications; i < all.size(); i++) {
            sb.append("notification: ").append(all.get(i).extras.get(Notification.EXTRA_TITLE)).append(" / ")
                    .append(all.get(i).extras.get(Notification.EXTRA_TEXT)).append('\n');
        }
        notifications = all.size();
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb, String indent) {
        if (!v.isShown()) return;
        String id = v.getId() > 0 ? name(v.getId()) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
            text = "hint: " + ((EditText) v).getHint();
        }
        if (id != null || (text != null && !text.isEmpty())) {
            sb.append(indent).append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && !text.isEmpty()) sb.append(" \"").append(text).append('"');
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
            sb.append('\n');
            indent += "  ";
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), sb, indent);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
