/*
 * Reads the manifest for the package, the application class and the activity whose intent filter
 * starts with the MAIN action, then checks that both classes load. When one does not, it prints
 * which of that class's imports are listed in build/left-out.txt or can't be found, and stops
 * without failing. Otherwise it runs Screens through JUnitCore so the Robolectric runner applies,
 * and turns any failure there into an error. Screens starts the app's test servers and gives the
 * device free space and a home app. It then follows the started activities and services one after
 * another, printing each screen's texts and saving a picture of it.
 */
package com.zennolix.fingerprint.protector.master;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: Android's part, done by Robolectric. Run by the README's start command
 * ({@code mvn -B test -Dtest=Launcher}), left out of the test run.
 * <p>
 * It creates the manifest's Application, launches the launcher activity through its lifecycle,
 * follows each activity and service that the app starts, and for each screen prints its visible
 * texts and writes a PNG of it under {@code target/screens/}. Until the manifest's application
 * class and launcher activity are in the build, it says which left-out files keep them out.
 */
public class Launcher {
    /**
     * Root under which a class name maps to its source file, so a.b.C maps to
     * src/main/java/a/b/C.java.
     */
    static final Path SOURCES = Paths.get("src/main/java");
    /**
     * Holds one relative file path per line, compared against import paths with .java or .kt
     * appended.
     */
    static final Path LEFT_OUT = Paths.get("build/left-out.txt");
    /**
     * Upper bound on screens shown, which also ends a chain of screens that keep starting new
     * ones.
     */
    static final int MAX_SCREENS = 20;

