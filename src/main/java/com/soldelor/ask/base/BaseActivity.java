package com.soldelor.ask.base;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens with the shared title bar (layout_title). Subclasses call setContentView and
 * ButterKnife.bind(this) themselves; BaseActivity_ViewBinding then fills these three fields.
 */
public class BaseActivity extends AppCompatActivity {

    protected RelativeLayout rlTitle;
    protected TextView tvTitle;
    protected TextView tvAction;
}
