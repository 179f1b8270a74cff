/*
 * Gives views on old API levels the property setters of later ones. wrap attaches one proxy per
 * view as that view's animation. Each setter stores a value and invalidates the area it affects.
 * applyTransformation hands the stored values to the framework on every draw. Setters that move
 * the view run prepareForUpdate, the change, then invalidateAfterUpdate. The temporary matrix and
 * bounds rects are reused by every call, so calls must not overlap.
 */
package com.nineoldandroids.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Zero-duration, fill-after animation that applies alpha, pivot, rotation,
 * scale and translation to a view through its transformation matrix.
 */
public final class AnimatorProxy extends Animation {
	// true below API level 11
	public static final boolean NEEDS_PROXY = Integer
			.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

	// one instance per view
	private static final WeakHashMap<View, AnimatorProxy> PROXIES = new WeakHashMap<View, AnimatorProxy>();

	/**
	 * Returns the instance attached to the view, creating a new one when none
	 * exists or the view's current animation is another one.
	 */
	public static AnimatorProxy wrap(View view)
	{
		// A proxy whose animation was replaced on the view no longer draws, so a new one is
		// created and attached in its place.
		AnimatorProxy proxy = PROXIES.get(view);
		// The current animation differs when other code set or cleared the view's animation. The
		// new proxy starts from defaults, so values held by the old one are lost.
		if (proxy == null
				|| proxy != view.getAnimation()
		) {
			proxy = new AnimatorProxy(view);
			// The map holds the view weakly as its key, so the entry goes once the view is
			// collected.
			PROXIES.put(view, proxy);
		}
		return proxy;
	}

	/**
	 * Camera turns the 3D rotations into a 2D matrix; it is reused on every call, and save/restore
	 * keeps one call's rotation from carrying into the next.
	 */
	private final Camera mCamera = new Camera();

	/**
	 * The constructor sets alpha and both scales to 1 and leaves the rest at 0, which gives the
	 * identity transformation.
	 */
	private float mAlpha;
	private float mPivotX;
	private float mPivotY;
	private float mRotationX;
	private float mRotationY;
	private float mRotationZ;
	private float mScaleX;
	private float mScaleY;
	private float mTranslationX;
	private float mTranslationY;
	private boolean mHasPivot;// pivot set explicitly

	private final RectF mBefore;// bounds before a change
	private final RectF mAfter;// bounds after a change

	/**
	 * Reused by computeRect so bounds calculations allocate nothing; applyTransformation writes
	 * into the Transformation's own matrix instead.
	 */
	private final Matrix mTempMatrix;
	private final WeakReference<View> mView;

	private AnimatorProxy(View view)
	{
		mAlpha = 1;
		mScaleX = 1;
		mScaleY = 1;

		mBefore = new RectF();
		mAfter = new RectF();

		mTempMatrix = new Matrix();

		// Zero duration with fill-after keeps the last transformation applied, so the stored
		// values stay on screen.
		setDuration(0);
		setFillAfter(true);
		// Attaching here is what makes wrap's identity check match this proxy later.
		view.setAnimation(this);

		// Held weakly so the proxy, kept in the static map, does not keep the view alive; every
		// accessor handles a cleared reference.
		mView = new WeakReference<View>(view);
	}

