// Stand-in for TakePhoto 2.x's com.jph.takephoto.app.TakePhoto (not served by any registry): takes
// a picture from the camera or the gallery, crops it and writes it to a file.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.CropOptions;

public interface TakePhoto {

    /** Takes a picture with the camera, crops it by options and writes it to outPutUri (a file). */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Picks a picture from the gallery, crops it by options and writes it to outPutUri (a file). */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** The owner forwards its activity results here. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        /** imagePath is the cropped picture's file. */
        void takeSuccess(String imagePath);

        void takeFail(String msg);

        void takeCancel();
    }
}
