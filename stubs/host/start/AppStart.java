// The start (host side, not the app): serves stubs/content on loopback, launches SplashAct under Robolectric the way
// a launcher does, lets it reach Home, prints what the screen shows, then taps the first category and prints that.
package start;


import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renneza.thousandmarathibhaktigeet.R;
import com.renneza.thousandmarathibhaktigeet.SplashAct;

import contentserver.ContentServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ContentServer server = Host.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
            // Unlike a device, opening the next screen here does not pause or stop the one that
            // opened it.
            Activity home = Host.next(splash);
            System.out.println("== " + home.getClass().getSimpleName() + " ==");
            print(home.getWindow().getDecorView(), "");
            RecyclerView grid = home.findViewById(R.id.rcv_home_cat);
            // performClick calls only the click listener, skipping the touch events a real tap
            // sends.
            grid.getChildAt(0).performClick();
            Activity category = Host.next(home);
            System.out.println("== " + category.getClass().getSimpleName() + " (first category tapped) ==");
            print(category.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
