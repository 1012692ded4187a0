/*
 * Drives VehicleInfosActivity under Robolectric with synthetic swipes, then checks which swipes
 * raise a toast and where each panel's slide animation ends. swipe sends one down/up pair, and
 * endX plays a view's animation to its end and returns the final horizontal offset.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class VehicleInfosActivityTest {

    /**
     * Only a down and an up event are sent, 100 ms apart, with no move events between them.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static float endX(View v) {
        Animation a = v.getAnimation();
        a.initialize(v.getWidth(), v.getHeight(), 0, 0);
        Transformation t = new Transformation();
        // Sampling at time 0 starts the animation, and sampling at 60 s runs it past its end.
        a.getTransformation(0, t);
        a.getTransformation(60_000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MTRANS_X];
    }

    @Test
    public void swipesMoveBetweenTheGeneralAndBusPanels() {
        VehicleInfosActivity infos = Robolectric.buildActivity(VehicleInfosActivity.class).setup().get();
        View general = infos.findViewById(R.id.general_infos_view);
        View bus = infos.findViewById(R.id.bus_infos_view);

        // A 50 px rightward swipe and a leftward swipe on the unmoved general panel raise no toast
        // and start no animation.
        swipe(general, 10, 60);
        swipe(general, 400, 10);
        assertNull(ShadowToast.getLatestToast());
        assertNull(general.getAnimation());

        swipe(general, 10, 400);
        assertEquals("direita", ShadowToast.getTextOfLatestToast());
        assertEquals(3000f, endX(general), 0.1);
        assertEquals(0f, endX(bus), 0.1);

        // Repeating the rightward swipe adds no toast, so the count stays at one.
        swipe(general, 10, 400);
        assertEquals(1, ShadowToast.shownToastCount());
        swipe(bus, 400, 10);
        assertEquals("esquerda", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, endX(general), 0.1);
        assertEquals(-3000f, endX(bus), 0.1);

        swipe(general, 10, 400);
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
