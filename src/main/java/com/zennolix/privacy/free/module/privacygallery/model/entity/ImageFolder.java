/*
 * Holds one directory's images: its name, path, a cover item and the image list. Two folders are
 * equal when both path and name match ignoring case; objects of another type fall back to identity
 * comparison.
 */
package com.zennolix.privacy.free.module.privacygallery.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个目录下面的所有图片文件
 */
public class ImageFolder implements Serializable {

    public String name;                 //目录名称
    public String path;                 //目录路径
    public ImageItem cover;             //封面对象
    public ArrayList<ImageItem> images; //当前目录的所有图片集合


    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
