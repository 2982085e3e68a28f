/*
 * Shows the second buzzer layout and finishes the activity when its back image is tapped.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class BuzzerActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buzzer_second_layout);
        // The back image uses the same id, back_buzz, as in the other buzzer layouts.
        ImageView back=(ImageView) findViewById(R.id.back_buzz);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
}
