/*
 * Tests MaintenanceActivity against Remote Config values set before and during each test. The
 * title and message come from the server, and a check every 5 s or a Retry fetches them again.
 * Once maintenance_mode turns false, the screen starts SplashActivity exactly once and finishes.
 * idleFor advances the main looper's clock to fire the periodic checks.
 */
package com.belnotix.withdrow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import java.time.Duration;

/** Job 14: the maintenance screen, its checks every 5 s, Retry and Contact. */
public class MaintenanceTest extends AppTest {

    private final FirebaseRemoteConfig server = FirebaseRemoteConfig.getInstance();

    @Test
    public void showsTheServerTextAndLeavesOnceMaintenanceEnds() {
        server.setServerValue("maintenance_mode", "true");
        server.setServerValue("maintenance_title", "Back soon");
        server.setServerValue("maintenance_message", "New levels are on the way");
        MaintenanceActivity screen = open(MaintenanceActivity.class);
        TextView title = screen.findViewById(R.id.maintTitle);
        assertEquals("Back soon", title.getText().toString());
        assertEquals("New levels are on the way", ((TextView) screen.findViewById(R.id.maintMsg)).getText().toString());

        server.setServerValue("maintenance_title", "Almost done");
        // One 5 s step runs one check: the new title appears while maintenance stays on, and
        // nothing is started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Almost done", title.getText().toString());
        assertNull(nextStarted(screen));

        server.setServerValue("maintenance_title", "Now");
        // Retry fetches at once instead of waiting for the next 5 s check.
        screen.findViewById(R.id.btnRetry).performClick();
        idle();
        assertEquals("Now", title.getText().toString());

        server.setServerValue("maintenance_mode", "false");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(SplashActivity.class.getName(), opened(screen));
        // The second null shows the splash was started only once.
        assertNull(nextStarted(screen));
        assertTrue(screen.isFinishing());

        server.setServerValue("maintenance_title", "Later");
        // Fifteen more seconds after finishing leave the title at Now, so the checks stop once the
        // screen leaves.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Now", title.getText().toString());
    }

    @Test
    public void retryTwiceOnceMaintenanceEndsOpensTheSplashOnce() {
        server.setServerValue("maintenance_mode", "true");
        MaintenanceActivity screen = open(MaintenanceActivity.class);
        server.setServerValue("maintenance_mode", "false");
        screen.findViewById(R.id.btnRetry).performClick();
        // Two taps before either fetch completes must still open the splash only once.
        screen.findViewById(R.id.btnRetry).performClick();
        idle();
        assertEquals(SplashActivity.class.getName(), opened(screen));
        assertNull(nextStarted(screen));
    }

    @Test
    public void contactOpensTheWhatsAppMessage() {
        server.setServerValue("maintenance_mode", "true");
        MaintenanceActivity screen = open(MaintenanceActivity.class);
        screen.findViewById(R.id.btnContact).performClick();
        Uri message = nextStarted(screen).getData();
        assertEquals("wa.me", message.getHost());
        assertEquals("Hello Admin, the app is showing maintenance mode.", message.getQueryParameter("text"));
    }
}
