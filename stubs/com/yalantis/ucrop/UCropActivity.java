/*
 * Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity); see UCrop. It shows the
 * picked image under a bar (id "toolbar", as uCrop's) with a crop button, and on that button cuts
 * the largest centred area of the requested aspect ratio out of the image, writes it as a JPEG to
 * the destination Uri and returns that Uri with RESULT_OK. A picture that cannot be read or
 * written ends the screen with RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends AppCompatActivity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            // A failure ends with RESULT_CANCELED; uCrop returns UCrop.RESULT_ERROR with the error
            // in the intent instead.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setId(getResources().getIdentifier("toolbar", "id", getPackageName()));
        toolbar.setGravity(Gravity.END);
        TextView crop = new TextView(this);
        crop.setText(android.R.string.ok);
        crop.setPadding(40, 30, 40, 30);
        crop.setOnClickListener(v -> crop());
        toolbar.addView(crop);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(source);
        root.addView(toolbar);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Crops, saves and returns the result; the screen then closes. */
    public void crop() {
        // The user picks no area, unlike uCrop: the largest centred area of the ratio is cut, or
        // the whole image without one, e.g. 4000x3000 at 1:1 gives the centred 3000x3000 from
        // x=500.
        float x = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float y = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int width = source.getWidth();
        int height = source.getHeight();
        if (x > 0 && y > 0) {
            if (width * y > height * x) width = Math.round(height * x / y);
            else height = Math.round(width * y / x);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