    @Test
    public void start() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")));
        // first returns the first capture group, or an empty string when the pattern does not
        // match.
        String pkg = first(manifest, "package=\"([^\"]+)\"");
        String application = qualify(pkg, first(manifest, "<application[^>]*android:name=\"([^\"]+)\""));
        // This matches only an activity whose name attribute is followed by an intent-filter whose
        // first element is the MAIN action; attributes or elements in another order are not found.
        String launcher = qualify(pkg, first(manifest,
                "<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\""));
        List<String> missing = new ArrayList<>();
        for (String name : new String[]{application, launcher}) {
            // Both names are checked before anything Android runs, so a class that can't load is
            // reported here rather than failing inside Robolectric.
            if (!loadable(name)) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            System.out.println("The program can't start yet: not in the build:");
            List<String> leftOut = Files.readAllLines(LEFT_OUT);
            for (String name : missing) {
                System.out.println("  " + name + " (" + name.replace('.', '/') + ".java is in " + LEFT_OUT + ")");
                System.out.println("    it imports these files that are left out or missing:");
                for (String dependency : blockers(name, leftOut)) {
                    System.out.println("      " + dependency);
                }
            }
            // Returning here leaves the test passing, so the printed report is the only outcome.
            return;
        }
        // Screens runs as its own JUnit class so its runner, graphics mode and qualifiers take
        // effect; its failures come back in the Result rather than as exceptions.
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        if (!result.wasSuccessful()) {
            throw new AssertionError("the program stopped with an error, see above");
        }
    }

    /** The files that the class imports and that are left out of the build or don't exist. */
    static Set<String> blockers(String className, List<String> leftOut) throws IOException {
        // A sorted set, so each import is reported once and in name order.
        Set<String> out = new java.util.TreeSet<>();
        Path source = SOURCES.resolve(className.replace('.', '/') + ".java");
        // Without a source file under src/main/java there is nothing to scan, and the set stays
        // empty.
        if (!Files.exists(source)) {
            return out;
        }
        // Matches only plain single-type imports at the start of a line; static and wildcard
        // imports don't fit the pattern and are never reported.
        Matcher m = Pattern.compile("(?m)^import ([\\w.]+);").matcher(new String(Files.readAllBytes(source)));
        while (m.find()) {
            String imported = m.group(1);
            String path = imported.replace('.', '/');
            // An import counts as left out when its path plus .java or .kt is in the list; for
            // example, a.b.C is looked up as a/b/C.java and a/b/C.kt.
            if (leftOut.contains(path + ".java") || leftOut.contains(path + ".kt")) {
                out.add(imported + " (left out)");
            } else if (!loadable(imported) && !Files.exists(SOURCES.resolve(path + ".java"))) {
                out.add(imported + " (missing)");
            }
        }
        return out;
    }

    static boolean loadable(String className) {
        try {
            // Loads without initializing, so static initializers never run; a LinkageError, such
            // as a class whose own dependencies can't be found, also counts as not loadable.
            Class.forName(className, false, Launcher.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : "";
    }

    static String qualify(String pkg, String name) {
        // A name starting with a dot is relative to the package, so with package a.b, ".Main"
        // becomes "a.b.Main"; any other name is used as written.
        return name.startsWith(".") ? pkg + name : name;
    }

    /** The run itself, in Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screens {
        /**
         * Count of screens shown so far; it numbers the printed lines and picture files and bounds
         * the loop through MAX_SCREENS.
         */
        int shown;

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // The servers are started before the first activity, so the app's settings already
            // point at them when screens load.
            startAccountServer();
            // The device: 8 GiB free on the data and external partitions (Robolectric reports none).
            for (File partition : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
                ShadowStatFs.registerStats(partition, 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
            }
            // and a home app, as a phone has (the guide config request names it).
            ResolveInfo home = new ResolveInfo();
            home.activityInfo = new android.content.pm.ActivityInfo();
            home.activityInfo.packageName = "com.example.launcher";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
            // The permission guide server (stubs/permissionserver), with the app's host setting on it.
            permission.HostConfig.getInstance().host = permissionserver.PermissionConfigServer.start(0).baseUrl();
            System.out.println("Permission guide server: " + permission.HostConfig.getInstance().host);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Set<String> seen = new HashSet<>();
            // Each pass takes the next activity the app has started, after the services started
            // before it; the loop ends when nothing more was started or MAX_SCREENS screens were
            // shown.
            while (intent != null && shown < MAX_SCREENS) {
                ComponentName component = resolve(app, intent);
                // An intent is treated as outside the app when nothing resolves it, or when it
                // names another package whose class is not on the classpath; such intents are only
                // printed.
                if (component == null || !component.getPackageName().equals(app.getPackageName())
                        && !Launcher.loadable(component.getClassName())) {
                    System.out.println("-> opens outside the app: " + intent);
                } else if (seen.add(component.getClassName() + intent.getAction())) {
                    System.out.println("-> starts " + component.getClassName());
                    Activity activity = Robolectric.buildActivity(
                            Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get();
                    // Settling before the views are read lets delayed posts run, such as a dialog
                    // shown shortly after start.
                    settle();
                    show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                    // Only the latest dialog is pictured, and only while it is still showing.
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        show(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                    }
                }
                startServices(app);
                // Reads the application's record of started activities, so the next screen is
                // found whichever screen started it.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }

        /** The account (sign-in and sync) server's stand-in, stubs/accountserver, and the setting that points the app at it. */
        public static accountserver.AccountServer startAccountServer() throws IOException {
            accountserver.AccountServer server = accountserver.AccountServer.start(0);
            app.inject.ComponentLocator.getSettings().setAccountServer(server.baseUrl());
            System.out.println("Account server: " + server.baseUrl());
            return server;
        }

        /**
         * Drains every recorded service start: each service is created and given one start command
         * with flags 0 and start id 1, then the looper settles so the work it posted runs.
         */
        void startServices(Application app) throws Exception {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                ComponentName component = resolveService(app, service);
                if (component == null) {
                    System.out.println("-> service outside the app: " + service);
                    // A service start that nothing resolves is printed and skipped, and the loop
                    // goes on with the next one.
                    continue;
                }
                System.out.println("-> starts service " + component.getClassName());
                Robolectric.buildService(Class.forName(component.getClassName())
                        .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                settle();
            }
        }

        /**
         * An explicit component is used as it is; an implicit intent goes through the package
         * manager, and a match without activity info counts as no match.
         */
        static ComponentName resolve(Application app, Intent intent) {
            if (intent.getComponent() != null) {
                return intent.getComponent();
            }
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            return info == null || info.activityInfo == null ? null
                    : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }

        static ComponentName resolveService(Application app, Intent intent) {
            if (intent.getComponent() != null) {
                return intent.getComponent();
            }
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            return info == null || info.serviceInfo == null ? null
                    : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        /**
         * Runs five seconds of main-looper time; callbacks delayed longer than that stay pending.
         */
        static void settle() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }

        /**
         * The screen is counted and its texts printed even when it has no size yet; only the
         * picture is skipped in that case.
         */
        void show(String name, View root) throws IOException {
            shown++;
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("   screen " + shown + " " + name + ": " + texts);
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                return;
            }
            // The root is drawn into an ARGB bitmap of its own size; under the xhdpi qualifier,
            // twice the base density, a full-screen root of 360 by 640 dp is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // The file name comes from the count and the name, so screen 3 named HomeActivity is
            // saved as 03-HomeActivity.png, at PNG quality 100.
            File file = new File(dir, String.format("%02d-%s.png", shown, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }

        static void collectTexts(View view, List<String> texts) {
            // A view that is not shown, whether hidden itself or through an ancestor, is skipped
            // along with its whole subtree.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                // Text is trimmed and blank text is dropped, so the printed list holds only
                // non-empty strings.
                if (text != null && text.toString().trim().length() > 0) {
                    texts.add(text.toString().trim());
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectTexts(group.getChildAt(i), texts);
                }
            }
        }
    }
}
