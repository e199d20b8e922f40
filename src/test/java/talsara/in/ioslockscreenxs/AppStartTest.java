/*
 * Checks app start-up in a simulated Android runtime. It asserts the application singleton, its
 * preferences and its billing object exist, and that the pro flag starts false. It then resolves
 * the launcher activity from the manifest, drives it through its start-up lifecycle and checks
 * that both permission prompts are visible.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts and its launcher screen opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void appStartsUnpaidAndOpensLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MyApplication's static instance must be the same object the runtime created, not a
        // second copy.
        assertSame(app, MyApplication.getInstance());
        assertNotNull(MyApplication.pref);
        // The billing object is a private field, so it is read through reflection; a rename would
        // make getDeclaredField throw NoSuchFieldException.
        Field billing = MyApplication.class.getDeclaredField("billingProcessor");
        billing.setAccessible(true);
        assertNotNull(billing.get(app));
        assertFalse(MyApplication.isProVersion());

        // Resolved as Start.java does: the manifest's launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The unchecked cast is why the method suppresses that warning; the class name comes from
        // the resolved launch intent's component.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(RequestActivityLite.class, launcher);
        // setup() runs create, start, post-create, resume and visible in order, so the views below
        // are laid out and the activity has had a chance to finish itself.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hg_request_camera_permission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hg_request_important_permission).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
