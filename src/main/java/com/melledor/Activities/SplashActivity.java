package com.melledor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.melledor.R;
import com.melledor.adapter.CreationAdapterChange;
import com.melledor.parser.Utils;

import java.io.File;

/**
 * Launcher and home screen. Start opens the template list; My Creations lists the saved collages.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tags the template flow's result; no other request is started from here.
     */
    private static final int REQ_COLLAGE = 100;
    private ListView lvCreations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        lvCreations = (ListView) findViewById(R.id.lvCreations);
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnCreations).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
                // A RESULT_OK with ToHome comes back here once Home is pressed on the share screen,
                // which leaves the user on this screen.
                startActivityForResult(new Intent(SplashActivity.this, CollageSelecterActivity.class), REQ_COLLAGE);
                break;
            case R.id.btnCreations:
                // listAllImages appends, so the shared list is cleared first.
                Utils.IMAGEALLARY.clear();
                Utils.listAllImages(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Utils.Edit_Folder_name));
                // When nothing is found, the list is hidden so results from an earlier press are
                // not left showing.
                if (Utils.IMAGEALLARY.size() == 0) {
                    lvCreations.setVisibility(View.GONE);
                    Toast.makeText(SplashActivity.this, "No Image Found..", Toast.LENGTH_LONG).show();
                } else {
                    // The adapter gets the shared list itself, as its preview dialog reads
                    // Utils.IMAGEALLARY by position.
                    lvCreations.setAdapter(new CreationAdapterChange(SplashActivity.this, Utils.IMAGEALLARY));
                    lvCreations.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The splash is finished here so the exit screen does not sit on top of it.
        startActivity(new Intent(SplashActivity.this, ExitScreen.class));
        finish();
    }
}
