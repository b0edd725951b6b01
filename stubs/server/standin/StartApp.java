/*
 * The start command's launcher: Robolectric does the device's part. It starts the stand-in
 * server on its sample data, launches MainActivity, runs the main looper until the screen is up,
 * saves a PNG of it under target/ and prints its visible texts. With -Dage=N it answers the age
 * gate like a user, then does the same for the contest list that opens.
 * Run: mvn -q test -Dtest=StartApp -Dage=14
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evtetec.nextdisneystar_goo.ContestActivity;
import com.evtetec.nextdisneystar_goo.Device;
import com.evtetec.nextdisneystar_goo.MainActivity;
import com.evtetec.nextdisneystar_goo.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.shared();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        show("main", main.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("main-dialog", dialog.getWindow().getDecorView());
            String age = System.getProperty("age");
            if (age == null) {
                return;
            }
            Device.answer((AlertDialog) dialog, age);
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ContestActivity.class, next).setup().get();
        for (int i = 0; i < 200 && list.findViewById(R.id.masterProgressBar).getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        show("contest-list", list.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = "target/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + path + ")");
        for (String text : Device.texts(root)) {
            System.out.println(text);
        }
    }
}
