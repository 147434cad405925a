/*
 * Animation that spins a view about its centre in 3D, around the Y axis for LEFT and RIGHT and the
 * X axis for UP and DOWN. initialize records the centre and applies the stored duration with a
 * linear interpolator. Each frame, applyTransformation rotates a Camera, copies its matrix into
 * the transformation and shifts it so the turn is centred on the view.
 */
package com.obvadex.commons.utility.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * <p> 3D翻转的动画效果 </p>
 * 
 */
public class Rotation3DAnimation extends Animation {

	public enum RotationDirec {
		RIGHT, LEFT, UP, DOWN
	}

	private float centerX;
	private float centerY;

	private Camera camera = null;
	private RotationDirec direction = null;
	private int duration;

	public Rotation3DAnimation(int duration, RotationDirec direction) {
		this.camera = new Camera();
		this.duration = duration;
		this.direction = direction;

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		Matrix matrix = t.getMatrix();
		// save and restore keep this frame's rotation from adding up on the camera in later
		// frames.
		camera.save();
		applyRotation(interpolatedTime, matrix);
		camera.getMatrix(matrix);
		// Moving the centre to the origin before and back after makes the turn pivot on the view
		// centre rather than its top-left corner.
		matrix.preTranslate(-this.centerX, -this.centerY);
		matrix.postTranslate(this.centerX, this.centerY);
		camera.restore();
	}

	private void applyRotation(float interpolatedTime, Matrix matrix) {
		camera.translate(0.0F, 0.0F, 0.0F);
		switch (this.direction) {
		case RIGHT:
			// For RIGHT, t=0.4 gives 144 degrees and t=0.6 gives -216, the same as 144, so the
			// view turns out to 180 at the midpoint and back to 0 at t=1.
			camera.rotateY(360 * interpolatedTime * (interpolatedTime < 0.5 ? 1 : -1));
			break;
		case LEFT:
			camera.rotateY(360 * interpolatedTime * (interpolatedTime < 0.5 ? -1 : 1));
			break;
		case UP:
			camera.rotateX(360 * interpolatedTime * (interpolatedTime < 0.5 ? 1 : -1));
			break;
		case DOWN:
			camera.rotateX(360 * interpolatedTime * (interpolatedTime < 0.5 ? -1 : 1));
			break;
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division: a width of 101 gives a centre of 50.
		this.centerX = (width / 2);
		this.centerY = (height / 2);
		setDuration(this.duration);
		setInterpolator(new LinearInterpolator());
	}

}
