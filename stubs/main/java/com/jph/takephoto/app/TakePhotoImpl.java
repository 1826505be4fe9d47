// Stand-in for TakePhoto 2.x's com.jph.takephoto.app.TakePhotoImpl (not served by any registry).
// The picture comes from the device's camera app (ACTION_IMAGE_CAPTURE, its "data" bitmap) or
// gallery (ACTION_PICK of an image); the crop is done here: the largest centred part with the
// asked ratio is written as JPEG to the output file.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.CropOptions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launches the camera or gallery from the fragment and keeps the output file and crop options for
 * the answer. onActivityResult then decodes the returned picture, crops it and writes it. It
 * reports success with the file's path, or it reports failure or cancel.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 0x3a01;
    private static final int REQUEST_PICK = 0x3a02;

    private final Fragment mFragment;
    private final TakeResultListener mListener;
    private Uri mOutUri;
    private CropOptions mCropOptions;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE, outPutUri, options);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_PICK, outPutUri, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeCancel();
            return;
        }
        Bitmap picture = null;
        try {
            if (requestCode == REQUEST_CAPTURE) {
                if (data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    // No EXTRA_OUTPUT is passed to the camera, so this reads the small thumbnail
                    // Android puts in "data", not a full-size photo.
                    picture = (Bitmap) data.getExtras().get("data");
                }
            } else if (data != null && data.getData() != null) {
                InputStream in = mFragment.getContext().getContentResolver().openInputStream(data.getData());
                try {
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            if (picture == null) {
                mListener.takeFail("No picture was returned");
                return;
            }
            writeCropped(picture);
        } catch (IOException | SecurityException e) {
            mListener.takeFail("The picture could not be read or written: " + e.getMessage());
            return;
        }
        mListener.takeSuccess(mOutUri.getPath());
    }

    private void start(Intent intent, int requestCode, Uri outPutUri, CropOptions options) {
        mOutUri = outPutUri;
        mCropOptions = options;
        try {
            mFragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            mListener.takeFail("No app can provide a picture");
        }
    }

    /** Cuts the largest centred part of the crop ratio out of picture and writes it to mOutUri. */
    private void writeCropped(Bitmap picture) throws IOException {
        int ax = Math.max(1, mCropOptions.getAspectX());
        int ay = Math.max(1, mCropOptions.getAspectY());
        int w = picture.getWidth();
        int h = picture.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * ay / ax);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * ax / ay);
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (w - cropW) / 2, (h - cropH) / 2,
                Math.max(1, cropW), Math.max(1, cropH));
        OutputStream out = new FileOutputStream(mOutUri.getPath());
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } finally {
            out.close();
        }
    }
}
