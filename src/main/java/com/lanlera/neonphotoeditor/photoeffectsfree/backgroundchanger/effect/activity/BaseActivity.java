package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.activity;

import android.app.Activity;

/** The base of the editor's screens. */
public class BaseActivity extends Activity {
}
