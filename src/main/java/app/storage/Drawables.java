/*
 * Copies file-type drawable resource ids into static constants, one per format plus
 * ic_file_unknown, so callers can refer to them from here instead of from R.
 */
package app.storage;

import com.lanrodex.R;

/**
 * File type icons of shop items.
 */
public abstract class Drawables {
    public static final int ic_file_zip = R.drawable.ic_file_zip;
    public static final int ic_file_mp3 = R.drawable.ic_file_mp3;
    public static final int ic_file_pdf = R.drawable.ic_file_pdf;
    public static final int ic_file_epub = R.drawable.ic_file_epub;
    public static final int ic_file_mobi = R.drawable.ic_file_mobi;
    public static final int ic_file_unknown = R.drawable.ic_file_unknown;
}
