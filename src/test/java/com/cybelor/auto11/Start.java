package com.cybelor.auto11;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app in its host. Run with `mvn -B test -Dtest=Start`: the backend stand-in comes up,
 * the app's setting points at it, Robolectric creates the Application from the manifest and launches
 * HomeActivity; the activity shown and its texts are printed and a screenshot is saved as
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        HomeActivity home = startApp();
        final GridView functions = (GridView) home.findViewById(R.id.core_func_gridview);
        waitUntil("home screen", () -> functions.getAdapter().getCount() > 0);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
        show(home);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Activity shown: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