	/**
	 * Builds the rotation, scale and translation matrix; the pivot defaults to
	 * the view's centre.
	 */
	private void transformMatrix(Matrix m, View view)
	{
		float w = view.getWidth();
		float h = view.getHeight();
		// The pivot is in the view's own coordinates; without an explicit one it is the centre,
		// recomputed from the current size on each call.
		float px = mHasPivot ? mPivotX : (w / 2.0f);
		float py = mHasPivot ? mPivotY : (h / 2.0f);
		float rx = mRotationX;
		float ry = mRotationY;
		float rz = mRotationZ;
		// Skipped when all three angles are 0, so rotation leaves m untouched.
		if (rx != 0 || ry != 0 || rz != 0) {
			Camera c = mCamera;
			c.save();
			c.rotateX(rx);
			c.rotateY(ry);
			c.rotateZ(-rz);
			// getMatrix overwrites m, so rotation comes first in the chain; scale and translation
			// are post-concatenated after it.
			c.getMatrix(m);
			c.restore();
			// Moving the pivot to the origin, rotating, then moving it back makes the rotation
			// turn about the pivot.
			m.preTranslate(-px, -py);
			m.postTranslate(px, py);
		}
		float sx = mScaleX;
		float sy = mScaleY;
		// When both scales are 1 this step is skipped entirely.
		if (sx != 1.0f || sy != 1.0f) {
			// Example: with w = 100, pivot 50 and sx = 2, the shift is -(50/100)*(200-100) = -50,
			// so the pivot column stays fixed.
			m.postScale(sx, sy);
			// keep the pivot in place while scaling
			m.postTranslate(-(px / w) * (w * sx - w),
					-(py / h) * (h * sy - h));
		}
		// Translation is applied last, so it is neither rotated nor scaled.
		m.postTranslate(mTranslationX, mTranslationY);
	}

	/** Computes the transformed bounds of the view in its parent's coordinates. */
	private void computeRect(RectF bounds, View view)
	{
		// Starts from the untransformed local rect (0, 0, width, height).
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		final Matrix m = mTempMatrix;
		// The shared matrix is reset because the builder only concatenates onto it.
		m.reset();
		transformMatrix(m, view);
		// mapRect gives the axis-aligned box enclosing the transformed corners, so a rotated view
		// gets a box larger than its drawn shape.
		m.mapRect(bounds);
		// Moves the box from the view's local space into its parent's, because the parent is what
		// gets invalidated.
		bounds.offset(view.getLeft(), view.getTop());
		// Keeps left <= right and top <= bottom even when the matrix mirrors the rect.
		if (bounds.right < bounds.left) {
			final float f = bounds.left;
			bounds.left = bounds.right;
			bounds.right = f;
		}
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	// remembers the bounds before a change
	private void prepareForUpdate() {
		// When the view is collected, mBefore keeps its previous value and invalidateAfterUpdate
		// returns without drawing.
		View view = mView.get();
		if (view != null) computeRect(mBefore, view);
	}

	// invalidates the union of the old and new bounds in the parent
	private void invalidateAfterUpdate()
	{
		View view = mView.get();
		if (view != null) {
			// A detached view has no parent, so there is nothing to invalidate.
			Object parent = view.getParent();
			if (parent != null) {
				RectF r = mAfter;
				computeRect(r, view);
				// Union with the bounds saved by prepareForUpdate(), so both the vacated and the
				// newly covered area are redrawn. Setters call prepareForUpdate() before changing a
				// field and invalidateAfterUpdate() after.
				r.union(mBefore);
				((View) parent).invalidate((int) Math.floor(r.left),
						(int) Math.floor(r.top), (int) Math.ceil(r.right),
						(int) Math.ceil(r.bottom));
			}
		}
	}

	// Getters / Setters

	// alpha
	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha)
	{
		// Alpha does not change the bounds, so invalidating the view itself is enough.
		if (mAlpha != alpha) {
			mAlpha = alpha;
			View view = mView.get();
			if (view != null) view.invalidate();
		}
	}

	// scroll x
	public int getScrollX() {
		View view = mView.get();
		// A collected view reads as 0, as do the other view-backed getters.
		return view != null ? view.getScrollX() : 0;
	}

	public void setScrollX(int scrollX) {
		View view = mView.get();
		// Scroll is kept on the view itself, not in the proxy, and the other axis keeps its
		// current value.
		if (view != null) view.scrollTo(scrollX, view.getScrollY());
	}

	// scroll y
	public int getScrollY() {
		View view = mView.get();
		return view != null ? view.getScrollY() : 0;
	}

	public void setScrollY(int scrollY) {
		View view = mView.get();
		if (view != null) view.scrollTo(view.getScrollX(), scrollY);
	}

