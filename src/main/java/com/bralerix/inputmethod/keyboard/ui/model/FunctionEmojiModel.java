/*
 * Parcelable entry for a player emoji. It carries a name, index, emoji code and resource id, along
 * with two position values, middleX and rawY, that callers assign after construction.
 */
package com.bralerix.inputmethod.keyboard.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralerix.inputmethod.keyboard.ui.helper.AssetUtils;

public class FunctionEmojiModel implements Parcelable {
    public static final String MESSI = "messi_1f604";
    public static final String SUAREZ = "suarez_1f602";
    public static final String INIESTA = "iniesta_1f60f";
    public static final String PIQUE = "pique_1f618";
    public static final String COUTINHO = "coutinho_1f60d";
    /**
     * Keeps the five player keys in a fixed order.
     */
    public static final String[] PLAYERS = {MESSI, SUAREZ, INIESTA, PIQUE, COUTINHO};

    public String name;
    public int index;

    public String emojiCode;

    public int resourceId;

    /**
     * Never written to the parcel, so a copy rebuilt from a parcel always has a null arg.
     */
    public Object arg;

    /**
     * middleX and rawY start at 0 from both constructors and are carried through the parcel.
     */
    public int middleX;

    public int rawY;

    public FunctionEmojiModel(String name, int index, String emojiCode, int resourceId) {
        this(name, index, emojiCode, resourceId, null);
    }

    public FunctionEmojiModel(String name, int index, String emojiCode, int resourceId, Object arg) {
        this.name = name;
        this.index = index;
        this.emojiCode = emojiCode;
        this.resourceId = resourceId;
        this.arg = arg;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other would shift every following value.
     */
    protected FunctionEmojiModel(Parcel in) {
        name = in.readString();
        index = in.readInt();
        emojiCode = in.readString();
        resourceId = in.readInt();
        middleX = in.readInt();
        rawY = in.readInt();
    }

    public static final Creator<FunctionEmojiModel> CREATOR = new Creator<FunctionEmojiModel>() {
        @Override
        public FunctionEmojiModel createFromParcel(Parcel in) {
            return new FunctionEmojiModel(in);
        }

        @Override
        public FunctionEmojiModel[] newArray(int size) {
            return new FunctionEmojiModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sticker file name is derived from name alone, through AssetUtils.
     */
    public String getStickerFileName() {
        return AssetUtils.getStickerFileName(name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeString(emojiCode);
        dest.writeInt(resourceId);
        dest.writeInt(middleX);
        dest.writeInt(rawY);
    }
}
