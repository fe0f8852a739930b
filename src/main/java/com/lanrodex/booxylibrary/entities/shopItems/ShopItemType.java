/*
 * Maps the type string the server sends for a shop item to a constant, which also records the
 * ShopItem subclass for that type. Unmatched strings resolve to Unknown.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

public enum ShopItemType {
    PalmBook("palmknihy", ShopItemPalmbook.class),
    Audio("audiolx", ShopItemAudio.class),
    MlpEbook("mlp_ebook", ShopItemMlpEbook.class),
    Prinovio("prinovio", ShopItemPrinovio.class),
    NewBook("book", ShopItemNewBook.class),
    Unknown("", ShopItemUnknown.class);



    private String typeString;
    private Class <? extends ShopItem> clazz;

    ShopItemType(String typeString, Class <? extends ShopItem> clazz) {
        this.typeString = typeString;
        this.clazz = clazz;
    }

    public String getTypeString() {
        return typeString;
    }


    /**
     * Calls equals on the argument, so typeString must not be null; "" and any unlisted value
     * return Unknown.
     */
    public static ShopItemType getItemByTypeString(String typeString) {
        for (ShopItemType type :
                values()) {
            if (typeString.equals(type.getTypeString())) {
                return type;
            }
        }
        return Unknown;
    }
}
