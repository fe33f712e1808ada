/*
 * Runs under Robolectric with a fixed 360 by 640 dp screen and native graphics, so the launched
 * screens lay out and draw real pixels. The launch intent comes from the package manager, and
 * ScreenTestSupport drives the chain: launch, then follow until it returns null, then texts for
 * the last screen. That screen's decor view is drawn into an ARGB bitmap and compressed to PNG.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telnorel.xiangqin.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the replacement server, launches the manifest's launcher
 * activity and follows the screens it opens, prints the texts on the last one and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        ScreenTestSupport.startServer();
        // The launcher comes from the app's manifest through the package manager rather than being
        // named in the test.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        // If the class is absent, the test returns early and still passes, with nothing launched.
        try {
            cls = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher class " + launcher + " is not there yet.");
            return;
        }
        Activity activity = ScreenTestSupport.launch(cls, intent);
        // follow returns the activity the given one opened, or null; activity is left holding the
        // last screen reached.
        for (Activity next = ScreenTestSupport.follow(activity); next != null; next = ScreenTestSupport.follow(next)) {
            System.out.println("opened " + next.getClass().getName());
            activity = next;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen (" + activity.getClass().getSimpleName() + "):");
        System.out.print(ScreenTestSupport.texts(root));
        // The bitmap takes the decor view's current laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under target in the working directory.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // The quality of 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
