package com.nineoldandroids.view.a;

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
public final class a extends Animation {
	// true below API level 11
	public static final boolean a = Integer
			.valueOf(Build.VERSION.SDK) < 11;

	// one instance per view
	private static final WeakHashMap<View, a> b = new WeakHashMap<View, a>();

	/**
	 * Returns the instance attached to the view, creating a new one when none
	 * exists or the view's current animation is another one.
	 */
	public static a a(View view)
	{
		// A proxy whose animation was replaced on the view no longer draws, so a new one is
		// created and attached in its place.
		a proxy = b.get(view);
		if (proxy == null
				|| proxy != view.getAnimation()
		) {
			proxy = new a(view);
			b.put(view, proxy);
		}
		return proxy;
	}

	private final Camera d = new Camera();

	private float f;// alpha
	private float g;// pivot x
	private float h;// pivot y
	private float i;// rotation x
	private float j;// rotation y
	private float k;// rotation z
	private float l;// scale x
	private float m;// scale y
	private float n;// translation x
	private float o;// translation y
	private boolean e;// pivot set explicitly

	private final RectF p;// bounds before a change
	private final RectF q;// bounds after a change

	private final Matrix r;
	private final WeakReference<View> c;

	private a(View view)
	{
		f = 1;
		l = 1;
		m = 1;

		p = new RectF();
		q = new RectF();

		r = new Matrix();

		// Zero duration with fill-after keeps the last transformation applied, so the stored
		// values stay on screen.
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);

		// Held weakly so the proxy, kept in the static map, does not keep the view alive; every
		// accessor handles a cleared reference.
		c = new WeakReference<View>(view);
	}

	/**
	 * Builds the rotation, scale and translation matrix; the pivot defaults to
	 * the view's centre.
	 */
	private void a(Matrix m, View view)
	{
		float w = view.getWidth();
		float h = view.getHeight();
		float px = e ? g : (w / 2.0f);
		float py = e ? this.h : (h / 2.0f);
		float rx = i;
		float ry = j;
		float rz = k;
		if (rx != 0 || ry != 0 || rz != 0) {
			Camera c = d;
			c.save();
			c.rotateX(rx);
			c.rotateY(ry);
			c.rotateZ(-rz);
			c.getMatrix(m);
			c.restore();
			// Moving the pivot to the origin, rotating, then moving it back makes the rotation
			// turn about the pivot.
			m.preTranslate(-px, -py);
			m.postTranslate(px, py);
		}
		float sx = l;
		float sy = this.m;
		if (sx != 1.0f || sy != 1.0f) {
			// Example: with w = 100, pivot 50 and sx = 2, the shift is -(50/100)*(200-100) = -50,
			// so the pivot column stays fixed.
			m.postScale(sx, sy);
			// keep the pivot in place while scaling
			m.postTranslate(-(px / w) * (w * sx - w),
					-(py / h) * (h * sy - h));
		}
		// Translation is applied last, so it is neither rotated nor scaled.
		m.postTranslate(n, o);
	}

	/** Computes the transformed bounds of the view in its parent's coordinates. */
	private void a(RectF bounds, View view)
	{
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		final Matrix m = r;
		// The shared matrix is reset because the builder only concatenates onto it.
		m.reset();
		a(m, view);
		m.mapRect(bounds);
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
	private void o() {
		View view = c.get();
		if (view != null) a(p, view);
	}

	// invalidates the union of the old and new bounds in the parent
	private void p()
	{
		View view = c.get();
		if (view != null) {
			Object parent = view.getParent();
			if (parent != null) {
				RectF r = q;
				a(r, view);
				// Union with the bounds saved by o(), so both the vacated and the newly covered
				// area are redrawn. Setters call o() before changing a field and p() after.
				r.union(p);
				((View) parent).invalidate((int) Math.floor(r.left),
						(int) Math.floor(r.top), (int) Math.ceil(r.right),
						(int) Math.ceil(r.bottom));
			}
		}
	}

	// Getters / Setters

	// alpha
	public float a() {
		return f;
	}

	public void a(float alpha)
	{
		// Alpha does not change the bounds, so invalidating the view itself is enough.
		if (f != alpha) {
			f = alpha;
			View view = c.get();
			if (view != null) view.invalidate();
		}
	}

	// scroll x
	public int i() {
		View view = c.get();
		return view != null ? view.getScrollX() : 0;
	}

	public void a(int scrollX) {
		View view = c.get();
		if (view != null) view.scrollTo(scrollX, view.getScrollY());
	}

	// scroll y
	public int j() {
		View view = c.get();
		return view != null ? view.getScrollY() : 0;
	}

	public void b(int scrollY) {
		View view = c.get();
		if (view != null) view.scrollTo(view.getScrollX(), scrollY);
	}

	// pivot x
	public float b() {
		return g;
	}

	public void b(float pivotX)
	{
		// The first call always runs, even for the default 0, because it switches from the centred
		// pivot to the stored pair. The other coordinate then stays 0 until it is set.
		if (!e || g != pivotX) {
			o();
			e = true;
			g = pivotX;
			p();
		}
	}

	// pivot y
	public float c() {
		return h;
	}

	public void c(float pivotY)
	{
		if (!e || h != pivotY) {
			o();
			e = true;
			h = pivotY;
			p();
		}
	}

	// rotation x
	public float e() {
		return i;
	}

	public void e(float rotationX)
	{
		if (i != rotationX) {
			o();
			i = rotationX;
			p();
		}
	}

	// rotation y
	public float f() {
		return j;
	}

	public void f(float rotationY)
	{
		if (j != rotationY) {
			o();
			j = rotationY;
			p();
		}
	}

	// rotation z
	public float d() {
		return k;
	}

	public void d(float rotationZ)
	{
		if (k != rotationZ) {
			o();
			k = rotationZ;
			p();
		}
	}

	// scale x
	public float g() {
		return l;
	}

	public void g(float scaleX)
	{
		if (l != scaleX) {
			o();
			l = scaleX;
			p();
		}
	}

	// scale y
	public float h() {
		return m;
	}

	public void h(float scaleY)
	{
		if (m != scaleY) {
			o();
			m = scaleY;
			p();
		}
	}

	// translation x
	public float k() {
		return n;
	}

	public void i(float translationX)
	{
		if (n != translationX) {
			o();
			n = translationX;
			p();
		}
	}

	// translation y
	public float l() {
		return o;
	}

	public void j(float translationY)
	{
		if (o != translationY) {
			o();
			o = translationY;
			p();
		}
	}

	// x position: left plus translation x
	public float m() {
		View view = c.get();
		return view != null ? view.getLeft() + n : 0;
	}

	public void k(float x)
	{
		View view = c.get();
		if (view != null) i(x - view.getLeft());
	}

	// y position: top plus translation y
	public float n() {
		View view = c.get();
		return view != null ? view.getTop() + o : 0;
	}

	public void l(float y)
	{
		View view = c.get();
		if (view != null) j(y - view.getTop());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		View view = c.get();
		if (view != null) {
			t.setAlpha(f);
			a(t.getMatrix(), view);
		}
	}

}
