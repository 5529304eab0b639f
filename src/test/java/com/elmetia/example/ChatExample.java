/*
 * Hosts the chat in a ControllerManager that is the whole content view. ElmeTia.onResume runs on
 * every resume, before the entry controller is built. The controller is built on the first resume
 * only, and later resumes reuse it. onPause stops receiving, and onDestroy destroys the
 * controller, which assumes onResume has run at least once.
 */
package com.elmetia.example;

import android.app.Activity;
import android.os.Bundle;

import com.elmetia.chat.conversation.ChatEntryController;
import com.elmetia.open.ElmeTia;
import com.elmetia.widget.ControllerManager;

/** The short example: an Activity that opens the chat as a game does. */
public class ChatExample extends Activity
{
    public ControllerManager manager;
    private ChatEntryController entry;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        manager = new ControllerManager(this);
        setContentView(manager);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ElmeTia.onResume(this);
        if (entry == null)
        {
            entry = new ChatEntryController(manager);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ElmeTia.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        entry.destroy();
    }
}
