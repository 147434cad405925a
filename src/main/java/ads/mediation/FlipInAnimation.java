/*
 * A view animation that turns the view about the Y axis from -90° to 0° while sliding it
 * horizontally from one width to the left back to its place, over 700 ms. The final state is kept.
 * initialize records the view's centre as the pivot. Each frame, applyTransformation builds a
 * Camera matrix and shifts it so that the turn happens about that centre.
 */
package ads.mediation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipInAnimation extends Animation

{

    private Camera camera = null;

    private float pivotX;
    private float pivotY;
    
    public FlipInAnimation()

    {

        camera = new Camera();
    }

    /**
     * The net x offset is -(1 - t) × width and the angle is -90 + 90t. For a width of 200, pivotX
     * is 100 and translation is 200, so at t = 0.5 the offset is -100 and the angle is -45°.
     */
    private void applyCameraTransform(float interpolatedTime, Matrix matrix)
    {
        float translation = this.pivotX * 2;
        camera.translate(-translation, 0, 0);

        float dx = translation * interpolatedTime;
        camera.translate(dx, 0, 0);
        camera.rotateY(-90f);
        camera.rotateY(90f * interpolatedTime);
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation transformation)
    {

        super.applyTransformation(interpolatedTime, transformation);

        Matrix matrix = transformation.getMatrix();
        // save and restore bracket the changes made each frame, so the shared camera starts every
        // frame untransformed; without them the translations and rotations would build up from
        // frame to frame.
        camera.save();
        
        applyCameraTransform(interpolatedTime, matrix);
        
        camera.getMatrix(matrix);
        // Moving the origin to the centre before the camera matrix, and back after it, makes the
        // turn pivot about the view's centre instead of its top-left corner.
        matrix.preTranslate(-this.pivotX, -this.pivotY);
        matrix.postTranslate(this.pivotX, this.pivotY);
        camera.restore();
    }

    
    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight)

    {

        super.initialize(width, height, parentWidth, parentHeight);

        // Integer division, so an odd width of 101 gives a pivot of 50.
        pivotX = width / 2;
        pivotY = height / 2;        
        setDuration(700);
        setFillAfter(true);

    }

}
