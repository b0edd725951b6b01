/*
 * Shows one cached image whose cache key arrives in the IMAGE_SOURCE_HOST intent extra.
 */
package com.evtetec.nextdisneystar_goo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

public class ImageDisplayActivity extends UGCMenuActivity {
	
	public static final String IMAGE_SOURCE_HOST = "IMAGE_SOURCE_HOST";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.imagedisplay);
        
        String imageSource = getIntent().getStringExtra(IMAGE_SOURCE_HOST);
        ImageView myPhotoView = (ImageView) this.findViewById(R.id.photoDisplay);
        
        // A pending Request means the bitmap is still loading, so a loading icon is shown; any
        // other result leaves the view empty.
        Object obj = CacheBitmap.getInstance().getImmediate(imageSource);
        if (obj instanceof CacheMemDiskNet.Request){
        	Code.addLoadingIcon(myPhotoView, this);
        } else if (obj instanceof Bitmap){
			myPhotoView.setImageBitmap((Bitmap)obj);
		}
    }
}
