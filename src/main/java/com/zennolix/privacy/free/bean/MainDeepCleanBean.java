/*
 * Serializable holder of public String fields, even the drawable ids and isOpen flag; all start
 * null, unchecked.
 */
package com.zennolix.privacy.free.bean;

import java.io.Serializable;

public class MainDeepCleanBean implements Serializable{

    public String index;

    public String type;

    public String name;

    public String drawable_id;

    public String drawable_scanning_id;

    public String drawable_scanned_id;

    public String isOpen;

    public String packageName;

}
