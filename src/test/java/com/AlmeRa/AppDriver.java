/*
 * Test driver that plays Android's part for the app under Robolectric. It keeps its own back stack
 * of ActivityControllers, in lockstep with the Intent that launched each. act parses one action
 * line and performs it on the top activity, its dialogs or the system shadows. settle then pumps
 * the looper, the AsyncTask pool, services, new and finished activities and drawer slides until
 * several rounds pass quiet, and screen renders the result as text. Outgoing Intents wait in
 * sentOut until answer or a permission reply takes them.
 */
package com.AlmeRa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.AlmeRa.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does the device's part for the app under Robolectric: starts an Intent, carries out user actions
 * given one a line, runs the looper and the background work until idle, and prints the screen.
 *
 * Actions: tap ID|TEXT, type ID TEXT, back, drawer, menu ID|POPUP-ITEM-TITLE, grant, deny,
 * result ok|cancel [data=URI] [clip=URI,URI] [KEY=VALUE...] (answers the last Intent started for a result),
 * intent ACTION [component=CLASS] [type=MIME] [data=URI] [stream=URI,URI] [KEY=VALUE...] (delivered as Android
 * would: to a service, a receiver or an activity), wait MS, scroll ID [TEXT] (a list to its end, or until TEXT shows),
 * refresh ID (pull to refresh), offline, online, alarm (fires the alarms due next),
 * notification TITLE|TEXT (taps a posted notification).
 * Values are URL-decoded (%20 for a space); a value like 42L is a long.
 */
public class AppDriver {

    /**
     * The top is the shown activity. activity() peeks it, so start must have launched one first.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Pushed and popped together with stack so that, when an activity finishes, the Intent it was
     * started with is at hand to route its result.
     */
    private final Deque<Intent> stackIntents = new ArrayDeque<>();
    /**
     * Compared by reference, so only the very Intent objects handed to deliver count as coming
     * from outside, never an equal-looking one that the app builds.
     */
    private final Set<Intent> fromOutside = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
    /**
     * Intents the app started toward no component, or toward one outside com.AlmeRa. answer
     * consumes them from the newest end, and grant or deny drops permission requests.
     */
    public final List<Intent> sentOut = new ArrayList<>();
    /**
     * Filled by started services, activity starts and Intents going out; screen prints it and
     * empties it.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * How many toasts and notifications screen has reported already, so each screen shows only new
     * ones.
     */
    private int toasts = 0;
    private int notifications = 0;

    public static AppDriver start(Intent intent) {
        AppDriver d = new AppDriver();
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // Without a component, the Intent goes to MainActivity; launch needs a component because
        // it loads the class by name.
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
            // The covered activity is paused and stopped but kept, as Android does, so that back
            // can resume it.
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            // setup runs create, start, post-create and resume, and makes the window visible.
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
        // Up to 400 rounds of 25 ms, ending early after 6 quiet rounds in a row. With nothing
        // pending, settle returns after about 150 ms; steady activity is cut off after 400 rounds.
        for (int i = 0, quiet = 0; i < 400 && quiet < 6; i++) {
            // Measured before idle runs, so work that the idle run itself finishes still counts as
            // movement.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0
                    || !pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            // A single | rather than ||, so every step runs in each round even after an earlier
            // one reports work.
            busy |= runStartedServices() | handleStartedActivities() | popFinished() | finishDrawerSlide();
            quiet = busy ? 0 : quiet + 1;
            // Real time passes so that AsyncTask threads can finish their work between rounds.
            sleep(25);
        }
    }

