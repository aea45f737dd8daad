package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * Places a camera from 16.16 values.
 */
public final class CameraSetup {
    private CameraSetup() {
    }

    /**
     * Puts the camera at (x, y, z), looking at (tx, ty, tz), rolled by angle degrees about its
     * line of sight. The camera looks down its own -Z axis, with +Y up, as in M3G.
     */
    public static void place(Camera camera, int x, int y, int z, int tx, int ty, int tz, int angle) {
        float px = FixedMath.toFloat(x);
        float py = FixedMath.toFloat(y);
        float pz = FixedMath.toFloat(z);
        // Backward axis: from the target to the camera.
        float[] back = normalize(px - FixedMath.toFloat(tx), py - FixedMath.toFloat(ty), pz - FixedMath.toFloat(tz));
        // Right = up x back, up = back x right, with world +Y as the first up.
        float[] right = normalize(back[2], 0.0f, -back[0]);
        // Both axes are unit length and at right angles, so up needs no normalizing. Looking
        // straight up or down makes right zero, and normalize then gives (0, 0, 1).
        float[] up = new float[]{back[1] * right[2] - back[2] * right[1], back[2] * right[0] - back[0] * right[2], back[0] * right[1] - back[1] * right[0]};
        // At 90 degrees the right column becomes up and the up column becomes -right.
        double roll = Math.toRadians(FixedMath.toFloat(angle));
        float cos = (float)Math.cos(roll);
        float sin = (float)Math.sin(roll);
        float[] matrix = new float[16];
        for (int row = 0; row < 3; row++) {
            // Columns: the rolled right and up axes, then the backward axis.
            matrix[row * 4] = cos * right[row] + sin * up[row];
            matrix[row * 4 + 1] = cos * up[row] - sin * right[row];
            matrix[row * 4 + 2] = back[row];
        }
        matrix[15] = 1.0f;
        Transform transform = new Transform();
        transform.set(matrix);
        camera.setTransform(transform);
        // The rotation goes in the general transform and the position in the translation, which
        // M3G applies after it.
        camera.setTranslation(px, py, pz);
    }

    private static float[] normalize(float x, float y, float z) {
        float length = (float)Math.sqrt(x * x + y * y + z * z);
        if (length == 0.0f) {
            // A camera on its own target gets this backward axis and looks down world -Z.
            return new float[]{0.0f, 0.0f, 1.0f};
        }
        return new float[]{x / length, y / length, z / length};
    }
}
