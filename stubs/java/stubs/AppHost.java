// Stand-in for the app's host, run by the README's start: the catalogue stand-in on 127.0.0.1,
// Util.api pointed at it, MainActivity launched under Robolectric, and the home screen drawn into
// target/home.png.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zallatro.mp3download.MainActivity;
import com.zallatro.mp3download.Util;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        CatalogueServer server = new CatalogueServer(10);
        Util.api = server.base;
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to target/home.png; catalogue stand-in at " + server.base);
        server.stop();
    }
}
