/*
 * Plain bean for the signed-in account. Gson reads and writes it field by field, so renaming a
 * field changes the stored JSON key. Several getters read the same field: getId, getUserId and
 * getPhotoId all return id, and getDisplayName returns nick. Every field starts at 0, false or
 * null until it is set.
 */
package database;

import com.lanrodex.booxylibrary.entities.Currencies;

/**
 * The signed-in account as the library keeps it: filled from the login reply's User, stored by
 * LibraryCore in its preferences (Gson) and served by DatabaseManager.
 */
public class AppComponent {
    private int id;
    private String nick;
    private String mail;
    private String userToken;
    private int registerTime;
    /**
     * Has a setter but no getter in this class.
     */
    private Currencies currency;
    private boolean hasPhoto;
    /**
     * Boxed, unlike the other flags, so getHasAdds returns null when the value was never set or
     * was missing from the stored JSON, and callers that unbox it must handle that case.
     */
    private Boolean hasAdds;
    private int adsFrequencyLevel;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public int getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(int registerTime) {
        this.registerTime = registerTime;
    }

    public void setCurrency(Currencies currency) {
        this.currency = currency;
    }

    /** The name the side menu's header shows. */
    public String getDisplayName() {
        return nick;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    /** The profile photo is stored under the user's id. */
    public int getPhotoId() {
        return id;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public Boolean getHasAdds() {
        return hasAdds;
    }

    public int getAdsFrequencyLevel() {
        return adsFrequencyLevel;
    }

    public void setHasAdds(Boolean hasAdds) {
        this.hasAdds = hasAdds;
    }

    public void setAdsFrequencyLevel(int adsFrequencyLevel) {
        this.adsFrequencyLevel = adsFrequencyLevel;
    }
}
