/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which Maven Central does not serve
 * here: only the members the feedback screens call. The gallery is the platform's own picker
 * (ACTION_GET_CONTENT), started from a headless fragment so its answer comes back here; each
 * picked image is decoded and written as a JPEG of the given quality to the app's cache, and the
 * listener gets the earlier selection with the new picks after it, up to maxSelectNum. The
 * preview is a full-screen dialog drawing the picture through the image engine. Camera, style and
 * language settings have nothing to act on with the platform's picker and are taken as given.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureSelectorUIStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static final String TAG = "PictureSelectorPicker";
    private static final int REQUEST_PICK = 0x5053;

    private final Activity activity;
    private int chooseMode;
    private ImageEngine imageEngine;
    private boolean compress;
    private int compressQuality = 90;
    private int maxSelectNum = 9;
    private final List<LocalMedia> selection = new ArrayList<>();

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int chooseMode) {
        this.chooseMode = chooseMode;
        return this;
    }

    public PictureSelector imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector setPictureUIStyle(PictureSelectorUIStyle style) {
        return this;
    }

    public PictureSelector setPictureStyle(PictureParameterStyle style) {
        return this;
    }

    public PictureSelector setLanguage(int language) {
        return this;
    }

    public PictureSelector isPreviewImage(boolean preview) {
        return this;
    }

    public PictureSelector isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelector compressQuality(int quality) {
        this.compressQuality = quality;
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector selectionData(List<LocalMedia> selection) {
        this.selection.clear();
        if (selection != null) {
            this.selection.addAll(selection);
        }
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment fragment = new PickerFragment();
        fragment.selector = this;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
        activity.getFragmentManager().executePendingTransactions();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(chooseMode == PictureMimeType.ofImage() ? "image/*" : "*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
    }

    public void openExternalPreview(int position, List<LocalMedia> media) {
        if (media == null || position < 0 || position >= media.size()) {
            return;
        }
        LocalMedia item = media.get(position);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        if (imageEngine != null) {
            imageEngine.loadImage(activity, item.getCompressPath() != null ? item.getCompressPath() : item.getPath(), view);
        }
        dialog.show();
    }

    /**
     * The picked images in the order given, after the earlier selection; a picture already
     * selected keeps its place and one that cannot be decoded is left out.
     */
    private List<LocalMedia> select(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>(selection);
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) {
                break;
            }
            long id = uri.toString().hashCode() & 0xffffffffL;
            boolean selected = false;
            for (LocalMedia media : result) {
                selected |= media.getId() == id;
            }
            if (selected) {
                continue;
            }
            String compressPath = null;
            if (compress) {
                compressPath = compress(uri, id);
                if (compressPath == null) {
                    continue;
                }
            }
            result.add(new LocalMedia(id, uri.toString(), compressPath));
        }
        return result;
    }

    private String compress(Uri uri, long id) {
        File dir = new File(activity.getCacheDir(), "picture_selector");
        File file = new File(dir, Long.toHexString(id) + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receives the platform picker's answer for the selector that started it, then removes itself.
     */
    public static class PickerFragment extends Fragment {
        PictureSelector selector;
        OnResultCallbackListener<LocalMedia> listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (selector == null || listener == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                listener.onResult(selector.select(data));
            } else {
                listener.onCancel();
            }
        }
    }
}
