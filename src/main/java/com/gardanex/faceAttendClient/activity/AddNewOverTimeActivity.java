package com.gardanex.faceAttendClient.activity;

import android.app.Activity;

// Placeholder so the tree compiles; its screen is written by the issue that owns its jobs.
public class AddNewOverTimeActivity extends Activity {
}
