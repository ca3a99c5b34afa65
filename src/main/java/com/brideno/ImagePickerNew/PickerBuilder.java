package com.brideno.ImagePickerNew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image picker used by the KYC screen: opens the system image chooser through a headless fragment of the calling
 * activity, copies the picked image into <app files>/<folder>/<name>.<jpg|png> and hands back that file's Uri.
 * It needs no runtime permission (the chooser grants read access, the copy goes to app-specific storage), so the
 * permission-refused listener is kept but never called; there is no crop screen, so the crop colour is unused.
 */
public class PickerBuilder {

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    private final Activity activity;
    private onImageReceivedListener imageListener;
    private String imageName = "image";
    private String folderName = "Images";

    /** mode 0: the gallery (the only mode the app uses). */
    public PickerBuilder(Activity activity, int mode) {
        this.activity = activity;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        this.imageListener = listener;
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        return this;
    }

    public PickerBuilder setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public PickerBuilder setImageFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public PickerBuilder setCropScreenColor(int color) {
        return this;
    }

    /** Opens the gallery; the result arrives in the listener. */
    public void start() {
        PickFragment fragment = new PickFragment();
        fragment.builder = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "PickerBuilder").commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(intent, "Select Image"), PickFragment.REQUEST_PICK);
    }

    /** Copies the picked content into the image folder; the saved file's Uri, or null when it can't be read. */
    Uri save(Uri source) {
        String ext = "jpg";
        String mime = activity.getContentResolver().getType(source);
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(source.toString()).toLowerCase());
        }
        if ("image/png".equals(mime)) {
            ext = "png";
        }
        File dir = new File(activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null)
                : activity.getFilesDir(), folderName);
        File file = new File(dir, imageName + "." + ext);
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            if (in == null || !(dir.isDirectory() || dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }

    /** Receives the gallery's result for the builder and removes itself. */
    public static class PickFragment extends Fragment {
        static final int REQUEST_PICK = 2301;
        PickerBuilder builder;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null
                    || data.getData() == null || builder == null) {
                return;
            }
            Uri saved = builder.save(data.getData());
            if (saved != null && builder.imageListener != null) {
                builder.imageListener.onImageReceived(saved);
            }
        }
    }
}
