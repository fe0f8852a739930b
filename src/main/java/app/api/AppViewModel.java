/*
 * View model tied to the App instance, holding one untyped MutableLiveData that is created with it
 * and returned to every getLiveData caller.
 */
package app.api;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lanrodex.app.App;

public class AppViewModel extends AndroidViewModel {

    private MutableLiveData liveData;

    public AppViewModel(App application) {
        super(application);
        this.liveData = new MutableLiveData();
    }

    public MutableLiveData getLiveData() {
        return liveData;
    }
}
