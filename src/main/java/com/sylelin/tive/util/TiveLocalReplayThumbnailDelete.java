/*
 * Deletes the device's cache directory: first each entry listed when the object was built, then
 * the directory itself, which File.delete removes only once it is empty.
 */
package com.sylelin.tive.util;

import android.content.Context;

import java.io.File;

public class TiveLocalReplayThumbnailDelete extends TiveLocalReplayThumbnail{
    public TiveLocalReplayThumbnailDelete(Context context, String deviceIndex) {
        super(context, deviceIndex);
    }
    
    public void deleteDir(){
        if(isDeviceInfoDir()){
            File[] arrayFiles = getArrayFile();
            if(arrayFiles.length > 0){
                for(int i = 0; i < arrayFiles.length; ++i){
                    arrayFiles[i].delete();
                }
            }
            mFileDeviceInfoDir.delete();
        }
    }
}
