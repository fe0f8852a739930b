/*
 * Abstract base for shop items, with three ways to build or move them. Jackson picks the subclass
 * from the JSON "type" value ("audiolx", "palmknihy", "mlp_ebook", "prinovio", "book") and falls
 * back to ShopItemUnknown for any other value. For parcels, writeToParcel puts the enum name
 * first, and CREATOR reads that name to choose the subclass whose protected constructor reads the
 * rest. The Gson adapter wraps an item as {"type": enum name, "properties": item fields} and
 * unwraps it by the same enum name, so both sides must agree on the enum names.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetail;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * visible = true also passes the raw "type" string to setType(String), so the type field is filled
 * during deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type",
    visible = true, defaultImpl = ShopItemUnknown.class)
@JsonSubTypes({
    @JsonSubTypes.Type(value = ShopItemAudio.class, name = "audiolx"),
    @JsonSubTypes.Type(value = ShopItemPalmbook.class, name = "palmknihy"),
    @JsonSubTypes.Type(value = ShopItemMlpEbook.class, name = "mlp_ebook"),
    @JsonSubTypes.Type(value = ShopItemPrinovio.class, name = "prinovio"),
    @JsonSubTypes.Type(value = ShopItemNewBook.class, name = "book"),
})
public abstract class ShopItem implements Parcelable {
    @JsonIgnore
    private ShopItemType type;
    @JsonProperty("shop_item_id")
    private int shopItemId;
    @JsonProperty("quantity")
    private int quantity;

    // getType() is the subclass's constant, so calling it here works even before subclass fields
    // exist; the value is sent through its type string and setType(String).
    public ShopItem() {
        setType(getType().getTypeString());
    }

    @NonNull
    public abstract ShopItemType getType();

    public int getQuantity() {
        return quantity;
    }

    public int getShopItemId() {
        return shopItemId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setShopItemId(int shopItemId) {
        this.shopItemId = shopItemId;
    }

    public abstract ShopItemDetail getDetail();

    // Receives the server type string, for example "audiolx", and looks up the matching
    // ShopItemType.
    @JsonProperty("type")
    public void setType(String type) {
        this.type = ShopItemType.getItemByTypeString(type);
    }

    public void setType(ShopItemType type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum name is written, not the server string, because CREATOR reads it back with
        // ShopItemType.valueOf.
        dest.writeString(type.name());
        dest.writeInt(shopItemId);
        dest.writeInt(quantity);
    }

    // CREATOR has already read the type name before calling this, so the parcel is positioned at
    // shopItemId; type is set again from getType().
    protected ShopItem(Parcel in) {
        setType(getType().getTypeString());
        shopItemId = in.readInt();
        quantity = in.readInt();
    }

    public static final Parcelable.Creator<ShopItem> CREATOR = new Parcelable.Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException if the name is not an enum constant.
            ShopItemType type = ShopItemType.valueOf(source.readString());
            switch (type) {
                case Audio:
                    return new ShopItemAudio(source);
                case PalmBook:
                    return new ShopItemPalmbook(source);
                case MlpEbook:
                    return new ShopItemMlpEbook(source);
                case Prinovio:
                    return new ShopItemPrinovio(source);
                case NewBook:
                    return new ShopItemNewBook(source);
                case Unknown:
                    return new ShopItemUnknown(source);
                // Reached only by an enum constant that has no case above.
                default:
                    throw new RuntimeException("Unknown type: "+type.name());
            }
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };

    // Gson adapter using a wrapper object: "type" holds the enum name and "properties" holds the
    // item's own fields.
    public static class GsonSerializerDeserializerAdapter
        implements JsonSerializer<ShopItem>, JsonDeserializer<ShopItem>
    {
        private static final String PROPERTY_TYPE = "type";
        private static final String PROPERTY_OBJECT = "properties";

        @Override
        public ShopItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            String type = jsonObject.get(PROPERTY_TYPE).getAsString();
            JsonElement element = jsonObject.get(PROPERTY_OBJECT);

            // The stored value is the enum name written by serialize, such as "Audio", not the
            // server string "audiolx"; valueOf throws on any other text.
            ShopItemType itemType = ShopItemType.valueOf(type);
            switch (itemType) {
                case Audio:
                    return context.deserialize(element, ShopItemAudio.class);
                case PalmBook:
                    return context.deserialize(element, ShopItemPalmbook.class);
                case MlpEbook:
                    return context.deserialize(element, ShopItemMlpEbook.class);
                case Prinovio:
                    return context.deserialize(element, ShopItemPrinovio.class);
                case NewBook:
                    return context.deserialize(element, ShopItemNewBook.class);
                case Unknown:
                    return context.deserialize(element, ShopItemUnknown.class);
                default:
                    // Reached only by an enum constant that has no case above.
                    throw new RuntimeException("Unknown type: "+itemType.name());
            }
        }

        @Override
        public JsonElement serialize(ShopItem src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            result.add(PROPERTY_TYPE, new JsonPrimitive(src.getType().name()));
            // Passing the concrete class makes Gson serialise the subclass's own fields into
            // "properties".
            result.add(PROPERTY_OBJECT, context.serialize(src, src.getClass()));
            return result;
        }
    }
}
