/*
 * Checks with Robolectric that clicking doLogin on a set-up WelcomeActivity starts LoginActivity.
 */
package fob.vtr;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends AppTestBase {

    @Test
    public void logInLinkOpensLoginScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.doLogin).performClick();
        // Robolectric records started intents instead of launching them; this takes the first one
        // not yet read.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
