/*
 * Turns a posted StatusBarNotification into a NotificationInfoBean. It copies the package, time,
 * id, tag, key, the notification and its content intent, and looks up the app label. The title and
 * text come from the notification extras on API 18 and later. When the extras cannot be read, they
 * come from rendering the notification's RemoteViews and reading the platform title and text
 * views. Below API 18 they come from reading, by reflection, the list of actions stored in the
 * RemoteViews.
 */
package com.zennolix.privacy.free.module.notification.alert;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralrilor.app.commonlib.greendao.bean.NotificationInfoBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationParser {
    public static NotificationInfoBean parse(StatusBarNotification sbn) {
        NotificationInfoBean bean = new NotificationInfoBean();
        String pkg = sbn.getPackageName();
        bean.setPackageName(pkg);
        bean.setPostTime(sbn.getPostTime());
        bean.notification = sbn.getNotification();
        bean.pendingIntent = sbn.getNotification().contentIntent;
        bean.notiId = sbn.getId();
        bean.notiTag = sbn.getTag();
        //解析应用名
        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            // GET_UNINSTALLED_PACKAGES lets the label lookup also match a package that is no
            // longer fully installed; any failure leaves the app name unset.
            CharSequence appname = pm.getApplicationLabel(pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES));
            bean.setAppName(appname.toString());
        } catch (Exception e) {
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            bean.notiKey = sbn.getKey();
        //解析内容
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Null when the extras field cannot be read, which switches to the view-rendering
            // path.
            Bundle extras = getExtras(bean.notification);
            if (extras != null) {
                CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
                // A non-empty big title always wins, then the normal title, then "". For example,
                // title "New message" with big title "3 new messages" gives "3 new messages".
                if (!TextUtils.isEmpty(title)) {
                    if (TextUtils.isEmpty(bigTitle))
                        bean.title = String.valueOf(title);
                    else
                        bean.title = String.valueOf(bigTitle);
                } else if (!TextUtils.isEmpty(bigTitle)) {
                    bean.title = String.valueOf(bigTitle);
                } else {
                    bean.title = "";
                }
                String text = null;
                // Text comes from the first non-empty source in this order: the text, then the
                // inbox-style lines joined by newlines (["a","b"] gives "a\nb"), then the sub
                // text. If all are empty, content stays null.
                CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT);
                if (TextUtils.isEmpty(content)) {
                    CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    content = lines == null ? null : TextUtils.join("\n", lines);
                    if (TextUtils.isEmpty(content)) {
                        content = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                        if (!TextUtils.isEmpty(content)){
                            text = content.toString();
                        }
                    }else{
                        text = content.toString();
                    }
                }else {
                    text = content.toString();
                }
                bean.content = text;
            } else {
                // Both lookups return null when the views hold no matching TextView or rendering
                // fails.
                bean.title = getTitleContent(sbn);
                bean.content = getTextContent(sbn);
            }
        } else {
            RemoteViews contentView = bean.notification.contentView;
            // Below API 18 the big view is used only when the normal content view is null, and
            // only on API 16+, where that field exists.
            if (contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                contentView = bean.notification.bigContentView;
            if (contentView != null) {
                Class secretClass = contentView.getClass();
                try {
                    Map<Integer, String> textViews = new HashMap<Integer, String>();

                    // Iterate over all actions of the remote view
                    Field actionsField = secretClass.getDeclaredField("mActions");
                    actionsField.setAccessible(true);

                    // For each action, "value" and "type" are read from the action's own class and
                    // "viewId" from its direct superclass only.
                    List<Object> actions = (List<Object>) actionsField.get(contentView);
                    for (Object action : actions) {
                        Field innerFields[] = action.getClass().getDeclaredFields();
                        Field innerSuperFields[] = action.getClass().getSuperclass().getDeclaredFields();
                        Object value = null;
                        Integer type = null;
                        Integer viewId = null;
                        for (Field field : innerFields) {
                            field.setAccessible(true);
                            if (field.getName().equals("value")) {
                                value = field.get(action);
                            } else if (field.getName().equals("type")) {
                                type = field.getInt(action);
                            }
                        }
                        for (Field field : innerSuperFields) {
                            field.setAccessible(true);
                            if (field.getName().equals("viewId")) {
                                viewId = field.getInt(action);
                            }
                        }
                        // Actions missing any of the three fields are skipped. A later action for
                        // the same viewId overwrites an earlier one in the map.
                        if (value != null && type != null && viewId != null) {
                            //TextView only type
                            if (type == 9 || type == 10) {
                                textViews.put(viewId, value.toString());
                            }
                        }
                    }
                    // get() returns null when no text action targeted that view id.
                    bean.title = textViews.get(android.R.id.title);
                    bean.content = textViews.get(android.R.id.accessibilityActionPageUp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }


    /**
     * Reads the public "extras" field by reflection and returns null on any failure instead of
     * throwing.
     */
    private static Bundle getExtras(Notification notification){
        try {
            Field extras = notification.getClass().getField("extras");
            return (Bundle)extras.get(notification);
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Resolves the platform "text" view id at run time and inflates the big view, then the normal
     * view, in this process. When both contain the view, the normal view's text overwrites the big
     * one. An exception keeps whatever was found before it.
     */
    private static String getTextContent(StatusBarNotification sbn){
        String result = null;
        try {
            int resId = AppContextHolder.getContext().getResources().getIdentifier("text", "id", "android");
            if (sbn.getNotification().bigContentView != null){
                RemoteViews contentView = sbn.getNotification().bigContentView;
                View convertView = contentView.apply(AppContextHolder.getContext(), null);
                TextView textView = (TextView)convertView.findViewById(resId);
                if (textView != null){
                    result = (String)textView.getText();
                }
            }
            if (sbn.getNotification().contentView != null){
                RemoteViews contentView = sbn.getNotification().contentView;
                View convertView = contentView.apply(AppContextHolder.getContext(), null);
                TextView textView = (TextView)convertView.findViewById(resId);
                if (textView != null){
                    result = (String)textView.getText();
                }
            }
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Does the same as getTextContent but with the platform "title" view id; the normal view's
     * title again takes precedence over the big view's.
     */
    private static String getTitleContent(StatusBarNotification sbn){
        String result = null;
        try {
            int resId = AppContextHolder.getContext().getResources().getIdentifier("title", "id", "android");
            if (sbn.getNotification().bigContentView != null){
                RemoteViews contentView = sbn.getNotification().bigContentView;
                View convertView = contentView.apply(AppContextHolder.getContext(), null);
                TextView textView = (TextView)convertView.findViewById(resId);
                if (textView != null){
                    result = (String)textView.getText();
                }
            }
            if (sbn.getNotification().contentView != null){
                RemoteViews contentView = sbn.getNotification().contentView;
                View convertView = contentView.apply(AppContextHolder.getContext(), null);
                TextView textView = (TextView)convertView.findViewById(resId);
                if (textView != null){
                    result = (String)textView.getText();
                }
            }
        }catch (Exception e){
        }
        return result;
    }
}
