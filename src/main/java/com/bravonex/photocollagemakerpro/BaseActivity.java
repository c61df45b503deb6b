package com.bravonex.photocollagemakerpro;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The top bar that the screens look up: back button, title and the right-hand button.
 */
public class BaseActivity extends AppCompatActivity {
    ImageView backButton;
    TextView titleText;
    ImageButton rightButton;
}
