package com.zennolix.privacy.free.module.privacygallery.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.zennolix.privacy.free.R;
import com.bumptech.glide.e_2;
import com.bumptech.glide.request.g;
import com.lxj.xpopup.b.i;

import java.io.File;

public class PGImageLoader implements i {

    @Override
    public void a(int position, Object uri, ImageView imageView) {
        g options = new g()
                .b(R.drawable.default_img);

        e_2.a(imageView).a(uri).a(options).a(imageView);

    }

    @Override
    public File a(Context context, Object uri) {
        File file = null;
        try {
            file = e_2.b(context).e().a(uri).c().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

}