    /** Runs a drawer's open or close slide to its end: no frames are drawn here, so it would never move. */
    private boolean finishDrawerSlide() {
        DrawerLayout drawer = findOfType(activity().getWindow().getDecorView(), DrawerLayout.class);
        if (drawer == null) return false;
        try {
            // mLeftDragger is a private field of the support DrawerLayout, so only the left
            // drawer's slide is driven here; a renamed field throws.
            java.lang.reflect.Field f = DrawerLayout.class.getDeclaredField("mLeftDragger");
            f.setAccessible(true);
            ViewDragHelper dragger = (ViewDragHelper) f.get(drawer);
            if (dragger.getViewDragState() != ViewDragHelper.STATE_SETTLING) return false;
            // abort ends the slide at its final position, and true counts that as movement for
            // settle.
            dragger.abort();
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean runStartedServices() {
        boolean any = false;
        Intent service;
        // Each start is taken off Robolectric's queue, so a service started while another one runs
        // is picked up in the same loop.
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
            // A fresh service instance is created for each start and given startCommand with flags
            // 0 and start id 1; it is never destroyed here.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean handleStartedActivities() {
        boolean any = false;
        ShadowActivity shadow = shadowOf(activity());
        Intent next;
        // The Intent is read with peek and then taken off with get, so it is not handled twice.
        while ((next = shadow.peekNextStartedActivity()) != null) {
            any = true;
            shadow.getNextStartedActivity();
            // Only components whose class name starts with com.AlmeRa are launched inside the
            // driver; the rest, such as choosers or other apps' screens, go to sentOut.
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.AlmeRa")) {
                log.append("activity started: ").append(next).append('\n');
                launch(next);
                // launch pushed a new top, so starts recorded by that activity are read from its
                // shadow from here on.
                shadow = shadowOf(activity());
            } else {
                sentOut.add(next);
                log.append("intent out: ").append(describe(next)).append('\n');
            }
        }
        return any;
    }

    private boolean popFinished() {
        // The root activity is never popped; a top activity is popped only while it is finishing.
        if (stack.size() < 2 || !activity().isFinishing()) {
            return false;
        }
        Activity child = activity();
        ActivityController<? extends Activity> done = stack.pop();
        Intent childIntent = stackIntents.pop();
        // The child is taken to destroyed, and the activity below it is resumed before it receives
        // the child's result.
        done.pause().stop().destroy();
        stack.peek().resume();
        if (!fromOutside.remove(childIntent)) { // an activity started from outside hands back no result
            // The result code and Intent are the ones the child passed to setResult.
            shadowOf(activity()).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        return true;
    }

    public static String describe(Intent i) {
        // One line per Intent. A nested Intent extra, such as a chooser's target, is printed in
        // brackets by recursion, and a String array by Arrays.toString.
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(" data=").append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        if (i.getComponent() != null) sb.append(" component=").append(i.getComponent().getClassName());
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                Object v = i.getExtras().get(k);
                sb.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]"
                        : v instanceof String[] ? java.util.Arrays.toString((String[]) v) : v);
            }
        }
        return sb.toString();
    }

    /** Carries out one action line and returns the screen after it. */
    public String act(String line) {
        // At most three words, so the last keeps its spaces: "type title Hello world" gives w[2] =
        // "Hello world".
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                // The key is the rest of the line after tap, so a text with spaces can be tapped.
                // From the found view, the walk climbs to the nearest ancestor that has a click
                // listener or is a CompoundButton.
                View v = find(line.trim().substring(4).trim());
                while (v != null && !v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                if (v == null) throw new IllegalArgumentException("no view " + line);
                if (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) { // e.g. a TabLayout tab: clickable, no listener
                    v = find(line.trim().substring(4).trim());
                    while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                }
                // performClick runs the click listeners and toggles a CompoundButton, as a user
                // tap would.
                v.performClick();
                break;
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                // Calls onBackPressed directly; a finishing activity is then popped by popFinished
                // during settle.
                activity().onBackPressed();
                break;
            case "drawer":
                DrawerLayout drawer = findOfType(activity().getWindow().getDecorView(), DrawerLayout.class);
                // false skips the animation; any slide still in progress is ended by
                // finishDrawerSlide.
                drawer.openDrawer(GravityCompat.START, false);
                break;
            case "menu":
                android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
                android.view.MenuItem popupItem = null; // a shown popup menu's item, by its title
                // The title is everything after menu, compared ignoring case. The loop runs on
                // after a match, so the last matching item wins.
                for (int k = 0; popup != null && shadowOf(popup).isShowing() && k < popup.getMenu().size(); k++)
                    if (popup.getMenu().getItem(k).getTitle().toString().equalsIgnoreCase(line.trim().substring(5).trim()))
                        popupItem = popup.getMenu().getItem(k);
                if (popupItem == null) {
                    // Without a matching popup item, the word is taken as the name of an options
                    // menu id; an unknown name resolves to 0.
                    shadowOf(activity()).clickMenuItem(id(w[1]));
                } else {
                    // Dismissed first, as a tap on an item closes the popup before its listener
                    // runs.
                    popup.dismiss();
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popupItem);
                }
                break;
            case "grant":
            case "deny":
                // Answers the latest request only, giving every permission in it the same result.
                ShadowActivity.PermissionsRequest req = shadowOf(activity()).getLastRequestedPermission();
                int[] results = new int[req.requestedPermissions.length];
                java.util.Arrays.fill(results, w[0].equals("grant") ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED);
                // grant also records the permissions as held, so later permission checks see them;
                // deny changes nothing that is stored.
                if (w[0].equals("grant")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
                // The request's own Intent is dropped from sentOut so that result cannot answer
                // it.
                sentOut.removeIf(i -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
                // the answer to the request's Intent, as Android hands it back, so that the activity may ask again
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                // Activity routes a result whose who string starts with
                // @android:requestPermissions: to onRequestPermissionsResult.
                ReflectionHelpers.callInstanceMethod(Activity.class, activity(), "dispatchActivityResult",
                        ClassParameter.from(String.class, "@android:requestPermissions:"),
                        ClassParameter.from(int.class, req.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                        ClassParameter.from(Intent.class, answer), ClassParameter.from(String.class, "answer"));
                break;
            case "result":
                // Anything but ok counts as a cancel. Options start at the third word, and the
                // Intent has no action.
                answer(w[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent(null, line.split("\\s+"), 2));
                break;
            case "intent":
                deliver(intent(w[1], line.trim().split("\\s+"), 2));
                break;
            case "scroll":
                View list = find(w[1]);
                if (list instanceof RecyclerView) { // swiped a screen at a time, so that its scroll listener sees each step
                    // Stops after 500 swipes, at the end of the list, or once the wanted text is
                    // found inside the list.
                    for (int k = 0; k < 500 && list.canScrollVertically(1) && (w.length < 3 || find(list, w[2]) == null); k++) {
                        list.scrollBy(0, list.getHeight());
                    }
                } else if (list instanceof AdapterView) {
                    ((AdapterView<?>) list).setSelection(((AdapterView<?>) list).getCount() - 1);
                } else {
                    // A plain scroll container is moved by the height of its first child, which
                    // reaches or passes its end.
                    list.scrollTo(0, ((ViewGroup) list).getChildAt(0).getHeight());
                }
                break;
            case "refresh":
                SwipeRefreshLayout swipe = (SwipeRefreshLayout) find(w[1]);
                // A pull done in code: the spinner is set, and the private mListener is called
                // directly, since no gesture runs here.
                swipe.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
                break;
            case "offline":
            case "online":
                boolean on = w[0].equals("online");
                // Replaces the active network with a Wi-Fi one, connected or not; this is what
                // AppUtils.isNetworkAvailable reads.
                shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                        ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
                break;
            case "alarm":
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
                // All alarms that share the earliest trigger time fire together, from a copy of
                // the list since firing changes it.
                ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
                for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms.getScheduledAlarms())) {
                    if (a.getTriggerAtMs() == next.getTriggerAtMs()) alarms.fireAlarm(a);
                }
                break;
            case "notification":
                NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
                // The text after notification is matched against each active notification's title
                // or text; only the first match is tapped.
                String title = line.trim().substring(13).trim();
                for (StatusBarNotification shown : manager.getActiveNotifications()) {
                    Notification n = shown.getNotification();
                    if (!title.equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)))
                            && !title.equals(String.valueOf(n.extras.get(Notification.EXTRA_TEXT)))) continue;
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        // An auto-cancel notification is removed, as a tap would remove it, and
                        // the counter shrinks with the list so that screen still reports the next
                        // new one.
                        manager.cancel(shown.getTag(), shown.getId());
                        notifications--;
                    }
                    try {
                        // Whatever the PendingIntent starts is handled by the settle that follows
                        // the action.
                        n.contentIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new RuntimeException(e);
                    }
                    break;
                }
                break;
            case "wait":
                // Real time passes first, so background threads get the whole wait.
                sleep(Long.parseLong(w[1]));
                // in 100 ms steps, each settled, so timers that wait for background work (polling) see it progress
                for (long t = 0; t < Long.parseLong(w[1]); t += 100) {
                    // wait 250 advances the looper by 100, 100 and then 50 ms.
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, Long.parseLong(w[1]) - t)));
                    settle();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action " + line);
        }
        // Every action ends settled, so the screen shows the state after all follow-up work.
        settle();
        return screen();
    }

    /** Answers the last Intent that the app sent out for a result. */
    public void answer(int resultCode, Intent data) {
        // Newest first. Each Intent tried is removed from sentOut, whether or not an activity in
        // the stack takes it.
        for (int i = sentOut.size() - 1; i >= 0; i--) {
            Intent out = sentOut.remove(i);
            for (ActivityController<? extends Activity> c : stack) {
                try {
                    // Every activity in the stack is tried, from the top down.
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
        // A service is started only when the Intent names a component that resolves to one;
        // otherwise any matching receiver gets a broadcast.
        if (intent.getComponent() != null && !pm.queryIntentServices(intent, 0).isEmpty()) {
            startService(intent);
        } else if (!pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
            app().sendBroadcast(intent);
        } else {
            // Failing both, the Intent becomes an activity start from another app, to MainActivity
            // by default, and is marked in fromOutside so that no result goes back.
            if (intent.getComponent() == null) intent.setClass(app(), MainActivity.class);
            fromOutside.add(intent);
            launch(intent);
        }
    }

    public static Intent intent(String action, String[] words, int from) {
        Intent i = action == null ? new Intent() : new Intent(action);
        for (int k = from; k < words.length; k++) {
            // Each option is key=value, split at the first = sign, so a value may itself contain =
            // signs.
            int eq = words[k].indexOf('=');
            String key = words[k].substring(0, eq);
            // URLDecoder also turns + into a space, so a literal plus needs %2B.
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
                        // The first address makes a ClipData labelled images; each further address
                        // adds an item.
                        if (clip == null) clip = ClipData.newRawUri("images", uri(u));
                        else clip.addItem(new ClipData.Item(uri(u)));
                    }
                    i.setClipData(clip);
                    break;
                case "stream":
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (String u : value.split(",")) uris.add(uri(u));
                    // One address goes in as a single Uri extra, several as an ArrayList.
                    if (uris.size() == 1) i.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    else i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    break;
                case "text":
                    i.putExtra(Intent.EXTRA_TEXT, value);
                    break;
                default:
                    // count=42L becomes the long 42, while count=42 stays the String "42".
                    if (value.matches("-?\\d+L")) i.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
                    else i.putExtra(key, value);
            }
        }
        return i;
    }

    private static Uri uri(String s) {
        // Text with a colon is parsed as a Uri. Anything else is a file path made absolute against
        // the working directory, so pics/a.jpg becomes a file Uri.
        return s.contains(":") ? Uri.parse(s) : Uri.fromFile(new File(s).getAbsoluteFile());
    }

    public int id(String name) {
        // getIdentifier returns 0 for an unknown name.
        return activity().getResources().getIdentifier(name, "id", activity().getPackageName());
    }

    /** The shown view with this id name, or else with this text, in the open dialogs first, the latest first. */
    public View find(String key) {
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dialogs are searched newest first; the activity is searched only when no dialog
            // holds the key.
            View found = find(dialogs.get(i).getWindow().getDecorView(), key);
            if (found != null) return found;
        }
        return find(activity().getWindow().getDecorView(), key);
    }

    /** The open dialogs of the shown activity (or of no activity), in the order they were shown. */
    private List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // A dialog whose context reaches no activity is counted on every screen.
            if (d.isShowing() && (c == activity() || !(c instanceof Activity))) open.add(d);
        }
        return open;
    }

    private View find(View root, String key) {
        // A hidden view, or a ViewPager page that is not the current one, is skipped together with
        // its whole subtree.
        if (!root.isShown() || offPage(root)) return null;
        // An id name match is tried before text, and text is compared trimmed and ignoring case;
        // the first hit in depth-first order wins.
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

    /** A page of a ViewPager other than the one shown: the pages beside it are laid out too. */
    private static boolean offPage(View v) {
        // position is a non-public field of ViewPager.LayoutParams that holds the page index.
        return v.getParent() instanceof ViewPager
                && (int) ReflectionHelpers.getField(v.getLayoutParams(), "position") != ((ViewPager) v.getParent()).getCurrentItem();
    }

    public static <T> T findOfType(View root, Class<T> type) {
        // Depth-first, including the root itself, and with no visibility check, unlike find.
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
            // getResourceEntryName throws for ids with no resource entry, such as ids made at
            // runtime; those get null and are treated as unnamed.
            return activity().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The visible views with their ids, texts and errors, open dialogs, new toasts, notifications and Intents sent out. */
    public String screen() {
        // Starts with the pending log, which is then emptied so that each event is printed once.
        StringBuilder sb = new StringBuilder(log);
        log.setLength(0);
        sb.append("== ").append(activity().getClass().getSimpleName()).append(" ==\n");
        dump(activity().getWindow().getDecorView(), sb, "");
        for (Dialog d : dialogs()) {
            sb.append("-- dialog --\n");
            dump(d.getWindow().getDecorView(), sb, "");
        }
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int k = 0; popup != null && shadowOf(popup).isShowing() && k < popup.getMenu().size(); k++)
            sb.append(k == 0 ? "-- popup menu --\n" : "").append("  \"").append(popup.getMenu().getItem(k).getTitle()).append("\"\n");
        // Only the newest toast text is printed, even if several toasts were shown since the last
        // screen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Only notifications posted since the last screen are printed, found by index into the
        // full list.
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
        // An empty EditText shows its hint instead.
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
            text = "hint: " + ((EditText) v).getHint();
        }
        // A view is printed only when it has an id name or non-empty text; an unnamed container
        // adds no line and no indent for its children.
        if (id != null || (text != null && !text.isEmpty())) {
            sb.append(indent).append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && !text.isEmpty()) sb.append(" \"").append(text).append('"');
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
            if (v instanceof TextView && ((TextView) v).getError() != null) sb.append(" error: \"").append(((TextView) v).getError()).append('"');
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
            // Restores the interrupt flag, which catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
