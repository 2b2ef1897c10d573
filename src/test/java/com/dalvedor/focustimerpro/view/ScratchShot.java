package com.dalvedor.focustimerpro.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalvedor.focustimerpro.AppLauncher;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ScratchShot {
    public static void shot(Activity a, String name) throws Exception {
        TestSupport.idle();
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppLauncher.printTexts(root);
    }

    @Test
    public void main() throws Exception {
        SessionUtils.putBoolean(RuntimeEnvironment.getApplication(), "TUTORIAL_CHECKED", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(main, "main1");
        main.changeTab(0);
        shot(main, "main0");
    }
}
