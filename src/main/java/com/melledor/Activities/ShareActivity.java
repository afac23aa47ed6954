package com.melledor.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.melledor.R;

import java.io.File;

/**
 * Shows the collage just saved by the editor, which leaves it in static fields. Home returns
 * RESULT_OK so the editor and the screens under it close; back returns to the editor.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView ivFinal = (ImageView) findViewById(R.id.ivFinal);
        // The editor must set finalBitmap before starting this screen; the Intent carries nothing.
        ivFinal.setImageBitmap(CollageEditingActivity.finalBitmap);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnHome).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // A file Uri built from finalSharePath, so the receiving app reads the saved file
                // by its path.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(CollageEditingActivity.finalSharePath)));
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;
            case R.id.btnHome:
                // RESULT_OK is the only signal the editor gets that Home was pressed.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
