package scratch;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseScratchTest {
    @Test
    public void logEvent() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("FirebaseApp: " + FirebaseApp.initializeApp(app));
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(app);
        Bundle b = new Bundle();
        b.putString("content_type", "x");
        fa.logEvent("select_content", b);
        shadowOf(getMainLooper()).idle();
        System.out.println("FA OK " + fa);
    }
}
