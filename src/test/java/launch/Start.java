/*
 * game only checks that AppActivity's full start-up runs with the shadowed helper and an idled
 * looper. chat serves the data file named by the chat.data property, or the test file, then prints
 * the prompt's texts, signs in and prints the session rows.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.elmetia.chat.conversation.ChatTest;
import com.elmetia.example.ChatExample;
import com.elmetia.res.R;
import com.elmetia.server.ChatServer;
import com.evvato.benfengyu.AppActivity;

import org.ShadowGameIAPCNHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The README's start commands: Robolectric builds each Activity as Android does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameIAPCNHelper.class)
public class Start
{
    @Test
    public void game()
    {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chat() throws Exception
    {
        // start returns the server's address, which goes into the property that KTNetRequest
        // reads.
        ChatServer server = new ChatServer(new File(System.getProperty("chat.data", "src/test/resources/chat-data.json")));
        System.setProperty("elmetia.chat.server", server.start());
        ChatExample example = Robolectric.buildActivity(ChatExample.class).setup().get();
        System.out.println("screen: " + ChatTest.texts(example.manager));
        example.manager.findViewById(R.id.loginorregister).performClick();
        // Waits only until the session list view exists. The sleep and idle then give its list
        // request time to answer before the rows are printed.
        ChatTest.await(() -> example.manager.findViewById(R.id.kryptanium_chat_sessionlist) instanceof ListView);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        ListView sessions = (ListView) example.manager.findViewById(R.id.kryptanium_chat_sessionlist);
        System.out.println("sessions: " + ChatTest.rows(sessions));
        server.stop();
    }
}
