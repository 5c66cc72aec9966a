/*
 * Static helpers that name a captured photo from the current time and find a Uri's MIME type,
 * either from the content resolver or from the file extension in the Uri text.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UriPathUtils {
    public static String generateUniqueImagePath(){
        return "MobilePhoto_"+ UriPathUtils.getFileTimeStamp();
    }

    public static String getFileTimeStamp(){
        // The pattern gives day, month, four-digit year, then hour, minute and second on a 24-hour
        // clock, as 14 digits with no separators. Names are unique only to the second: two calls
        // in the same second return the same string.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH);
        Date nowDate = new Date();
        return sdf.format(nowDate);
    }

    public static String getMimeType(Context context, Uri uri) {
        String extension;

        // content: Uris ask the resolver, which may return null. Any other scheme falls back to
        // the extension in the Uri text, lowercased before lookup so an upper-case extension still
        // matches.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            //If scheme is a content
            return context.getContentResolver().getType(uri);
        } else {
            //If scheme is a File
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
