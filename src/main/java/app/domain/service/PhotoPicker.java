package app.domain.service;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.base2.ProgressActivity;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.data.model.Tire;

public abstract class PhotoPicker {

    private final ProgressActivity activity;
    /**
     * Ten dip converted to pixels; each thumbnail is six times this on a side.
     */
    private int spacing;
    private LinearLayout container;
    /**
     * Paths of the photos shown in container, in display order; upload tasks read the list through
     * getPhotoPaths.
     */
    private List<String> photoPaths;
    private String photoUri;
    /**
     * Upload bound: attachPhoto fits each bitmap within 1280 by 1024 pixels and keeps its
     * proportions.
     */
    final int maxWidth = 1280;
    final int maxHeight = 1024;

    /**
     * Leaves spacing at zero and container and photoPaths null, so the row and thumbnail methods
     * need the two-argument constructor.
     */
    public PhotoPicker(ProgressActivity activity) {
        this.activity = activity;
    }

    public PhotoPicker(ProgressActivity activity, LinearLayout container) {
        this.activity = activity;
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, activity.getResources().getDisplayMetrics());
        this.container = container;
        photoPaths = new ArrayList<>();
    }

    private void ensureCacheDir() {
        File folder = new File(activity.getCacheDir(), "MTSPhoto");
        if (!folder.exists())
            folder.mkdir();
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, spacing * 6, spacing * 6, false);
    }

    private Bitmap decodeSampledBitmap(final String path) {
        final int REQ_SIZE = spacing * 6;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.substring(7), options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int ratio = Math.max(1, Math.min(originalWidth / REQ_SIZE, originalHeight / REQ_SIZE));

        options.inJustDecodeBounds = false;
        options.inSampleSize = ratio;
        options.inPurgeable = true;

        return BitmapFactory.decodeFile(path.substring(7), options);
    }

    /**
     * The remove link drops the first path equal to this one from the list, so with duplicate
     * paths the list still loses exactly one entry per removed row.
     */
    private void addPhotoRow(Bitmap bitmap, final String path) {
        photoPaths.add(path);

        final LinearLayout row = createPhotoRow();
        container.addView(row);
        ViewGroup.MarginLayoutParams rowParams = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
        rowParams.setMargins(0, spacing / 2, 0, 0);
        row.setLayoutParams(rowParams);
        ImageView iv_photoIcon = (ImageView) row.getChildAt(0);
        iv_photoIcon.setImageBitmap(bitmap);
        iv_photoIcon.setColorFilter(null);
        TextView tv_removePhoto = (TextView) row.getChildAt(1);
        tv_removePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPaths.remove(path);
                container.removeView(row);
            }
        });
    }

    /**
     * Writes the photo as a JPEG into the cache folder and adds it to formBuilder as a part named
     * fieldName. Any failure along the way returns with no part added and no error raised.
     */
    public void attachPhoto(Bitmap photoBMP, MultipartBody.Builder formBuilder, String fieldName, Tire tire) {
        Bitmap bitmap;
        long mils;
        File fo;
        try {
            int width = photoBMP.getWidth();
            int height = photoBMP.getHeight();
            // Fits the photo within maxWidth by maxHeight using integer arithmetic. 4000 by 3000
            // becomes 1280 by 960. 1500 by 1400 first becomes 1280 by 1194; that height is still
            // too large, so the result is 1097 by 1024. Portrait 3000 by 4000 becomes 768 by 1024.
            // Smaller photos keep their size.
            if (width > height) {
                if (width > maxWidth) {
                    width = maxWidth;
                    height = photoBMP.getHeight() * maxWidth / photoBMP.getWidth();
                }
                if (height > maxHeight) {
                    width = photoBMP.getWidth() * maxHeight / photoBMP.getHeight();
                    height = maxHeight;
                }
            } else {
                if (height > maxHeight) {
                    width = photoBMP.getWidth() * maxHeight / photoBMP.getHeight();
                    height = maxHeight;
                } else if (width > maxWidth) {
                    width = maxWidth;
                    height = photoBMP.getHeight() * maxWidth / photoBMP.getWidth();
                }
            }

            bitmap = Bitmap.createScaledBitmap(photoBMP, width, height, false);

            // The millisecond time names both the cache file and the uploaded part, so photos
            // written in the same millisecond share a name.
            Date myDate = new Date();
            mils = myDate.getTime();
            if (!isCacheDirReady()) {
                return;
            }
            String path = activity.getCacheDir() + File.separator + "MTSPhoto" + File.separator + "photo" + mils + ".jpg";
            String filename = path.replace(":", "").replace("?", "");
            fo = new File(filename);
            // A leftover file with that name is replaced; if a fresh file cannot be created, the
            // photo is skipped.
            if (fo.exists())
                fo.delete();
            if (!fo.createNewFile())
                return;

            OutputStream fOut = null;
            boolean written = false;
            try {
                fOut = new FileOutputStream(fo);
                // written becomes true only after flush and close succeed. On every other path the
                // finally block closes the stream and the partial file is deleted below.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                written = compressed;
            } catch (Exception ignored) {
            } finally {
                if (!written && fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (!written) {
                fo.delete();
                return;
            }

            try {
                // Part file name: without a tire it is mts_<time>.jpg; a tire with wheel id 0
                // gives number_type_location_<time>.jpg; otherwise it is <wheelId>_<time>.jpg.
                if (tire == null)
                    formBuilder.addFormDataPart(fieldName, "mts_" + mils + ".jpg", RequestBody.create(MediaType.parse("image/jpg"), fo));
                else {
                    if (tire.getWheelId() == 0)
                        formBuilder.addFormDataPart(fieldName, tire.getNumberVector() + "_"
                                + tire.getTypeVector() + "_"
                                + tire.getLocation() + "_"
                                + mils + ".jpg", RequestBody.create(MediaType.parse("image/jpg"), fo));
                    else
                        formBuilder.addFormDataPart(fieldName, tire.getWheelId() + "_"
                                + mils + ".jpg", RequestBody.create(MediaType.parse("image/jpg"), fo));
                }
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isCacheDirReady() {
        File dir = new File(activity.getCacheDir() + File.separator + "MTSPhoto");
        return (dir.exists() && dir.isDirectory()) || dir.mkdir();
    }

    public File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Photo_" + timeStamp + "_";
        File storageDir = new File(activity.getCacheDir(), "MTSPhoto");
        File image = new File(storageDir, imageFileName + ".jpg");
        photoUri = "file://" + image.getAbsolutePath();
        return image;
    }

    /**
     * The folder is created first so the camera app can write the file there, and the URI
     * permission flags grant it that access. Request code 1005 routes the result back to
     * onActivityResult. An IOException only prints its trace.
     */
    public void startCamera(ProgressActivity activity) {
        ensureCacheDir();
        Intent takePictureIntent;
        try {
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "ru.telvolin.provider", createImageFile()));
            takePictureIntent.putExtra("return-data", true);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(takePictureIntent, 1005);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public LinearLayout createPhotoRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundResource(DrawableIds.D1);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView iv_photo = new ImageView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spacing * 6, spacing * 6);
        lp.gravity = Gravity.CENTER_VERTICAL;
        iv_photo.setLayoutParams(lp);

        TextView tv_unlink = new TextView(activity);
        tv_unlink.setText(StringIds.G0);
        tv_unlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        tv_unlink.setTextColor(Color.parseColor("#F31010"));
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv_unlink.setLayoutParams(lp);

        row.addView(iv_photo);
        row.addView(tv_unlink);

        ViewGroup.MarginLayoutParams photoMargins = (ViewGroup.MarginLayoutParams) iv_photo.getLayoutParams();
        photoMargins.setMargins(spacing, spacing / 2, 0, spacing / 2);
        iv_photo.setLayoutParams(photoMargins);

        ViewGroup.MarginLayoutParams unlinkMargins = (ViewGroup.MarginLayoutParams) tv_unlink.getLayoutParams();
        unlinkMargins.setMargins(spacing * 2, 0, spacing, 0);
        tv_unlink.setLayoutParams(unlinkMargins);

        return row;
    }

    public ProgressActivity getActivity() {
        return activity;
    }

    /**
     * Returns the URI string of the inserted gallery image, or null if the insert fails.
     */
    public String saveToGallery(Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
    }

    public LinearLayout getContainer() {
        return container;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    /**
     * Request 1005 delivers only the remembered photoUri, since the capture was written to that
     * file. Request 1006 passes each ClipData URI in turn for a multiple pick, or otherwise the
     * single data URI. Exceptions from the hooks, or from a null intent, are printed and dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1005: {
                if (resultCode == Activity.RESULT_OK && photoUri != null) {
                    onPhotoPathReceived(photoUri);
                }
            }
            break;
            case 1006: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            List<Uri> pickedList = new ArrayList<>();
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                pickedList.add(clipData.getItemAt(i).getUri());
                            }
                            for (Uri uri : pickedList) {
                                onPhotosPicked(uri);
                            }
                        } else {
                            onPhotosPicked(data.getData());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }

    /**
     * Stretches the photo to an exact square thumbnail, so its aspect ratio is not kept;
     * addPhotoFromPath instead decodes a downsampled copy from the file.
     */
    public void addPhoto(Bitmap photo, String path) {
        Bitmap bitmap = scaleBitmap(photo);
        addPhotoRow(bitmap, path);
    }

    public void addPhotoFromPath(String path) {
        Bitmap bitmap = decodeSampledBitmap(path);
        addPhotoRow(bitmap, path);
    }

    public abstract void onPhotoPathReceived(String path);

    public abstract void onPhotosPicked(Uri... uris) throws IOException, NullPointerException;
}
