/*
 * Implements the androidx ProfileStore interface by forwarding to a boundary profile store held in
 * one lazily created instance. Every operation first checks U3.D_2.d0.c() and throws the exception
 * built by U3.D_2.a() when it is false. Profiles come back wrapped as ProfileAdapter objects.
 */
package webkit.compat;

import androidx.webkit.ProfileStore;

import java.lang.reflect.InvocationHandler;
import java.util.List;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

public class ProfileStoreAdapter implements ProfileStore {
    private static ProfileStore instance;
    private final ProfileStoreBoundaryInterface boundaryStore;

    private ProfileStoreAdapter(ProfileStoreBoundaryInterface boundaryStore) {
        this.boundaryStore = boundaryStore;
    }

    /**
     * Created on the first call from U3.E_2.d().getProfileStore() and reused afterwards.
     */
    public static ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStoreAdapter(U3.E_2.d().getProfileStore());
        }
        return instance;
    }

    @Override // androidx.webkit.ProfileStore
    public boolean deleteProfile(String str) {
        if (U3.D_2.d0.c()) {
            return this.boundaryStore.deleteProfile(str);
        }
        throw U3.D_2.a();
    }

    @Override // androidx.webkit.ProfileStore
    public List getAllProfileNames() {
        if (U3.D_2.d0.c()) {
            return this.boundaryStore.getAllProfileNames();
        }
        throw U3.D_2.a();
    }

    @Override // androidx.webkit.ProfileStore
    public T3.b_2 getOrCreateProfile(String str) {
        if (U3.D_2.d0.c()) {
            return new ProfileAdapter((ProfileBoundaryInterface) Ec.a_2.a(ProfileBoundaryInterface.class, this.boundaryStore.getOrCreateProfile(str)));
        }
        throw U3.D_2.a();
    }

    @Override // androidx.webkit.ProfileStore
    public T3.b_2 getProfile(String str) {
        if (U3.D_2.d0.c()) {
            // Unlike getOrCreateProfile, a missing profile yields a null handler here, which is
            // returned as null.
            InvocationHandler profileInvocationHandler = this.boundaryStore.getProfile(str);
            if (profileInvocationHandler != null) {
                return new ProfileAdapter((ProfileBoundaryInterface) Ec.a_2.a(ProfileBoundaryInterface.class, profileInvocationHandler));
            }
            return null;
        }
        throw U3.D_2.a();
    }
}
