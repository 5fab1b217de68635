// Stand-in for the Banner library's com.youth.banner.loader.ImageLoader (the library is served by no registry):
// the caller's loader puts one banner image into the ImageView the Banner owns.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
