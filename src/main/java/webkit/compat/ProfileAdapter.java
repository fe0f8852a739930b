/*
 * Holds a profile's boundary interface behind the T3.b_2 type.
 */
package webkit.compat;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;

public class ProfileAdapter implements T3.b_2 {
    private final ProfileBoundaryInterface boundary;

    ProfileAdapter(ProfileBoundaryInterface boundary) {
        this.boundary = boundary;
    }
}
