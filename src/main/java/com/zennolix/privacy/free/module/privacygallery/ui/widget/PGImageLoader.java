/*
 * Lets XPopup's image viewer load pictures through Glide. loadImage shows a placeholder drawable
 * while Glide loads the uri into the view. getImageFile downloads the same source to a file and
 * waits for it.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.zennolix.privacy.free.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public class PGImageLoader implements XPopupImageLoader {

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_img);

        Glide.with(imageView).load(uri).apply(options).into(imageView);

    }

    @Override
    public File getImageFile(Context context, Object uri) {
        File file = null;
        try {
            // submit().get() blocks the calling thread until Glide finishes. On any failure the
            // stack trace is printed and null is returned.
            file = Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

}
