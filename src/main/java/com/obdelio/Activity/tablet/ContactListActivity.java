package com.obdelio.Activity.tablet;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obdelio.R;

/**
 * The hub: the contact list and the menu's screens are shown in its container.
 */
public class ContactListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_main);
    }
}
