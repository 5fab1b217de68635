/*
 * Starts the app with no saved login. The manifest's launcher activity is resolved and built, and
 * it must start LoginPasswordActivity with the login pane shown and the register pane hidden.
 * Native graphics mode lets the login window be drawn into a bitmap, which is saved as
 * target/screens/start.png.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;



import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start: the manifest's launcher activity, with no saved login, shows the password login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartTest {

    @Test
    public void launcherOpensLoginScreenAndWritesScreenshot() throws Exception {
        TestSupport.host();
        CommonAppConfig.getInstance().clearLoginInfo();
        // Limiting the MAIN/LAUNCHER query to the app's package keeps other launchers out, and the
        // first match is taken.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        Activity launcher = Robolectric.buildActivity(launcherClass, main).setup().get();
        // The launcher may start the login screen after a delay, so the test waits for the intent.
        TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginPasswordActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginPasswordActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_content).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_register_content).getVisibility());

        View root = login.getWindow().getDecorView();
        // createBitmap needs nonzero sizes, which the decor view has after setup lays it out at
        // the configured screen size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens if needed, and an existing directory is left as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(bitmap);
    }
}
