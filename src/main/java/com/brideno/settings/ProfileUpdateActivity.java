/*
 * Handles choosing a new profile picture: the button checks storage write permission, asking for
 * it instead of opening the picker when it is missing, and otherwise opens a chooser for any image
 * type. The picked URI comes back in onActivityResult, which decodes it, writes it as a PNG and
 * only then updates the on-screen image and the drawer; each failure along the way ends in an
 * error dialog.
 */
package com.brideno.settings;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Drawer header "edit profile": picks a picture from the gallery and keeps it as the member's profile picture,
 * the file UpdateProfilePic shows in the drawer (<storage>/TopUpPortal/p<MemberId>.png).
 */
public class ProfileUpdateActivity extends BaseActivity {

    /**
     * Serves as both the permission request code and the picker's activity request code.
     */
    private static final int PICK_PICTURE = 101;
    private ImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.activity_profile_update, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle(getResources().getString(R.string.edit_profile));

        profileImage = findViewById(R.id.profile_image);
        findViewById(R.id.btn_choose_picture).setOnClickListener(v -> {
            if (!hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_PICTURE);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_picture)), PICK_PICTURE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a reply without a URI.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = URItoBitmap(this, data.getData());
        if (bitmap == null) {
            ShowErrorDialog(this, getString(R.string.error_occured), null);
            return;
        }
        // Falls back to the app's internal files directory when checkExternalStorage reports
        // false.
        File root = checkExternalStorage() ? Environment.getExternalStorageDirectory() : getFilesDir();
        File dir = new File(root.getAbsoluteFile() + "/" + AppName);
        dir.mkdirs();
        // The name depends only on the member id, so a new pick overwrites the previous picture;
        // try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + ResponseString.getMemberId() + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            ShowErrorDialog(this, getString(R.string.error_occured), null);
            return;
        }
        profileImage.setImageBitmap(bitmap);
        UpdateProfilePic();
        ShowSuccessDialog(this, getString(R.string.picture_saved), null);
    }
}
