package com.dorraria.nashayiyuan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorraria.nashayiyuan.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start example (README): the backend replacement and the launcher under Robolectric. A first
 * start shows the guide (target/start.png); a start with the seeded translator logging in shows
 * the main screen's Find tab (target/main.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws IOException {
        // The splash screen only forwards. On a first start the activity it starts, the guide, is
        // the one opened and drawn.
        Activity first = open(org.robolectric.Shadows.shadowOf(open(SplashActivity.class)).getNextStartedActivity());
        save(first, "target/start.png");
        Activity main = startLoggedIn(PHONE, PASSWORD);
        // The Find list is added after login finishes, so the picture waits for it.
        waitFor(() -> main.findViewById(R.id.find_listview) != null);
        save(main, "target/main.png");
    }

    private static void save(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must be laid out first, since a zero width or height makes createBitmap
        // throw. Real pixels need the class's NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + activity.getClass().getSimpleName() + " saved to " + file);
    }
}
