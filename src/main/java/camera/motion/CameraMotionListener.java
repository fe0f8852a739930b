/*
 * Listener with one callback for timed rotation values and one for a reset.
 */
package camera.motion;

public interface CameraMotionListener {

  void onCameraMotion(long timeUs, float[] rotation);

  void onCameraMotionReset();
}
