/*
 * Checks that AnimatorProxy, installed as a View's animation, turns its property setters into the
 * matrix and alpha of the Transformation it produces. assertMaps asks the proxy for a
 * transformation at time 0, maps one point through the matrix and compares the result within 0.01.
 * The Transformation is kept in the static field t so the test can then read its alpha and the
 * matrix's recorded operations.
 */
package com.nineoldandroids.view.animation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewProxyTest {
	private static Transformation t;

	private static void assertMaps(AnimatorProxy proxy, float x, float y, float toX, float toY) {
		t = new Transformation();
		proxy.getTransformation(0, t);
		float[] point = {x, y};
		t.getMatrix().mapPoints(point);
		assertArrayEquals(new float[] {toX, toY}, point, 0.01f);
	}

	@Test
	public void proxySettersChangeTheViewsTransformation() {
		View view = new View(RuntimeEnvironment.getApplication());
		// The view sits at left 20 and top 10 and measures 100 by 50, so its default pivot is the
		// centre, 50,25.
		view.layout(20, 10, 120, 60);
		AnimatorProxy proxy = AnimatorProxy.wrap(view);
		assertSame(proxy, view.getAnimation());
		assertSame(proxy, AnimatorProxy.wrap(view));
		assertMaps(proxy, 0, 0, 0, 0);

		proxy.setAlpha(0.5f);
		proxy.setX(50);
		proxy.setY(40);
		// setX(50) and setY(40) on a view placed at 20,10 translate it by 30,30.
		assertMaps(proxy, 0, 0, 30, 30);
		assertEquals(0.5f, t.getAlpha(), 0);
		assertEquals(50, proxy.getX(), 0);

		proxy.setScaleX(2);
		proxy.setScaleY(3);
		// Scaling 2 by 3 about pivot 50,25 leaves the pivot fixed, so 50,25 only moves by 30,30.
		// The origin goes to (0-50)*2+50+30 = -20 and (0-25)*3+25+30 = -20.
		assertMaps(proxy, 50, 25, 80, 55);
		assertMaps(proxy, 0, 0, -20, -20);
		proxy.setPivotX(0f);
		proxy.setPivotY(0);
		// With the pivot at 0,0, the point 10,10 goes to 10*2+30 = 50 and 10*3+30 = 60.
		assertMaps(proxy, 10, 10, 50, 60);

		proxy.setScaleX(1);
		proxy.setScaleY(1);
		proxy.setTranslationX(0);
		proxy.setTranslationY(0);
		proxy.setPivotX(10f);
		proxy.setPivotY(5);
		assertMaps(proxy, 10, 0, 10, 0);
		// With scale 1, no translation and no rotation, the matrix has no pre-operations left.
		assertEquals(0, shadowOf(t.getMatrix()).getPreOperations().size());
		proxy.setRotation(90);
		assertMaps(proxy, 10, 0, 10, 0);
		// Camera draws nothing under Robolectric's legacy graphics; the rotation's move to the pivot shows
		assertEquals("[translate -10.0 -5.0]", shadowOf(t.getMatrix()).getPreOperations().toString());

		view.setAnimation(new AlphaAnimation(0, 1));
		// Once the view's animation is replaced, wrap no longer finds its proxy and builds a new
		// one.
		assertNotSame(proxy, AnimatorProxy.wrap(view));
	}
}