	// pivot x
	public float getPivotX() {
		return mPivotX;
	}

	public void setPivotX(float pivotX)
	{
		// The first call always runs, even for the default 0, because it switches from the centred
		// pivot to the stored pair. The other coordinate then stays 0 until it is set.
		if (!mHasPivot || mPivotX != pivotX) {
			prepareForUpdate();
			mHasPivot = true;
			mPivotX = pivotX;
			invalidateAfterUpdate();
		}
	}

	// pivot y
	public float getPivotY() {
		return mPivotY;
	}

	public void setPivotY(float pivotY)
	{
		// This is the same switch as in setPivotX: the first pivot call on either axis fixes both
		// axes at their stored values.
		if (!mHasPivot || mPivotY != pivotY) {
			prepareForUpdate();
			mHasPivot = true;
			mPivotY = pivotY;
			invalidateAfterUpdate();
		}
	}

	// rotation x
	public float getRotationX() {
		return mRotationX;
	}

	public void setRotationX(float rotationX)
	{
		// Setters skip equal values, so repeated calls cost no invalidation.
		if (mRotationX != rotationX) {
			prepareForUpdate();
			mRotationX = rotationX;
			invalidateAfterUpdate();
		}
	}

	// rotation y
	public float getRotationY() {
		return mRotationY;
	}

	public void setRotationY(float rotationY)
	{
		if (mRotationY != rotationY) {
			prepareForUpdate();
			mRotationY = rotationY;
			invalidateAfterUpdate();
		}
	}

	// rotation z
	public float getRotation() {
		return mRotationZ;
	}

	public void setRotation(float rotationZ)
	{
		if (mRotationZ != rotationZ) {
			prepareForUpdate();
			mRotationZ = rotationZ;
			invalidateAfterUpdate();
		}
	}

	// scale x
	public float getScaleX() {
		return mScaleX;
	}

	public void setScaleX(float scaleX)
	{
		if (mScaleX != scaleX) {
			prepareForUpdate();
			mScaleX = scaleX;
			invalidateAfterUpdate();
		}
	}

	// scale y
	public float getScaleY() {
		return mScaleY;
	}

	public void setScaleY(float scaleY)
	{
		if (mScaleY != scaleY) {
			prepareForUpdate();
			mScaleY = scaleY;
			invalidateAfterUpdate();
		}
	}

	// translation x
	public float getTranslationX() {
		return mTranslationX;
	}

	public void setTranslationX(float translationX)
	{
		if (mTranslationX != translationX) {
			prepareForUpdate();
			mTranslationX = translationX;
			invalidateAfterUpdate();
		}
	}

	// translation y
	public float getTranslationY() {
		return mTranslationY;
	}

	public void setTranslationY(float translationY)
	{
		if (mTranslationY != translationY) {
			prepareForUpdate();
			mTranslationY = translationY;
			invalidateAfterUpdate();
		}
	}

	// x position: left plus translation x
	public float getX() {
		View view = mView.get();
		// Example: left 10 with translation 5 reads as 15.
		return view != null ? view.getLeft() + mTranslationX : 0;
	}

	public void setX(float x)
	{
		View view = mView.get();
		// Only the difference from the layout position is stored, so a later layout that moves
		// left changes getX but not the translation.
		if (view != null) setTranslationX(x - view.getLeft());
	}

	// y position: top plus translation y
	public float getY() {
		View view = mView.get();
		return view != null ? view.getTop() + mTranslationY : 0;
	}

	public void setY(float y)
	{
		View view = mView.get();
		if (view != null) setTranslationY(y - view.getTop());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Fill-after keeps this applied on every draw after the zero duration ends, while this
		// proxy remains the view's animation.
		View view = mView.get();
		if (view != null) {
			// The result depends only on the stored values, whatever the interpolated time.
			t.setAlpha(mAlpha);
			transformMatrix(t.getMatrix(), view);
		}
	}

}
