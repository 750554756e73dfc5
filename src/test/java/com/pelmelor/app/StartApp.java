package com.pelmelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelmelor.app.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the app from its launcher under Robolectric against the backend stand-in,
 * runs it until the home feed shows, prints the texts on screen and saves target/home.png.
 * Run it with the command in the README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        HomeActivity home = startApp();
        View screen = home.getWindow().getDecorView();
        waitFor("the home feed", () -> {
            ListView feed = screen.findViewById(R.id.lv_News);
            return feed.getAdapter() != null && feed.getAdapter().getCount() > 0;
        });
        Thread.sleep(1000); // let the pictures arrive
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(String.join("\n", texts(screen)));
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
