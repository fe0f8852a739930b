package app.api;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.G_2;

import com.lanrodex.app.App;

public class AppViewModel extends AndroidViewModel {

    /**
     * Created once in the constructor, so every caller shares the same instance for the model's
     * whole lifetime.
     */
    private G_2 liveData;

    public AppViewModel(App application) {
        super(application);
        this.liveData = new G_2();
    }

    public G_2 getLiveData() {
        return liveData;
    }
}
