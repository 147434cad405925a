/*
 * A view animation that moves the view along the camera's vertical axis, with no rotation, by up
 * to its full height over 600 ms. The final position is kept. initialize stores the centre, and
 * each frame the camera offset is turned into the transformation matrix about that centre.
 */
package ads.mediation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipVerticalAnimation extends Animation

{

    private Camera camera = null;

    private float pivotX;
    private float pivotY;
    
    public FlipVerticalAnimation()

    {

        camera = new Camera();
    }

    /**
     * The offset is t × 2 × pivotY, roughly the view height. For a height of 300, pivotY is 150,
     * so t = 0.5 gives 150 and t = 1 gives 300.
     */
    private void applyCameraTransform(float interpolatedTime, Matrix matrix)
    {
        float translation = this.pivotY * 2;
        camera.translate(0, 0, 0);
        float dy = translation * interpolatedTime;
        camera.translate(0, dy, 0);
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation transformation)
    {

        super.applyTransformation(interpolatedTime, transformation);

        Matrix matrix = transformation.getMatrix();
        // save and restore keep each frame's camera offset from building up across frames.
        camera.save();
        
        applyCameraTransform(interpolatedTime, matrix);
        
        camera.getMatrix(matrix);
        // Pivoting on the centre has no visible effect on a pure translation, but it keeps the
        // matrix handling the same as in the flip animations.
        matrix.preTranslate(-this.pivotX, -this.pivotY);
        matrix.postTranslate(this.pivotX, this.pivotY);
        camera.restore();
    }

    
    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight)

    {

        super.initialize(width, height, parentWidth, parentHeight);

        pivotX = width / 2;
        // Unlike the flip animations, this one runs for 600 ms.
        pivotY = height / 2;        
        setDuration(600);
        setFillAfter(true);

    }

}
