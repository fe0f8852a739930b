/*
 * Enumerates the supported import sources. Each source has a server code, the MIME types its
 * export files use, title and description string resources, and the languages it is offered for.
 * getSourcesForLanguage filters the constants by the user's language, and getDescription turns the
 * description resource into styled text with inline icons in place of its {imgN} placeholders. The
 * fragment sends getCode with the upload and passes getMimeTypes to the file picker.
 */
package importbooks;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Language;

import java.util.ArrayList;
import java.util.Arrays;

public enum ImportSource {
    /**
     * Lists every Language, so this source is offered for any language; DatabazeKnihCz is offered
     * only for cs.
     */
    GoodreadsCom("gr", new String[]{"text/comma-separated-values", "text/csv", "application/csv"}, R.string.import_source_gr, R.string.import_source_gr_descr, Language.values()),
    DatabazeKnihCz("dk", new String[]{"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}, R.string.import_source_dk, R.string.import_source_dk_descr, new Language[]{Language.cs});

    private String code;
    private String[] mimeTypes;
    private int titleResId;
    private int descriptionResId;
    private Language[] languages;

    ImportSource(String code, String[] mimeTypes, int titleResId, int descriptionResId, Language[] languages) {
        this.code = code;
        this.mimeTypes = mimeTypes;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.languages = languages;
    }

    /**
     * Returns the matches in declaration order as a raw list, so callers cast the elements; a null
     * language matches no source and gives an empty list.
     */
    public static ArrayList getSourcesForLanguage(Language userLang) {
        ArrayList<ImportSource> result = new ArrayList<ImportSource>();

        for (int i = 0; i < ImportSource.values().length; i++) {
            ImportSource source = ImportSource.values()[i];
            if (Arrays.asList(source.languages).contains(userLang))
                result.add(source);
        }

        return result;
    }

    public String getCode() {
        return code;
    }

    public CharSequence getDescription(Context context) {
        CharSequence text = context.getText(descriptionResId);
        Drawable iconImg1;
        Drawable iconImg2;
        Drawable iconImg3;
        Rect bounds1;
        Rect bounds2;
        Rect bounds3;
        int imgIndex;
        SpannableString result = new SpannableString(text);
        // The {imgN} placeholders in the text are replaced by icons 360 px wide
        switch (this) {
            case GoodreadsCom:
                iconImg1 = context.getResources().getDrawable(R.drawable.cloud);
                // Height keeps the aspect ratio with integer division: a 100 by 50 drawable gets
                // bounds of 360 by 180.
                bounds1 = new Rect(0, 0, 360, 360 * iconImg1.getIntrinsicHeight() / iconImg1.getIntrinsicWidth());
                iconImg1.setBounds(bounds1);
                iconImg2 = context.getResources().getDrawable(R.drawable.csv);
                bounds2 = new Rect(0, 0, 360, 360 * iconImg2.getIntrinsicHeight() / iconImg2.getIntrinsicWidth());
                iconImg2.setBounds(bounds2);
                iconImg3 = context.getResources().getDrawable(R.drawable.right);
                bounds3 = new Rect(0, 0, 360, 360 * iconImg3.getIntrinsicHeight() / iconImg3.getIntrinsicWidth());
                iconImg3.setBounds(bounds3);

                // Each placeholder is 6 characters long, so its span runs from its index to index
                // plus 6; the text must contain every placeholder, since the index is used as
                // found.
                imgIndex = TextUtils.indexOf(text, "{img1}");
                result.setSpan(new ImageSpan(iconImg1), imgIndex, imgIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                imgIndex = TextUtils.indexOf(text, "{img2}");
                result.setSpan(new ImageSpan(iconImg2), imgIndex, imgIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                imgIndex = TextUtils.indexOf(text, "{img3}");
                result.setSpan(new ImageSpan(iconImg3), imgIndex, imgIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;

            // This source has two icons, so only {img1} and {img2} are replaced.
            case DatabazeKnihCz:
                iconImg1 = context.getResources().getDrawable(R.drawable.dk_right);
                bounds1 = new Rect(0, 0, 360, 360 * iconImg1.getIntrinsicHeight() / iconImg1.getIntrinsicWidth());
                iconImg1.setBounds(bounds1);
                iconImg2 = context.getResources().getDrawable(R.drawable.down);
                bounds2 = new Rect(0, 0, 360, 360 * iconImg2.getIntrinsicHeight() / iconImg2.getIntrinsicWidth());
                iconImg2.setBounds(bounds2);

                imgIndex = TextUtils.indexOf(text, "{img1}");
                result.setSpan(new ImageSpan(iconImg1), imgIndex, imgIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                imgIndex = TextUtils.indexOf(text, "{img2}");
                result.setSpan(new ImageSpan(iconImg2), imgIndex, imgIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        return result;
    }

    public String[] getMimeTypes() {
        return mimeTypes;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
