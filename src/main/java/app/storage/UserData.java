package app.storage;

import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.User;
import com.google.gson.annotations.SerializedName;

/**
 * The base class of user's data used with the library.
 * <p>
 * These data may be persisted. This class uses Gson serialization.
 * To be persisted, any subclass of this class must have only
 * parameterless constructors.
 */
public class UserData {

    /**
     * The JSON key userLang is part of the stored format; renaming it breaks reading saved data.
     */
    @SerializedName("userLang")
    private Language language;


    public UserData() {
        // Needs LibraryCore to be initialized, so UserData cannot be created before init,
        // including during deserialization.
        this.language = Language.getUserLangDefault(LibraryCore.getInstance().getContext());
    }

    /**
     * Apply current user specific settings for this user model
     * @param user - the user data
     */
    public void applyUser(User user) {

    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
