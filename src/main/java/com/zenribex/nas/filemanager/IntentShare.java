/*
 * Opens the system share chooser for one local file, exposing it as a FileProvider content URI
 * with a MIME wildcard chosen from the type code; the text and other types return without sharing
 * anything.
 */
package com.zenribex.nas.filemanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class IntentShare {
    public final static int VIDEO = 0x0000;
    public final static int IMAGE = 0x0001;
    public final static int TEXT = 0x0002;
    public final static int MUSIC = 0x0003;
    public final static int OTHER = 0x0004;

    public static void shareFile(Context c, String path, int type){
        Intent it=new Intent(Intent.ACTION_SEND);
        if(type == VIDEO){
            it.setType("video/*");
        }else if (type == IMAGE){
            it.setType("image/*");
        }else if (type == TEXT){
            return;
        }else if (type == MUSIC){
            it.setType("audio/*");
        }else{
            return;
        }
        File f=new File(path);
        // The authority must match a FileProvider declared for this package, and the path must lie
        // under its configured paths, or getUriForFile throws.
        Uri u=FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", f);
        it.putExtra(Intent.EXTRA_STREAM,u);
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        c.startActivity(Intent.createChooser(it, "分享给"));
    }

}
