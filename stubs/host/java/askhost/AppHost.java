// Stand-in for the Android device that hosts the app: Robolectric runs the app from its launcher,
// answers the permission dialog as a user who grants it, prints what the screen shows and saves a PNG of it.
// Start: mvn -B -ntp test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package askhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soldelor.ask.MainActivity;
import com.soldelor.ask.activity.SplashActivity;
import com.soldelor.ask.manager.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import askserver.AskServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws IOException {
        AskServer server = AskServer.start();
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.baseUrl());
        System.out.println("replacement server: " + server.baseUrl());
        MainActivity main = launch();
        idle(3000);
        System.out.println("MainActivity shows:");
        for (String text : texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("screenshot: " + screenshot(main, "main").getAbsolutePath());
        server.stop();
    }

    /** Starts SplashActivity, grants the permissions it asks for, and starts the MainActivity it opens. */
    public static MainActivity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(200);
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle(200);
        }
        Intent next = shadow.getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new IllegalStateException("SplashActivity did not open MainActivity: " + next);
        }
        Intent asked = shadow.peekNextStartedActivity();   // started before it, so next in line
        if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            shadow.getNextStartedActivity();   // the permission controller's request, answered above
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Runs FileDownloader's download service the way a device would: Robolectric starts no service by itself,
     * so the app's bind to it is answered with a service created here.
     */
    public static void runDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
    }

    /** Runs the main looper for a while, so that answers from background threads land. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
