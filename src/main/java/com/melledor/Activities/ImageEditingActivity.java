package com.melledor.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melledor.R;
import com.melledor.adapter.EffectAdapter;
import com.melledor.model.EffectModel;
import com.melledor.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Applies a colour effect to the photo in CollageEditingActivity.selectedUri. Done writes the
 * result to a new JPEG and hands its path back through the same static fields.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivPhoto;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        // The fragments store a plain file path in selectedUri, so toString gives a path
        // decodeFile can open.
        bitmap = decodePhoto(CollageEditingActivity.selectedUri.toString());
        ivPhoto.setImageBitmap(bitmap);

        // One entry per EffectAdapter position, named after the effect the adapter maps to it.
        ArrayList<EffectModel> effects = new ArrayList<>();
        // These names are only labels; which filter each position gets is decided by
        // EffectAdapter, so both must list the same order.
        String[] names = {"None", "Grey", "Sepia", "Bright", "Dark", "Contrast", "Muted", "Red", "Green", "Warm",
                "Vintage", "Purple", "Hue", "B&W", "Polaroid", "Invert", "Vivid", "Blue", "Cool"};
        for (String name : names) {
            effects.add(new EffectModel(name, R.drawable.image));
        }
        HorizontalListView hlvEffects = (HorizontalListView) findViewById(R.id.hlvEffects);
        hlvEffects.setAdapter(new EffectAdapter(this, effects));
        hlvEffects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter has already put this effect's filter on the thumbnail, so the photo
                // takes the same one.
                ivPhoto.setColorFilter(((ImageView) view.findViewById(R.id.effect_img)).getColorFilter());
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    /**
     * Decodes with a power-of-two sample size so neither side is over 1024 px.
     */
    private Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, a 4000x3000 photo gives 2000x1500 at 2 and 1000x750 at 4, so it is decoded
        // at a sample size of 4.
        while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDone:
                // The copy matches the decoded size, so the saved JPEG is never over 1024 px on
                // either side. The ImageView filter only changes how the photo is drawn, so the
                // Paint applies it to the pixels.
                Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                // With no effect or None chosen, the filter is null and the copy is left
                // unchanged.
                paint.setColorFilter(ivPhoto.getColorFilter());
                canvas.drawBitmap(bitmap, 0, 0, paint);

                // A timestamped name gives each edit its own file, so paths that other slots
                // already hold keep pointing at their images.
                File file = new File(getCacheDir(), "effect_" + System.currentTimeMillis() + ".jpg");
                try {
                    OutputStream fos = new FileOutputStream(file);
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The collage fragments read the path back from these fields in onActivityResult.
                CollageEditingActivity.selectedUri = Uri.parse(file.getAbsolutePath());
                CollageEditingActivity.isChanged = true;
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
