/*
 * Enumerates shop item file formats, each tied to an icon drawable; pdf and pdf2 share the same
 * icon.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import app.storage.Drawables;

public enum ShopItemFileType {
    zip(Drawables.ic_file_zip),
    mp3(Drawables.ic_file_mp3),
    pdf(Drawables.ic_file_pdf),
    pdf2(Drawables.ic_file_pdf),
    epub(Drawables.ic_file_epub),
    mobi(Drawables.ic_file_mobi),
    unknown(Drawables.ic_file_unknown);

    /**
     * pdf2 reports the same extension as pdf, so both yield "pdf"; every other constant returns
     * its own name.
     */
    public String getFileExtension() {
        if (this == pdf2) {
            return pdf.name();
        } else {
            return name();
        }
    }

    private int iconDrawableRes;

    ShopItemFileType(int iconDrawableRes) {
        this.iconDrawableRes = iconDrawableRes;
    }

    public int getIconDrawableRes() {
        return iconDrawableRes;
    }
}
